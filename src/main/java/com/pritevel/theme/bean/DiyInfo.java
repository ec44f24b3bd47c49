/*
 * Holds a user-made theme's creation time, which is read-only from outside.
 */
package com.pritevel.theme.bean;

/**
 * A user-made theme; createTime orders the list, newest first.
 */
public class DiyInfo {
    private long createTime;

    public long getCreateTime() {
        return createTime;
    }
}
