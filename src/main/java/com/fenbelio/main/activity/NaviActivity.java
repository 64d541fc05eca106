/*
 * Runs GPS turn-by-turn navigation on a route that AMapNavi already holds, showing each guidance
 * text and speaking it through TTSController. It registers itself as the AMapNavi listener and
 * forwards lifecycle calls to the map view. On destroy it stops navigation, unregisters itself and
 * stops speech.
 */
package com.fenbelio.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.TTSController;

/**
 * 导航: 路线已由调用页面计算好(AMapNavi.calculateDriveRoute), 这里开始GPS导航并语音播报
 */
public class NaviActivity extends AppCompatActivity implements AMapNaviListener {
    private AMapNaviView naviView;
    private AMapNavi mAmapNavi;
    private TTSController ttsManager;
    private TextView tv_text;
    private ImageView img_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi);
        naviView = (AMapNaviView) findViewById(R.id.navi_view);
        // The navi view must receive the activity lifecycle calls, starting here, to manage its
        // map.
        naviView.onCreate(savedInstanceState);
        tv_text = (TextView) findViewById(R.id.tv_navi_text);
        img_back = (ImageView) findViewById(R.id.img_navi_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ttsManager = TTSController.getInstance(getApplicationContext());
        // Speech is started before navigation so that the first guidance text can be played.
        ttsManager.startSpeaking();
        mAmapNavi = AMapNavi.getInstance(this);
        mAmapNavi.addAMapNaviListener(this);
        // Starts on the route held by the shared AMapNavi instance; no route is calculated here.
        mAmapNavi.startNavi(AMapNavi.GPSNaviMode);
    }

    @Override
    public void onCalculateRouteSuccess() {
    }

    @Override
    public void onStartNavi(int type) {
    }

    @Override
    public void onGetNavigationText(int type, String text) {
        // Each guidance text replaces the label and is handed to the speech controller.
        tv_text.setText(text);
        ttsManager.playText(text);
    }

    @Override
    public void onArrivedWayPoint(int wayID) {
    }

    @Override
    public void onArriveDestination() {
        // Only updates the label; navigation keeps running until the screen is destroyed.
        tv_text.setText("已到达目的地");
    }

    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        naviView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping navigation and removing the listener keep the shared AMapNavi instance from
        // calling back into this destroyed activity.
        mAmapNavi.stopNavi();
        mAmapNavi.removeAMapNaviListener(this);
        ttsManager.stopSpeaking();
        naviView.onDestroy();
    }
}
