/*
 * Declares a Retrofit service whose single POST call sends a StartActivityReq body to a full URL
 * given by the caller and yields a StartActivityResp.
 */
package com.brisarel.appstreamlib.retrofitServices;

import com.brisarel.appstreamlib.pojo.req.StartActivityReq;
import com.brisarel.appstreamlib.pojo.resp.StartActivityResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface RSMobile {
    @POST
    Call<StartActivityResp> startActivity(@Url String url, @Body StartActivityReq request);


}
