/*
 * Shows a four-page swipeable guide of full-screen images. initDate builds the four ImageViews
 * once. initVp gives the pager an adapter that attaches and detaches those same instances. Tapping
 * the last image sends the "com.fenbelio.setting" broadcast and closes the screen, while the back
 * key closes it without sending.
 */
package com.fenbelio.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenbelio.main.R;

import java.util.ArrayList;
import java.util.List;

public class FunctionActivity extends Activity {
    private ViewPager vp;
    /**
     * List order is page order. The adapter reuses these exact instances rather than creating new
     * views.
     */
    private List<ImageView> imglist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        initDate();
        initVp();
    }

    private void initVp() {
        vp = (ViewPager) findViewById(R.id.vp_guide);
        vp.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imglist.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so identity comparison
                // is enough to match a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A view can have only one parent. This works because destroyItem removes the view
                // before the pager asks for the same position again.
                container.addView(imglist.get(position));
                return imglist.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed by position rather than through the object argument; both
                // are the same view because the key is the view.
                container.removeView(imglist.get(position));
            }
        });
    }

    private void initDate() {
        imglist = new ArrayList<>();
        ImageView img1 = new ImageView(this);
        img1.setImageResource(R.mipmap.new_loading_one);
        // FIT_XY stretches each image to fill the page, ignoring its aspect ratio.
        img1.setScaleType(ImageView.ScaleType.FIT_XY);
        imglist.add(img1);
        ImageView img2 = new ImageView(this);
        img2.setImageResource(R.mipmap.new_loading_two);
        img2.setScaleType(ImageView.ScaleType.FIT_XY);
        imglist.add(img2);
        ImageView img3 = new ImageView(this);
        img3.setImageResource(R.mipmap.new_loading_three);
        img3.setScaleType(ImageView.ScaleType.FIT_XY);
        imglist.add(img3);
        ImageView img4 = new ImageView(this);
        img4.setImageResource(R.mipmap.new_loading_four);
        img4.setScaleType(ImageView.ScaleType.FIT_XY);
        imglist.add(img4);
        // Only the fourth page reacts to taps; the earlier pages are only swiped past.
        img4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity only sends the action; any reaction depends on receivers
                // registered for "com.fenbelio.setting".
                Intent intent = new Intent("com.fenbelio.setting");
                sendBroadcast(intent);
                finish();
            }
        });
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and consumes the key, so this path sends no broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

}
