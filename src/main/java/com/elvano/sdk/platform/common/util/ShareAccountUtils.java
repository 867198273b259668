package com.elvano.sdk.platform.common.util;

import android.content.Context;

import com.elvano.android.framework.DbUtils;
import com.elvano.android.framework.db.sqlite.Selector;
import com.elvano.android.framework.exception.DbException;
import com.elvano.sdk.platform.module.base.Accounts;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the saved accounts of yzsdk.db and of the shared-storage file (SDCardUtils, which the
 * games on the device share) in step.
 */
public class ShareAccountUtils {
    private static ShareAccountUtils sInstance;

    public static synchronized ShareAccountUtils getInstance() {
        if (sInstance == null) {
            sInstance = new ShareAccountUtils();
        }
        return sInstance;
    }

    /**
     * When the shared file changed since the last look, its accounts come into the database
     * (new names are added, a newer login replaces the stored session). Then the database's
     * accounts that the file lacks (third-party ones aside) are written to it. Without storage
     * permission the shared file is out of reach and nothing changes.
     */
    public synchronized void syncAccount(Context context) {
        if (context == null) {
            return;
        }
        List<Accounts> shared = SDCardUtils.queryAccount(context);
        DbUtils db = DbUtils.create(context.getApplicationContext(), "yzsdk.db");
        Set<String> sharedNames = new HashSet<String>();
        try {
            if (shared != null) {
                boolean changed = SDCardUtils.hasUpdate(context);
                for (Accounts account : shared) {
                    sharedNames.add(account.getUsername());
                    if (changed) {
                        importAccount(db, account);
                    }
                }
                if (changed) {
                    SDCardUtils.updateTime(context);
                }
            }
            List<Accounts> local = db.findAll(Selector.from(Accounts.class).where("type", "<>", 11));
            for (Accounts account : local) {
                if (!sharedNames.contains(account.getUsername())) {
                    SDCardUtils.addAccount(context, account);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void importAccount(DbUtils db, Accounts account) throws DbException {
        Accounts stored = db.findFirst(Selector.from(Accounts.class).where("username", "=", account.getUsername()));
        if (stored == null) {
            db.saveOrUpdate(account);
        } else if (account.getLoginTime() > stored.getLoginTime()) {
            // the file holds no token: the stored one stays
            account.setId(stored.getId());
            account.setToken(stored.getToken());
            db.update(account);
        }
    }
}
