/*
 * Keeps HomeInfo records in a separate xUtils database named videoscreen.db, reached through one
 * lazily created shared instance. One row is treated as the default animation:
 * addDefalutAnimatonInfo either overwrites the first stored row or saves a first row flagged
 * isdefault, while getDefalutAnimatonInfo and isDefalutAnimaton read rows carrying that flag.
 * deleteDefalutAnimaton removes rows by path. On an upgrade callback the stored HomeInfo rows are
 * carried over into a rebuilt table.
 */
package com.pritevel.theme.db;

import android.util.Log;

import com.pritevel.theme.bean.HomeInfo;
import com.pritevel.theme.utils.LogE;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.x;

public class VideoScreenDb {
    /**
     * Holds the shared VideoScreenDb instance; DownloadDb keeps its own instance in a field of the
     * same name.
     */
    private static VideoScreenDb downloadDb;
    public DbManager db;

    public static VideoScreenDb get() {
        if (downloadDb == null) {
            downloadDb = new VideoScreenDb();
        }
        return downloadDb;
    }

    private VideoScreenDb() {
        try {
            // Configured like DownloadDb but against its own database file, so the two never share
            // tables.
            this.db = x.getDb(new DbManager.DaoConfig().setDbName("videoscreen.db").setDbVersion(1).setDbOpenListener(new DbManager.DbOpenListener() {
                public void onDbOpened(DbManager db) {
                    db.getDatabase().enableWriteAheadLogging();
                }
            }).setDbUpgradeListener(new DbManager.DbUpgradeListener() {
                @Override
                public void onUpgrade(DbManager db, int oldVersion, int newVersion) {
                    // Recreate the table with the current schema, keeping the existing rows
                    if(newVersion != oldVersion) try {
                        if (LogE.isLog) LogE.e("tony", "数据库更新");
                        // Rows are read before the drop; if findAll returns null the table is left
                        // as it is, and an exception is only logged, leaving whatever state the
                        // failed step reached.
                        List<HomeInfo> datas=db.selector(HomeInfo.class).findAll();
                        if(datas!=null){
                            db.dropTable(HomeInfo.class);
                            db.save(datas);
                        }
                        if (LogE.isLog) LogE.e("tony", "数据库更新成功");
                    } catch (Exception e) {
                        Log.e("tony", "数据库更新失败:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }).setTableCreateListener(new DbManager.TableCreateListener() {
                public void onTableCreated(DbManager db, TableEntity<?> table) {
                    // Logs the name of each table as xUtils creates it.
                    Log.i("JAVA", "onTableCreated：" + table.getName());
                }
            }));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Overwrites only the first stored row, whether or not it is the default one. Only the eight
     * listed columns are written, so isdefault keeps its stored value. On an empty table the
     * argument itself is saved as the default.
     */
    public void addDefalutAnimatonInfo(HomeInfo homeInfo) {
        // A null argument leaves the database unchanged.
        if (homeInfo == null) {
            return;
        }
        try {
            HomeInfo homeInfo1 = db.selector(HomeInfo.class).findFirst();
            if (homeInfo1 != null) {
                if (LogE.isLog) LogE.e("tony", "更新数据0");
                homeInfo1.setIsselect(homeInfo.isIsselect());
                homeInfo1.setPath(homeInfo.getPath());
                homeInfo1.setType(homeInfo.getType());
                homeInfo1.setPhone(homeInfo.getPhone());
                homeInfo1.setName(homeInfo.getName());
                homeInfo1.setIconid(homeInfo.getIconid());
                homeInfo1.setHas_audio(homeInfo.getHas_audio());
                homeInfo1.setDataId(homeInfo.getDataId());
                this.db.update(homeInfo1, "isselect","path","type","phone","name","iconid","has_audio","dataId");
            } else {
                homeInfo.setIsdefault(true);
                this.db.save(homeInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteDefalutAnimaton(String path){
        if (path == null) {
            return;
        }
        try {
            // Deletes every row whose path matches, default or not; a null path is ignored before
            // it reaches the query.
            this.db.delete(HomeInfo.class, WhereBuilder.b("path","=",path));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public HomeInfo getDefalutAnimatonInfo() {
        try {
            // Returns the first row flagged isdefault, or null when none exists or the query
            // throws; rows overwritten by addDefalutAnimatonInfo keep whichever flag they had, so
            // the first stored row may not be the one returned.
            HomeInfo homeInfo = this.db.selector(HomeInfo.class).where("isdefault", "=", true).findFirst();
            return homeInfo;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean isDefalutAnimaton(HomeInfo mInfo) {
        try {
            if (mInfo != null) {
                // Compares only by name, so any argument whose name equals a default row's name
                // counts as default even if its path or dataId differ.
                HomeInfo homeInfo = this.db.selector(HomeInfo.class).where("isdefault", "=", true).and("name", "=", mInfo.getName()).findFirst();
                if (homeInfo != null) {
                    return true;
                }
                return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
