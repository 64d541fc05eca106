/*
 * Shows club search results with icon, name, member count, address and a join button. The button
 * text and its behaviour depend on the club's ifnotice flag: "0" offers a join that opens the join
 * screen for that club, and "1" shows it as already joined. initJoin can instead join directly
 * over HTTP and update the given label and button when the request succeeds.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.JoinClubActivity;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

/**
 * 搜索界面适配器
 */
public class ClubsSearchAdapter extends BaseAdapter{

    private List<Club> clist;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private Context context;

    /**
     * The result list is kept by reference and read on each getCount and getView call.
     */
    public ClubsSearchAdapter(Context context, List<Club> clist) {
        this.context=context;
        this.clist = clist;
        inflater=LayoutInflater.from(context);
        imageLoader=ImageLoader.getInstance();
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_clubs_search,null);
            holder.img_icon=(ImageView) convertView.findViewById(R.id.img_clubs_search_icon);
            holder.tv_name=(TextView) convertView.findViewById(R.id.tv_clubs_search_name);
            holder.tv_people_num=(TextView) convertView.findViewById(R.id.tv_clubs_search_people_num);
            holder.tv_address=(TextView) convertView.findViewById(R.id.tv_clubs_search_location);
            holder.tv_search=(TextView) convertView.findViewById(R.id.tv_clubs_search_btn);
            holder.rl_search=(RelativeLayout) convertView.findViewById(R.id.rl_clubs_search_btn);
            convertView.setTag(holder);
        }else {
            holder=(ViewHolder)convertView.getTag();
        }
        Club club=clist.get(position);
        // ifnotice is compared as a string, and a null value throws. Values other than "0" and "1"
        // leave the button text and click state as they were.
        if(club.getIfnotice().equals("0")){
            holder.tv_search.setText("加入");
            holder.rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(context, JoinClubActivity.class);
                    // The club id is read again from the list at click time, using the position
                    // captured when the row was bound.
                    intent.putExtra("clubId",clist.get(position).getCid());
                    context.startActivity(intent);
                }
            });

        }else if(club.getIfnotice().equals("1")){
            holder.tv_search.setText("已加入");
            // Stops the button from handling taps, so a joined club cannot be joined twice from
            // this row.
            holder.rl_search.setClickable(false);
        }
        // The icon URL is the upload base followed by the club's avatar path, drawn with the round
        // options.
        imageLoader.displayImage("http://clubapp.example/Uploads/"+club.getAvatar(),holder.img_icon,
                RoundPhoto.getRoundOptions());
        holder.tv_name.setText(club.getName());
        holder.tv_people_num.setText(club.getFans());
        holder.tv_address.setText(club.getAddress());

        return convertView;

    }
    private class ViewHolder{
        private ImageView img_icon;
        private TextView tv_name;
        private TextView tv_people_num;
        private TextView tv_address;
        private TextView tv_search;
        private RelativeLayout rl_search;
    }

    /**
     * Posts token, cid and the app's user id to the join endpoint. Only on success does it change
     * the label to joined and disable the button, so a failed request leaves the row able to try
     * again.
     */
    private void initJoin(String clubId, final TextView tv,final RelativeLayout rl){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("token", MyApplication.getToken());
        params.addBodyParameter("cid", clubId);
        params.addBodyParameter("uid",MyApplication.getAppId(context));
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clubapp.example/api/club/NoticeClub", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("appdev","俱乐部关注成功"+responseInfo.result);
                tv.setText("已加入");
                rl.setClickable(false);
            }

            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("appdev", "俱乐部失败");

            }
        });


    }
}
