package com.elvano.android.framework.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elvano.android.framework.UZApplication;
import com.elvano.android.framework.data.model.home.GameDetailBean;
import com.elvano.android.framework.mvp.BaseView;
import com.elvano.android.framework.widget.emptyview.EmptyEnum;
import com.elvano.app.gtarcade.shared.UserSharedPreferences;
import com.elvano.app.gtarcade.ui.home.presenter.GameDetailPresenter;
import com.elvano.app.gtarcade.ui.home.view.GameDetailView;
import com.elvano.app.gtarcade.ui.user.presenter.LoginPresenter;
import com.elvano.app.gtarcade.ui.user.view.LoginView;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import stubserver.AppBackend;
import stubserver.StubServers;

/**
 * AppCompatRepository as the app's presenters use it, against the local backend on
 * cg.game.example (AppBackend, and routes of this test under paths of their own): the request
 * goes out, the body is parsed into the bean class and the presenter hands it on, or a failure
 * reaches loadDataFail with its message.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UZApplication.class)
public class AppCompatRepositoryTest {

    @Before
    public void setUp() {
        StubServers.startAll();
        // as AppApplication sets it up
        OkGo.getInstance().setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    @Test
    public void getHandsParsedDetailToPresenter() {
        DetailView view = new DetailView();
        new GameDetailPresenter(view).getGameDetailInfo("7");
        await(() -> view.answers > 0);

        assertEquals("GET", StubServers.last("/api/v1/gameInfos/7").method);
        GameDetailBean detail = view.details.get(0);
        assertEquals(7, detail.getId());
        assertEquals("游戏7", detail.getName());
        assertTrue(detail.getDetailVideo().endsWith("/7_detail.mp4"));
    }

    @Test
    public void postLoginHandsLoginBeanToPresenter() {
        List<String> events = new ArrayList<>();
        new LoginPresenter(new Login(events)).loginValidate("fw-u7", "sdk-1");
        await(() -> events.contains("success") || events.contains("fail"));

        StubServers.Request sent = StubServers.last("/api/v1/platform-users");
        assertEquals("POST", sent.method);
        assertEquals("sdk-1", sent.json().get("token").getAsString());
        assertEquals(Collections.singletonList("success"), events);
        assertEquals("fw-u7", UserSharedPreferences.INSTANCE.getString("user_account", ""));
        assertEquals(AppBackend.tokenOf("fw-u7"), UserSharedPreferences.INSTANCE.getString("user_token", ""));
    }

    @Test
    public void serverCodeReachesLoadDataFailWithServerMessage() {
        DetailView view = new DetailView();
        new GameDetailPresenter(view).getGameDetailInfo("999");
        await(() -> view.answers > 0);

        assertEquals(Collections.singletonList("游戏不存在"), view.messages);
        assertEquals(EmptyEnum.NetEmpty, view.empty);
        assertTrue(view.details.isEmpty());
    }

    @Test
    public void failedRequestGivesNetworkMessageAndBadBodyDataMessage() {
        DetailView down = new DetailView();
        AppBackend.setDown(true);
        try {
            new GameDetailPresenter(down).getGameDetailInfo("7");
            await(() -> down.answers > 0);
        } finally {
            AppBackend.setDown(false);
        }
        assertEquals(Collections.singletonList("网络不给力，请稍后再试"), down.messages);

        StubServers.route(AppBackend.HOST, "/api/v1/gameInfos/fw-html", request ->
                new StubServers.Response(200, "text/html", "<html>maintenance</html>"));
        DetailView html = new DetailView();
        new GameDetailPresenter(html).getGameDetailInfo("fw-html");
        await(() -> html.answers > 0);
        assertEquals(Collections.singletonList("数据异常"), html.messages);
    }

    @Test
    public void cachedReplyIsNotReplayedToPresenter() {
        AtomicInteger served = new AtomicInteger();
        StubServers.route(AppBackend.HOST, "/api/v1/gameInfos/fw-poll", request -> {
            JsonObject game = new JsonObject();
            game.addProperty("name", "answer " + served.incrementAndGet());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.add("data", game);
            return StubServers.Response.json(reply);
        });
        DetailView first = new DetailView();
        new GameDetailPresenter(first).getGameDetailInfo("fw-poll");
        await(() -> first.answers > 0);

        DetailView second = new DetailView();
        new GameDetailPresenter(second).getGameDetailInfo("fw-poll");
        await(() -> second.answers > 0);

        assertEquals(1, second.details.size());
        assertEquals("answer 2", second.details.get(0).getName());
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("no answer reached the view");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private abstract static class Messages implements BaseView {
        final List<String> messages = new ArrayList<>();
        EmptyEnum empty;
        int answers;

        @Override
        public void loadDataFail(String msg) {
            messages.add(msg);
        }

        @Override
        public void loadDataFail(EmptyEnum emptyEnum) {
            empty = emptyEnum;
            answers++;
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void showToast(String msg) {
        }

        @Override
        public void loadMoreFail() {
        }
    }

    private static class DetailView extends Messages implements GameDetailView {
        final List<GameDetailBean> details = new ArrayList<>();

        @Override
        public void onLoadGameDetailComplete(GameDetailBean data) {
            details.add(data);
            answers++;
        }
    }

    private static class Login extends Messages implements LoginView {
        private final List<String> events;

        Login(List<String> events) {
            this.events = events;
        }

        @Override
        public void loginSuccess() {
            events.add("success");
        }

        @Override
        public void loadDataFail(String msg) {
            events.add("fail");
        }
    }
}
