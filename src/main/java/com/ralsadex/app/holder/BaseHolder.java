/*
 * Base for list-row view holders. Construction inflates the row through the subclass's initview()
 * and tags the view with the holder. setData() stores the item, then calls refreshView() to bind
 * it.
 */
package com.ralsadex.app.holder;

import android.view.View;

public abstract class BaseHolder<T> {
	private T mData;
	private View mRootView = null;
	
	private int mposition = -1;
	// 存储 holder 对象
	{
		mRootView = initview();
		mRootView.setTag(this);
		
		
	}
	
	/*
	 * this: holder 对象
	 *  传入事物的类型， T: 模板T  ProductData
	 * 
	 */
	
	public void setData(T data){
		mData = data;
		refreshView(); // 数据刷新之后执行一些方法
		
	}
	public void setData(T data, int position){
		mposition = position;
		setData(data);
	}
	
	public T getData(){
		return mData;
	}
	
	public View getRootView(){
		return mRootView;
	}
	
	
	public abstract void refreshView();
	
	public abstract View initview();

}
