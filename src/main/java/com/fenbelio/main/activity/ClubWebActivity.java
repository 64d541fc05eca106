/*
 * Shows the page named by the url extra, with the title extra as its heading, in a WebView with
 * zoom and JavaScript enabled. Link navigation stays inside the view, and the back key walks the
 * page history before closing the screen. HonorWebActivity reuses this screen by filling both
 * extras before onCreate reads them.
 */
package com.fenbelio.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelio.main.R;

/**
 * 俱乐部详情页大图的链接页面(extras url, title)
 */
public class ClubWebActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private ImageView img_back;
    private TextView tv_title;
    /**
     * Read once in onCreate; loadWeb loads it only after the client has been set.
     */
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_club_web);
        img_back = (ImageView) findViewById(R.id.img_club_web_back);
        img_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_club_web_title);
        webView = (WebView) findViewById(R.id.wv_club_web);
        url = getIntent().getStringExtra("url");
        tv_title.setText(getIntent().getStringExtra("title"));
        // Must run after url is read, because loadWeb loads the field directly.
        loadWeb();
    }

    private void loadWeb() {
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            // Any reported load error shows the same no-network toast, whatever the error code.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "网络连接失败 ,请连接网络。", Toast.LENGTH_SHORT).show();
            }

            // Loading the link in this same view and returning true keeps clicked links from
            // opening another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 网页可以后退时先后退
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        // Other keys, and back once the history is empty, fall through to default handling, which
        // finishes the activity.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Only the back image is registered, so any click closes the screen.
        finish();
    }
}
