/*
 * Shows a strip of DynticTab labels: checked tabs get the title color and unchecked ones are
 * white. Clicking a tab clears every flag, checks that tab, redraws, and broadcasts the action
 * "com.fenbelio.about.dync" with the tab's id as aboutId. During move events the label asks
 * MainActivity's side layout not to intercept touches, so dragging across the tabs is not taken
 * over by that layout.
 */
package com.fenbelio.main.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenbelio.main.R;
import com.fenbelio.main.activity.MainActivity;
import com.fenbelio.main.modle.DynticTab;

import java.util.List;

public class FoundTabAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private List<DynticTab> slist;
	private Context context;
	
	/**
	 * The list is held by reference, so the flag changes made in the click handler edit the
	 * caller's objects.
	 */
	public FoundTabAdapter(Context context,List<DynticTab> slist){
		this.context=context;
		inflater=LayoutInflater.from(context);
		this.slist=slist;
	}

	@Override
	public int getCount() {
		return slist.size();
	}

	@Override
	public Object getItem(int position) {
		return slist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_found_tab,null);
			holder.tv_tab=(TextView) convertView.findViewById(R.id.tv_found_dyntic_tab);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		DynticTab dynticTab=slist.get(position);
		holder.tv_tab.setText(dynticTab.getName());
		if(dynticTab.isIfCheck()){
			holder.tv_tab.setTextColor(context.getResources().getColor(R.color.all_title_color));
		}else{
			holder.tv_tab.setTextColor(Color.WHITE);
		}
		holder.tv_tab.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {  
	            case MotionEvent.ACTION_MOVE: 
					((MainActivity)context).getDl_side().requestDisallowInterceptTouchEvent(true);
	                break; 
	            default:  
	                break;  
	            }
				return false;
			}
		});
		holder.tv_tab.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Example: with three tabs and a click on the second, all three flags are cleared
				// and then only index 1 is set, so after the redraw only it is colored.
				for(int i=0;i<slist.size();i++){
					slist.get(i).setIfCheck(false);
				}
				slist.get(position).setIfCheck(true);
				FoundTabAdapter.this.notifyDataSetChanged();
				Intent intents=new Intent("com.fenbelio.about.dync");
				intents.putExtra("aboutId", slist.get(position).getId());
				context.sendBroadcast(intents);
			}
		});
		return convertView;
	}

	private class ViewHolder{
		private TextView tv_tab;
	}
}
