package com.fenbelio.main.listener;

/**
 * Reports a selection by position only; the receiver maps it back to its own data.
 */
public interface OnItemSelectedListener
{
	/**
	 * Callback method to be invoked when an item in this view has been
	 * selected.
	 * 
	 * @param position
	 *            selected position
	 */
	public abstract void onItemSelected(int position);
	
}
