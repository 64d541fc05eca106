/*
 * Shows a club's members as list rows with avatar, VIP code, sex icon, name, age and signature,
 * and lets the viewer kick a member out. Each row is built with a cached ViewHolder and bound from
 * the shared member list. Tapping the avatar opens the member's detail screen. Tapping delete
 * sends an asynchronous removal request, drops the member from the list straight away, resets the
 * ClubListView and refreshes the rows. The list passed in is kept by reference, so removals here
 * also change the caller's list.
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
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.modle.ClubPeople;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.view.ClubListView;

import java.util.List;

/**
 * 俱乐部成员适配器
 */
public class ClubPeopleAdapter extends BaseAdapter {

    /**
     * Held by reference, not copied: the delete listener removes entries from this same list, and
     * getCount and getView read it on each redraw.
     */
    private List<ClubPeople> plist;
    private LayoutInflater inflater;
    private Context context;
    private RoundPhoto roundPhoto;
    private ImageLoader imagelodar;
    /**
     * Only used after a kick, to call turnToNormal on the list before the rows are refreshed.
     */
    private ClubListView listView;

    public ClubPeopleAdapter(List<ClubPeople> plist, Context context,ClubListView listview) {
        this.plist = plist;
        this.context=context;
        inflater = LayoutInflater.from(context);
        listView=listview;
        // Uses the process-wide ImageLoader singleton, and each construction calls init with a
        // default configuration built from the given context.
        imagelodar = ImageLoader.getInstance();
        imagelodar.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return plist.size();
    }

    @Override
    public Object getItem(int position) {
        return plist.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Inflates and looks up child views only when the ListView has no recycled row to offer;
        // recycled rows get their holder back from the view tag, so findViewById runs once per row
        // view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(
                    R.layout.item_club_set_people_layout, null);
            holder.img_head = (ImageView) convertView
                    .findViewById(R.id.img_set_people_item_head);
            holder.img_sex = (ImageView) convertView
                    .findViewById(R.id.img_set_people_item_sex);
            holder.tv_age = (TextView) convertView
                    .findViewById(R.id.tv_set_people_item_age);
            holder.tv_delete = (TextView) convertView
                    .findViewById(R.id.tv_set_people_item_delete);
            holder.tv_name = (TextView) convertView
                    .findViewById(R.id.tv_set_people_item_name);
            holder.tv_sign = (TextView) convertView
                    .findViewById(R.id.tv_set_people_item_sign);
            holder.rl_vip=(RelativeLayout) convertView.findViewById(R.id.rl_set_people_vip);
           holder.tv_vip=(TextView) convertView.findViewById(R.id.tv_set_people_vip);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ClubPeople ap = plist.get(position);
        // The avatar URL is the upload base followed by the member's avatar path, shown with the
        // round-photo options.
        imagelodar.displayImage("http://clubapp.example/Uploads/" + ap.getUavatar(), holder.img_head,
                RoundPhoto.getRoundOptions());
        // The VIP block is shown only when the member has a non-empty code; null or "" hides it
        // with GONE so it takes no space.
        if(ap.getCode()==null||ap.getCode().equals("")){
            holder.rl_vip.setVisibility(View.GONE);
        }else {
            holder.rl_vip.setVisibility(View.VISIBLE);
            holder.tv_vip.setText(ap.getCode());
        }
        // Only the two values "男" and "女" set an icon; any other value leaves the sex image as it
        // was. A null sex throws here, because equals is called on it.
        if (ap.getSex().equals("男")) {
            holder.img_sex.setImageResource(R.mipmap.nan);
        } else if (ap.getSex().equals("女")) {
            holder.img_sex.setImageResource(R.mipmap.nv);
        }
        holder.tv_name.setText(ap.getUname());
        holder.tv_age.setText(ap.getAge());
        holder.tv_sign.setText(ap.getSign());

        //头像点击监听
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current user's id as "puid" and the tapped member's uid as "poid" to
                // the detail screen.
                Intent intent=new Intent(context, PeopleDetailActivity.class);
                intent.putExtra("puid", MyApplication.getAppId(context));
                intent.putExtra("poid", plist.get(position).getUid());
                context.startActivity(intent);
            }
        });

        //踢出点击监听
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The server request is sent first but runs asynchronously; the member is removed
                // from the list at once without waiting for its result. The row is then gone from
                // the list before the refresh redraws it.
                disBandClub(plist.get(position).getCid(),plist.get(position).getUid());
                plist.remove(position);
                listView.turnToNormal();
                notifyDataSetChanged();

            }
        });
        return convertView;

    }

    private class ViewHolder {
        private ImageView img_head;
        private ImageView img_sex;
        private TextView tv_age;
        private TextView tv_delete;
        private TextView tv_name;
        private TextView tv_sign;
        private TextView tv_vip;
        private RelativeLayout rl_vip;
    }

    //踢出俱乐部会员
    private void disBandClub(String clubId,String otherId){
        HttpUtils httpUtils=new HttpUtils();
        RequestParams params=new RequestParams();
        params.addBodyParameter("token", MyApplication.getToken());
        params.addBodyParameter("uid",MyApplication.getuId());
        params.addBodyParameter("cid", clubId);
        params.addBodyParameter("oid",otherId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://clubapp.example/api/club/delClubMember", params, new RequestCallBack<String>() {
            // The response body is not read, because the row was already removed locally when the
            // request was sent.
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure is only logged, so the member stays removed from the local list even
                // when the server did not remove them.
                Log.e("appdev", "俱乐部删除失败");
            }
        });


    }

}
