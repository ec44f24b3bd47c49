/*
 * Lazily created singleton around an xUtils DbManager. get() builds it on first use and opens the
 * database with write-ahead logging, and queryActionData reads one row through it. x.Ext.init must
 * have run before the first get(); FlashApplication runs it in onCreate.
 */
package com.pritevel.theme.db;

import com.pritevel.theme.bean.ActionInfo;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

/**
 * Wraps the xUtils database "action.db", which holds ActionInfo rows keyed by dataId.
 */
public class ActionDb {
    private static ActionDb actionDb;
    /**
     * Stays null when opening the database throws; queryActionData then catches the resulting
     * exception and returns null.
     */
    public DbManager db;

    public static ActionDb get() {
        if (actionDb == null) {
            actionDb = new ActionDb();
        }
        return actionDb;
    }

    private ActionDb() {
        try {
            // Version 1. Write-ahead logging lets reads go on while a write is in progress.
            this.db = x.getDb(new DbManager.DaoConfig().setDbName("action.db").setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            }).setTableCreateListener(new DbManager.TableCreateListener() {
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first row with this dataId, or null when there is none or on error.
     */
    public ActionInfo queryActionData(String dataId) {
        try {
            // findFirst returns null when no row matches, the same result a failed query gives.
            return this.db.selector(ActionInfo.class).where("dataId", "=", dataId).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
