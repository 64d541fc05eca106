/*
 * Lets the user edit a list of RelesePost items, where each row shows an image and an EditText
 * holding that item's content. Typed text is written straight back into the matching item, so the
 * content survives rows being rebuilt. Tapping an image opens a dialog that either removes the
 * item or asks RelesePostActivity to change its picture. setList must be called before the adapter
 * is attached, because getCount reads the list. index remembers the last touched row so that the
 * row gets focus back after a refresh.
 */
package com.fenbelio.main.adapter;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenbelio.main.R;
import com.fenbelio.main.activity.RelesePostActivity;
import com.fenbelio.main.modle.RelesePost;

import java.util.List;

public class RelesePostAdapter extends BaseAdapter {
	private List<RelesePost> list;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * -1 means no EditText has been touched yet; otherwise this holds the position of the last one
	 * touched.
	 */
	private int index=-1;
	
	
	
	public RelesePostAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	public List<RelesePost> getList() {
		return list;
	}

	/**
	 * The list is shared, not copied: edits and deletions made here change the caller's list.
	 */
	public void setList(List<RelesePost> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new holder and row are built on every call, and convertView is ignored. Each EditText
		// therefore carries exactly one watcher and touch listener, both bound to the current
		// position.
		final ViewHolder holder =new ViewHolder();
			convertView =inflater.inflate(R.layout.item_relese_post, null);
			holder.imageview=(ImageView) convertView.findViewById(R.id.img_post_release);
			holder.tv_content=(EditText) convertView.findViewById(R.id.et_post_release);
			convertView.setTag(holder);
			holder.tv_content.setText(list.get(position).getContent());
		Picasso.with(context).load("http://media.example/Uploads/"+list.get(position).getImg())
		.placeholder(R.mipmap.all_loading).error(R.mipmap.all_loading)
		.into(holder.imageview);
			//记录被点击的editText位置，刷新后让它重新获得焦点
			holder.tv_content.setOnTouchListener(new View.OnTouchListener() {		
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// The position is recorded when the finger lifts. Returning false still lets
					// the EditText handle the touch itself, placing the cursor and opening the
					// keyboard.
					if (event.getAction()==MotionEvent.ACTION_UP) {
						index=position;
					}
					//ListView不截获该事件
					return false;
				}
			});
			//给editText输入内容 监听
		holder.tv_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				//输入内容个  list的对应的item设置
				if (holder.tv_content.getEditableText().toString()!=null) {
					// Storing the text in the item on each change keeps it after
					// notifyDataSetChanged rebuilds the rows.
					list.get(position).setContent(holder.tv_content.getEditableText().toString());				
				}else {
					list.get(position).setContent("");
				}
			}
		});
		
		holder.imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				openDialog(position);
			}
		});
	// Focus is cleared first, then requested only by the remembered row. For example, touching row
	// 2 sets index to 2, and after a refresh only position 2 asks for focus.
	holder.tv_content.clearFocus();
	if (index!=-1 && index==position) {
		holder.tv_content.requestFocus();
	}
		return convertView;
	}

	/**
	 * Shows a dialog three quarters of the screen wide. For example, a width of 1080 px gives
	 * 1080/4 = 270, and 270*3 = 810. Dividing first truncates any remainder.
	 */
	private void openDialog(final int position) {
		View view=LayoutInflater.from(context).inflate(R.layout.d_update_club_dialog, null);
		final Dialog dialog_update = new AlertDialog.Builder(context).create();
		dialog_update.show();
		dialog_update.getWindow().setContentView(view);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int width = dm.widthPixels;
		int heightPixels = dm.heightPixels;
		WindowManager.LayoutParams lp = dialog_update.getWindow().getAttributes();
		lp.width = (width/4)*3;
		dialog_update.getWindow().setAttributes(lp);
		TextView tv_delete=(TextView) view.findViewById(R.id.tv_update_club_delete_photo);
		TextView tv_update=(TextView) view.findViewById(R.id.tv_update_club_update_photo);
		tv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_update.dismiss();
				// Removing shifts every later item down one position, and the refresh rebinds the
				// listeners to the new positions.
				list.remove(position);
				notifyDataSetChanged();
			}
		});
		tv_update.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				// This requires the adapter's context to be a RelesePostActivity; any other
				// context makes the cast throw.
				dialog_update.dismiss();
				((RelesePostActivity)context).changePic(position);
			}
		});	
	}
	
	
	private class ViewHolder{
		private ImageView imageview;
		private EditText tv_content;
	}
}
