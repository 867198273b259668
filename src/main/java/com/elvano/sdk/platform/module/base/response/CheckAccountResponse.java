package com.elvano.sdk.platform.module.base.response;

import com.elvano.android.framework.json.annotation.JSONField;
import com.elvano.sdk.platform.module.base.AccountStatus;

/**
 * Answer of checkAccount and the mobile look-ups: the account's state in "data".
 */
public class CheckAccountResponse extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @JSONField(name = "data")
    private AccountStatus accountStatus;

    public AccountStatus getAccountStatus() {
        return accountStatus;
    }
}
