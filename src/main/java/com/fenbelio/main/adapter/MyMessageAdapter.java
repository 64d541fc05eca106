/*
 * Binds MyMessage notifications to swipe-to-delete rows showing avatar, review-status tag, type
 * icon, title, time and content. Rows are recycled through a ViewHolder kept in the view tag.
 * Tapping the avatar opens PeopleDetailActivity with the app id and the sender's uid. Tapping
 * delete stores the message id in msg_id, calls cancel to post the deletion, then removes the row
 * locally and refreshes without waiting. cancel reads msg_id, so it must be set first, and the
 * success toast appears only if the server's JSON status is "0".
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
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
import com.fenbelio.main.modle.Jojjle_Parameter;
import com.fenbelio.main.modle.MyMessage;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.view.SideslipNormalListView;

import java.util.List;

public class MyMessageAdapter extends BaseAdapter {

    /**
     * Assigned from the constructor argument, so removals by the delete handler also shrink the
     * caller's list object.
     */
    private List<MyMessage> myMessageList;
    private Context context;
    private LayoutInflater inflater;
    private SideslipNormalListView listView;

    private WindowManager.LayoutParams wp;
    /**
     * Id of the message being deleted, written by the delete click handler and read by cancel; it
     * holds only the latest value, so each cancel posts the id set last.
     */
    private String msg_id;
    private RoundPhoto roundPhoto;
    /**
     * Process-wide ImageLoader singleton, shared with the other adapters that initialize it.
     */
    private ImageLoader imagelodar;

    public MyMessageAdapter(List<MyMessage> plist, Context context, SideslipNormalListView sideslipListView,WindowManager.LayoutParams windowP) {
        myMessageList = plist;
        this.context = context;
        inflater = LayoutInflater.from(context);
        listView = sideslipListView;
        wp = windowP;
         imagelodar=ImageLoader.getInstance();
        imagelodar.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return myMessageList.size();
    }

    @Override
    public Object getItem(int position) {
        return myMessageList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen only when no recycled row is offered; otherwise the
        // holder comes back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.activity_my_message,
                    null);
            //头像
            holder.head = (ImageView) convertView.findViewById(R.id.head);

           //内容
            holder.sign = (TextView) convertView.findViewById(R.id.sign);
            //审核状态
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_my_message_type);
            //删除
            holder.tv_delete = (TextView) convertView.findViewById(R.id.my_message_delete);
            //标题
            holder.name = (TextView) convertView.findViewById(R.id.name);
            //时间
            holder.time = (TextView) convertView.findViewById(R.id.my_message_time);
            //删除图标
            holder.img_tongzhi_del = (ImageView) convertView.findViewById(R.id.img_tongzhi_del);
            //类型图标
            holder.img_type = (ImageView) convertView.findViewById(R.id.img_notice_item_type);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MyMessage ap = myMessageList.get(position);
        //头像
        imagelodar.displayImage("http://cycling.example/Uploads/" + ap.getAvatar(), holder.head,
                RoundPhoto.getRoundOptions());
        //审核状态

        if (ap.getIfcheck().equals("0")) {
            // Review status "0" (not reviewed), "1" (approved) and "2" (rejected) each show the
            // tag with its own background, text colour and label.
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setBackgroundResource(R.drawable.notice_club_corners_bg_no);
            holder.tv_type.setTextColor(context.getResources().getColor(R.color.notic_type));
            holder.tv_type.setText("未审核");
        } else if (ap.getIfcheck().equals("1")) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setBackgroundResource(R.drawable.notice_club_corners_bg);
            holder.tv_type.setTextColor(Color.GREEN);
            holder.tv_type.setText("已通过");
        } else if (ap.getIfcheck().equals("2")) {
            holder.tv_type.setVisibility(View.VISIBLE);
            holder.tv_type.setBackgroundResource(R.drawable.notice_club_corners_bg_jujue);
            holder.tv_type.setTextColor(Color.RED);
            holder.tv_type.setText("已拒绝");
        } else if (ap.getIfcheck().equals("3")) {
            // Status "3" and the literal string "null" both hide the tag.
            holder.tv_type.setVisibility(View.GONE);
        } else if (ap.getIfcheck().equals("null")) {
            holder.tv_type.setVisibility(View.GONE);
        }

        //设置类型图标
        if (ap.getTypes().equals("7")) {//好友通知
            // Type "7" is a friend notice and "8" or "9" a club notice; every other type hides the
            // icon, so a recycled row does not keep an icon from another message.
            holder.img_type.setVisibility(View.VISIBLE);
            holder.img_type.setImageResource(R.mipmap.notice_type_friend);
        } else if (ap.getTypes().equals("8") || ap.getTypes().equals("9")) {//俱乐部通知，欢迎加入俱乐部通知
            holder.img_type.setVisibility(View.VISIBLE);
            holder.img_type.setImageResource(R.mipmap.notice_type_club);
        } else {
            holder.img_type.setVisibility(View.GONE);
        }


        holder.name.setText(ap.getName());
        holder.time.setText(ap.getTime());
        holder.sign.setText(ap.getContent());

        //点击头像跳转到个人界面
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PeopleDetailActivity.class);
                intent.putExtra("puid",MyApplication.getAppId(context));
                // Reads the list at click time using the captured position rather than the ap
                // bound earlier, so the uid is that of the entry at that index when tapped.
                intent.putExtra("poid",myMessageList.get(position).getUid());
                context.startActivity(intent);
            }
        });

        //删除
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // msg_id must be set before cancel, which takes no argument and reads the field.
                msg_id=myMessageList.get(position).getId();
                cancel();
                // The row is removed right after the request is sent, so it disappears whether or
                // not the server deletes the message.
                myMessageList.remove(position);
                listView.turnToNormal();
                // notifyDataSetChanged makes the visible rows bind again, so their listeners
                // capture the shifted positions.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        private ImageView head, img_tongzhi_del, img_type;
        private TextView sign, tv_type, tv_delete, name, time;
    }
    /**
     * Posts the token, msg_id and the user id from MyApplication.getuId to the delete endpoint;
     * the token is the MD5 hash of a fixed string.
     */
    private void cancel() {
        //密码
        MD5 md5 = new MD5();
        String password = "YOUR_TOKEN_SECRET";
        String token = md5.md5(password);
        HttpUtils httpUtils = new HttpUtils();
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", token);
        params.addBodyParameter("id", msg_id);
        params.addBodyParameter("uid", MyApplication.getuId());

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://cycling.example/api/message/delmessage", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Gson gson = new Gson();
                // The response body is parsed with Gson; a success toast shows only when the
                // status equals "0", and other statuses give no feedback.
                Jojjle_Parameter jojjle_parameter = gson.fromJson(responseInfo.result, Jojjle_Parameter.class);
                if (jojjle_parameter.getStatus().equals("0")) {
                    Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                }
            }

            // Network failures are ignored, and the row has already been removed locally by then.
            @Override
            public void onFailure(HttpException e, String s) {

            }
        });

    }
}
