/*
 * Shows one notification by POSTing its id and the login data to a server page and rendering the
 * returned HTML in a WebView. The id arrives as a string extra. Links the page opens are sent to
 * BigImageActivity instead of loading in place.
 */
package com.velnono.yxy.activity.schoolmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.velnono.yxy.R;
import com.velnono.yxy.YxyApp;
import com.velnono.yxy.base.BaseActivity;
import com.velnono.yxy.bean.NotificationDetail;
import com.velnono.yxy.utils.TimeUtils;

import io.reactivex.subscribers.DisposableSubscriber;

import org.apache.http.util.EncodingUtils;

public class NotificationDetailActivity extends BaseActivity {

    private TextView tv_title_name, tv_author, tv_date, tv_content;
    private WebView webView;
    private DisposableSubscriber<NotificationDetail> subscriber;
    private int id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_notification);
        super.onCreate(savedInstanceState);
        setTitle("通知详情");
        // The "id" extra must be a numeric string; a missing or non-numeric value makes
        // Integer.valueOf throw a NumberFormatException here.
        id = Integer.valueOf(getIntent().getExtras().getString("id"));
        // getInt returns 0 when "type" is absent, so callers that omit it also get result -1,
        // which is Activity.RESULT_OK.
        if (getIntent().getExtras().getInt("type") == 0) {
            setResult(-1);
        }
        initView();
        loadWebView();
    }

    private void setData(NotificationDetail notificationDetail) {
        tv_title_name.setText(notificationDetail.getTitle());
        tv_author.setText(notificationDetail.getUrl_name());
        tv_date.setText(TimeUtils.millis2String(notificationDetail.getSend_time()));
        tv_content.setText(notificationDetail.getContent());
    }

    private void initView() {
        webView = (WebView) findViewById(R.id.webview);
    }

    @Override
    protected void onDestroy() {
        if (subscriber != null && !subscriber.isDisposed()) {
            subscriber.dispose();
        }
        super.onDestroy();
    }

    // Posts the notice id and login data to the server page that renders the notice details
    private void loadWebView() {
        String postData = "";
        // Builds a form body of the shape
        // id=7&uid=<uid>&token=<token>&isAndroid=1&type=<tempRoleType>, with the order of the
        // fields fixed.
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id).append("&");
        sb.append("uid=").append(YxyApp.getUid()).append("&");
        sb.append("token=").append(YxyApp.getToken()).append("&");
        sb.append("isAndroid=").append("1").append("&");
        sb.append("type=").append(YxyApp.tempRoleType);
        postData = sb.toString();
        webView.getSettings().setJavaScriptEnabled(true);
        // The client is set before postUrl so that link navigations in the loaded page go through
        // myWebClient.
        webView.setWebViewClient(new myWebClient());
        // The system property yxy.api.base (as in ServiceFactory) points the page at another server.
        webView.postUrl(System.getProperty("yxy.api.base", "http://203.0.113.10:8080") + "/api.php/Public/notice_details_html",
                EncodingUtils.getBytes(postData, "UTF-8"));
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }

    /**
     * The WebResourceRequest overload defers to WebViewClient's default, which calls the String
     * overload with the request's URL, so on both older and newer API levels link clicks end up in
     * the method below.
     */
    private class myWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return super.shouldOverrideUrlLoading(view, request);
        }

        // Links opened from the notice page are shown as a big image
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            startActivity(new Intent(NotificationDetailActivity.this, BigImageActivity.class).putExtra("uri", url));
            // Returning true stops the WebView from loading the URL itself; the URL is handed to
            // BigImageActivity as the "uri" extra instead.
            return true;
        }
    }


}
