/*
 * Opens the honor ranking page for the current user id. It writes the title and url extras into
 * its own intent before ClubWebActivity's onCreate reads them.
 */
package com.fenbelio.main.activity;

import android.os.Bundle;

import com.fenbelio.main.MyApplication;

/**
 * 荣誉值榜(后台gong/index/honor页面), 与ClubWebActivity同一个网页界面
 */
public class HonorWebActivity extends ClubWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getIntent().putExtra("title", "荣誉值榜");
        getIntent().putExtra("url", "http://app-server.example/gong/index/honor/uid/" + MyApplication.getAppId(this));
        super.onCreate(savedInstanceState);
    }
}
