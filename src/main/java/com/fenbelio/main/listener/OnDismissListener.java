package com.fenbelio.main.listener;

/**
 * Listener for the event that the dialog is being dismissed.
 */

public interface OnDismissListener
{
	/**
	 * This method will be invoked when the dialog is dismissed.
	 * 
	 * @param arg
	 *            (Object) The parameter object.
	 */
	void onDismiss(Object arg);
}
