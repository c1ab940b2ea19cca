/*
 * Serializable carrier of a page title, a URL and a source string, so it can be put into an Intent
 * extra and read back with getSerializableExtra.
 */
package com.vellalix.common.model;

import java.io.Serializable;

/**
 * What the web page activity shows: title, URL and the page that opened it.
 */
public class WebModel implements Serializable {
    private String title;
    private String url;
    private String source;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
