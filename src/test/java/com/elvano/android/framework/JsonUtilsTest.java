package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.elvano.sdk.platform.module.base.AccountStatus;
import com.elvano.sdk.platform.module.base.response.AnnounResponse;
import com.elvano.sdk.platform.module.base.response.CheckAccountResponse;
import com.elvano.sdk.platform.module.base.response.ConfigResponse;

import org.junit.Test;

/** The servers' JSON into the SDK's response classes, by @JSONField names. */
public class JsonUtilsTest {

    @Test
    public void readsJsonFieldNamesAndWritesThemBack() {
        CheckAccountResponse r = JsonUtils.parseObject("{\"status\":0,\"desc\":\"ok\",\"data\":"
                + "{\"exist\":1,\"isBind\":\"1\",\"is_charge\":1,\"session_id\":\"s1\",\"real_name\":\"张三\"}}",
                CheckAccountResponse.class);
        AccountStatus status = r.getAccountStatus();
        assertTrue(r.isSuccess());
        assertTrue(status.isExist() && status.hasBind() && status.isChare());
        assertEquals("s1", status.getSessionId());
        assertEquals("张三", status.getRealName());

        ConfigResponse config = JsonUtils.parseObject("{\"status\":0,\"data\":[{\"key\":\"kf_tel\",\"value\":\"400\",\"isShow\":1}]}",
                ConfigResponse.class);
        String saved = JsonUtils.toJSONString(config);
        assertTrue(saved.contains("\"data\":[{\"key\":\"kf_tel\""));
        assertFalse(saved.contains("\"config\""));
        assertEquals("400", JsonUtils.parseObject(saved, ConfigResponse.class).getConfig().get(0).getValue());
        assertNull(JsonUtils.parseObject("", ConfigResponse.class));
    }

    @Test
    public void aStringFieldTakesAnArrayAsItsText() {
        AnnounResponse notices = JsonUtils.parseObject("{\"status\":200,\"data\":[{\"id\":7,\"title\":\"t\",\"tags\":2,"
                + "\"title_class\":\"\",\"cid\":\"sdk_notice\",\"url\":\"u\",\"display_author\":\"\",\"author\":\"a\","
                + "\"comment_setting\":\"\",\"pub_time\":\"\",\"thumb\":[\"i1\"],\"summary\":\"s\",\"view_count\":\"1\","
                + "\"create_time\":\"2020-01-01 10:00:00\",\"list_order\":\"0\"}]}", AnnounResponse.class);
        assertEquals(200, notices.getStatus());
        assertEquals(1, notices.getDatas().size());
        assertEquals(7, notices.getDatas().get(0).getId());
        assertEquals("[\"i1\"]", notices.getDatas().get(0).getThumb());
    }
}
