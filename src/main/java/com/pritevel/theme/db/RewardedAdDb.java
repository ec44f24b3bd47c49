/*
 * Lazily created singleton around an xUtils DbManager for unlocked themes. get() opens the
 * database on first use, addRewardedDataToDB records an unlock once per dataId, and getUnLock asks
 * whether such a record exists. x.Ext.init must have run before the first get(); FlashApplication
 * runs it in onCreate.
 */
package com.pritevel.theme.db;

import com.pritevel.theme.bean.RewardedAdInfo;
import com.pritevel.theme.utils.LogE;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

/**
 * Wraps the xUtils database "rewardedad.db", which holds one RewardedAdInfo row per theme that
 * was unlocked with a rewarded ad.
 */
public class RewardedAdDb {
    private static RewardedAdDb rewardedAdDb;
    /**
     * Null when opening fails; both methods then catch the resulting exception and return false.
     */
    public DbManager db;

    public static RewardedAdDb get() {
        if (rewardedAdDb == null) {
            rewardedAdDb = new RewardedAdDb();
        }
        return rewardedAdDb;
    }

    private RewardedAdDb() {
        try {
            // Version 1. Write-ahead logging lets reads go on while a write is in progress.
            this.db = x.getDb(new DbManager.DaoConfig().setDbName("rewardedad.db").setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {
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
     * Inserts only when no row has this dataId. Returns false for null input, an existing row or
     * any exception.
     */
    public boolean addRewardedDataToDB(RewardedAdInfo info) {
        if (info == null) {
            return false;
        }
        try {
            // Reads every row for the dataId, and any count above 0 blocks the insert. Example:
            // the first call for a dataId saves and returns true; a second call with the same
            // dataId finds one row and returns false.
            List<RewardedAdInfo> dataList = this.db.selector(RewardedAdInfo.class).where("dataId", "=", info.getDataId()).findAll();
            if (dataList == null || dataList.size() == 0) {
                // A failure while saving also lands in the catch and yields false.
                this.db.save(info);
                // The log line is written only when LogE.isLog is on.
                if (LogE.isLog) {
                    LogE.e("tony", "添加解锁数据到数据库");
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True once a row with this dataId exists; false otherwise or on error.
     */
    public boolean getUnLock(String dataId) {
        try {
            // Only the row's existence counts; its other fields are not read.
            RewardedAdInfo info = this.db.selector(RewardedAdInfo.class).where("dataId", "=", dataId).findFirst();
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
