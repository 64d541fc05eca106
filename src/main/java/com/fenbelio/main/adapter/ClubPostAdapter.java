/*
 * Shows club posts as tiles, each with an image and a name label over a half-transparent
 * background. The post list is not passed to the constructor. setClist must be called before the
 * adapter is attached, because getCount reads the list right away.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.ClubPost;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class ClubPostAdapter extends BaseAdapter {
    private List<ClubPost> clist;

    /**
     * Replaces the list reference. The ListView only redraws after notifyDataSetChanged is called.
     */
    public void setClist(List<ClubPost> clist) {
        this.clist = clist;
    }

    private Context context;
    private LayoutInflater inflater;
    private ImageLoader imagelodar;

    public ClubPostAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
        imagelodar = ImageLoader.getInstance();
        imagelodar.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return clist.size();
    }

    @Override
    public Object getItem(int position) {
        return clist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView=inflater.inflate(R.layout.item_club_post,null);
            holder=new ViewHolder();
            holder.img=(ImageView) convertView.findViewById(R.id.img_item_club_post);
            holder.tv=(TextView) convertView.findViewById(R.id.tv_item_club_post);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }
        ClubPost cp = clist.get(position);
        // Drawable alpha runs from 0 to 255, so 150 makes the label background about 59% opaque.
        // It is set again on every bind.
        holder.tv.getBackground().setAlpha(150);
        holder.tv.setText(cp.getName());
        // The image URL is the upload base followed by the post's image path, shown with the
        // normal (non-round) options.
        imagelodar.displayImage("http://clubapp.example/Uploads/"+cp.getImg(),holder.img, RoundPhoto.getNorlmarlOptions());
        return convertView;
    }

    private class ViewHolder{
        private ImageView img;
        private TextView tv;
    }
}
