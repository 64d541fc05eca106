/*
 * Binds Circle entries to rows showing a round logo, name, activity value, member count with a
 * suffix and a new-notice count. getView reuses row views through a ViewHolder kept in the view
 * tag. setClist must supply the list before the adapter is bound, since getCount reads it
 * directly.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenbelio.main.R;
import com.fenbelio.main.modle.Circle;
import com.fenbelio.main.utils.RoundPhoto;

import java.util.List;

public class MoreCircleAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<Circle> clist;
    private Context context;
    private ImageLoader imageLoader;

	public void setClist(List<Circle> clist) {
		this.clist = clist;
	}

	public MoreCircleAdapter(Context context) {
		inflater = LayoutInflater.from(context);
        this.context = context;
        imageLoader=ImageLoader.getInstance();
        // Uses the process-wide ImageLoader singleton, which the other adapters also initialize.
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
		// Child views are looked up only for a freshly inflated row; recycled rows take the holder
		// back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_more_circle, null);
			//标题
			holder.tv_name=(TextView)convertView.findViewById(R.id.tv_item_more_circle_title);
			//活跃度
			holder.tv_active=(TextView)convertView.findViewById(R.id.tv_item_more_circle_active_num);
			//加入人数
			holder.tv_join=(TextView)convertView.findViewById(R.id.tv_item_more_circle_join_num);
            //新通知">"
            holder.tv_notice=(TextView)convertView.findViewById(R.id.tv_item_circle_more_notice_num);
			//logo
			holder.img_logo=(ImageView)convertView.findViewById(R.id.img_item_more_circle_logo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Circle circle = clist.get(position);

		//logo
        imageLoader.displayImage("http://cycling.example/Uploads/"+circle.getLogo(),
                holder.img_logo, RoundPhoto.getRoundOptions());

		//标题
		holder.tv_name.setText(circle.getName());

		//活跃度
		holder.tv_active.setText(circle.getActive());

		//加入人数
		holder.tv_join.setText(circle.getJoin()+"人");

        //新通知">"
        if(circle.getNotice()!=null&&!circle.getNotice().equals("")){
            // A non-empty notice must be numeric: "3" shows a "3" badge and "0" hides it. Null or
            // empty hides it without parsing. A non-numeric value makes Integer.valueOf throw
            // NumberFormatException.
            if(Integer.valueOf(circle.getNotice())>0){
                holder.tv_notice.setVisibility(View.VISIBLE);
                holder.tv_notice.setText(circle.getNotice());
            }else {
                holder.tv_notice.setVisibility(View.GONE);
            }
        }else {
            holder.tv_notice.setVisibility(View.GONE);
        }

        return convertView;
	}

	private class ViewHolder {
		private ImageView img_logo;
		private TextView tv_notice,tv_active,tv_join,tv_name;
	}
}
