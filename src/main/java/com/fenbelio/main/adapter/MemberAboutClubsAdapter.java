/*
 * Binds a ranked list of club members to rows showing a rank badge, a role icon, avatar, name,
 * member code and a score line. Rank comes only from the row position, so the list must already be
 * in rank order. Rows are recycled through a ViewHolder kept in the view tag. Each bind sets the
 * rank badge and code text again and attaches a new avatar click listener. Tapping the avatar
 * opens PeopleDetailActivity with the current app id and the member's uid.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.MyApplication;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.PeopleDetailActivity;
import com.fenbelio.main.modle.Club;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class MemberAboutClubsAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Set once in the constructor and never replaced here, so callers change the rows by mutating
	 * this list and calling notifyDataSetChanged.
	 */
	private List<Club> clist;
    private ImageLoader imagelodar;

	public MemberAboutClubsAdapter(Context context, List<Club> clist){
		this.context=context;
		inflater = LayoutInflater.from(context);
		this.clist = clist;
        imagelodar=ImageLoader.getInstance();
        imagelodar.init(ImageLoaderConfiguration.createDefault(context));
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
		// The position doubles as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only for a freshly inflated row; recycled rows reuse the holder from
		// the tag.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_aboutclubs_member, null);

			// 图标
			holder.img = (ImageView) convertView.findViewById(R.id.img_aboutclubs_icon);
			// 职务
			holder.img_duty = (ImageView) convertView.findViewById(R.id.img_aboutclubs_duty);

			//排名
			holder.rl_rank = (RelativeLayout) convertView.findViewById(R.id.rl_aboutclubs_others);
			// 名字
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_aboutclubs_name);

			// 排名
			holder.tv_rank = (TextView) convertView.findViewById(R.id.tv_aboutclubs_others);
			// 地点
			holder.tv_location = (TextView) convertView.findViewById(R.id.tv_aboutclubs_location);
			// 编号
			holder.tv_people_num = (TextView) convertView.findViewById(R.id.tv_aboutclubs_people_num);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		final Club tu = clist.get(position);

        //排名
        if(position==0){
            // The first three positions get gold, silver and copper backgrounds with the number
            // text hidden.
            holder.tv_rank.setVisibility(View.GONE);
            holder.rl_rank.setBackgroundResource(R.mipmap.clubs_gold);
        }else if(position==1){
            holder.tv_rank.setVisibility(View.GONE);
            holder.rl_rank.setBackgroundResource(R.mipmap.clubs_silver);
        }else if(position==2){
            holder.tv_rank.setVisibility(View.GONE);
            holder.rl_rank.setBackgroundResource(R.mipmap.clubs_copper);
        }else {
            // From the fourth row on, the badge shows the one-based rank, so position 3 displays
            // "4" and position 9 displays "10". Visibility is set back to VISIBLE because a
            // recycled row may have been one of the top three.
            holder.rl_rank.setBackgroundResource(R.mipmap.club_rank_others);
            holder.tv_rank.setVisibility(View.VISIBLE);
            holder.tv_rank.setText(String.valueOf(position+1));
        }

		//俱乐部职务的判断
		if(tu.getRole().equals("0")){
            // Role codes "0" to "4" and "11" to "15" are matched as exact strings, and each
            // selects its own duty icon.
            holder.img_duty.setImageResource(R.mipmap.new_mebmer);
        }else if(tu.getRole().equals("1")){
            holder.img_duty.setImageResource(R.mipmap.new_chairman);
        }else if(tu.getRole().equals("2")){
            holder.img_duty.setImageResource(R.mipmap.club_job_fuhui);
        }else if(tu.getRole().equals("3")){
            holder.img_duty.setImageResource(R.mipmap.club_job_qixing);
        }else if(tu.getRole().equals("4")){
            holder.img_duty.setImageResource(R.mipmap.new_vice_rideman);
        }else if(tu.getRole().equals("11")){
            holder.img_duty.setImageResource(R.mipmap.club_job_caiwu);
        }else if(tu.getRole().equals("12")){
            holder.img_duty.setImageResource(R.mipmap.club_job_qunguan);
        }else if(tu.getRole().equals("13")){
            holder.img_duty.setImageResource(R.mipmap.club_job_shangwu);
        }else if(tu.getRole().equals("14")){
            holder.img_duty.setImageResource(R.mipmap.club_job_shenghuo);
        }else if(tu.getRole().equals("15")){
            holder.img_duty.setImageResource(R.mipmap.club_job_wenan);
        }
        //图标
        imagelodar.displayImage("http://cycling.example/Uploads/" + tu.getAvatar(), holder.img,
                RoundPhoto.getRoundOptions());
        //名字
        holder.tv_name.setText(tu.getName());
        //编号
        if(tu.getCode()!=null&&!tu.getCode().equals("")){
            // A null or empty code clears the field, so a recycled row does not keep another
            // member's code.
            holder.tv_people_num.setText(tu.getCode());
        }else {
            holder.tv_people_num.setText("");
        }
        //地点
        holder.tv_location.setText(tu.getScore());

        //点击头像跳转到个人界面
        holder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,PeopleDetailActivity.class);
                // puid is the logged-in app id from MyApplication, not a field of the club row;
                // poid is this member's uid.
                intent.putExtra("puid", MyApplication.getAppId(context));
                intent.putExtra("poid",tu.getUid());
                context.startActivity(intent);
            }
        });
		return convertView;
	}


	private class ViewHolder{
		private ImageView img,img_duty;
		private TextView tv_name,tv_rank,tv_location,tv_people_num;

        /**
         * Background container of the rank badge, switched between the medal images and the plain
         * rank image.
         */
        private RelativeLayout rl_rank;
	}


}
