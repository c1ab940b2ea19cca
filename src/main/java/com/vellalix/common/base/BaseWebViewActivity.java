/*
 * Reads a WebModel from the intent, titles the screen with it and loads its URL in a WebView, or
 * shows the no-data view when there is no URL. onSubCreate builds the view and then calls reload,
 * which also serves as the retry entry point. onBackPressed walks the page history before leaving
 * the screen.
 */
package com.vellalix.common.base;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alvovo.vellalix.R;
import com.vellalix.common.model.WebModel;

/**
 * Shows the page of the "web_data" extra (a WebModel) under its title.
 */
public class BaseWebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onSubCreate(Bundle savedInstanceState) {
        setContentView(R.layout.base_web_view);
        WebModel model = webModel();
        init(model == null ? "" : model.getTitle());
        // Looked up only after setContentView, because before that the layout holds no such view.
        webView = findViewById(R.id.base_web_view);
        // Links open inside this page.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        reload();
    }

    @Override
    public void reload() {
        WebModel model = webModel();
        // A null or empty URL gives the no-data view instead of a blank page.
        if (model == null || model.getUrl() == null || model.getUrl().isEmpty()) {
            setNoDataViewShow(2, null, -1);
        } else {
            setNoDataViewVisible(false);
            webView.loadUrl(model.getUrl());
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /** The "web_data" extra; null when there is none. */
    private WebModel webModel() {
        // The intent is read on every call, so reload sees the extra of the current intent.
        return (WebModel) getIntent().getSerializableExtra("web_data");
    }
}
