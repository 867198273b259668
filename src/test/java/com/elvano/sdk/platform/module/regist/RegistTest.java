package com.elvano.sdk.platform.module.regist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.CheckBox;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.module.base.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountServer;

/** Registering on the SDK's screens, by phone and SMS code or by account name, ends in a login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegistTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Screens.game();
    }

    @Test
    public void aNewPhoneRegistersWithItsSmsCodeAndLogsIn() throws Exception {
        String phone = Screens.newPhone();
        Screens.Login login = new Screens.Login();
        SdkManager.getInstance().login(game, login);
        SdkActivity select = Screens.await("SelectModelNew");
        Screens.type(select, "请输入手机号", phone);
        Screens.click(select, "下一步");
        SdkActivity code = Screens.await("RegistCaptchaModel");
        Screens.until("sms", () -> AccountServer.smsCode(phone) != null);
        Screens.keys(code, AccountServer.smsCode(phone));

        AuthInfo info = login.await();
        assertEquals(AccountServer.account(phone).uuid, info.getUuid());
        Accounts saved = DbUtils.create(game, "yzsdk.db").findFirst(Selector.from(Accounts.class));
        assertEquals(phone, saved.getUsername());
        assertEquals(10, saved.getType());
        assertEquals(info.getToken(), saved.getToken());
        assertTrue(PreferenceTools.getBoolean(game, "login_flag"));
    }

    @Test
    public void anAccountNameRegistersFromTheAccountLoginAndLogsIn() throws Exception {
        String name = "u" + Screens.newPhone();
        Screens.Login login = new Screens.Login();
        SdkManager.getInstance().login(game, login);
        Screens.click(Screens.await("SelectModelNew"), "游族账号");
        Screens.click(Screens.await("AccountModel"), "注册账号");
        SdkActivity register = Screens.await("RegistAccountModel");
        Screens.type(register, "账号：5-20个字母数字组合", name);
        Screens.type(register, "密码：6-20个字符组合", "secret99");
        Screens.click(register, "注册并登录");

        AuthInfo info = login.await();
        AccountServer.Account account = AccountServer.account(name);
        assertEquals(account.uuid, info.getUuid());
        assertEquals(AccountServer.md5("secret99"), account.passwordMd5);
        Accounts saved = DbUtils.create(game, "yzsdk.db").findFirst(Selector.from(Accounts.class));
        assertEquals(name, saved.getUsername());
        assertEquals(2, saved.getType());
    }

    @Test
    public void aBadNameOrAWrongSmsCodeIsRefusedWithItsMessage() {
        RegistManager.getInstance().registAccountUI(game);
        SdkActivity register = Screens.await("RegistAccountModel");
        Screens.type(register, "密码：6-20个字符组合", "secret99");
        Screens.type(register, "账号：5-20个字母数字组合", "123456");
        Screens.click(register, "注册并登录");
        assertEquals("账号不能为纯数字", Screens.toast());
        Screens.find(register.getWindow().getDecorView(), CheckBox.class, v -> true).performClick();
        Screens.click(register, "注册并登录");
        assertEquals("您还未同意游族用户服务协议", Screens.toast());
        Screens.find(register.getWindow().getDecorView(), CheckBox.class, v -> true).performClick();
        Screens.type(register, "账号：5-20个字母数字组合", "1abcdef");
        Screens.click(register, "注册并登录");
        assertEquals("账号只能是小写字母和数字组合，且字母开头", Screens.toast());

        String phone = Screens.newPhone();
        RegistManager.getInstance().registCaptchaUI(game, phone);
        SdkActivity code = Screens.await("RegistCaptchaModel");
        Screens.until("sms", () -> AccountServer.smsCode(phone) != null);
        Screens.keys(code, "000000".equals(AccountServer.smsCode(phone)) ? "111111" : "000000");
        Screens.awaitToast("验证码错误");
    }
}
