/*
 * Wraps a single response value of any type in its public data field.
 */
package com.galmeto.base.bean.common;

/**
 * 单个结果
 */
public class CommonResult<T> {
    public T data;

    public CommonResult(T data) {
        this.data = data;
    }
}
