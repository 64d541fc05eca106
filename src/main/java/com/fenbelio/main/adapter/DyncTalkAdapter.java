/*
 * Shows dynamic posts as image-only tiles, each image set to half of the screen width minus a 15dp
 * margin. The width is worked out once in the constructor and applied when a tile view is first
 * inflated.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

/**
 * 动态列表
 */
public class DyncTalkAdapter extends BaseAdapter{
    private List<Dyntic> dlist;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;
    /**
     * The screen width in pixels minus 15dp rounded to pixels. Example: widthPixels 1080 at
     * density 3 gives 15*3+0.5=45.5, cast to 45, which leaves 1035.
     */
    private int mScreenWidth;
    public DyncTalkAdapter(List<Dyntic> dlist,Context context) {
        this.dlist = dlist;
        inflater=LayoutInflater.from(context);
        this.context=context;
        imageLoader= ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float sdensity = context.getResources().getDisplayMetrics().density;
        // Adding 0.5f before the int cast rounds the dp-to-pixel conversion to the nearest pixel
        // instead of truncating it.
        mScreenWidth=dm.widthPixels-(int)(15f*sdensity+0.5f);
    }

    @Override
    public int getCount() {
        return dlist.size();
    }

    @Override
    public Object getItem(int position) {
        return dlist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_found_dync_talk,null);
            holder.img=(ImageView) convertView.findViewById(R.id.img_item_dync_talk);
            ViewGroup.LayoutParams lp=holder.img.getLayoutParams();
            // With the example width of 1035, integer division gives 517px. Recycled views keep
            // this width, so it only needs setting at inflation.
            lp.width=mScreenWidth/2;
            holder.img.setLayoutParams(lp);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }
        Dyntic dyntic=dlist.get(position);
        // The image URL is the upload base followed by the post's image path, with the normal
        // options.
        imageLoader.displayImage("http://clubapp.example/Uploads/"+dyntic.getImg(),holder.img,
                RoundPhoto.getNorlmarlOptions());
        return convertView;
    }
    private class ViewHolder{
        ImageView img;
    }
}
