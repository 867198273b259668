package com.elvano.sdk.platform.module.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.app.gtarcade.wxapi.WXEntryActivity;
import com.elvano.sdk.platform.Screens;
import com.elvano.sdk.platform.SdkActivity;
import com.elvano.sdk.platform.SdkManager;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.common.view.CaptchaLayout;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.AccountServer;

/** The login methods, saved accounts and the switch, the bulletin, real-name verification. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginManagerTest {
    private Activity game;
    private final Screens.Login login = new Screens.Login();

    @Before
    public void setUp() {
        game = Screens.game();
    }

    private static Accounts current() {
        return SdkConfig.getInstance().getAccount();
    }

    private Accounts saved(String username) throws Exception {
        return DbUtils.create(game, "yzsdk.db").findFirst(Selector.from(Accounts.class).where("username", "=", username));
    }

    @Test
    public void aKnownPhoneLogsInWithItsSmsCode() throws Exception {
        SdkManager.getInstance().login(game, login);
        SdkActivity select = Screens.await("SelectModelNew");
        // a pasted run of 20 digits: the field keeps its 20 characters, spaces counted
        EditText field = Screens.find(select, EditText.class);
        field.setText("");
        field.append("12345678901234567890");
        assertEquals("123 4567 89012345678", field.getText().toString());
        String phone = Screens.registerPhone(game);
        Screens.type(select, "请输入手机号", phone);
        Screens.click(select, "下一步");
        SdkActivity code = Screens.await("MobileModel");
        Screens.until("sms", () -> AccountServer.smsCode(phone) != null);
        Screens.keys(code, AccountServer.smsCode(phone));
        AuthInfo info = login.await();
        assertEquals(AccountServer.account(phone).uuid, info.getUuid());
        assertEquals(info.getToken(), saved(phone).getToken());
    }

    @Test
    public void anAccountLogsInByPasswordAndAfterThreeMissesWithTheImageCaptcha() throws Exception {
        SdkManager.getInstance().login(game, login);
        Screens.click(Screens.await("SelectModelNew"), "游族账号");
        Screens.click(Screens.await("AccountModel"), "注册账号");
        SdkActivity register = Screens.await("RegistAccountModel");
        String name = "a" + Screens.newPhone();
        Screens.type(register, "账号：5-20个字母数字组合", name);
        Screens.type(register, "密码：6-20个字符组合", "secret99");
        Screens.click(register, "注册并登录");
        login.await();

        login.info = null;
        SdkManager.getInstance().changeAccount(game);
        Screens.click(Screens.await("ChangeModel"), "其他账号登录");
        Screens.click(Screens.await("SelectModelNew"), "游族账号");
        SdkActivity account = Screens.await("AccountModel");
        assertEquals(name, Screens.find(account, EditText.class).getText().toString());
        Screens.click(account, "登录");
        assertEquals("密码不能为空", Screens.toast());
        for (String expected : new String[]{"密码错误", "密码错误", "密码错误次数过多，请输入图片验证码"}) {
            Screens.type(account, "请输入密码", "wrong999");
            Screens.click(account, "登录");
            Screens.awaitToast(expected);
            Screens.until("next try", () -> true);
        }
        CaptchaLayout captcha = Screens.find(account, CaptchaLayout.class);
        Screens.until("captcha", () -> captcha.getCaptchaKey() != null);
        Screens.type(account, "请输入验证码", AccountServer.captcha(captcha.getCaptchaKey()));
        Screens.type(account, "请输入密码", "secret99");
        Screens.click(account, "登录");
        assertEquals(AccountServer.account(name).uuid, login.await().getUuid());
    }

    @Test
    public void savedAccountsLogInAgainFromTheSwitchAndAtTheNextStart() throws Exception {
        SdkManager.getInstance().changeAccount(game);
        Screens.await("SelectModelNew");
        SdkManager.getInstance().guestLogin(game, login);
        AuthInfo first = login.await();

        login.info = null;
        SdkManager.getInstance().changeAccount(game);
        Screens.click(Screens.await("ChangeModel"), "登录");
        Screens.await("VerifyModel");
        AuthInfo switched = login.await();
        assertEquals(first.getUuid(), switched.getUuid());
        assertNotEquals(first.getToken(), switched.getToken());

        Screens.Login nextStart = new Screens.Login();
        SdkManager.getInstance().login(game, nextStart);
        Screens.await("VerifyModel");
        assertEquals(first.getUuid(), nextStart.await().getUuid());
        assertEquals(nextStart.info.getToken(), current().getToken());
    }

    @Test
    public void qqAndWeChatLogInThroughTheirApps() throws Exception {
        SdkManager.getInstance().login(game, login);
        Screens.click(Screens.await("SelectModelNew"), "QQ登录");
        AuthInfo qq = login.await();
        assertTrue(current().getUsername().startsWith("qquser"));
        assertEquals(AccountServer.account(current().getUsername()).uuid, qq.getUuid());

        login.info = null;
        SdkManager.getInstance().changeAccount(game);
        Screens.click(Screens.await("SelectModelNew"), "微信登录");
        Screens.await(WXEntryActivity.class);
        Screens.await(WXEntryActivity.class);
        AuthInfo wx = login.await();
        assertTrue(current().getUsername().startsWith("wxuser"));
        assertEquals(11, saved(current().getUsername()).getType());
        assertNotEquals(qq.getUuid(), wx.getUuid());
    }

    @Test
    public void theServersBulletinShowsAfterTheLogin() {
        AccountServer.BULLETIN = "服务器维护公告";
        try {
            SdkManager.getInstance().guestLogin(game, login);
            login.await();
            SdkActivity bulletin = Screens.await("BulletinModel");
            assertNotNull(Screens.text(bulletin, "服务器维护公告"));
            Screens.click(bulletin, "确定");
            assertTrue(bulletin.isFinishing());
        } finally {
            AccountServer.BULLETIN = null;
        }
    }

    @Test
    public void theRealNameFormAfterALoginVerifiesTheAccount() {
        SdkManager.getInstance().guestLogin(game, login);
        login.await();
        SdkActivity form = Screens.await("RealNameModel");
        Screens.click(form, "提交认证");
        assertEquals("姓名未填写", Screens.toast());
        Screens.type(form, "请输入姓名，如张三", "张三");
        List<EditText> fields = Screens.fields(form);
        fields.get(1).setText("110105194912310021");
        Screens.click(form, "提交认证");
        assertEquals("身份证号码错误", Screens.toast());
        fields.get(1).setText("11010519491231002X");
        Screens.click(form, "提交认证");
        Screens.awaitToast("实名认证成功");
        assertTrue(form.isFinishing());

        boolean[] real = {false};
        SdkManager.getInstance().hasRealNameAccount(game, isReal -> real[0] = isReal);
        Screens.until("real-name check", () -> real[0]);
        SdkManager.getInstance().showRealNameView(game, isReal -> real[0] = !isReal);
        Screens.await("RealNameSuccessModel");
        assertFalse(real[0]);
    }

    @Test
    public void theGamesOwnRealNameDataNeedsALoginAndAValidIdCard() {
        List<String> results = new ArrayList<>();
        SdkConfig.getInstance().setLoginAccount(null);
        SdkManager.getInstance().realNameAuthentication(game, "李四", "11010519491231002X",
                (ok, name, id, message) -> results.add(ok + " " + message));
        assertEquals("false 当前未登录，请先登录", results.get(0));

        SdkManager.getInstance().guestLogin(game, login);
        login.await();
        SdkManager.getInstance().realNameAuthentication(game, "李四", "110105194912310021",
                (ok, name, id, message) -> results.add(ok + " " + message));
        Screens.until("refusal", () -> results.size() == 2);
        assertEquals("false 身份证号码错误", results.get(1));
        SdkManager.getInstance().realNameAuthentication(game, "李四", "11010519491231002X",
                (ok, name, id, message) -> results.add(ok + " " + name + " " + id));
        Screens.until("verified", () -> results.size() == 3);
        assertEquals("true 李四 11010519491231002X", results.get(2));
    }
}
