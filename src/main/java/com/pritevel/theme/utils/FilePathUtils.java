/*
 * Static helpers with no shared state apart from the download directory path, which deleteCache
 * wipes before clearing the downloaded records in DownloadDb. The other helpers turn byte counts
 * and millisecond spans into display strings, name recordings by the current minute and sort
 * DiyInfo lists newest first in place.
 */
package com.pritevel.theme.utils;

import com.pritevel.theme.FlashApplication;
import com.pritevel.theme.bean.DiyInfo;
import com.pritevel.theme.db.DownloadDb;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 缓存文件管理类
 */
public class FilePathUtils {

    /**
     * Computed once when the class loads, so FlashApplication must already have an instance; the
     * folder sits under the app's own external files directory.
     */
    public static final String VIDEODOWNLOADPAHT = FlashApplication.getInstance().getExternalFilesDir("") +"/Download/";

    /**
     * 格式化单位
     */
    public static String FormetFileSize(long size) {
        // The "#.00" pattern always prints two decimals, so 512 gives "512.00B" and 1536 gives
        // 1536 / 1024 = 1.5, printed as "1.50KB".
        NumberFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (size == 0) {
            return "0B";
        }
        if (size < 1024) {
            fileSizeString = df.format((double) size) + "B";
        } else if (size < 1048576) {
            fileSizeString = df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            fileSizeString = df.format((double) size / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) size / 1073741824) + "GB";
        }
        return fileSizeString;
    }

    /**
     * 缓存清理
     */
    public static void deleteCache() {
        File file = new File(VIDEODOWNLOADPAHT);
        try {
            // If removing the folder throws, the DownloadDb call is skipped, so the records are
            // cleared only after the files are gone.
            deleteDirWihtFile(file);
            DownloadDb.get().deleteDownloaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空所有文件
     */
    public static void deleteDirWihtFile(File dir) {
        if (dir == null || !dir.exists() || !dir.isDirectory()) {
            return;
        }
        // Children are removed depth first because File.delete only removes an empty directory; a
        // file that cannot be deleted keeps its parent folder in place, and the result is not
        // reported.
        for (File file : dir.listFiles()) {
            // 删除所有文件
            if (file.isFile()) {
                file.delete();
            }
            // 递规的方式删除文件夹
            else if (file.isDirectory()) {
                deleteDirWihtFile(file);
            }
        }
        dir.delete();// 删除目录本身
    }

    /**
     * 时间格式转换
     */
    public static String getDurationString(long time) {
        // Despite the names, the three fields are hours within a day, minutes and seconds:
        // 3,725,000 ms gives 1, 2 and 5, so the result is "01:02:05"; with zero hours, 125,000 ms
        // gives "02:05".
        long day = time % (1000 * 60 * 60 * 24) / (1000 * 60 * 60);
        long hour = time % (1000 * 60 * 60)/ (1000 * 60);
        long min = time % (1000 * 60)/ 1000;
        String d = day < 10 ? "0" + day + "" : day + "";
        String h = hour < 10 ? "0" + hour + "" : hour + "";
        String m = min < 10 ? "0" + min + "" : min + "";
        if (day != 0) {
            return d + ":" + h + ":" + m;
        }
        return h + ":" + m;
    }

    /**
     * 录制视频命名规则
     */
    public static String getVideoName() {
        long time = System.currentTimeMillis();
        String strTimeFormat = "yyyyMMddHHmm"; // 时间格式
        // Minute resolution yields twelve digits, so two recordings started within the same minute
        // get the same name.
        SimpleDateFormat sdf = new SimpleDateFormat(strTimeFormat,
                Locale.US);
        String videoName = sdf.format(new Date(time));
        return videoName;
    }

    /**
     * 按照创建时间从高到低排序列表数据
     */
    public static void invertOrderList(List<DiyInfo> dialogInfosList) {
        DiyInfo dId = new DiyInfo();
        // Exchange sort in O(n²): every later item with a greater createTime is swapped into slot
        // i, so each slot ends up holding the largest remaining time; empty or one-item lists pass
        // through unchanged.
        for (int i = 0; i < dialogInfosList.size() - 1; i++) {
            for (int j = i + 1; j < dialogInfosList.size(); j++) {
                // 按创建时间从高到低
                if (dialogInfosList.get(i).getCreateTime() < dialogInfosList.get(j).getCreateTime()) {
                    dId = dialogInfosList.get(i);
                    dialogInfosList.set(i, dialogInfosList.get(j));
                    dialogInfosList.set(j, dId);
                }
            }
        }
    }
}
