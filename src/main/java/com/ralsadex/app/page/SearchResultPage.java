/*
 * Shows paged search results for a keyword and opens a details screen when a product row is
 * tapped. setKeyWord stores the keyword and resets to page 1. load, or the adapter's load-more and
 * retry hooks, then call getDataFromNet, which builds a search request and runs it on a fresh
 * AppProtocolTask. The shared listener parses the reply and branches on currentpage. Page 1
 * refills the shared product list and sets the page's loading state, while later pages hand the
 * new rows to the adapter's load-more handling.
 */
package com.ralsadex.app.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ralsadex.app.InfomationDetailsActivity;
import com.ralsadex.app.R;
import com.ralsadex.app.adapter.ListViewBaseAdapter;
import com.ralsadex.app.data.GetSearchListener;
import com.ralsadex.app.data.KeyWordData;
import com.ralsadex.app.data.ProductData;
import com.ralsadex.app.data.SearchList;
import com.ralsadex.app.holder.BaseHolder;
import com.ralsadex.app.holder.InformationHolder;
import com.ralsadex.app.http.AppProtocolTask;
import com.ralsadex.app.parse.DataParse;
import com.ralsadex.app.parse.Request;
import com.ralsadex.app.view.LoadingPage;
import com.ralsadex.thome.data.RespAtomData;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SearchResultPage extends BasePage implements AdapterView.OnItemClickListener{
	private View v;
	private Context mContext;
	private LayoutInflater mLf;
	private ListView searchResult;
	private InformationPageAdapter searchProductAdapter;
	private ArrayAdapter<ProductData> searchTitleAdapter;
	/**
	 * Backing list shared with searchProductAdapter. Page-1 results replace its contents in place,
	 * so the adapter keeps working on the same list object.
	 */
	private List<ProductData> searchProduct = new ArrayList<ProductData>();
	public static final int SEARCH_PRODUCT =0;
	public static final int SEARCH_TITLE =1;
	
	/**
	 * Current mode, either SEARCH_PRODUCT or SEARCH_TITLE. It decides what a row tap does in
	 * onItemClick.
	 */
	private int st =SEARCH_PRODUCT;
	/**
	 * One-based page counter. The response listener reads it to tell a first load (1) from a
	 * load-more (above 1).
	 */
	private int currentpage =1;
 	private OnProductClickListener productClickListener;
	private AppProtocolTask searchTask;
	private KeyWordData mKw;
	private SearchList mResult;


	public SearchResultPage(Context context){
		this.mContext = context;

		mLf = LayoutInflater.from(mContext);
		v = mLf.inflate(R.layout.item_search_result_page, null);
		
		searchResult = (ListView) v.findViewById(R.id.lv_search_result);
		searchProductAdapter = new InformationPageAdapter(searchProduct,20);
		searchResult.setAdapter(searchProductAdapter);
		searchResult.setOnItemClickListener(this);
		setEmptyMsg(context.getString(R.string.sorry));
		showEmptyIcon(false);
	}
	/**
	 * Resetting the page to 1 makes the next reply count as a fresh result set rather than an
	 * appended page.
	 */
	public void setKeyWord(KeyWordData keyWord) {
		
		mKw = keyWord;
		currentpage =1;
		setLoadingState(LoadingPage.LoadResult.ERROR);
		show();
		
	}
	public void setOnProductClickListener (OnProductClickListener l){
		this.productClickListener = l;
	}
	public void setType(int searchType) {
		st = searchType;
		switch (st) {
		case SEARCH_PRODUCT:
			searchResult.setAdapter(searchProductAdapter);
			break;
		case SEARCH_TITLE:
			searchResult.setAdapter(searchTitleAdapter);
			break;
		default:
			break;
		}
	}
	@Override
	public void load() {
		getDataFromNet(currentpage);
	}

	@Override
	public View createLoadedView() {
		return v;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) { 
		// Positions at or past the end of the data list are ignored, so taps on rows with no
		// backing item do nothing.
		if (position<searchProduct.size()) {
			ProductData news = searchProduct.get(position);
			// Both branches require a listener to be set. The product branch casts the context to
			// Activity, so this page must be built with an Activity context.
			if (productClickListener != null && st == SEARCH_TITLE) {
				productClickListener.onItemClick(news.newstitle);
			}else if (productClickListener != null && st == SEARCH_PRODUCT) {
				// The details screen receives the tapped item under "data", tagged with the type
				// string "ProductData".
				Intent intent = new Intent();
				intent.putExtra("type", "ProductData");
				intent.putExtra("data", news);
				intent.setClass(mContext,InfomationDetailsActivity.class);
				mContext.startActivity(intent);
				((Activity)mContext).overridePendingTransition(R.anim.fade_right, R.anim.fade);
			}
			
		}
	}
	
	private class InformationPageAdapter extends ListViewBaseAdapter<ProductData>{

		public InformationPageAdapter(List<ProductData> datas,
				int currentpage) {
			super(datas, currentpage);
		}

		@Override
		public BaseHolder getHolder() {
			return new InformationHolder();
		}

		@Override
		public void onLoadMore() {
			// The shared counter is advanced before the request, so the reply is routed to
			// setLoadMoreState rather than to a list refill.
			currentpage++;
			getDataFromNet(currentpage);
		}

		@Override
		public void reTry() {
			// Requests the current page again and leaves the counter as it was. With currentpage
			// 3, it drops to 2, page 3 is requested, and the counter returns to 3.
			currentpage--;
			getDataFromNet(currentpage + 1);
			currentpage++;
		}

	}
	public interface OnProductClickListener {
		public void onItemClick(String onItemClick);
	}
	/**
	 * The parameter shadows the field of the same name. Nothing is sent while no keyword is set.
	 * An earlier task gets onCancelled and is replaced, so each request runs on its own task
	 * object.
	 */
	private void getDataFromNet(int currentpage) {
		if (mKw != null) {
			if (searchTask == null) {
				searchTask = new AppProtocolTask();
			}else {
				searchTask.onCancelled();
				searchTask = new AppProtocolTask();
			}
		searchTask.setListener(listener);
		searchTask.execute(new String[]{"search", 
				Request.getSearchProtocol ( "222", mKw, "search",currentpage+"")
				});
	}
	}
	private AppProtocolTask.AppTaskListener listener = new AppProtocolTask.AppTaskListener() {
		
		@Override
		public void onPostExecute(InputStream is) {
			DataParse.parseSearchResult(is,new GetSearchListener() {
				
				@Override
				public void onSuccess(RespAtomData resp, SearchList result) {
					// A first page replaces the list contents, derives the loading state from
					// check on the returned list and reattaches the product adapter.
					if (currentpage == 1) {
						if (searchProduct!= null) {
							searchProduct.clear();
							searchProduct.addAll(result.searchList);
							setLoadingState(check(result.searchList));
							searchResult.setAdapter(searchProductAdapter);
						}else {
							searchProduct = result.searchList;
							setLoadingState(check(result.searchList));
						}
					}
					// A later page passes only the new rows to the adapter, which handles
					// appending them.
					if (currentpage > 1){
						searchProductAdapter.setLoadMoreState(result.searchList);
					}
				}
				
				@Override
				public void onError(int ErrorCode) {
					// Page-1 failures show the page-level error state, while later pages pass null
					// to the adapter's load-more handling in place of rows.
					if (currentpage == 1) {
						setLoadingState(LoadingPage.LoadResult.ERROR);
					}
					if (currentpage > 1){
						searchProductAdapter.setLoadMoreState(null);
					}
				}
			});
		}
		
		@Override
		public void onNetworkingFailed() {
			// Same page-1 versus later-page split as onError, applied when the request itself
			// fails.
			if (currentpage == 1) {
				setLoadingState(LoadingPage.LoadResult.ERROR);
			}
			if (currentpage > 1){
				searchProductAdapter.setLoadMoreState(null);
			}
		}
		
		@Override
		public void onNetworkingError() {
			if (currentpage == 1) {
				setLoadingState(LoadingPage.LoadResult.ERROR);
			}
			if (currentpage > 1){
				searchProductAdapter.setLoadMoreState(null);
			}
		}
	};
}
