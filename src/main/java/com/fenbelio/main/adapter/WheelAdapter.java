/*
 * Gives a wheel its item count, its items by index, and each item's index.
 */
package com.fenbelio.main.adapter;

/**
 * 滚轮 数据内容适配器 接口
 */
public interface WheelAdapter<T> {
	
	public int getItemsCount();
	
	public T getItem(int index);

	public int indexOf(T item);
}
