/*
 * Lists the comments on a post, each with avatar, name, time and text. A null or "2" type shows
 * the content alone, while type "1" shows "回复" followed by the replied-to text and the content in
 * two extra views. Tapping the avatar opens PeopleDetailActivity with the current app user as puid
 * and the commenter's uid as poid.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.modle.Dyntic;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class FoundTalkAdapter extends BaseAdapter{

	private List<Dyntic> dlist;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	
	public FoundTalkAdapter(List<Dyntic> dlist, Context context) {
		super();
		this.dlist = dlist;
		this.context = context;
		inflater=LayoutInflater.from(context);
		// ImageLoader is a shared singleton, configured here with default settings for this
		// context.
		imageLoader = ImageLoader.getInstance();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are inflated only for new rows; recycled rows take their holder from the tag.
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_found_friend_talk_detail, null);
			holder.img_head=(ImageView) convertView.findViewById(R.id.img_found_friend_talk_avater);
			holder.tv_createtime=(TextView) convertView.findViewById(R.id.tv_found_friend_talk_data);
			holder.tv_name=(TextView) convertView.findViewById(R.id.tv_found_friend_talk_name);
			holder.tv_content=(TextView) convertView.findViewById(R.id.tv_found_friend_talk_content);
			holder.tv_two=(TextView) convertView.findViewById(R.id.tv_found_friend_talk_content_two);
			holder.tv_three=(TextView) convertView.findViewById(R.id.tv_found_friend_talk_content_three);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final Dyntic dyntic=dlist.get(position);
		imageLoader.displayImage("http://app.example/Uploads/"+dyntic.getAvater(), holder.img_head, RoundPhoto.getRoundOptions());
		// Each handled branch sets the visibility of tv_two and tv_three explicitly, because a
		// recycled row may come from a reply row where they were visible. A type other than "1" or
		// "2" changes none of the three text views.
		if(dlist.get(position).getType()!=null){
			if(dlist.get(position).getType().equals("2")){
				holder.tv_two.setVisibility(View.GONE);
				holder.tv_three.setVisibility(View.GONE);
				holder.tv_content.setText(dyntic.getContent());
			}else if(dlist.get(position).getType().equals("1")){
				holder.tv_two.setVisibility(View.VISIBLE);
				holder.tv_three.setVisibility(View.VISIBLE);
				// Example: type "1" with texts "A" and content "B" reads 回复, then A, then :B
				// across the three views.
				holder.tv_content.setText("回复");
				holder.tv_two.setText(dyntic.getTexts());
				holder.tv_three.setText(":"+dyntic.getContent());
			}
		}else{
			holder.tv_two.setVisibility(View.GONE);
			holder.tv_three.setVisibility(View.GONE);
			holder.tv_content.setText(dyntic.getContent());
		}
		holder.tv_name.setText(dyntic.getName());
		holder.tv_createtime.setText(dyntic.getCreatetime());
		// The listener is replaced on every bind so that it captures this row's dyntic and not one
		// from a recycled row.
		holder.img_head.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context,PeopleDetailActivity.class);
				intent.putExtra("puid", MyApplication.getAppId(context));
				intent.putExtra("poid", dyntic.getUid());
				context.startActivity(intent);
			}
		});
		return convertView;
	}
	
	private class ViewHolder{
		ImageView img_head;
		TextView tv_name,tv_createtime,tv_content,tv_two,tv_three;
	}

}
