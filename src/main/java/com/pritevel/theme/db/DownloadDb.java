/*
 * Stores DownloadInfo records in a local xUtils database named download.db, reached through one
 * lazily created shared instance. Callers add a record once per dataId with a status of 1 or 2,
 * look up status-1 records by dataId, switch a record found by its path to status 1, or clear the
 * whole table. getDownloadInfo builds a DownloadInfo from a HomeInfo without touching the
 * database.
 */
package com.pritevel.theme.db;

import com.pritevel.theme.bean.DownloadInfo;
import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.utils.LogE;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class DownloadDb {
    private static DownloadDb downloadDb;
    /**
     * Stays null if the constructor's getDb call throws; each query method then fails inside its
     * try block and falls back to its false or null result, and deleteDownloaded does nothing.
     */
    public DbManager db;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static DownloadDb get() {
        if (downloadDb == null) {
            downloadDb = new DownloadDb();
        }
        return downloadDb;
    }

    private DownloadDb() {
        try {
            this.db = x.getDb(new DbManager.DaoConfig().setDbName("download.db").setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {
                public void onDbOpened(DbManager db) {
                    // Turns on write-ahead logging each time the database is opened, letting reads
                    // proceed alongside a write.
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

    public boolean addDownloadedDataToDB(DownloadInfo homeInfo) {
        if (homeInfo == null) {
            return false;
        }
        try {
            // An existing row with the same dataId, whatever its status, makes the method return
            // false without saving or changing anything, so repeated calls for one dataId save
            // only the first.
            List<DownloadInfo> dataList = this.db.selector(DownloadInfo.class).where("dataId", "=", homeInfo.getDataId()).findAll();
            if (dataList == null || dataList.size() == 0) {
                // Status 1 is the value getDownloaded filters on and updateDownloaded writes.
                homeInfo.setDownloadStatus(1);
                // The current time overwrites any time already set on the argument.
                homeInfo.setTime(System.currentTimeMillis());
                this.db.save(homeInfo);
                if (LogE.isLog) {
                    LogE.e("tony", "添加下载中数据到数据库");
                }
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (LogE.isLog) {
                LogE.e("tony", "Exception: " + e.getMessage());
            }
        }
        return false;
    }

    public boolean addDownloadingDataToDB(DownloadInfo homeInfo) {
        if (homeInfo == null) {
            return false;
        }
        try {
            List<DownloadInfo> dataList = this.db.selector(DownloadInfo.class).where("dataId", "=", homeInfo.getDataId()).findAll();
            if (dataList == null || dataList.size() == 0) {
                // Same flow as addDownloadedDataToDB but stores status 2, which getDownloaded does
                // not match until updateDownloaded sets the row to 1.
                homeInfo.setDownloadStatus(2);
                homeInfo.setTime(System.currentTimeMillis());
                this.db.save(homeInfo);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void deleteDownloaded() {
        try {
            // Removes every DownloadInfo row, whatever its status.
            this.db.delete(DownloadInfo.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies eight fields from a HomeInfo into a new, unsaved DownloadInfo; download status is
     * left unset, and null input gives null.
     */
    public DownloadInfo getDownloadInfo(HomeInfo data) {
        if (data != null) {
            DownloadInfo info = new DownloadInfo();
            info.setDataIconUrl(data.getDataIconUrl());
            info.setDataTime(data.getDataTime());
            info.setDataUrl(data.getDataUrl());
            info.setName(data.getName());
            info.setType(data.getType());
            info.setPath(data.getPath());
            info.setTime(data.getTime());
            info.setDataId(data.getDataId());
            return info;
        }
        return null;
    }

    public DownloadInfo getDownloaded(String dataId) {
        try {
            // Needs both a matching dataId and status 1, so a row still at status 2 yields null,
            // as does any query error.
            DownloadInfo downloadInfo = this.db.selector(DownloadInfo.class).where("dataId", "=", dataId).and("download_status", "=", 1).findFirst();
            if (downloadInfo != null) {
                return downloadInfo;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean updateDownloaded(String mPath) {
        try {
            // Looks up by file path rather than dataId and changes only the first match; other
            // rows sharing that path keep their status.
            DownloadInfo downloadInfo = this.db.selector(DownloadInfo.class).where("path", "=", mPath).findFirst();
            if (downloadInfo != null) {
                downloadInfo.setDownloadStatus(1);
                this.db.update(downloadInfo);
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
