/*
 * Holds one theme entry as a row of the xUtils-managed HomeInfo table, plus fields that are filled
 * only in memory for online themes. Fields marked with @Column are saved and loaded by the ORM.
 * The rest keep their Java defaults (null, 0 or false) on any object read back from the database.
 * Getters and setters only read and write fields, and toString prints every field, id included.
 */
package com.pritevel.theme.bean;

import java.io.Serializable;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "HomeInfo")
public class HomeInfo implements Serializable{
    /**
     * The database generates this primary key on insert, so a newly built object holds 0 until it
     * is saved. The class has no getter or setter for it, and toString is its only reader here.
     */
    @Column(name = "id", property = "NOT NULL", autoGen = true, isId = true)
    private int id;

    @Column(name = "name")
    private String name;

    @Column(name = "type")
    private int type;

    @Column(name = "path")
    private String path;

    @Column(name = "iconid")
    private int iconid;

    @Column(name = "isselect")
    private boolean isselect;

    @Column(name = "phone")
    private String phone;

    @Column(name = "isdefault")
    private boolean isdefault;

    @Column(name = "time")
    private long time;

    @Column(name = "has_audio")
    private String has_audio="0";

    @Column(name = "isUnLock")
    private boolean isUnLock;

    //在线主题的部分字段信息
    private String dataUrl;
    private long dataTime;
    private String dataIconUrl;
    /**
     * The only online-theme field mapped to a column, so it survives a database round trip while
     * the fields around it do not.
     */
    @Column(name = "dataId")
    private String dataId;
    private int downloadCount;
    private long dataSize;
    private String author_photo;

    /**
     * Not a column; the value exists only in memory and in serialized copies.
     */
    private boolean isreport;

    /**
     * The xUtils ORM builds row objects by reflection through this constructor, so it must stay
     * public and take no arguments.
     */
    public HomeInfo() {

    }

    public String getAuthor_photo() {
        return author_photo;
    }

    public long getDataSize() {
        return dataSize;
    }

    public void setDataSize(long dataSize) {
        this.dataSize = dataSize;
    }

    public void setAuthor_photo(String author_photo) {
        this.author_photo = author_photo;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public long getDataTime() {
        return dataTime;
    }

    public void setDataTime(long dataTime) {
        this.dataTime = dataTime;
    }

    public String getDataIconUrl() {
        return dataIconUrl;
    }

    public void setDataIconUrl(String dataIconUrl) {
        this.dataIconUrl = dataIconUrl;
    }

    public String getHas_audio() {
        return has_audio;
    }

    public void setHas_audio(String has_audio) {
        this.has_audio = has_audio;
    }

    public boolean isIsreport() {
        return isreport;
    }

    public void setIsreport(boolean isreport) {
        this.isreport = isreport;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getIconid() {
        return iconid;
    }

    public void setIconid(int iconid) {
        this.iconid = iconid;
    }

    public boolean isIsselect() {

        return isselect;
    }

    public void setIsselect(boolean isselect) {
        this.isselect = isselect;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isIsdefault() {
        return isdefault;
    }

    public void setIsdefault(boolean isdefault) {
        this.isdefault = isdefault;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isUnLock() {
        return isUnLock;
    }

    public void setUnLock(boolean unLock) {
        isUnLock = unLock;
    }

    public boolean isDownloaded() {
        return true;
    }

    @Override
    public String toString() {
        return "HomeInfo{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", iconid=" + iconid +
                ", isselect=" + isselect +
                ", phone='" + phone + '\'' +
                ", isdefault=" + isdefault +
                ", time=" + time +
                ", has_audio='" + has_audio + '\'' +
                ", isUnLock=" + isUnLock +
                ", dataUrl='" + dataUrl + '\'' +
                ", dataTime=" + dataTime +
                ", dataIconUrl='" + dataIconUrl + '\'' +
                ", dataId='" + dataId + '\'' +
                ", downloadCount=" + downloadCount +
                ", dataSize=" + dataSize +
                ", author_photo='" + author_photo + '\'' +
                ", isreport=" + isreport +
                '}';
    }

    /**
     * Plain int constants. Nothing in this class compares type with them, so setType accepts any
     * value.
     */
    public final static int GIF = 2;
    public final static int VIDEO = 3;
    public final static int DIY_VIDEO=5;
    public final static int DIY_IMAGE=6;
}
