/*
 * Sends HTTP requests through OkGo for any endpoint named by an InterfaceConfig.HttpHelperTag and
 * hands the parsed result back to a BasePresenter. Each public method resolves the URL from the
 * tag, attaches parameters as query or form fields, or as one JSON body, and runs with an
 * AppCompatCallback built for the response class. A success is delivered only after
 * presenter.isRequestSuccessful accepts the body. A failure is reported as -2 when a body exists
 * or -1 when none does, with the tag and params echoed so the presenter can tell calls apart.
 */
package com.elvano.android.framework.data.repository;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.elvano.android.framework.data.callback.AppCompatCallback;
import com.elvano.android.framework.data.model.BaseApiResponse;
import com.elvano.android.framework.mvp.BasePresenter;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class AppCompatRepository {

    /**
     * Content type for the raw body built in doPostRequestData; the JSON string is encoded with
     * this charset.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * get请求
     * @param params 请求参数
     * @param api  传入请求的地址枚举解释请求get请求类型
     * @param responseClazz 请求要解析成的bean的类型
     * @param presenter 获取处理回调结果的presenter
     * @param <M> 请求要解析成的bean的类型
     */
    public <M extends BaseApiResponse> void doGetRequestData(Map<String, String> params,
                                                             final InterfaceConfig.HttpHelperTag api,
                                                             Class<M> responseClazz,
                                                             final BasePresenter presenter) {
        // Tagging with this repository instance groups every request it starts under one OkGo tag,
        // so they can be cancelled together by that tag.
        GetRequest getRequest = OkGo.<M>get(InterfaceConfig.getHttpApiUrl(api)).tag(this);
        // Parameters pass through addCommonParams, so a GET sends exactly the caller's entries as
        // query parameters.
        getRequest.params(addCommonParams(params));
        // The callback runs after this method has returned and reads api and params, which is why
        // both must stay effectively final.
        getRequest.execute(new AppCompatCallback<M>(responseClazz) {
            @Override
            public void onSuccess(Response<M> response) {
                // Apart from the null check, delivery depends only on isRequestSuccessful, which
                // also receives the tag and params.
                if(presenter!=null&&presenter.isRequestSuccessful(response.body(),api,params)){
                    presenter.onLoadDataSuccess(api,response.body(),params);
                }
            }

            @Override
            public void onError(Response<M> response) {
                // The base callback's error handling runs before the presenter is told.
                super.onError(response);
                // Failures are dropped when no presenter was given or its view is detached.
                if(presenter!=null&&presenter.isViewAttached()){
                    // A body that arrived but still failed yields -2; no body at all counts as a
                    // network failure, so a failed connection gives loadDataFail(api, -1, params,
                    // ...).
                    if(response.body()!=null){
                        presenter.loadDataFail(api,-2,params,"数据异常");
                    }else{
                        presenter.loadDataFail(api,-1,params,"网络不给力，请稍后再试");
                    }
                }
            }
        });
    }

    /**
     * get请求
     * @param params 请求参数
     * @param type  拼接的地址 例如userId
     * @param api  传入请求的地址枚举解释请求get请求类型
     * @param responseClazz 请求要解析成的bean的类型
     * @param presenter 获取处理回调结果的presenter
     * @param <M> 请求要解析成的bean的类型
     */
    public <M extends BaseApiResponse> void doGetRequestData2(Map<String, String> params,                                          String type, final InterfaceConfig.HttpHelperTag api,
                                                              Class<M> responseClazz,
                                                              final BasePresenter presenter) {
        // Same flow as doGetRequestData, except the URL is a base path from getHttpApiUrl2 with
        // type appended, such as a game id for Http_Tag_Game_Detail.
        GetRequest getRequest = OkGo.<M>get(InterfaceConfig.getHttpApiUrl2(api,type)).tag(this);
        getRequest.params(addCommonParams(params));
        getRequest.execute(new AppCompatCallback<M>(responseClazz) {
            @Override
            public void onSuccess(Response<M> response) {
                if(presenter!=null&&presenter.isRequestSuccessful(response.body(),api,params)){
                    presenter.onLoadDataSuccess(api,response.body(),params);
                }
            }

            @Override
            public void onError(Response<M> response) {
                super.onError(response);
                if(presenter!=null&&presenter.isViewAttached()){
                    if(response.body()!=null){
                        presenter.loadDataFail(api,-2,params,"数据异常");
                    }else{
                        presenter.loadDataFail(api,-1,params,"网络不给力，请稍后再试");
                    }
                }
            }
        });
    }

    /**
     * 只能用于Content-Type为application/json格式
     *
     * @param params 请求参数
     * @param api  传入请求的地址枚举解释请求类型
     * @param responseClazz 请求要解析成的bean的类型
     * @param presenter 获取处理回调结果的presenter
     * @param <M> 请求要解析成的bean的类型
     */
    public <M extends BaseApiResponse> void doPostRequestData(Map<String, String> params, final InterfaceConfig.HttpHelperTag api, Class<M> responseClazz, final BasePresenter presenter) {
        PostRequest postRequest = OkGo.<M>post(InterfaceConfig.getHttpApiUrl(api)).tag(this);
        // Unlike the GET and upload paths, params skip addCommonParams and become one JSON object
        // of string values: a map with id mapped to 5 is sent as {"id":"5"}.
        JSONObject jsonObject = new JSONObject(params);
        RequestBody body = RequestBody.create(JSON, jsonObject.toString());
        // upRequestBody sends the prepared body raw, and isMultipart(false) stops OkGo from
        // wrapping it as a multipart form, so the server receives plain JSON.
        postRequest.upRequestBody(body).isMultipart(false).execute(new AppCompatCallback<M>(responseClazz) {
            @Override
            public void onSuccess(Response<M> response) {
                if(presenter!=null&&presenter.isRequestSuccessful(response.body(),api,params)){
                    presenter.onLoadDataSuccess(api,response.body(),params);
                }
            }

            @Override
            public void onError(Response<M> response) {
                super.onError(response);
                if(presenter!=null&&presenter.isViewAttached()){
                    if(response.body()!=null){
                        presenter.loadDataFail(api,-2,params,"数据异常");
                    }else{
                        presenter.loadDataFail(api,-1,params,"网络不给力，请稍后再试");
                    }
                }
            }
        });
    }

    /**
     * 上传文件请求
     * @param params  请求参数
     * @param filekey 传递文件的key
     * @param filePath 传递文件的路径
     * @param api  传入请求的地址枚举解释请求类型
     * @param responseClazz 请求要解析成的bean的类型
     * @param presenter  获取请求回调
     * @param <M>   请求要解析成的bean的类型
     */
    public <M extends BaseApiResponse> void doUpdateFileRequestData(Map<String, String> params, String filekey, String filePath, final InterfaceConfig.HttpHelperTag api, Class<M> responseClazz, final BasePresenter presenter) {
        PostRequest postRequest = OkGo.<M>post(InterfaceConfig.getHttpApiUrl(api)).tag(this);
        // Text params go out as form fields alongside the file read from filePath, under the field
        // name filekey.
        postRequest.params(addCommonParams(params)).params(filekey, new File(filePath)).execute(new AppCompatCallback<M>(responseClazz) {
            @Override
            public void onSuccess(Response<M> response) {
                if(presenter!=null&&presenter.isRequestSuccessful(response.body(),api,params)){
                    presenter.onLoadDataSuccess(api,response.body(),params);
                }
            }

            @Override
            public void onError(Response<M> response) {
                super.onError(response);
                if(presenter!=null&&presenter.isViewAttached()){
                    if(response.body()!=null){
                        presenter.loadDataFail(api,-2,params,"数据异常");
                    }else{
                        presenter.loadDataFail(api,-1,params,"网络不给力，请稍后再试");
                    }
                }
            }

            @Override
            public void uploadProgress(Progress progress) {
                super.uploadProgress(progress);
                if(presenter!=null){
                    presenter.onUpdateProgress(api,progress,params);
                }
            }
        });
    }

    /**
     * 添加公共请求参数
     * @param headParams 请求参数
     * @return 返回带公共参数的请求参数
     */
    private Map<String,String> addCommonParams(Map<String,String> headParams){

        // Returns the very map it receives, so the params echoed back to the presenter are the
        // same object that was sent.
        return headParams;
    }

}
