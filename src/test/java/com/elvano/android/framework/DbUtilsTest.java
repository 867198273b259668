package com.elvano.android.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.sdk.platform.module.base.Account;
import com.elvano.sdk.platform.module.base.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The SDK's account store: rows of the annotated entities in yzsdk.db, found by Selector. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DbUtilsTest {

    private static Accounts account(String name, int type, boolean guest, long loginTime) {
        Accounts a = new Accounts();
        a.setUsername(name);
        a.setType(type);
        a.setGuest(guest);
        a.setLoginTime(loginTime);
        a.setSessionId("sid-" + name);
        return a;
    }

    @Test
    public void savesRowsAndFindsThemByColumnsInOrder() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "yzsdk.db");
        assertTrue(db.findAll(Selector.from(Accounts.class)).isEmpty());
        assertEquals(0, db.count(Selector.from(Accounts.class)));

        db.saveOrUpdate(account("guest1", 6, true, 100));
        db.saveOrUpdate(account("player1", 2, false, 300));
        db.saveOrUpdate(account("wxuser_9", 11, false, 400));
        db.saveOrUpdate(account("player2", 2, false, 200));

        List<Accounts> shown = db.findAll(Selector.from(Accounts.class).where("type", "<>", 11).orderBy("login_time", true));
        assertEquals(3, shown.size());
        assertEquals("player1", shown.get(0).getUsername());
        assertEquals("sid-player1", shown.get(0).getSessionId());
        assertEquals("guest1", shown.get(2).getUsername());
        assertTrue(shown.get(2).isGuest());

        Accounts lastNamed = db.findFirst(Selector.from(Accounts.class)
                .where("is_guest", "=", false).and("type", "<>", 11).orderBy("login_time", true));
        assertEquals("player1", lastNamed.getUsername());
        assertEquals(1, db.count(Selector.from(Accounts.class).where("is_guest", "=", true)));
        // a value is a parameter, never SQL
        assertNull(db.findFirst(Selector.from(Accounts.class).where("username", "=", "x' OR '1'='1")));
    }

    @Test
    public void updatesDeletesAndDropsByTheRowId() throws Exception {
        DbUtils db = DbUtils.create(RuntimeEnvironment.getApplication(), "yzsdk.db");
        Accounts a = account("player1", 2, false, 100);
        db.saveOrUpdate(a);
        assertTrue(a.getId() > 0);

        a.setSequence(8);
        db.update(a);
        Accounts b = account("player2", 2, false, 50);
        db.saveOrUpdate(b);
        b.setLoginTime(500);
        db.saveOrUpdate(b);
        assertEquals(2, db.count(Selector.from(Accounts.class)));
        Accounts newest = db.findFirst(Selector.from(Accounts.class).orderBy("login_time", true));
        assertEquals("player2", newest.getUsername());
        assertEquals(8, ((Accounts) db.findFirst(Selector.from(Accounts.class).where("username", "=", "player1"))).getSequence());

        db.delete(newest);
        assertEquals(1, db.count(Selector.from(Accounts.class)));

        db.saveOrUpdate(new Account());
        assertEquals(1, db.count(Selector.from(Account.class)));
        db.dropTable(Account.class);
        assertEquals(0, db.count(Selector.from(Account.class)));
        assertTrue(db.findAll(Selector.from(Account.class)).isEmpty());
    }
}
