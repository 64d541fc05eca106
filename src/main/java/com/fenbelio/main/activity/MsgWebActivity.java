/*
 * Opens a chat page for one person in an embedded web view. onCreate first calls initCom, which
 * reads the intent extras, builds the page address and binds the views. It then calls initReq,
 * which configures the web view and loads that address; in the reverse order, web_view and web_url
 * would still be unset. The back image finishes the activity.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbelio.main.R;

public class MsgWebActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView web_view;
    private String web_url;
    private WebSettings ws;
    private ImageView img_back;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_web);
        initCom();
        initReq();
    }

    private void initReq() {
        ws=web_view.getSettings();
        web_view.getSettings().setSupportZoom(true);
        web_view.getSettings().setBuiltInZoomControls(true);
        web_view.getSettings().setDefaultTextEncodingName("UTF-8");
        ws.setJavaScriptEnabled(true);
        // Loading each requested URL into the same view and returning true keeps link navigation
        // inside this web view instead of handing it to another app.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true; // 返回true
            }
        });
        web_view.loadUrl(web_url);
    }

    private void initCom() {
        Intent intent = getIntent();
        Log.e("zhao", "人Id" + intent.getStringExtra("puid") + "    oid" + intent.getStringExtra("poid"));
        // The ids are appended as path segments, so puid "12" and poid "7" end the address in
        // uid/12/oid/7; a missing extra is concatenated as the text "null".
        web_url = "http://app-server.example/gong/index/chat/uid/" + intent.getStringExtra("puid") + "/oid/" + intent.getStringExtra("poid");
        web_view = (WebView) findViewById(R.id.webview_leave_msg);
        img_back = (ImageView) findViewById(R.id.img_leave_msg_back);
        img_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_msg_name);
        // The title is replaced only for a non-null, non-empty name; otherwise the text from the
        // layout stays.
        if (intent.getStringExtra("pname") != null && !intent.getStringExtra("pname").equals("")) {
            tv_title.setText(intent.getStringExtra("pname"));
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
