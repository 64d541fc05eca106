/*
 * Converts dp to pixels by the screen density.
 */
package com.fenbelio.main.utils;

import android.content.Context;

public class DensityUtils {

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 + 0.5, so 5 px.
		return (int) (dpValue * scale + 0.5f);
	}
}
