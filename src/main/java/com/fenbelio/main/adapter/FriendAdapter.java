/*
 * Lists friends (AboutPeople) with avatar, sex icon, name, age, signature and a single-row grid of
 * club images, inside a SideslipMainListView whose rows can reveal a delete button. A delete sends
 * a cancelFriend request, removes the entry locally at once without waiting for the reply, puts
 * the list view back into its normal state and redraws. The list must be given through setPlist
 * before the view asks for rows. Tapping the avatar opens PeopleDetailActivity with the entry's
 * uid and fuid.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.modle.AboutPeople;
import com.fenbelio.main.utils.MD5;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.view.SideslipMainListView;

import java.util.List;

public class FriendAdapter extends BaseAdapter{

	private Context context;
	private List<AboutPeople> plist;
	private LayoutInflater inflater;
	private ImageLoader imagelodar;
	/**
	 * Kept so that a delete can call turnToNormal on the list view.
	 */
	private SideslipMainListView listView;
	
	/**
	 * Stored by reference, so removals on delete change the caller's list.
	 */
	public void setPlist(List<AboutPeople> plist) {
		this.plist = plist;
	}

	public FriendAdapter(Context context,SideslipMainListView listview) {
		super();
		this.context=context;
		inflater=LayoutInflater.from(context);
		listView=listview;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only for new rows; recycled rows take their holder from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_friend_layout, null);
			holder.img_head=(ImageView) convertView.findViewById(R.id.img_friend_item_head);
			holder.img_sex=(ImageView) convertView.findViewById(R.id.img_friend_item_sex);
			holder.tv_age=(TextView) convertView.findViewById(R.id.tv_friend_item_age);
			holder.tv_delete=(TextView) convertView.findViewById(R.id.tv_friend_item_delete);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_friend_item_name);
			holder.tv_sign=(TextView) convertView.findViewById(R.id.tv_friend_item_sign);
			holder.gridview=(GridView) convertView.findViewById(R.id.gridview_friend_club_head_list);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final AboutPeople ap=plist.get(position);
		imagelodar.displayImage("http://app.example/Uploads/"+ap.getAvatar(), holder.img_head, RoundPhoto.getRoundOptions());
		// Only "男" and "女" set an icon. Any other value leaves whatever icon the recycled row last
		// showed, and a null sex throws.
		if(ap.getSex().equals("男")){
			holder.img_sex.setImageResource(R.mipmap.nan);
		}else if(ap.getSex().equals("女")){
			holder.img_sex.setImageResource(R.mipmap.nv);
		}
		holder.tv_name.setText(ap.getName());
		holder.tv_age.setText(ap.getAge());
		holder.tv_sign.setText(ap.getSign());
		holder.img_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PeopleDetailActivity.class);
				intent.putExtra("puid", ap.getUid());
				intent.putExtra("poid", plist.get(position).getFuid());
				context.startActivity(intent);
			}
		});
		// The grid is rebuilt from this entry's club strings on every bind, so recycled rows do
		// not keep another friend's clubs.
		initClubHead(holder.gridview,plist.get(position).getSlist());
		holder.tv_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The request goes out first, and the entry is removed right away whatever the
				// server later answers; both callbacks only log.
				cancel(ap.getUid(), ap.getFuid());
				plist.remove(position);
				listView.turnToNormal();
				notifyDataSetChanged();
			}
		});
		return convertView;
	}	
	
	private class ViewHolder{
		private ImageView img_head,img_sex;
		private TextView tv_age,tv_delete,tv_name,tv_sign;
		private GridView gridview;
	}
	
	/**
	 * Sizes the grid so that every club image fits in one horizontal row, with one column per
	 * entry, each 26dp wide.
	 */
	private void initClubHead(GridView gridView,List<String> slist){
		if(slist!=null){
			Log.e("zhao", " 结合"+slist.size()+"   "+(slist.isEmpty() ? "" : slist.get(0)));
			
			//计算宽度
			int size=slist.size();
			int length=26;
			int gridviewWidth=0;
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			float density = dm.density;
			// Example: 3 entries at density 2 give a width of 3 * 30 * 2 = 180 px and a column
			// width of 52 px. The extra 4dp per item makes room for the 5 px spacing, which is raw
			// pixels and not dp.
			gridviewWidth = (int) (size * (length + 4) * density);
			int itemWidth = (int) (length * density);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);//设置高宽
			gridView.setLayoutParams(params);                   //设置高宽
			gridView.setColumnWidth(itemWidth);                 //设置item宽度
			gridView.setHorizontalSpacing(5);                   //设置item间距
			gridView.setStretchMode(GridView.NO_STRETCH);
			gridView.setNumColumns(size);                       //设置列数
			
			FriendClublAdapter pAdapter=new FriendClublAdapter(slist,context);
			gridView.setAdapter(pAdapter);
		}else{
			// A null list clears the adapter, so a recycled row shows no leftover club images.
			gridView.setAdapter(null);
		}
	}

	/**
	 * Posts uid and fuid to cancelFriend. The token is the result of MD5.md5 on a fixed string,
	 * not the per-user token from MyApplication.
	 */
	private void cancel(String xid,String fid){
		MD5 md5=new MD5();
		String token=md5.md5("YOUR_API_SECRET");
		HttpUtils httpUtils=new HttpUtils();
		RequestParams params=new RequestParams();
		params.addBodyParameter("token", token);
		params.addBodyParameter("fuid", fid);
		params.addBodyParameter("uid", xid);
		httpUtils.send(HttpMethod.POST, "https://app.example/api/user/cancelFriend", params,  new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.e("zhao", "取消成功");
			}
			
			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("zhao", "取消失败");
			}
		});
	}
}
