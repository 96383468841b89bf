/*
 * Generic list response; the family fields stay null when the server does not send them.
 */
package com.galmeto.base.bean.common;

import java.util.List;

/**
 * 列表结果：列表本身，以及家族列表带的家族名和等级
 */
public class CommonListResult<T> {
    public List<T> data;
    public String familyname;
    public String familyLevel;
}
