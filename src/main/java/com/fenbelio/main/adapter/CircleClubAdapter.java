/*
 * Reuses the avatar-row logic of ClubDetailAdapter, passing only a larger row layout and its image
 * view id to the protected constructor.
 */
package com.fenbelio.main.adapter;

import android.content.Context;

import com.fenbelio.main.R;
import com.fenbelio.main.modle.ClubPeople;

import java.util.List;

/**
 * 圈子首页的俱乐部横向列表(俱乐部头像): 同ClubDetailAdapter, 图标更大
 */
public class CircleClubAdapter extends ClubDetailAdapter {

	public CircleClubAdapter(List<ClubPeople> list, Context context) {
		super(list, context, R.layout.item_circle_club, R.id.img_item_circle_club);
	}
}
