package com.elvano.sdk.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ListView;

import com.elvano.sdk.platform.callback.AuthInfo;
import com.elvano.sdk.platform.config.GameConfig;
import com.elvano.sdk.platform.common.util.YZLogType;
import com.elvano.sdk.platform.config.SdkConfig;
import com.elvano.sdk.platform.module.base.response.Notice;
import com.elvano.sdk.platform.module.notice.NoticeManager;
import com.elvano.sdk.platform.module.pay.PayManagerTest;
import com.elvano.sdk.platform.module.toolbar.ToolBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;

import stubserver.AccountServer;
import stubserver.StubServers;

/**
 * README example: a game's use of the account SDK, under Robolectric with the stand-in servers
 * (mvn -B -q -o test -Dtest=SdkExample -Dsurefire.failIfNoSpecifiedTests=false). The game
 * initialises the SDK, logs in (the player accepts the privacy text, then picks the guest login),
 * logs in as guest, switches account, hands the player's real name in, and passes a scanned
 * desktop QR code on from its onActivityResult. Then it enters the game: its role data, the
 * toolbar's ball, the notices (as the ball's 公告 item opens them), a purchase that billing leaves
 * unpaid (the charge page's script played by PayManagerTest's helpers) and a phone bind.
 * Screens plays the player's taps and brings up the screens the SDK starts (Robolectric starts
 * none by itself).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SdkExample {

    @Test
    public void aGameUsesTheAccountSdk() throws Exception {
        StubServers.startAll();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager sdk = SdkManager.getInstance();

        boolean[] inited = {false};
        sdk.init(game, new GameConfig().setAppId("YOUR_APP_ID").setAppKey("YOUR_APP_KEY"), () -> inited[0] = true);
        Screens.until("init", () -> inited[0]);
        System.out.println("init: done, service hotline " + SdkConfig.getInstance().getKfTelConfig().getValue());

        Screens.Login login = new Screens.Login();
        sdk.login(game, login);
        Screens.click(Screens.await("UserAgreementModel"), "同意");
        Screens.click(Screens.await("SelectModelNew"), "快速体验");
        print("login", login.await());

        Screens.Login guest = new Screens.Login();
        sdk.guestLogin(game, guest);
        print("guest login", guest.await());

        guest.info = null;
        sdk.changeAccount(game);
        Screens.click(Screens.await("ChangeModel"), "登录");
        Screens.await("VerifyModel");
        print("switch account", guest.await());

        sdk.realNameAuthentication(game, "张三", "11010519491231002X",
                (ok, name, id, message) -> System.out.println("real name: " + ok + " " + message));
        boolean[] real = {false};
        sdk.hasRealNameAccount(game, isReal -> real[0] = isReal);
        Screens.until("real-name check", () -> real[0]);
        System.out.println("real name on record: " + real[0]);

        String ticket = AccountServer.desktopTicket();
        Intent scanned = new Intent().putExtra("result_type", 1)
                .putExtra("result_string", Base64.encodeToString(ticket.getBytes(), Base64.NO_WRAP));
        sdk.onActivityResult(256, Activity.RESULT_OK, scanned);
        Screens.click(Screens.await("QRLoginModel"), "登录");
        Screens.until("desktop login", () -> AccountServer.desktopLogin(ticket) != null);
        System.out.println("QR login: the desktop is in as " + AccountServer.desktopLogin(ticket));

        sdk.submitExtendData(game, YZLogType.ENTER_GAME, Collections.singletonMap("server_id", "s-1"));
        sdk.enterGame(game);
        ToolBar toolBar = sdk.createToolbar();
        toolBar.open(game);
        System.out.println("toolbar: ball shown " + toolBar.isShown());
        NoticeManager.getInstance().showNotice(game);
        ListView notices = Screens.find(Screens.await("NoticeModel"), ListView.class);
        Screens.until("notices", () -> notices.getAdapter() != null && notices.getAdapter().getCount() > 1);
        System.out.println("notices: newest " + ((Notice) notices.getAdapter().getItem(0)).getTitle());

        PayManagerTest.Result pay = new PayManagerTest.Result();
        WebView page = PayManagerTest.pay(game, pay);
        Object bridge = shadowOf(page).getJavascriptInterface("yzsdk");
        PayManagerTest.call(bridge, "alipay", PayManagerTest.script(shadowOf(page).getLastLoadedUrl(), "ORDER"));
        Screens.awaitToast("订单未支付");
        PayManagerTest.call(bridge, "closeWin");
        System.out.println("pay: " + Screens.toast() + ", page closed " + pay.closed + ", paid " + pay.paid);

        String phone = Screens.newPhone();
        boolean[] bound = {false};
        sdk.bind(game, (info, bind) -> System.out.println("bind: " + info.getUserName() + " bound " + (bound[0] = bind)));
        SdkActivity mobile = Screens.await("UpgradeMobileModel");
        Screens.type(mobile, "请输入手机号", phone);
        Screens.click(mobile, "下一步");
        SdkActivity code = Screens.await("UpgradeCaptchaModel");
        Screens.until("sms", () -> AccountServer.smsCode(phone) != null);
        Screens.keys(code, AccountServer.smsCode(phone));
        Screens.until("bind", () -> bound[0]);
        toolBar.destroy();
    }

    private static void print(String step, AuthInfo info) {
        System.out.println(step + ": uuid " + info.getUuid() + ", token " + info.getToken() + ", guest " + info.isGuest());
    }
}
