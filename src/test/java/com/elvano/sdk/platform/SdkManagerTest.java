package com.elvano.sdk.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.util.Base64;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.common.util.PreferenceTools;
import com.elvano.sdk.platform.common.util.SDCardUtils;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.Account;
import com.elvano.sdk.platform.module.base.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.AccountServer;

/** The game's calls into the SDK: init, consent, guest login, the app's SMS login, QR login, the CD-key gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkManagerTest {
    private Activity game;

    @Before
    public void setUp() {
        game = Screens.game();
    }

    private void init(String appId) {
        boolean[] done = {false};
        SdkManager.getInstance().init(game, new GameConfig().setAppId(appId).setAppKey("?"), () -> done[0] = true);
        Screens.until("init", () -> done[0]);
    }

    @Test
    public void initFallsBackToTheSavedConfigThenToTheBundledOne() {
        init("NO_SUCH_APP");
        assertTrue(PreferenceTools.getString(game, "yzsdk_config").contains("weixin"));

        PreferenceTools.saveString(game, "yzsdk_config", "");
        init("NO_SUCH_APP");
        String bundled = PreferenceTools.getString(game, "yzsdk_config");
        assertFalse(bundled.contains("weixin"));
        assertTrue(bundled.contains("4000000000"));
        assertEquals("https://sdk.platform.example/pages/contract", SdkConfig.getInstance().getRegisterProtocalConfig().getValue());
    }

    @Test
    public void movingLegacyAccountsKeepsTheConsentAndTheConfig() throws Exception {
        Account legacy = new Account();
        legacy.setUsername("olduser");
        DbUtils.create(game, "yzsdk.db").saveOrUpdate(legacy);
        PreferenceTools.saveString(game, "token", "legacy-token");
        init("YOUR_APP_ID");
        Accounts moved = DbUtils.create(game, "yzsdk.db").findFirst(Selector.from(Accounts.class));
        assertEquals("legacy-token", moved.getToken());
        assertEquals("", PreferenceTools.getString(game, "token"));
        assertTrue(PreferenceTools.getBoolean(game, "isRead"));
        assertTrue(PreferenceTools.getString(game, "yzsdk_config").contains("weixin"));
    }

    @Test
    public void loginAsksForConsentFirstAndAgainForANewPrivacyText() {
        PreferenceTools.saveBoolean(game, "isRead", false);
        Screens.Login first = new Screens.Login();
        SdkManager.getInstance().login(game, first);
        Screens.click(Screens.await("UserAgreementModel"), "同意");
        Screens.await("SelectModelNew");
        assertTrue(PreferenceTools.getBoolean(game, "isRead"));

        PreferenceTools.saveString(game, "privacyVersion", "an older text");
        Screens.Login second = new Screens.Login();
        SdkManager.getInstance().login(game, second);
        Screens.click(Screens.await("UserAgreementModel"), "同意");
        Screens.click(Screens.await("SelectModelNew"), "快速体验");
        assertTrue(second.await().isGuest());
        assertNull(first.info);
    }

    @Test
    public void guestLoginGivesTheDevicesGuestAndKeepsItOnSharedStorage() throws Exception {
        shadowOf((Application) game.getApplicationContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Screens.Login login = new Screens.Login();
        SdkManager.getInstance().guestLogin(game, login);
        AuthInfo info = login.await();
        assertTrue(info.isGuest());
        Accounts saved = DbUtils.create(game, "yzsdk.db").findFirst(Selector.from(Accounts.class).where("is_guest", "=", true));
        assertEquals(AccountServer.account(saved.getUsername()).uuid, info.getUuid());
        assertEquals(info.getToken(), saved.getToken());
        assertEquals(saved.getUsername(), SDCardUtils.getGuest(game).getUsername());

        Screens.Login again = new Screens.Login();
        SdkManager.getInstance().guestLogin(game, again);
        assertEquals(info.getUuid(), again.await().getUuid());
        assertNotEquals(info.getToken(), again.info.getToken());
    }

    @Test
    public void theAppsSmsCallsRegisterAPhoneThenLogItInByCode() {
        String phone = Screens.newPhone();
        Screens.Sms register = new Screens.Sms();
        SdkManager.getInstance().requestSmsForLogin(game, phone, 1, register);
        String uuid = register.awaitSent();
        SdkManager.getInstance().verificationCodeForLogin(game, phone, AccountServer.smsCode(phone), uuid, 1, register);
        String registered = register.awaitAccount().getUuid();
        assertEquals(AccountServer.account(phone).uuid, registered);

        Screens.Sms login = new Screens.Sms();
        SdkManager.getInstance().requestSmsForLogin(game, phone, 4, login);
        uuid = login.awaitSent();
        SdkManager.getInstance().verificationCodeForLogin(game, phone, AccountServer.smsCode(phone), uuid, 4, login);
        Accounts accounts = login.awaitAccount();
        assertEquals(register.accounts.getUuid(), accounts.getUuid());
        assertNotEquals(register.accounts.getToken(), accounts.getToken());
        assertEquals(accounts.getToken(), SdkConfig.getInstance().getAccount().getToken());
    }

    @Test
    public void aBadPhoneOrAWrongCodeReachesTheAppsCallbacks() {
        Screens.Sms bad = new Screens.Sms();
        SdkManager.getInstance().requestSmsForLogin(game, "12345", 1, bad);
        assertEquals("请输入正确的手机号", bad.awaitFailure());

        String phone = Screens.newPhone();
        Screens.Sms wrong = new Screens.Sms();
        SdkManager.getInstance().requestSmsForLogin(game, phone, 1, wrong);
        String uuid = wrong.awaitSent();
        String code = AccountServer.smsCode(phone);
        SdkManager.getInstance().verificationCodeForLogin(game, phone, code.equals("111111") ? "222222" : "111111", uuid, 1, wrong);
        assertEquals("验证码错误", wrong.awaitFailure());
    }

    @Test
    public void aScannedDesktopCodeLetsTheDesktopInAsTheLoggedInAccount() {
        Screens.Login login = new Screens.Login();
        SdkManager.getInstance().guestLogin(game, login);
        String uuid = login.await().getUuid();
        String ticket = AccountServer.desktopTicket();

        SdkManager.getInstance().scanQRCode(game);
        SdkActivity scanner = Screens.start(SdkActivity.class, shadowOf(game).getNextStartedActivityForResult().intent);
        Screens.type(scanner, "扫描结果", Base64.encodeToString(ticket.getBytes(), Base64.NO_WRAP));
        Screens.click(scanner, "确定");
        // the game's onActivityResult hands the scanner's result on
        SdkManager.getInstance().onActivityResult(256, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Screens.click(Screens.await("QRLoginModel"), "登录");
        Screens.until("desktop login", () -> AccountServer.desktopLogin(ticket) != null);
        assertEquals(uuid, AccountServer.desktopLogin(ticket));

        SdkManager.getInstance().onActivityResult(256, Activity.RESULT_OK, new Intent().putExtra("result_type", 2));
        assertEquals("二维码识别失败，请重新扫描", Screens.toast());
    }

    @Test
    public void anAppThatNeedsACdKeyKeepsTheLoginBehindItsActivation() {
        AccountServer.registerApp("CDKEY_APP", "CDKEY_KEY");
        AccountServer.requireCdKey("CDKEY_APP");
        game = Screens.game("CDKEY_APP", "CDKEY_KEY");
        Screens.Login login = new Screens.Login();
        SdkManager.getInstance().guestLogin(game, login);
        SdkActivity cdkey = Screens.await("CDKeyModel");
        Screens.type(cdkey, "请输入激活码", "ABCD-1234");
        Screens.click(cdkey, "激活");
        Screens.awaitToast("激活码无效或已被使用");
        assertNull(login.info);
        assertNull(login.failure);
    }
}
