package com.elvano.android.framework.data.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.elvano.android.framework.data.model.BaseApiResponse;
import com.elvano.android.framework.data.model.home.GameDetailBean;
import com.elvano.android.framework.data.model.home.GameItemBean;
import com.elvano.android.framework.data.model.login.LoginBean;
import com.elvano.android.framework.data.repository.InterfaceConfig.HttpHelperTag;
import com.elvano.android.framework.mvp.BasePresenter;
import com.elvano.android.framework.mvp.BaseView;
import com.elvano.android.framework.widget.emptyview.EmptyEnum;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import stubserver.AppBackend;
import stubserver.StubServers;

/**
 * AppCompatRepository against the local backend on cg.game.example (AppBackend, plus routes of
 * this test under paths of its own): the request goes out, the body is parsed into the bean class
 * and the presenter is told.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppCompatRepositoryTest {

    private final List<String> viewMessages = new ArrayList<>();
    private final Recorder presenter = new Recorder(new MessageView(viewMessages));

    @Before
    public void setUp() {
        StubServers.startAll();
        // as AppApplication sets it up
        OkGo.getInstance().setCacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST);
    }

    @Test
    public void getReachesServerAndHandsParsedBeanToPresenter() {
        StubServers.route("cg.game.example", "/api/v1/gameInfos/fw-", request -> {
            JsonObject game = new JsonObject();
            game.addProperty("id", Integer.parseInt(request.lastSegment().substring(3)));
            game.addProperty("name", "Game for " + request.param("account"));
            game.addProperty("detailVideo", "http://video.example/1.mp4");
            return StubServers.Response.json(reply(0, "", game));
        });
        Map<String, String> params = map("account", "u7");

        new AppCompatRepository().doGetRequestData2(params, "fw-42", HttpHelperTag.Http_Tag_Game_Detail,
                GameDetailBean.class, presenter);
        awaitAnswer();

        assertEquals("GET", StubServers.last("/api/v1/gameInfos/fw-42").method);
        assertEquals(HttpHelperTag.Http_Tag_Game_Detail, presenter.tag);
        assertTrue(presenter.params == params);
        GameDetailBean detail = (GameDetailBean) presenter.success.getData();
        assertEquals(42, detail.getId());
        assertEquals("Game for u7", detail.getName());
        assertEquals("http://video.example/1.mp4", detail.getDetailVideo());
    }

    @Test
    public void postLoginReachesBackendAndHandsLoginBeanToPresenter() {
        new AppCompatRepository().doPostRequestData(map("account", "fw-u7", "token", "sdk-1"),
                HttpHelperTag.Http_Tag_Login, LoginBean.class, presenter);
        awaitAnswer();

        StubServers.Request sent = StubServers.last("/api/v1/platform-users");
        assertEquals("POST", sent.method);
        assertEquals("sdk-1", sent.json().get("token").getAsString());
        LoginBean login = (LoginBean) presenter.success.getData();
        assertEquals("fw-u7", login.getAccount());
        assertEquals(AppBackend.tokenOf("fw-u7"), login.getToken());
    }

    @Test
    public void homeFeedPageParsesIntoGameItems() {
        new AppCompatRepository().doGetRequestData(map("page", "2", "recommend", "1"), HttpHelperTag.Http_Tag_Home_Games,
                GameItemBean.class, presenter);
        awaitAnswer();

        @SuppressWarnings("unchecked")
        List<GameItemBean> games = (List<GameItemBean>) presenter.success.getData();
        assertEquals(10, games.size());
        assertEquals(11, games.get(0).getId());
        assertEquals("2", StubServers.last("/api/v1/gameInfos").query.get("page"));
    }

    @Test
    public void serverCodeReachesLoadDataFailWithServerMessage() {
        StubServers.route("cg.game.example", "/api/v1/gameInfos/fw-queue", request ->
                StubServers.Response.json(reply(20005003, "rank=" + request.param("rank"), null)));

        new AppCompatRepository().doGetRequestData2(map("rank", "3"), "fw-queue", HttpHelperTag.Http_Tag_Game_Detail,
                GameDetailBean.class, presenter);
        awaitAnswer();

        assertEquals(null, presenter.success);
        assertEquals(20005003, presenter.failStatus);
        assertEquals("rank=3", presenter.failMessage);
        assertEquals("rank=3", viewMessages.get(0));
    }

    @Test
    public void failedRequestGivesNetworkMessageAndBadBodyDataMessage() {
        StubServers.route("cg.game.example", "/api/v1/gameInfos/fw-down", request ->
                new StubServers.Response(503, "text/plain", "down"));
        StubServers.route("cg.game.example", "/api/v1/gameInfos/fw-html", request ->
                new StubServers.Response(200, "text/html", "<html>maintenance</html>"));

        new AppCompatRepository().doGetRequestData2(map(), "fw-down", HttpHelperTag.Http_Tag_Game_Detail,
                GameDetailBean.class, presenter);
        awaitAnswer();
        assertEquals(-1, presenter.failStatus);
        assertEquals("网络不给力，请稍后再试", viewMessages.get(0));

        presenter.failMessage = null;
        new AppCompatRepository().doGetRequestData2(map(), "fw-html", HttpHelperTag.Http_Tag_Game_Detail,
                GameDetailBean.class, presenter);
        awaitAnswer();
        assertEquals(-2, presenter.failStatus);
        assertEquals("数据异常", viewMessages.get(1));
        assertEquals(null, presenter.success);
    }

    @Test
    public void cachedReplyIsNotReplayedToPresenter() {
        AtomicInteger served = new AtomicInteger();
        StubServers.route("cg.game.example", "/api/v1/gameInfos/fw-poll", request -> {
            JsonObject game = new JsonObject();
            game.addProperty("name", "answer " + served.incrementAndGet());
            return StubServers.Response.json(reply(0, "", game));
        });
        new AppCompatRepository().doGetRequestData2(map(), "fw-poll", HttpHelperTag.Http_Tag_Game_Detail,
                GameDetailBean.class, presenter);
        awaitAnswer();

        presenter.success = null;
        new AppCompatRepository().doGetRequestData2(map(), "fw-poll", HttpHelperTag.Http_Tag_Game_Detail,
                GameDetailBean.class, presenter);
        awaitAnswer();

        assertEquals("answer 2", ((GameDetailBean) presenter.success.getData()).getName());
        assertEquals(2, presenter.successCount);
    }

    private void awaitAnswer() {
        long end = System.currentTimeMillis() + 10_000;
        presenter.answered = false;
        while (!presenter.answered) {
            if (System.currentTimeMillis() > end) {
                fail("no answer reached the presenter");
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

    private static Map<String, Object> reply(int code, String msg, Object data) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("data", data);
        return reply;
    }

    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A presenter as the app writes them: it keeps what it was handed. */
    static class Recorder extends BasePresenter<BaseView> {
        boolean answered;
        BaseApiResponse success;
        int successCount;
        HttpHelperTag tag;
        Map<String, String> params;
        int failStatus;
        String failMessage;

        Recorder(BaseView view) {
            super(view);
        }

        @Override
        public void onLoadDataSuccess(HttpHelperTag tag, BaseApiResponse t) {
            this.tag = tag;
            success = t;
            successCount++;
            answered = true;
        }

        @Override
        public void onLoadDataSuccess(HttpHelperTag tag, BaseApiResponse t, Map<String, String> map) {
            params = map;
            super.onLoadDataSuccess(tag, t, map);
        }

        @Override
        public void loadDataFail(HttpHelperTag tag, int status, Map<String, String> params, String msg) {
            failStatus = status;
            failMessage = msg;
            answered = true;
            super.loadDataFail(tag, status, params, msg);
        }
    }

    static class MessageView implements BaseView {
        private final List<String> messages;

        MessageView(List<String> messages) {
            this.messages = messages;
        }

        @Override
        public void loadDataFail(String msg) {
            messages.add(msg);
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void dismissLoading() {
        }

        @Override
        public void loadDataFail(EmptyEnum emptyEnum) {
        }

        @Override
        public void showToast(String msg) {
        }

        @Override
        public void loadMoreFail() {
        }
    }
}
