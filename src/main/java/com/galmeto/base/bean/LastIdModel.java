/*
 * Generic page holder. last_id is a string, so test for the end with "-1".equals(last_id).
 */
package com.galmeto.base.bean;

import java.util.List;

/**
 * 按 last_id 分页的列表；last_id 为 "-1" 表示没有更多。
 */
public class LastIdModel<T> {
    private List<T> list;
    private String last_id;

    public List<T> getList() {
        return list;
    }

    public String getLast_id() {
        return last_id;
    }
}
