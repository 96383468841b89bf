/*
 * One event with a long id, a type string and data held as a plain, unparsed string.
 */
package com.galmeto.base.bean;

/**
 * 房间事件通道里的一条事件
 */
public class RoomEventBean {
    private long id;
    private String type;
    private String data;

    public long getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getData() {
        return data;
    }
}
