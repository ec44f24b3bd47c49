package com.pritevel.theme.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of "action.db" (ActionDb): what the user did with one theme, keyed by dataId.
 */
@Table(name = "ActionInfo")
public class ActionInfo {
    /**
     * Generated by the database when a row is saved.
     */
    @Column(name = "id", property = "NOT NULL", autoGen = true, isId = true)
    private int id;

    @Column(name = "dataId")
    private String dataId;

    @Column(name = "isReport")
    private boolean isReport;

    /**
     * When the theme was reported, in wall-clock milliseconds.
     */
    @Column(name = "reportTime")
    private long reportTime;

    /**
     * xUtils builds the rows it reads from the table through this no-argument constructor.
     */
    public ActionInfo() {

    }

    public boolean isReport() {
        return isReport;
    }

    public long getReportTime() {
        return reportTime;
    }

    @Override
    public String toString() {
        return "ActionInfo{" +
                "id=" + id +
                ", dataId='" + dataId + '\'' +
                ", isReport=" + isReport +
                ", reportTime=" + reportTime +
                '}';
    }
}
