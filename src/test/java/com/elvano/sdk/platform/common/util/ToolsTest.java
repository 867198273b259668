package com.elvano.sdk.platform.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.http.RequestParams;

import org.junit.Test;

/** The input checks of the login, register and real-name screens, and request signing. */
public class ToolsTest {

    @Test
    public void checksPhonesAccountsPasswordsAndIdNumbers() {
        assertTrue(Tools.isPhone("13812345678"));
        assertFalse(Tools.isPhone("12812345678"));
        assertFalse(Tools.isPhone("1381234567"));

        assertTrue(Tools.isPureDigital("12345"));
        assertFalse(Tools.isPureDigital("a12345"));
        assertTrue(Tools.isLowercaseLettersAndDigital("player01"));
        assertFalse(Tools.isLowercaseLettersAndDigital("1player"));
        assertFalse(Tools.isLowercaseLettersAndDigital("Player"));

        assertTrue(Tools.StringFilter("pass word"));
        assertTrue(Tools.StringFilter("it's"));
        assertTrue(Tools.StringFilter("say\"x\""));
        assertFalse(Tools.StringFilter("p@ss-w0rd"));

        assertEquals(1, Tools.pswLevel("abcdefg"));
        assertEquals(2, Tools.pswLevel("abc123"));
        assertEquals(3, Tools.pswLevel("abc123!"));

        assertTrue(Tools.isIDNumber("11010519491231002X"));
        assertTrue(Tools.isIDNumber("11010519491231002x"));
        assertFalse(Tools.isIDNumber("110105194912310021"));
        assertTrue(Tools.isIDNumber("110105491231002"));
        assertFalse(Tools.isIDNumber("11010519491231"));
    }

    @Test
    public void theSignCoversTheParamsInTheirOrderAndTheKey() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("sequence", "8");
        params.addBodyParameter("app_id", "1001");
        assertEquals("?sequence=8&app_id=1001", params.toString());
        assertEquals(CryptUtils.getMD5("sequence=8&app_id=1001key"), Tools.getSign(params, "key"));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", MD5Utils.toMD5("123456"));

        RequestParams swapped = new RequestParams();
        swapped.addBodyParameter("app_id", "1001");
        swapped.addBodyParameter("sequence", "8");
        assertNotEquals(Tools.getSign(params, "key"), Tools.getSign(swapped, "key"));
        assertNotEquals(Tools.getSign(params, "key"), Tools.getSign(params, "other"));
    }
}
