/*
 * Backs the list of people the user follows, shown in a NeiSideslipListView whose rows expose a
 * delete control. getView binds avatar, sex icon, name, age and sign from the shared AboutPeople
 * list. Tapping delete makes cancel post the unfollow request, removes the row from the list at
 * once, returns the list view to its normal state through turnToNormal, and redraws. The removal
 * does not wait for the server's answer, and cancel only logs the outcome.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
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
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.view.NeiSideslipListView;

import java.util.List;

public class NoticeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Kept so the delete handler can reset the list's slide state after a row is removed.
	 */
	private NeiSideslipListView listView;
	private List<AboutPeople> plist;
	private ImageLoader imagelodar; 
	private RoundPhoto roundPhoto;
	
	public NoticeAdapter(List<AboutPeople> plist,Context context,NeiSideslipListView listView) {
		
		this.plist=plist;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		this.listView=listView;
		
		imagelodar=ImageLoader.getInstance();
		ImageLoaderConfiguration imconfig = ImageLoaderConfiguration.createDefault(context); 
		imagelodar.init(imconfig);
		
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
		
		ViewHolder holder=null;
		// Final so the delete listener built below can capture this bind's item.
		final AboutPeople ap = plist.get(position);
		
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_attent_layout, null);
			
			holder.img_head=(ImageView) convertView.findViewById(R.id.img_attent_item_head);
			holder.img_sex=(ImageView) convertView.findViewById(R.id.img_attent_item_sex);
			holder.tv_age=(TextView) convertView.findViewById(R.id.tv_attent_item_age);
			holder.tv_delete=(TextView) convertView.findViewById(R.id.tv_attent_item_delete);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_attent_item_name);
			holder.tv_sign=(TextView) convertView.findViewById(R.id.tv_attent_item_sign);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		
		imagelodar.displayImage("http://cyclingclub.example/Uploads/"+ap.getAvatar(),holder.img_head,roundPhoto.getRoundOptions());
		//经过一个判断性别
		if(ap.getSex().equals("男")){
			holder.img_sex.setImageResource(R.mipmap.nan);
		}else if(ap.getSex().equals("女")){
			holder.img_sex.setImageResource(R.mipmap.nv);
		}
		holder.tv_name.setText(ap.getName());
		holder.tv_age.setText(ap.getAge());
		holder.tv_sign.setText(ap.getSign());
		// Both position and ap belong to this bind. Because notifyDataSetChanged rebinds every
		// visible row, listeners are rebuilt with shifted positions after a removal: deleting row
		// 1 of 3 removes it, and the former row 2 is rebound as position 1.
		holder.tv_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cancel(ap.getNid(), ap.getId());
				plist.remove(position);
				listView.turnToNormal();
				notifyDataSetChanged();
			}
		});
		
		return convertView;
	}

	
	/**
	 *   取消关注
	 */
	private void cancel(String xid,String fid){
		
		MD5 md5 = new MD5();
		String t="TOKEN_SECRET_PLACEHOLDER";
		// The token is an MD5 digest of a fixed string, worked out again on each call.
		final String token=md5.md5(t);
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("token", token);
		// id carries the follow record's nid and fuid the followed person's id, both passed from
		// the delete handler; uid comes from MyApplication.getuId().
		params.addBodyParameter("id", xid);
		params.addBodyParameter("fuid", fid);
		params.addBodyParameter("uid", MyApplication.getuId());
		http.send(HttpRequest.HttpMethod.POST, "https://cyclingclub.example/api/user/cancelNotice", params, new RequestCallBack<String>(){

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Both outcomes are only logged; the row has already left the list either way.
				Log.e("AppLog", "取消成功");
			}
			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("AppLog", "取消失败");
			}
		});
		
	}
	
	/**
	 * Caches the row's child views, including the delete text, in the view's tag.
	 */
	private class ViewHolder{
		
		private ImageView img_head;
		private ImageView img_sex;
		private TextView tv_name;
		private TextView tv_age;
		private TextView tv_sign;
		private TextView tv_delete;
		
	}
}
