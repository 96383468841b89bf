package com.galmeto.base.bean;

import java.io.Serializable;

/**
 * 打开网页的参数
 */
public class WebTransportModel implements Serializable {
    public String url;
    public String title;
}
