/*
 * Base for paged lists that end in a "load more" footer row. Subclasses supply the item holder,
 * the page fetch (onLoadMore) and reTry; the adapter adds one footer after the data. loadMore sets
 * a busy flag and calls onLoadMore; the subclass then hands the fetched page to setLoadMoreState,
 * which updates the footer, appends the data on the main thread and clears the flag.
 */
package com.ralsadex.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralsadex.app.holder.BaseHolder;
import com.ralsadex.app.holder.MoreHolder;
import com.ralsadex.app.util.UIUtils;

import java.util.List;

public abstract class ListViewBaseAdapter<T> extends BaseAdapter
{
	private final int MORE_VIEW_TYPE = 0;
	private final int ITEM_VIEW_TYPE = 1;
	public List<T> mDatas = null;
	private BaseHolder mHolder = null;
	private MoreHolder mMoreHolder = null;
	private boolean isLoadingMore = false;
	private int pageSize;

	public ListViewBaseAdapter(List<T> mDatas, int pagesize)
	{
		this.mDatas = mDatas;
		pageSize = pagesize;
	}

	public void setData(List<T> listData)
	{
		this.mDatas = listData;
	}

	public List<T> getData()
	{
		return mDatas;
	}

	@Override
	public int getCount()
	{
		// The extra position is the footer; an empty or null list shows nothing, not even the
		// footer.
		return (mDatas == null || (mDatas.size() == 0)) ? 0
				: (mDatas.size() + 1);
	}

	@Override
	public int getItemViewType(int position)
	{
		return (position == getCount() - 1) ? MORE_VIEW_TYPE
				: getNormalItemViewType(position);
	}

	private int getNormalItemViewType(int position)
	{
		return ITEM_VIEW_TYPE;
	}

	@Override
	public int getViewTypeCount()
	{
		// BaseAdapter reports one type by default, so this yields two: footer and item.
		return (super.getViewTypeCount() + 1);
	}

	@Override
	public Object getItem(int position)
	{
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView != null)
		{
			// A recycled view is reused only if its tag is a holder; otherwise a holder is made
			// for the row's type.
			if (convertView.getTag() instanceof BaseHolder)
			{
				mHolder = (BaseHolder) convertView.getTag();
			}
			else
			{
				if (getItemViewType(position) == MORE_VIEW_TYPE)
				{
					mHolder = getMoreHolder();
				}
				else
				{
					mHolder = getHolder();
				}
			}
		}
		else
		{
			if (getItemViewType(position) == MORE_VIEW_TYPE)
			{
				mHolder = getMoreHolder();
			}
			else
			{
				mHolder = getHolder();
			}
		}
		// Only data rows are bound; the footer keeps the state set by setLoadMoreState.
		if (ITEM_VIEW_TYPE == getItemViewType(position))
		{
			mHolder.setData(mDatas.get(position));
		}

		return mHolder.getRootView();
	}

	/**
	 * 返回一个加载更多的holder
	 */
	private BaseHolder getMoreHolder()
	{
		if (mMoreHolder == null)
		{
			// Created once and shared, so hasmore reflects the data size at the time the footer
			// first appears.
			mMoreHolder = new MoreHolder(this, hasmore());
		}
		return mMoreHolder;
	}

	public void ResetMoreHolderState()
	{
		if (mMoreHolder != null)
			mMoreHolder.setData(Integer.valueOf(0));
	}

	/**
	 * 是否有加载更多
	 */
	private boolean hasmore()
	{
		return mDatas != null && (mDatas.size()) >= pageSize;
	}

	/**
	 * 加载更多
	 */
	public void loadMore()
	{
		// Drops repeat requests while a page is loading, until setLoadMoreState clears the flag.
		if (isLoadingMore)
		{
			return;
		}
		else
		{
			isLoadingMore = true;
			onLoadMore();
		}
	}

	public void setLoadMoreState(final List list)
	{
		UIUtils.runInMainThread(new Runnable()
		{

			@Override
			public void run()
			{
				// 0: 有更多, 1: 没有更多, 2: 出错
				if (list == null)
				{
					getMoreHolder().setData(Integer.valueOf(2));
				}
				else if (list.size() < pageSize)
				{
					getMoreHolder().setData(Integer.valueOf(1));
				}
				else
				{
					getMoreHolder().setData(Integer.valueOf(0));
				}
				if (list != null)
				{
					// 有数据叠加
					if (mDatas != null)
					{
						mDatas.addAll(list);
					}
					else
					// 第一次加载数据
					{
						setData(list);
					}

					// 刷新
					notifyDataSetChanged();
				}
				// 为了可以循环进行加载更多 将 isLoadingMore 设值为false
				isLoadingMore = false;
			}
		});
	}

	/**
	 * item 显示
	 */
	public abstract BaseHolder getHolder();

	/**
	 * 加载更多
	 */
	public abstract void onLoadMore();

	/**
	 * 重新进行数据加载
	 */
	public abstract void reTry();

}
