package com.elvano.android.framework.data.model.login;

import com.elvano.android.framework.data.model.BaseApiResponse;

/**
 * Reply of the token refresh; only its code is read.
 */
public class RefreshTokenBean extends BaseApiResponse<RefreshTokenBean> {
}
