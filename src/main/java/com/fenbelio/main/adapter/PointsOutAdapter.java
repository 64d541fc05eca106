/*
 * Backs a list of score items a club can give to another user, each row with plus and minus
 * buttons, an amount and a give button. The per-row amount and the given flag live in two sparse
 * arrays keyed by position rather than in the views, so a recycled row always redraws from them
 * instead of keeping leftover text. Plus and minus change the amount and redraw. The give button
 * calls submit, which posts the amount shown and, on status 0, marks the position as given so its
 * button reads 已发放 (issued) and stops responding.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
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
import com.fenbelio.main.modle.IntDyn;
import com.fenbelio.main.utils.XString;

import java.util.List;

import org.json.JSONObject;

/*
 * 积分发放
 */
public class PointsOutAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<IntDyn> ilist;
	private ImageLoader imageLoader;
	/**
	 * Amount per row position, stored as text; a position with no entry shows the default of 1.
	 */
	private SparseArray<String> nums=new SparseArray<String>();//各行的发放数量
	/**
	 * Positions whose submit succeeded; a position with no entry reads as false.
	 */
	private SparseBooleanArray given=new SparseBooleanArray();//已发放的行
	
	public PointsOutAdapter(List<IntDyn> ilist,Context context) {
		
		this.ilist=ilist;
		this.context=context;
		this.inflater=LayoutInflater.from(context);
		imageLoader=ImageLoader.getInstance();
		ImageLoaderConfiguration imconfig = ImageLoaderConfiguration.createDefault(context);
		imageLoader.init(imconfig);
	}
	@Override
	public int getCount() {
		
		return ilist.size();
	}

	@Override
	public Object getItem(int position) {
	
		return ilist.get(position);
	}

	@Override
	public long getItemId(int position) {
	
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_points_out, null);
			holder.img_add=(ImageView)convertView.findViewById(R.id.img_points_out_add);
			holder.img_less=(ImageView)convertView.findViewById(R.id.img_points_out_less);
			holder.tv_why=(TextView)convertView.findViewById(R.id.tv_points_out_why);
			holder.tv_score=(TextView)convertView.findViewById(R.id.tv_points_out_score);
			holder.tv_num=(TextView)convertView.findViewById(R.id.tv_points_out_num);
			holder.tv_ok=(TextView)convertView.findViewById(R.id.tv_points_out_ok);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final IntDyn dyn = ilist.get(position);
		
		holder.tv_why.setText(dyn.getName());
		holder.tv_score.setText(dyn.getScore());
		// For example, a row never touched shows 1, and after two plus taps nums holds "3" for it.
		holder.tv_num.setText(nums.get(position,"1"));
		// 已发放 means issued and 立即发放 means issue now.
		holder.tv_ok.setText(given.get(position)?"已发放":"立即发放");
		
		// Final copy so the three listeners below can reach this row's views.
		final ViewHolder currentHolder = holder;
		//加号点击事件
		holder.img_add.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Parsed back from the row's text, which getView has just set from nums, so it is
				// always a whole number.
				int num=Integer.valueOf(currentHolder.tv_num.getText().toString());
				num++;
				nums.put(position,""+num);
				currentHolder.tv_num.setText(""+num);
				notifyDataSetChanged();
			}
		});
		//减号点击事件
		holder.img_less.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				int num=Integer.valueOf(currentHolder.tv_num.getText().toString());
				// The floor is 1: a tap at 2 gives 1, and a further tap leaves it at 1 with no
				// redraw.
				if(num>1){
					num--;
					nums.put(position,""+num);
					currentHolder.tv_num.setText(""+num);
					notifyDataSetChanged();
				}
			}
		});
		//立即发放点击
		holder.tv_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Sends the amount currently shown on the row; the TextView and position let the
				// callback mark this row as given.
				submit(dyn.getCid(),dyn.getId(),currentHolder.tv_num.getText().toString(),dyn.getOid(),currentHolder.tv_ok,position);
				
			}
		});
		// Must come after setOnClickListener, which makes the view clickable again; this keeps a
		// given row's button inactive.
		holder.tv_ok.setClickable(!given.get(position));
		
		return convertView;
	}
	
	/**
	 *  提交
	 */
	private void submit(String clubId,String sId,String sum,String othersId,final TextView tv,final int position){
		
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The token here comes from MyApplication instead of being worked out locally as in the
		// other adapters.
		params.addBodyParameter("token", MyApplication.getToken());
		params.addBodyParameter("uid", MyApplication.getAppId(context));
		params.addBodyParameter("cid", clubId);
		params.addBodyParameter("id", sId);//积分id
		params.addBodyParameter("num", sum);
		params.addBodyParameter("oid", othersId);//其他用户id
		http.send(HttpRequest.HttpMethod.POST, "https://cyclingclub.example/api/club/givescore", params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				
				JSONObject jobj = XString.getJSONObject(responseInfo.result);
				// Only status 0 marks the row; any other status, or a failed request, leaves it
				// clickable for another try.
				if(XString.getInt(jobj, "status")==0){
					
					tv.setText("已发放");
					tv.setClickable(false);
					// Recording the flag by position keeps the row marked after its view is
					// recycled, and notifyDataSetChanged redraws from it.
					given.put(position,true);
					notifyDataSetChanged();
				}
				
			}

			@Override
			public void onFailure(HttpException e, String s) {
				Log.e("AppLog", "积分提交失败");
			}
		});
	}
	
	
	/**
	 * Caches the row's buttons and texts in the view's tag for reuse.
	 */
	private class ViewHolder{
		
		private ImageView img_add;
		private ImageView img_less;
		private TextView tv_num;
		private TextView tv_score;
		private TextView tv_why;
		private TextView tv_ok;
	}
}
