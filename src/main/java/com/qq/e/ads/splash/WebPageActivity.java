/*
 * Opens an ad's landing page in a full-screen portrait WebView with a close bar and a thin
 * progress bar, inside a host Activity driven by AdActivityListener calls. onEvent parses the JSON
 * in data into an AdInfo. onResumeWithState finishes the Activity if that gave null; otherwise it
 * builds the layout and loads the ad's curl. While the page loads, the chrome client updates the
 * progress bar and, from progress 80 on, sends the ad's cut URL list to ClickReporter. MD5 keys in
 * reportedUrls limit that report to one per distinct list for the life of this object. Downloads
 * the page starts are handed to another app through an ACTION_VIEW intent.
 */
package com.qq.e.ads.splash;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.PluginState;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.comm.util.Md5Util;
import com.qq.e.o.util.JsonUtil;
import com.qq.e.o.util.Logger;
import com.qq.e.o.report.ClickReporter;
import com.qq.e.o.ad.AdInfo;
import com.qq.e.o.service.AdActivityListener;

import java.util.ArrayList;
import java.util.List;

public class WebPageActivity implements AdActivityListener {
    private Activity activity;
    private WebView webView;
    private ProgressBar progressBar;
    private AdInfo adInfo;
    /**
     * MD5 keys of the URL lists already reported. The list is created lazily on the first report.
     */
    private List<String> reportedUrls;


    public void onStart(Activity activity) {
    }

    public void onStartWithState(Activity activity, Bundle savedInstanceState) {

    }


    @Override
    public void onEvent(int at, int ac, String data, String status) {

        Logger.log("123123data : " + data);
        adInfo = JsonUtil.parse(data, AdInfo.class);
        Logger.log("mAL ; " + adInfo);
    }


    public void onResume(Activity activity) {

    }

    public void onResumeWithState(Activity activity, Bundle savedInstanceState) {
        if (adInfo == null) {
            activity.finish();
            return;
        }
        this.activity = activity;
        // Must come before buildLayout, because requesting a window feature after setContentView
        // throws.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        buildLayout();
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Runs after buildLayout because it configures the webView that buildLayout creates.
        setupWebView();

    }

    public void onPause(Activity activity) {


    }

    public void onPauseWithState(Activity activity, Bundle state) {

    }

    private void buildLayout() {
        activity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        try {
            // Build.VERSION.SDK is a string, so it is parsed. Any failure just skips hardware
            // acceleration.
            if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
                activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
        }
        // 创建全屏画面
        activity.getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Vertical column of a toolbar with weight 1, a 9 px progress bar, then the WebView with
        // weight 14. The toolbar and page split the spare height 1:14, e.g. 1500 px gives 100 px
        // and 1400 px.
        LinearLayout.LayoutParams fullLayout = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(fullLayout);

        LinearLayout toolbarLayout = new LinearLayout(activity);
        toolbarLayout.setBackgroundColor(Color.WHITE);
        LinearLayout.LayoutParams toolbarLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f);

        final RelativeLayout rl = new RelativeLayout(activity);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rl.setLayoutParams(rlp);

        TextView back = new TextView(activity);
        back.setText("    关闭");
        back.setTextColor(Color.BLACK);
        back.setSingleLine(true);
        back.getPaint().setFakeBoldText(true);
        back.setGravity(Gravity.CENTER);
        back.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // The close label finishes the Activity directly, with no confirmation.
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                activity.finish();
            }
        });

        rl.addView(back);

        toolbarLayout.addView(rl);

        toolbarLayout.setLayoutParams(toolbarLP);
        layout.addView(toolbarLayout);

        //进度条
        progressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyleHorizontal);
        // Hidden until onPageStarted. Its range of 0 to 100 matches WebChromeClient progress
        // values.
        LinearLayout.LayoutParams pgbl = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 9);
        pgbl.topMargin = 0;
        progressBar.setLayoutParams(pgbl);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        progressBar.setBackgroundColor(Color.parseColor("#FFB90F"));
        progressBar.setVisibility(View.GONE);
        layout.addView(progressBar);

        webView = new WebView(activity);
        LinearLayout.LayoutParams webViewLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 14f);

        webView.setLayoutParams(webViewLP);
        // Downloads are not fetched here. The URL goes in a browsable VIEW intent to whichever app
        // can open it.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);

            }
        });
        layout.addView(webView);
        activity.setContentView(layout);

    }

    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {

        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        WebSettings settings = webView.getSettings();
        // File access is off, while JavaScript, DOM storage, app cache and geolocation are on. The
        // cache, database and geolocation stores live in private app directories from getDir.
        settings.setAllowFileAccess(false);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        settings.setSupportMultipleWindows(false);
        settings.setAppCacheEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setAppCacheMaxSize(Long.MAX_VALUE);
        settings.setAppCachePath(activity.getDir("appcache", Context.MODE_PRIVATE).getPath());
        settings.setDatabasePath(activity.getDir("databases", Context.MODE_PRIVATE).getPath());
        settings.setGeolocationDatabasePath(activity.getDir("geolocation", Context.MODE_PRIVATE).getPath());
        settings.setPluginState(PluginState.ON_DEMAND);
        settings.setUserAgentString(settings.getUserAgentString());
        // CookieSyncManager.getInstance needs createInstance to have run first; sync then flushes
        // cookies.
        CookieSyncManager.createInstance(activity);
        CookieSyncManager.getInstance().sync();

        // Loads the landing page URL from adInfo. The progress callbacks below then drive the
        // reporting.
        webView.loadUrl(adInfo.getCurl());
    }

    /**
     * Shows the progress bar while a page loads and hides it when the page finishes.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {

            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default lets this WebView load each link itself instead of passing it
            // to another app.
            return super.shouldOverrideUrlLoading(view, url);
        }
    };
    private WebChromeClient chromeClient = new WebChromeClient() {
        // Fires repeatedly, so reportUrls runs on every update at 80 or above and relies on its
        // own duplicate check.
        public void onProgressChanged(WebView view, int newProgress) {
            progressBar.setProgress(newProgress);
            if (newProgress >= 80) {
                reportUrls();
            }
        }
    };

    /**
     * Synchronized so two calls can't both pass the duplicate check. The key is the MD5 of the
     * list's toString, so the same URLs in the same order give the same key. For example, progress
     * 80, 95 and 100 make three calls, but only the first reports, and later pages add nothing
     * because adInfo does not change.
     */
    private synchronized void reportUrls() {
        // A null or empty cut list means there is nothing to report.
        if (adInfo.getCut() == null || adInfo.getCut().isEmpty()) {
            Logger.log("no upload url");
            return;
        }
        List<String> urls = adInfo.getCut();
        String urlsMd = Md5Util.encode(adInfo.getCut().toString());
        if (reportedUrls != null && !reportedUrls.isEmpty()) {
            if (reportedUrls.contains(urlsMd)) {
                return;
            }
        }
        if (urls != null && !urls.isEmpty()) {
            if (reportedUrls == null) {
                reportedUrls = new ArrayList<String>();
            }
            // The key is recorded before the report is sent, so a later call sees it.
            reportedUrls.add(urlsMd);
            ClickReporter.report(urls);
        }
    }
}
