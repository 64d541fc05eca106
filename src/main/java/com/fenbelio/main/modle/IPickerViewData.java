/*
 * Contract for items in a picker: one method supplies each item's display label.
 */
package com.fenbelio.main.modle;

public interface IPickerViewData { 
	
	/**这个方法返回的字符串，将显示在滚轮上**/
    String getPickerViewText();
}
