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

import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;

/**
 * 荣誉值榜(后台gong/index/honor页面)
 */
public class HonorWebActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webView;
    private ImageView img_back;
    private TextView tv_title;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_web);
        img_back = (ImageView) findViewById(R.id.img_honor_web_back);
        img_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_honor_web_title);
        webView = (WebView) findViewById(R.id.wv_honor_web);
        tv_title.setText("荣誉值榜");
        url = "http://app-server.example/gong/index/honor/uid/" + MyApplication.getAppId(this);
        loadWeb();
    }

    private void loadWeb() {
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getApplicationContext(), "网络连接失败 ,请连接网络。", Toast.LENGTH_SHORT).show();
            }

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
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
