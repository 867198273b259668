/*
 * Response type with no fields beyond what BaseApiResponse carries.
 */
package com.elvano.android.framework.data.model.user;

import com.elvano.android.framework.data.model.BaseApiResponse;

public class EmptyDataBean extends BaseApiResponse<EmptyDataBean> {

}
