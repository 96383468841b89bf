/*
 * Holds one host string, read through getHost.
 */
package com.galmeto.base.bean;

/**
 * host 配置：接口地址
 */
public class HostConfig {
    private String host;

    public String getHost() {
        return host;
    }
}
