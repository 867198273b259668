package com.elvano.sdk.platform.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.platform.module.base.Accounts;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** Accounts kept on shared storage, shared with the other games, and yzsdk.db kept in step. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareAccountUtilsTest {
    private Application app;
    private DbUtils db;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        db = DbUtils.create(app, "yzsdk.db");
    }

    private static Accounts account(String name, String sid, long loginTime) {
        Accounts a = new Accounts();
        a.setUsername(name);
        a.setType(2);
        a.setUuid("uuid-" + name);
        a.setSessionId(sid);
        a.setSessionKey("key-" + sid);
        a.setLoginTime(loginTime);
        return a;
    }

    /** SDCardUtils notes the file's time for this app; another game's write leaves it behind. */
    private void writtenByAnotherGame() {
        PreferenceTools.saveLong(app, "pre_sdcrad_time", 0, true);
    }

    private Accounts stored(String name) throws Exception {
        return db.findFirst(Selector.from(Accounts.class).where("username", "=", name));
    }

    @Test
    public void importsOtherGamesAccountsAndSharesItsOwn() throws Exception {
        Accounts mine = account("player1", "s1", 100);
        mine.setToken("token1");
        db.saveOrUpdate(mine);
        // another game logged in: a new account and a newer session of player1
        SDCardUtils.addAccount(app, account("player2", "s2", 200));
        SDCardUtils.addAccount(app, account("player1", "s9", 300));
        writtenByAnotherGame();

        ShareAccountUtils.getInstance().syncAccount(app);

        assertEquals(2, db.count(Selector.from(Accounts.class)));
        assertEquals("s2", stored("player2").getSessionId());
        assertEquals("s9", stored("player1").getSessionId());
        assertEquals("token1", stored("player1").getToken());

        db.saveOrUpdate(account("player3", "s3", 400));
        ShareAccountUtils.getInstance().syncAccount(app);
        List<Accounts> shared = SDCardUtils.queryAccount(app);
        assertEquals(3, shared.size());

        // an older session on shared storage does not replace the stored one
        SDCardUtils.updateAccount(app, "player3", account("player3", "s0", 50));
        writtenByAnotherGame();
        ShareAccountUtils.getInstance().syncAccount(app);
        assertEquals("s3", stored("player3").getSessionId());
    }

    @Test
    public void withoutStoragePermissionNothingIsShared() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        db.saveOrUpdate(account("player1", "s1", 100));
        ShareAccountUtils.getInstance().syncAccount(app);
        assertNull(SDCardUtils.queryAccount(app));
        assertEquals(1, db.count(Selector.from(Accounts.class)));
    }
}
