package com.elvano.sdk.platform.module.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.elvano.sdk.platform.MainLooper;
import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.BindCallback;
import com.elvano.sdk.platform.callback.BindInfo;
import com.elvano.sdk.platform.common.view.InputLayoutNew;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.pay.PayManagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.AccountServer;

/** The game's bind call: a guest upgrades by phone or by name; a named account binds a phone, then changes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UpgradeManagerTest {
    private Activity game;

    @Before
    public void setUp() {
        game = PayManagerTest.signedIn();
    }

    @Test
    public void aGuestBindsAPhoneAndTheGameHearsIt() {
        Bind bound = new Bind();
        SdkManager.getInstance().bind(game, bound);
        String phone = Screens.newPhone();
        SdkActivity mobile = Screens.await("UpgradeMobileModel");
        Screens.type(mobile, "请输入手机号", phone);
        // the field's clear icon, shown once there is text, is padded to the layout width
        ViewGroup row = (ViewGroup) Screens.find(mobile, InputLayoutNew.class).getChildAt(0);
        assertTrue(row.getChildAt(row.getChildCount() - 1).getPaddingTop() > 0);
        Screens.click(mobile, "下一步");
        code(Screens.await("UpgradeCaptchaModel"), phone);

        bound.await();
        assertTrue(bound.bind);
        assertEquals(phone, bound.info.getUserName());
        Screens.await("UpgradeGuestSuccessModel");
        AccountServer.Account account = AccountServer.account(phone);
        assertFalse(account.guest);
        assertEquals(phone, account.mobile);
        assertEquals(phone, SdkConfig.getInstance().getAccount().getUsername());

        Bind asked = new Bind();
        SdkManager.getInstance().isBind(game, asked);
        asked.await();
        assertTrue(asked.bind);
    }

    @Test
    public void aGuestNamedAccountBindsAPhoneThenChangesIt() {
        Bind bound = new Bind();
        SdkManager.getInstance().bind(game, bound);
        Screens.click(Screens.await("UpgradeMobileModel"), "升级为游族账号");
        SdkActivity named = Screens.await("UpgradeAccountModel");
        String name = "u" + Screens.newPhone();
        Screens.type(named, "账号：5-20个字母数字组合", name);
        Screens.type(named, "密码：6-20个字符组合", "secret99");
        Screens.click(named, "注册并升级");
        Screens.await("UpgradeGuestSuccessModel");
        assertEquals(AccountServer.md5("secret99"), AccountServer.account(name).passwordMd5);

        // no phone yet: the bind call asks for one
        SdkManager.getInstance().bind(game, bound);
        String phone = Screens.newPhone();
        SdkActivity mobile = Screens.await("UpgradeMobileModel");
        Screens.type(mobile, "请输入手机号", phone);
        Screens.click(mobile, "下一步");
        code(Screens.await("UpgradeCaptchaModel"), phone);
        bound.await();
        assertTrue(bound.bind);
        Screens.awaitToast("绑定成功，您可以使用手机号登录游戏");
        assertEquals(phone, AccountServer.account(phone).mobile);

        // the toolbar's protect item: a bound account is shown its protection, and changes its phone
        UpgradeManager.getInstance().upgrade(game, 1);
        Screens.click(Screens.await("UpgradeProtectTipsModel"), "更换绑定手机");
        SdkActivity old = Screens.await("ChangeMobileModel");
        Screens.click(old, "获取验证码");
        // the screen checks the code under the uuid the send's answer gives it, so the player waits for that answer
        Screens.awaitToast("请求发送成功");
        Screens.type(old, "请输入验证码", AccountServer.smsCode(phone));
        Screens.click(old, "下一步");
        SdkActivity rebind = Screens.await("ReBindMobileModel");
        Screens.type(rebind, "请输入新手机号码", "12345");
        Screens.click(rebind, "获取验证码");
        Screens.awaitToast("请输入手机号");
        String newPhone = Screens.newPhone();
        Screens.type(rebind, "请输入新手机号码", newPhone);
        Screens.click(rebind, "获取验证码");
        MainLooper.until("sms", () -> AccountServer.smsCode(newPhone) != null);
        Screens.type(rebind, "请输入验证码", AccountServer.smsCode(newPhone));
        Screens.click(rebind, "确定");
        // the screen closes once the app has taken the server's answer (and saved the new phone)
        MainLooper.until("changed", rebind::isFinishing);
        assertEquals(newPhone, AccountServer.account(newPhone).mobile);
        assertEquals(newPhone, SdkConfig.getInstance().getAccount().getUsername());
    }

    private static void code(SdkActivity screen, String phone) {
        MainLooper.until("sms", () -> AccountServer.smsCode(phone) != null);
        Screens.keys(screen, AccountServer.smsCode(phone));
    }

    static final class Bind implements BindCallback {
        BindInfo info;
        boolean bind;
        boolean told;

        @Override
        public void onComplete(BindInfo info, boolean bind) {
            this.info = info;
            this.bind = bind;
            told = true;
        }

        void await() {
            MainLooper.until("the bind answer", () -> told);
            told = false;
        }
    }
}
