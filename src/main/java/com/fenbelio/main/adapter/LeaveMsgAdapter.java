/*
 * Binds a list of LeaveMsg entries to rows of a swipe-to-delete list, showing avatar, sex icon,
 * age, name, an unread-count badge, a preview line and creation time. getView recycles rows
 * through a ViewHolder stored as the view tag, so each bind sets the row's fields again. Tapping
 * the avatar opens PeopleDetailActivity for that entry. Tapping delete sends a removal request
 * through cancel, removes the row from plist and refreshes the list at once, without waiting for
 * the server reply. setPlist must be called before the list first asks for its count.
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
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.readystatesoftware.viewbadger.BadgeView;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.modle.LeaveMsg;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.view.SideslipMainListView;

import java.util.List;

public class LeaveMsgAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list, replaced wholesale by setPlist and shrunk in place by the delete handler;
     * getCount, getItem and getView all index into it, so it must be non-null before the adapter
     * is bound.
     */
    private List<LeaveMsg> plist;
    /**
     * List view that shows these rows; the delete handler calls its turnToNormal before notifying
     * the adapter of the change.
     */
    private SideslipMainListView sideslipListView;
    private BadgeView badgeView;
    private ImageLoader imagelodar;

    public void setPlist(List<LeaveMsg> plist) {
        this.plist = plist;
    }

    public LeaveMsgAdapter(Context context, SideslipMainListView listview){
        this.context=context;
        inflater= LayoutInflater.from(context);
        this.sideslipListView=listview;
        // ImageLoader is a process-wide singleton, so this loader is the same instance the other
        // adapters initialize in their constructors.
        imagelodar=ImageLoader.getInstance();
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
        // The id is just the row position, so ids shift after a row is deleted.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Child views are inflated and looked up only when no recycled row is offered; otherwise
        // the holder cached in the tag is reused.
        if(convertView==null){
            holder=new ViewHolder();
            convertView=inflater.inflate(R.layout.item_leave_msg_layout,null);

            //头像
            holder. img_head= (ImageView) convertView.findViewById(R.id.img_leave_msg_head);
            //性别
            holder.img_sex= (ImageView) convertView.findViewById(R.id.img_leave_msg_sex);
            //年龄
            holder.tv_age= (TextView) convertView.findViewById(R.id.tv_leave_msg_age);
            //删除
            holder.tv_delete= (TextView) convertView.findViewById(R.id.tv_leave_msg_delete);
            //name
            holder.tv_name= (TextView) convertView.findViewById(R.id.tv_leave_msg_name);
            //提示
            holder.tv_hint= (TextView) convertView.findViewById(R.id.tv_leave_msg_hint);
            //时间
            holder.tv_createtime= (TextView) convertView.findViewById(R.id.tv_leave_msg_createtime);
            //圆
            holder.round= (ImageView) convertView.findViewById(R.id.iv_round);
            //椭圆
            holder.ellipse= (ImageView) convertView.findViewById(R.id.iv_ellipse);
            //红点里面数字
            holder.tv_yuan_ellipse= (TextView) convertView.findViewById(R.id.tv_yuan_ellipse);
            convertView.setTag(holder);
        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        // Declared final so the click listeners below can capture the entry shown in this row.
        final LeaveMsg msg=plist.get(position);

        //头像
        imagelodar.displayImage("http://cycling.example/Uploads/"+msg.getAvatar(),
                holder.img_head, RoundPhoto.getRoundOptions());

        //性别
        if(msg.getSex().equals("男")){
            // The sex field is compared as an exact string against the male and female values to
            // pick the matching icon.
            holder.img_sex.setImageResource(R.mipmap.nan);
        }else if(msg.getSex().equals("女")){
            holder.img_sex.setImageResource(R.mipmap.nv);
        }

        //设置数字消息提示
        if(Integer.valueOf(msg.getNum())>0){
            // A positive count picks the badge shape by size: "5" shows the round dot with "5",
            // "42" shows the ellipse with "42", and "150" shows the ellipse with the text capped
            // at "99+". getNum must parse as an integer, or Integer.valueOf throws
            // NumberFormatException.
            holder.tv_yuan_ellipse.setVisibility(View.VISIBLE);
            if(Integer.valueOf(msg.getNum())>99){
                holder.round.setVisibility(View.GONE);
                holder.ellipse.setVisibility(View.VISIBLE);
                holder.tv_yuan_ellipse.setText("99+");
            }else if(Integer.valueOf(msg.getNum())<=9){
                holder.round.setVisibility(View.VISIBLE);
                holder.ellipse.setVisibility(View.GONE);
                holder.tv_yuan_ellipse.setText(msg.getNum());
            }else if(Integer.valueOf(msg.getNum())>9&&Integer.valueOf(msg.getNum())<=99){
                holder.round.setVisibility(View.GONE);
                holder.ellipse.setVisibility(View.VISIBLE);
                holder.tv_yuan_ellipse.setText(msg.getNum());
            }
        }else {
            // A zero or negative count hides the number and both badge shapes, clearing whatever a
            // recycled row showed.
            holder.round.setVisibility(View.GONE);
            holder.ellipse.setVisibility(View.GONE);
            holder.tv_yuan_ellipse.setVisibility(View.GONE);
        }

        //名字
        holder.tv_name.setText(msg.getName());

        //年龄
        holder.tv_age.setText(msg.getAge());

        //提示
        if(msg.getIfShield().equals("0")){
            // For an unblocked entry, a hint equal to the literal text "null" counts as no hint,
            // so the message content is shown in its place.
            if(msg.getHint().equals("null")){
                holder.tv_hint.setText(msg.getContent());
            }else {
                holder.tv_hint.setText(msg.getHint());
            }
        }else if(msg.getIfShield().equals("1")){
            // A blocked entry ("1") replaces the preview with a fixed blocked-user notice,
            // whatever its hint or content.
            holder.tv_hint.setText("已屏蔽该用户");
        }


        //时间
        holder.tv_createtime.setText(msg.getCreatetime());

        //点击头像进入个人界面
        holder.img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context, PeopleDetailActivity.class);
                // puid and poid come from this entry's uid and oid, so the detail screen receives
                // the pair stored with the message.
                intent.putExtra("puid",msg.getUid());
                intent.putExtra("poid",msg.getOid());
                context.startActivity(intent);
            }
        });

        //点击删除
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // The request is asynchronous and its result only reaches the log, so the row is
              // removed locally whether or not the server deletes it.
              cancel(msg.getUid(),msg.getOid());
                // position is the one captured when this row was last bound; remove shifts later
                // entries down, and notifyDataSetChanged makes the rows bind again so their
                // listeners capture the new positions.
                plist.remove(position);
                sideslipListView.turnToNormal();
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {

        private ImageView img_head, img_sex,round,ellipse;
        private TextView tv_age,tv_delete,tv_name,tv_hint,tv_createtime,tv_yuan_ellipse;
    }
    /**
     * Posts myId as uid and otherId as oid, with a token that is the MD5 hash of a fixed string.
     * Both callbacks only write to the log, so callers get no result back.
     */
    private void cancel(String myId,String otherId) {
        //密码
        MD5 md5 = new MD5();
        String password = "YOUR_TOKEN_SECRET";
        String token = md5.md5(password);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("oid", otherId);
        params.addBodyParameter("uid", myId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://cycling.example/api/chart/delTellAll", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.e("debug","留言板成功");
            }
            @Override
            public void onFailure(HttpException e, String s) {
                Log.e("debug","取消失败");
            }
        });
    }
}
