package com.pritevel.theme.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * Row of "rewardedad.db" (RewardedAdDb): a theme unlocked by watching a rewarded ad.
 */
@Table(name = "RewardedAdInfo")
public class RewardedAdInfo {
    @Column(name = "id", property = "NOT NULL", autoGen = true, isId = true)
    private int id;

    @Column(name = "name")
    private String name;

    /**
     * The key that RewardedAdDb matches on, both before inserting and when checking an unlock.
     */
    @Column(name = "dataId")
    private String dataId;

    public RewardedAdInfo() {

    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDataId() {
        return dataId;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }
}
