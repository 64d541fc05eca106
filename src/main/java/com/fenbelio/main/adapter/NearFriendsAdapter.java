/*
 * Backs a list of nearby people, each row with a follow control. getView binds avatar, sex icon,
 * name, age and sign, and picks the follow button's image and click action from the person's
 * ifnotice value: "0" lets the user follow through noticePeople, "1" shows the followed image with
 * clicks turned off, and "2" opens LeaveMsgActivity. noticePeople posts the follow request and, on
 * a status of 0, updates both the button and the NearPeople object, so a later rebind of that row
 * draws the new state. Tapping the avatar opens PeopleDetailActivity for that person.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.LeaveMsgActivity;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.modle.NearPeople;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import java.util.List;

import org.json.JSONObject;

public class NearFriendsAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Shared with the caller by reference; noticePeople changes its elements' ifnotice field in
	 * place.
	 */
	private List<NearPeople> nlist;
	private ImageLoader imageLoader;
	
	public NearFriendsAdapter(List<NearPeople> nlist,Context context) {
		
		this.nlist=nlist;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		// The image loader is a process-wide singleton shared with the other adapters.
		imageLoader=ImageLoader.getInstance();
		ImageLoaderConfiguration imconfig = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(imconfig);
		
	}
	
	
	@Override
	public int getCount() {
		
		return nlist.size();
	}

	@Override
	public Object getItem(int position) {
		
		return nlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder=null;
		
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// views cached in a ViewHolder; otherwise the cached holder is reused.
		if(convertView==null){
			
			holder = new ViewHolder();
			
			convertView=inflater.inflate(R.layout.item_near_friends_layout, null);
			holder.img_head=(ImageView)convertView.findViewById(R.id.img_near_friends_head);
			holder.img_sex=(ImageView)convertView.findViewById(R.id.img_near_friends_sex);
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_near_friends_name);
			holder.tv_age=(TextView)convertView.findViewById(R.id.tv_near_friends_age);
			holder.tv_sign=(TextView)convertView.findViewById(R.id.tv_near_friends_sign);
			holder.btn_notice=(ImageView) convertView.findViewById(R.id.btn_near_friends_gz);
			
			convertView.setTag(holder);
			
		}else{
			
			holder=(ViewHolder)convertView.getTag();
		}
		
		final NearPeople people = nlist.get(position);
		
		/**
		 * 判断是否关注的操作
		 */
		if(people.getIfnotice().equals("0")){
			
			holder.btn_notice.setBackgroundResource(R.mipmap.weiguanzhu);
			// Copied into a final local so the anonymous listener can capture it; its btn_notice
			// is the view noticePeople later restyles.
			final ViewHolder currentHolder = holder;
			holder.btn_notice.setOnClickListener(new OnClickListener() {	
				@Override
				public void onClick(View v) {
					noticePeople(people.getUid(), people.getId(), currentHolder.btn_notice,people);
					// The follow request is asynchronous, so this redraw still sees the old
					// ifnotice; the new state appears when onSuccess sets it on the button and the
					// person.
					notifyDataSetChanged();
				}
			});
		}else if(people.getIfnotice().equals("1")){
			
			//自己关注了
			holder.btn_notice.setBackgroundResource(R.mipmap.yiguanzhu);
			holder.btn_notice.setClickable(false);
			
		}else if(people.getIfnotice().equals("2")){
			
			//显示留言
			holder.btn_notice.setBackgroundResource(R.mipmap.people_detail_leave_msg);
			holder.btn_notice.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context,LeaveMsgActivity.class);
					// puid is the current user's id from MyApplication and poid is this row's
					// person id; the avatar tap below sends the same pair to the profile screen.
					intent.putExtra("puid", MyApplication.getAppId(context));
					intent.putExtra("poid", nlist.get(position).getId());
					intent.putExtra("pname", people.getName());
					context.startActivity(intent);
				}
			});
		}
		
		imageLoader.displayImage("http://cyclingclub.example/Uploads/"+people.getAvatar(), holder.img_head, RoundPhoto.getRoundOptions());
		// Sex is compared with 男 (male) and 女 (female) to choose the icon; any other value sets no
		// icon in this bind.
		if(people.getSex().equals("男")){
			holder.img_sex.setImageResource(R.mipmap.nan);
		}else if(people.getSex().equals("女")){
			holder.img_sex.setImageResource(R.mipmap.nv);
		}
		holder.tv_name.setText(people.getName());
		holder.tv_age.setText(people.getAge());
		holder.tv_sign.setText(people.getSign());
		
		holder.img_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PeopleDetailActivity.class);
				intent.putExtra("puid", MyApplication.getAppId(context));
				intent.putExtra("poid", nlist.get(position).getId());
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	
	/**
	 *  关注用户操作
	 */
	
	private void noticePeople(String uid,final String oid,final ImageView btn,final NearPeople people){
		
		// The button and the person are final parameters so the callback can update the exact row
		// that was tapped.
		HttpUtils http = new HttpUtils();
		MD5 md5=new MD5();
		String t="TOKEN_SECRET_PLACEHOLDER";
		// The token is an MD5 digest of a fixed string, worked out again on each call.
		final String token=md5.md5(t);
		RequestParams params = new RequestParams();
		params.addBodyParameter("uid", uid);
		params.addBodyParameter("oid", oid);
		params.addBodyParameter("token", token);
		http.send(HttpRequest.HttpMethod.POST, "https://cyclingclub.example/api/user/noticeInfo", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("AppLog", "附近推荐关注"+responseInfo.result);
				JSONObject jobj = XString.getJSONObject(responseInfo.result);
				// Only status 0 counts as success; any other status, or a failed request, leaves
				// the button and the person's ifnotice unchanged.
				if(XString.getInt(jobj, "status")==0){
					JSONObject data = XString.getJSONObject(jobj, "data");
					int ifnotice = XString.getInt(data, "ifnotice");
					// ifnotice 1 means now followed, and 2 switches the button to leaving a
					// message; the person object is updated in both cases so the next getView
					// draws the same state.
					if(ifnotice==1){
						btn.setBackgroundResource(R.mipmap.yiguanzhu);
						btn.setClickable(false);
						people.setIfnotice("1");
						
					}else if(ifnotice==2){
						
						//显示留言
						btn.setBackgroundResource(R.mipmap.people_detail_leave_msg);
						people.setIfnotice("2");
						btn.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(context,LeaveMsgActivity.class);
								intent.putExtra("puid", MyApplication.getAppId(context));
								// poid is the oid this request was sent for, which is the id of
								// the row's person.
								intent.putExtra("poid", oid);
								intent.putExtra("pname", people.getName());
								context.startActivity(intent);
							}
						});
					}
				}
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("AppLog", "附近推荐关注失败");
			}
		});
	}

	/**
	 * Caches the row's child views in the view's tag so a recycled row skips findViewById.
	 */
	private class ViewHolder{
		
		private ImageView img_head;
		private ImageView img_sex;
		private TextView tv_name;
		private TextView tv_age;
		private TextView tv_sign;
		private ImageView btn_notice;
	}
}
