/*
 * Shows a text page in a WebView. The caller's "string" extra, "a", "b" or "c", picks the title,
 * and the address comes from the "deal" extra. JavaScript and zoom are enabled, links open inside
 * the same WebView, load errors raise a toast, and both the back key and the back icon close the
 * screen.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbelio.main.R;

/**
 * Keeps deprecation warnings quiet, such as those for the integer-code onReceivedError override
 * below.
 */
@SuppressWarnings("deprecation")
public class UserPri extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;
    private WebSettings ws;
    private Intent intent;
    /**
     * s holds the caller's page code and uri the address loaded at the end of loadWeb.
     */
    private String s,uri;
    private ImageView img_back_up;
    private TextView tv_actbar_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pri);
        initCon();
        // The WebView is bound before loadWeb, which configures it and loads the page.
        webView = (WebView) findViewById(R.id.wv_webview);
        loadWeb();
    }

    private void initCon() {
        img_back_up = (ImageView) findViewById(R.id.img_back_up_ej);
        tv_actbar_name = (TextView) findViewById(R.id.tv_actbar_name);
        img_back_up.setOnClickListener(this);
    }

    // 获取web相关属性
    private void loadWeb() {
        intent = getIntent();
        s = intent.getStringExtra("string");
        // Only the three codes set a title and assign uri; for any other value uri is never
        // assigned before loadUrl.
        if(s.equals("a")){
            tv_actbar_name.setText("免责声明");
            uri = intent.getStringExtra("deal");
        }else if(s.equals("b")){
            tv_actbar_name.setText("问题帮助");
            uri = intent.getStringExtra("deal");
        }else if(s.equals("c")){
            tv_actbar_name.setText("骑士公约");
            uri = intent.getStringExtra("deal");
        }
        ws = webView.getSettings();
        // 如果访问的页面中有JavaScript，则 webView必须设置支持JavaScript
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBuiltInZoomControls(true);// 启用内置缩放控件
        webView.getSettings().setDefaultTextEncodingName("UTF-8");//设置编码格式
        ws.setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                view.loadUrl(url);

                return true;
            }
        });
        // Loading each clicked link in the same view and returning true keeps navigation inside
        // this screen.
        webView.setWebViewClient(new WebViewClient(){
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // 提示网络连接失败
                Toast.makeText(getApplicationContext(), "网络连接失败 ,请连接网络。", Toast.LENGTH_SHORT).show();
            }
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        webView.loadUrl(uri);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键直接关闭页面
        if (keyCode == KeyEvent.KEYCODE_BACK ) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The toolbar back icon closes the screen the same way as the back key.
            case R.id.img_back_up_ej:
                finish();
                break;
        }
    }

}
