package com.zalrezo.ddysdk.device.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ddy.yunserversdk.net.http.InsideHttpServerHelper;
import com.google.gson.JsonObject;
import com.zalrezo.ddy.media.bean.DdyUserInfo;
import com.zalrezo.ddy.media.media.listener.IHwySDKListener;
import com.elvano.sdk.platform.MainLooper;
import com.zalrezo.ddysdk.device.base.constants.DdyDeviceErrorConstants;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandContract;
import com.zalrezo.ddysdk.device.command.DdyDeviceCommandHelper;
import com.zalrezo.ddysdk.device.extendcommand.DdyDeviceExCommandContract;
import com.zalrezo.ddysdk.device.extendcommand.DdyDeviceExCommandHelper;
import com.zalrezo.ddysdk.order.DdyOrderContract;
import com.zalrezo.ddysdk.order.DdyOrderHelper;
import com.zalrezo.ddysdk.order.base.bean.DdyOrderInfo;
import com.zalrezo.ddysdk.order.base.bean.ExtendInfo;
import com.zalrezo.ddysdk.order.base.constants.DdyOrderErrorConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServers;

/** The cloud phone from the SDK calls DDYGameActivity makes, in its order, against the cloud-phone stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DdyCloudPhoneTest {

    @Before
    public void servers() {
        StubServers.startAll();
    }

    @Test
    public void playsThePhoneRunsTheGameAndTheGameAnswersTheLogin() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> gameGot = new ArrayList<>();
        InsideHttpServerHelper game = new InsideHttpServerHelper(app);
        game.addProcess("yzsdk_login", message -> {
            gameGot.add(message.get("data").getAsString());
            JsonObject answer = new JsonObject();
            answer.addProperty("command", "yzsdk_login");
            answer.addProperty("value", 1000);
            return answer;
        });
        assertTrue(game.startServer());
        DdyUserInfo user = user(8101, "player-1");
        FrameLayout videoContainer = new FrameLayout(app);
        List<String> pings = new ArrayList<>();
        List<Object> results = new ArrayList<>();

        DdyDeviceMediaHelper media = new DdyDeviceMediaHelper(app);
        assertTrue(media.init(user, pingListener(pings), videoContainer, false));
        media.setPullStreamRate("1500", "2000");
        media.playMedia(user.OrderId, user.UCID, "", new DdyDeviceMediaContract.Callback() {
            @Override
            public void success(Object obj) {
                results.add(obj);
            }

            @Override
            public void failuer(DdyDeviceErrorConstants errcode, String msg) {
                results.add(errcode + msg);
            }
        });
        MainLooper.until("playMedia", () -> results.size() == 1);

        DdyOrderHelper.getInstance().requestOrderDetail(user.OrderId, user.UCID, new DdyOrderContract.TCallback<DdyOrderInfo>() {
            @Override
            public void onSuccess(DdyOrderInfo info) {
                results.add(info);
            }

            @Override
            public void onFail(DdyOrderErrorConstants errcode, String msg) {
                results.add(errcode + msg);
            }
        });
        MainLooper.until("order detail", () -> results.size() == 2);
        DdyOrderInfo order = (DdyOrderInfo) results.get(1);
        assertEquals(8101, order.OrderId);

        DdyDeviceCommandHelper.getInstance().runApp(order, "com.example.game", "com.example.game.Main", "start game",
                new DdyDeviceCommandContract.Callback<Integer>() {
                    @Override
                    public void success(Integer pid) {
                        results.add(pid);
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants errcode, String msg) {
                        results.add(errcode + msg);
                    }
                });
        MainLooper.until("runApp", () -> results.size() == 3);
        assertTrue(results.get(2) instanceof Integer);

        List<String> answers = new ArrayList<>();
        DdyDeviceExCommandHelper exCommand = new DdyDeviceExCommandHelper();
        exCommand.init(order, new DdyDeviceExCommandContract.Callback() {
            @Override
            public void onFailure(DdyDeviceExCommandContract.IPresenter p, String reason) {
                answers.add("failure " + reason);
            }

            @Override
            public void onSended(DdyDeviceExCommandContract.IPresenter p) {
            }

            @Override
            public void onConnected(DdyDeviceExCommandContract.IPresenter p) {
                p.sendMsg("yzsdk_login", "{\"account\":\"player-1\"}");
            }

            @Override
            public void onClosed(DdyDeviceExCommandContract.IPresenter p, String reason) {
                answers.add("closed " + reason);
            }

            @Override
            public void onMessage(DdyDeviceExCommandContract.IPresenter p, String cmd, String msg) {
                answers.add(cmd);
            }
        });
        MainLooper.until("the login answer", () -> !answers.isEmpty());
        assertEquals("[yzsdk_login]", answers.toString());
        assertEquals("[{\"account\":\"player-1\"}]", gameGot.toString());

        TextView screen = (TextView) videoContainer.getChildAt(0);
        MainLooper.until("the game on screen and a ping",
                () -> screen.getText().toString().equals("com.example.game/com.example.game.Main") && !pings.isEmpty());
        assertTrue(pings.get(0).matches("\\d+/[\\d.]+/\\d+"));

        exCommand.uninit();
        media.uninit();
        game.stopServer();
    }

    @Test
    public void anotherPlayersOrderIsRefused() {
        DdyUserInfo owner = user(8102, "player-2");
        List<String> failures = new ArrayList<>();
        DdyOrderContract.TCallback<DdyOrderInfo> callback = new DdyOrderContract.TCallback<DdyOrderInfo>() {
            @Override
            public void onSuccess(DdyOrderInfo info) {
                failures.add("none");
            }

            @Override
            public void onFail(DdyOrderErrorConstants errcode, String msg) {
                failures.add(errcode.name());
            }
        };
        new DdyDeviceMediaHelper(RuntimeEnvironment.getApplication());
        DdyOrderHelper.getInstance().requestOrderDetail(owner.OrderId, owner.UCID, callback);
        MainLooper.until("the owner's detail", () -> failures.size() == 1);
        DdyOrderHelper.getInstance().requestOrderDetail(owner.OrderId, "player-3", callback);
        MainLooper.until("the other player's detail", () -> failures.size() == 2);
        assertEquals("[none, DOE_ORDER_NOT_OWNER]", failures.toString());
    }

    @Test
    public void aPhoneThatCannotBeReachedFailsTheCommand() {
        DdyOrderInfo order = new DdyOrderInfo();
        order.OrderId = 8103;
        order.DeviceTcpHost = "127.0.0.1:1";
        List<DdyDeviceErrorConstants> errors = new ArrayList<>();
        DdyDeviceCommandHelper.getInstance().runApp(order, "com.example.game", "Main", "start game",
                new DdyDeviceCommandContract.Callback<Integer>() {
                    @Override
                    public void success(Integer pid) {
                    }

                    @Override
                    public void failuer(DdyDeviceErrorConstants errcode, String msg) {
                        errors.add(errcode);
                    }
                });
        MainLooper.until("the failure", () -> !errors.isEmpty());
        assertEquals(DdyDeviceErrorConstants.DDE_App_Net_Failure, errors.get(0));
    }

    private static DdyUserInfo user(long orderId, String ucid) {
        DdyUserInfo user = new DdyUserInfo();
        user.OrderId = orderId;
        user.UCID = ucid;
        return user;
    }

    private static IHwySDKListener pingListener(List<String> pings) {
        return new IHwySDKListener() {
            @Override
            public void upPing(String pingRtt) {
                pings.add(pingRtt);
            }

            @Override
            public void upFps(String fps) {
            }

            @Override
            public void toExtendBuy(ExtendInfo extendInfo) {
            }

            @Override
            public void actionCodeCallback(int actionCode, String msg) {
            }

            @Override
            public void autoRotateScreen(int screenType) {
            }
        };
    }
}
