/*
 * Renders each Dyntic post as a list row with avatar, author, time, text, like and comment counts,
 * and either one picture or two side-by-side pictures sized from the screen width. The list comes
 * in through setDlist and must be set before the list view asks for rows, because getCount reads
 * it directly. Tapping an unliked heart posts a like request, and a success status writes the
 * checked flag and the new count back into the shared list before notifyDataSetChanged redraws
 * from it. Tapping the avatar sets FoundFriendFragment.ifJump to 4 and opens PeopleDetailActivity
 * for the post's author.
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
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.fragment.FoundFriendFragment;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.RoundPhoto;
import com.fenbelio.main.utils.XString;

import java.util.List;

import org.json.JSONObject;

public class FoundFriendAdapter extends BaseAdapter{
/*
 * 发现朋友适配器
 */
	private List<Dyntic> dlist;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private HttpUtils httpUtils;
	/**
	 * Usable row width in pixels, set once in the constructor: the screen width minus 15dp,
	 * rounded to the nearest pixel.
	 */
	private int mScreenWidth;

	public FoundFriendAdapter(Context context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
		// ImageLoader is a shared singleton, and it is configured here with default settings for
		// this context.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		httpUtils=new HttpUtils();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        float density = context.getResources().getDisplayMetrics().density; 
        // Example: with 1080 px width and density 2.0, 15 * 2 + 0.5 = 30.5 truncates to 30, giving
        // 1050 px, so each picture view below becomes 525 by 525.
        mScreenWidth = dm.widthPixels-(int) (15 * density + 0.5f);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Views are inflated and looked up only for new rows; a recycled row reuses the holder
		// stored in its tag, and its picture sizes were already set then.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_found_friend, null);
			holder.img_head=(ImageView) convertView.findViewById(R.id.img_item_found_friend_head);
			holder.img_pic=(ImageView) convertView.findViewById(R.id.img_found_friend_pic);
			holder.img_one=(ImageView) convertView.findViewById(R.id.img_found_friend_pic_one);
			holder.img_favor=(ImageView) convertView.findViewById(R.id.img_found_friend_favor);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_found_friend_name);
			holder.tv_createtime=(TextView) convertView.findViewById(R.id.tv_found_friend_createtime);
			holder.tv_texts=(TextView) convertView.findViewById(R.id.tv_found_friend_texts);
			holder.tv_zan_num=(TextView) convertView.findViewById(R.id.tv_found_friend_zan_num);
			holder.tv_talk_num=(TextView) convertView.findViewById(R.id.tv_found_friend_talk_num);

			// Both picture views are made square at half the usable width, and the visibility
			// settings further down decide which of them show.
			LayoutParams lp_one=holder.img_pic.getLayoutParams();
			lp_one.width=mScreenWidth/2;
			lp_one.height=mScreenWidth/2;
			holder.img_pic.setLayoutParams(lp_one);
			LayoutParams lps_one=holder.img_one.getLayoutParams();
			lps_one.width=mScreenWidth/2;
			lps_one.height=mScreenWidth/2;
			holder.img_one.setLayoutParams(lps_one);
			holder.ll=(LinearLayout) convertView.findViewById(R.id.ll_found_friend_bg);
			holder.view_zw=convertView.findViewById(R.id.view_item_found_friend_zhanwei);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final Dyntic dyntic=dlist.get(position);
		// Sets the row background's alpha to 100 on a 0 to 255 scale on every bind, so the
		// background stays partly see-through.
		holder.ll.getBackground().setAlpha(100);//0~255透明度值
		// A liked item shows the checked heart and a disabled button, so no second like can be
		// sent. Otherwise the button is re-enabled and gets a new listener, because a recycled row
		// may still carry the state of a liked item.
		if(dlist.get(position).isChecked()){
			holder.img_favor.setImageResource(R.mipmap.friend_found_good_checked);
			holder.img_favor.setClickable(false);
			holder.img_favor.setEnabled(false);
		}else{
			holder.img_favor.setImageResource(R.mipmap.friend_found_good_normal);
			holder.img_favor.setClickable(true);
			holder.img_favor.setEnabled(true);
			final ViewHolder favorHolder = holder;
			holder.img_favor.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The checked icon appears at once, before the server answers. The item's flag
					// is set only on success, so the next redraw from the list decides the icon
					// that stays.
					favorHolder.img_favor.setImageResource(R.mipmap.friend_found_good_checked);
					RequestParams params=new RequestParams();
		    		params.addBodyParameter("token", MyApplication.getToken());
		    		params.addBodyParameter("uid", MyApplication.getAppId(context));
		    		params.addBodyParameter("id", dlist.get(position).getId());
		    		// Type "1" marks the request as a like, as the inline note says.
		    		params.addBodyParameter("type", "1");//1，赞
		    		httpUtils.send(HttpMethod.POST, "https://app.example/api/dynamic/dynamiczan", params,  new RequestCallBack<String>() {
		    			
		    			@Override
		    			public void onSuccess(ResponseInfo<String> responseInfo) {
		    				Log.e("zhao", "朋友圈点赞外"+responseInfo.result);
		    				JSONObject job = XString.getJSONObject(responseInfo.result);
		    				// Status 0 counts as success. The zan field of the data object holds
		    				// the new count, and it is written to both the TextView and the item
		    				// so that later redraws keep it.
		    				if(XString.getInt(job, "status")==0){
		    					dlist.get(position).setIsChecked(true);
		    					favorHolder.img_favor.setClickable(false);
								favorHolder.img_favor.setEnabled(false);
		    					JSONObject njob = XString.getJSONObject(job, "data");
		    					favorHolder.tv_zan_num.setText(XString.getStr(njob,"zan"));
		    					dlist.get(position).setZanNum(XString.getStr(njob,"zan"));
		    					notifyDataSetChanged();
		    				}
		    			}
		    			
		    			@Override
		    			public void onFailure(HttpException e, String s) {
		    				
		    			}
		    		});
				}
			});
		}
		// A picNum of "1" shows only img_pic, loaded with getImg, plus the spacer view. Any other
		// value shows getImg in img_one and getImgTwo in img_pic and hides the spacer. picNum must
		// be non-null because equals is called on it.
		if(dyntic.getPicNum().equals("1")){//只有一张图片的
			holder.img_one.setVisibility(View.GONE);
			holder.img_pic.setVisibility(View.VISIBLE);
			holder.view_zw.setVisibility(View.VISIBLE);
			imageLoader.displayImage("http://app.example/Uploads/"+dyntic.getImg(), holder.img_pic, RoundPhoto.getNorlmarlOptions());
		}else{//两张图的分别图片一半显示
			holder.img_one.setVisibility(View.VISIBLE);
			holder.img_pic.setVisibility(View.VISIBLE);
			holder.view_zw.setVisibility(View.GONE);
			imageLoader.displayImage("http://app.example/Uploads/"+dyntic.getImg(), holder.img_one, RoundPhoto.getNorlmarlOptions());
			imageLoader.displayImage("http://app.example/Uploads/"+dyntic.getImgTwo(), holder.img_pic, RoundPhoto.getNorlmarlOptions());
		}
		imageLoader.displayImage("http://app.example/Uploads/"+dyntic.getAvater(), holder.img_head, RoundPhoto.getRoundOptions());
		holder.tv_name.setText(dyntic.getName());
		holder.tv_createtime.setText(dyntic.getCreatetime());
		holder.tv_texts.setText(dyntic.getTexts());
		holder.tv_zan_num.setText(dyntic.getZanNum());
		holder.tv_talk_num.setText(dyntic.getTalkNum());
		holder.img_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Stores 4 in the static FoundFriendFragment.ifJump before the detail screen
				// starts. puid is the current app user and poid is the post's author.
				FoundFriendFragment.ifJump=4;
				Intent intent=new Intent(context,PeopleDetailActivity.class);
				intent.putExtra("puid", MyApplication.getAppId(context));
				intent.putExtra("poid", dyntic.getOthersId());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	public List<Dyntic> getDlist() {
		return dlist;
	}
	/**
	 * Keeps the list reference as given, without copying it or notifying; notifyDataSetChanged
	 * must follow for the rows to refresh.
	 */
	public void setDlist(List<Dyntic> dlist) {
		this.dlist = dlist;
	}

	private class ViewHolder{
		private ImageView img_head,img_pic,img_one,img_favor;
		private TextView tv_name,tv_createtime,tv_texts,tv_zan_num,tv_talk_num;
		private LinearLayout ll;
		private View view_zw;
	}
}
