/*
 * Loads the page named by the intent into an in-app WebView with JavaScript and DOM storage turned
 * on. The custom WebViewClient keeps link navigation inside the view, which builds the history
 * that onBackPressed walks back through. The webview field is set in onCreate, read by the back
 * handler and destroyed in onDestroy.
 */
package com.velnono.yxy.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.base.BaseActivity;

/**
 * Shows the "url" page with "title" in the title bar. Links open in the same view, and back steps
 * through the page history before leaving.
 */
public class WebViewDetailActivity extends BaseActivity {
    private WebView webview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_detail);
        if (Build.VERSION.SDK_INT < 21) {
            findViewById(R.id.view_status).setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        findViewById(R.id.rv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webview = (WebView) findViewById(R.id.webview);
        // Scripts and DOM storage are enabled for every page this view loads.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the link in this same view and returning true keeps navigation in the
                // app and adds to the view's history.
                view.loadUrl(url);
                return true;
            }
        });
        String url = getIntent().getStringExtra("url");
        // A missing "url" extra leaves the view blank instead of loading null.
        if (url != null) {
            webview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // With history, back returns to the previous page; with none, the activity finishes as
        // usual.
        if (webview.canGoBack()) {
            webview.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // This frees the WebView, so it must not be used after this point.
        webview.destroy();
        super.onDestroy();
    }
}
