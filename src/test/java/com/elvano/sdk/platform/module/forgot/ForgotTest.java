package com.elvano.sdk.platform.module.forgot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;

import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.module.regist.RegistManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountServer;

/** A forgotten password is reset by the code sent to the account's phone. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ForgotTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Screens.game();
    }

    @Test
    public void aPhoneAccountResetsItsPasswordByCodeAndLogsInWithIt() {
        Screens.Login login = new Screens.Login();
        SdkManager.getInstance().login(game, login);
        SdkActivity select = Screens.await("SelectModelNew");
        String phone = Screens.registerPhone(game);
        Screens.type(select, "请输入手机号", phone);
        Screens.click(select, "下一步");
        Screens.click(Screens.await("MobileModel"), "使用密码登录");
        Screens.click(Screens.await("MobilePswModel"), "找回密码");
        Screens.click(Screens.await("ForgotAccountModel"), "下一步");
        SdkActivity code = Screens.await("ForgotCaptchaModel");
        Screens.until("reset code", () -> AccountServer.smsCode(phone) != null);
        Screens.keys(code, AccountServer.smsCode(phone));

        // Back from the new-password screen asks for the reset code again, not a register code
        Screens.await("ForgotSetPwdModel").onBackPressed();
        code = Screens.await("ForgotCaptchaModel");
        Screens.keys(code, AccountServer.smsCode(phone));
        SdkActivity password = Screens.await("ForgotSetPwdModel");
        Screens.type(password, "请输入新密码", "newpass77");
        Screens.click(password, "修改密码");
        Screens.awaitToast("密码修改成功");
        assertEquals(AccountServer.md5("newpass77"), AccountServer.account(phone).passwordMd5);

        SdkManager.getInstance().changeAccount(game);
        Screens.click(Screens.await("ChangeModel"), "其他账号登录");
        select = Screens.await("SelectModelNew");
        Screens.type(select, "请输入手机号", phone);
        Screens.click(select, "下一步");
        Screens.click(Screens.await("MobileModel"), "使用密码登录");
        SdkActivity psw = Screens.await("MobilePswModel");
        Screens.type(psw, "请输入密码", "newpass77");
        Screens.click(psw, "登录");
        assertEquals(AccountServer.account(phone).uuid, login.await().getUuid());
    }

    @Test
    public void anEmptyOrUnknownAccountIsRefusedAndOneWithoutAPhoneGetsTheHotline() {
        RegistManager.getInstance().registAccountUI(game);
        SdkActivity register = Screens.await("RegistAccountModel");
        String name = "f" + Screens.newPhone();
        Screens.type(register, "账号：5-20个字母数字组合", name);
        Screens.type(register, "密码：6-20个字符组合", "secret99");
        Screens.click(register, "注册并登录");
        Screens.until("registered", () -> AccountServer.account(name) != null);

        ForgotManager.getInstance().forgotUI(game, "", null, true);
        SdkActivity forgot = Screens.await("ForgotAccountModel");
        Screens.click(forgot, "下一步");
        assertEquals("请输入游族账号", Screens.toast());
        Screens.type(forgot, "请输入游族账号", "nosuch" + name);
        Screens.click(forgot, "下一步");
        Screens.awaitToast("账号不存在");
        Screens.type(forgot, "请输入游族账号", name);
        Screens.click(forgot, "下一步");
        assertNotNull(Screens.text(Screens.await("ForgotUnbindModel"), "客服电话：4000000000"));
    }
}
