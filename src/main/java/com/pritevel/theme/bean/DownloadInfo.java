/*
 * Maps one downloaded or downloading theme to a row of an xUtils table. The setters fill an object
 * before it is stored. Only dataId can be read back, which lets a row be matched to its theme.
 */
package com.pritevel.theme.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of "download.db" (DownloadDb). download_status is 1 once downloaded, 2 while downloading.
 */
@Table(name = "DownloadInfo")
public class DownloadInfo {
    /**
     * Generated by the database on save, so callers never set it.
     */
    @Column(name = "id", property = "NOT NULL", autoGen = true, isId = true)
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "type")
    private int type;

    @Column(name = "path")
    private String path;

    @Column(name = "time")
    private long time;

    @Column(name = "dataUrl")
    private String dataUrl;

    @Column(name = "dataTime")
    private long dataTime;

    @Column(name = "dataIconUrl")
    private String dataIconUrl;

    @Column(name = "dataId")
    private String dataId;

    /**
     * Stays 0 on a new object until setDownloadStatus is called, and 0 matches neither of the two
     * states.
     */
    @Column(name = "download_status")
    private int downloadStatus;

    /**
     * xUtils builds the rows it reads from the table through this no-argument constructor.
     */
    public DownloadInfo() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public void setDataIconUrl(String dataIconUrl) {
        this.dataIconUrl = dataIconUrl;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }
}
