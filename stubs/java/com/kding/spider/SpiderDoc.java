// Stand-in for Spider (com.kding.spider.SpiderDoc, not served): the page a SpiderBuilder fetched.
package com.kding.spider;

public class SpiderDoc {
    private final String url;
    private final String body;

    SpiderDoc(String url, String body) {
        this.url = url;
        this.body = body;
    }

    public String getUrl() {
        return url;
    }

    public String getBody() {
        return body;
    }
}
