/*
 * Shows dynamic posts in two row layouts, square and long, picked by each post's shape.
 * getItemViewType maps the shape to a layout type, and getViewTypeCount tells the ListView there
 * are two types, so recycled rows always match the layout being bound. The list is set through
 * setDlist, which must happen before the adapter is attached, because getCount reads it.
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
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class DynticAdapter extends BaseAdapter{

    private List<Dyntic> dlist;
    private LayoutInflater inflater;
    private Context context;
    private ImageLoader imageLoader;

    public DynticAdapter(Context context) {
        this.context=context;
        inflater=LayoutInflater.from(context);
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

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

    /**
     * shape为0或1时用方图布局(0)，为2时用长图布局(1)
     */
    @Override
    public int getItemViewType(int position) {
        // Shapes other than "0", "1" and "2" keep the default 0, so they also get the square
        // layout. A null shape throws.
        int which=0;
        if(dlist.get(position).getShape().equals("0")||dlist.get(position).getShape().equals("1")){
            which= 0;
        }else if(dlist.get(position).getShape().equals("2")){
            which= 1;
        }
        return which;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values from getItemViewType (0 and 1), because the
        // ListView keeps a separate recycle pool for each type.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder =null;
        if(convertView==null){


            // A recycled convertView always comes from the pool of this position's type, so the
            // holder fetched from its tag has the right child views for that layout.
            if(getItemViewType(position)==0){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.item_found_dync_fang,null);

                holder.img=(ImageView) convertView.findViewById(R.id.img_item_found_dync_fang);
                holder.tv_name=(TextView) convertView.findViewById(R.id.tv_found_dyntic_title_fang);
                holder.tv_look=(TextView) convertView.findViewById(R.id.tv_found_dyntic_look_num_fang);
                holder.tv_talk=(TextView) convertView.findViewById(R.id.tv_found_dyntic_talk_num_fang);
                holder.tv_time=(TextView) convertView.findViewById(R.id.tv_found_dyntic_creattime_fang);

            }else if(getItemViewType(position)==1){
                holder=new ViewHolder();
                convertView=inflater.inflate(R.layout.item_found_dync_chang,null);
                holder.img=(ImageView) convertView.findViewById(R.id.img_item_found_dync_chang);
                holder.tv_name=(TextView) convertView.findViewById(R.id.tv_item_found_dync_title);
                holder.tv_look=(TextView) convertView.findViewById(R.id.tv_found_dyntic_look_num_chang);
                holder.tv_talk=(TextView) convertView.findViewById(R.id.tv_found_dyntic_talk_num_chang);
                holder.tv_time=(TextView) convertView.findViewById(R.id.tv_found_dyntic_creattime_chang);
            }

            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }

        // Both layouts fill the same four holder fields, so binding is shared. tv_look shows the
        // post's zan count.
        Dyntic dyntic=dlist.get(position);
        holder.tv_name.setText(dyntic.getName());
        holder.tv_look.setText(dyntic.getZanNum());
        holder.tv_talk.setText(dyntic.getTalkNum());
        holder.tv_time.setText(dyntic.getCreatetime());
        imageLoader.displayImage("http://clubapp.example/Uploads/"+dyntic.getImg(),holder.img,RoundPhoto.getNorlmarlOptions());

        return convertView;
    }

    private class ViewHolder{
        private ImageView img;
        private TextView tv_name;
        private TextView tv_look;
        private TextView tv_talk;
        private TextView tv_time;
    }

    public List<Dyntic> getDlist() {
        return dlist;
    }

    /**
     * Only swaps the reference. The caller must call notifyDataSetChanged for the list to redraw.
     */
    public void setDlist(List<Dyntic> dlist) {
        this.dlist = dlist;
    }
}
