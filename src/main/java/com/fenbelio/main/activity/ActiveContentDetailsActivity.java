/*
 * Displays an activity's full text and picture, which arrive through the content and img extras.
 * The picture path is appended to the server's upload directory and loaded with Universal Image
 * Loader.
 */
package com.fenbelio.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.utils.RoundPhoto;

/**
 * 活动详情的全部介绍: 文字和图片(extras content, img)
 */
public class ActiveContentDetailsActivity extends AppCompatActivity {
    private ImageView img_back, img_pic;
    private TextView tv_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_content_details);
        Intent intent = getIntent();
        img_back = (ImageView) findViewById(R.id.img_active_content_details_back);
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_content = (TextView) findViewById(R.id.tv_active_content_details);
        // A missing content extra gives null, which the TextView shows as empty text.
        tv_content.setText(intent.getStringExtra("content"));
        img_pic = (ImageView) findViewById(R.id.img_active_content_details_pic);
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The loader singleton is given a default configuration here, before displayImage, which
        // needs an initialized loader.
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // img holds only a relative path under the upload directory; a null extra would be
        // concatenated as the text "null".
        imageLoader.displayImage("http://app-server.example/Uploads/" + intent.getStringExtra("img"), img_pic, RoundPhoto.getNorlmarlOptions());
    }
}
