package com.elvano.sdk.platform.module.base.sendcode;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.MobileCodeKey;
import com.elvano.sdk.platform.module.base.response.BaseResponse;

/**
 * Answer of checkCode: the code's key in "data".
 */
public class MobileCodeKeyResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "data")
    private MobileCodeKey mobileCodeKey;

    public MobileCodeKey getMobileCodeKey() {
        return mobileCodeKey;
    }
}
