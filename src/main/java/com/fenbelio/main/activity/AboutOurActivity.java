/*
 * Shows the app name and the build's version name on the about screen, with a back image that
 * closes it.
 */
package com.fenbelio.main.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbelio.main.BuildConfig;
import com.fenbelio.main.R;

/**
 * 关于我们: 应用名称和版本号
 */
public class AboutOurActivity extends AppCompatActivity {
    private ImageView img_back;
    private TextView tv_name, tv_version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_our);
        img_back = (ImageView) findViewById(R.id.img_about_our_back);
        // Closing only finishes this activity; the screen holds no state that needs saving.
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_name = (TextView) findViewById(R.id.tv_about_our_name);
        tv_name.setText(getString(R.string.app_name));
        tv_version = (TextView) findViewById(R.id.tv_about_our_version);
        // VERSION_NAME comes from the generated BuildConfig, so the label follows the build's
        // version setting with no code change.
        tv_version.setText("版本号：" + BuildConfig.VERSION_NAME);
    }
}
