/*
 * Drives a search screen that swaps among four panels in one area: hot labels by default, stored
 * history, results, and an empty-result view. Every search path (the keyboard search key, the
 * search text button, a hot label, a result item or a history row) ends in startSearch. It hides
 * the keyboard, shows the results panel, stores the keyword in the database if it is new, and
 * hands it to the result page. Tapping the input field loads history from DBHelper into the list,
 * while the clear icon and an emptied field return to the default panel. Each show method calls
 * hideView first, so only one panel is visible.
 */
package com.ralsadex.app;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralsadex.app.adapter.KeywordAdapter;
import com.ralsadex.app.data.KeyWordData;
import com.ralsadex.app.db.DBHelper;
import com.ralsadex.app.page.SearchDefaultPage;
import com.ralsadex.app.page.SearchResultPage;
import com.ralsadex.app.util.SoftInputMethodUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页面
 * 
 */
public class SearchActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText searchContent;
	private TextView tv_search;
	private FrameLayout searchDefault;
	private FrameLayout searchResult;
	private ListView searchHistory;
	private LinearLayout searchNothing;

	private SearchResultPage rp; // 搜索结果处理界面
	private ImageView clear; // 清除图

	/**
	 * Keyword strings shown by the history adapter; filled in the same order as keyWords, so a
	 * list position indexes both.
	 */
	private List<String> mKeywords = new ArrayList<String>();
	private KeywordAdapter keywordAdapter;
	private DBHelper dbHelper;
	/**
	 * One reused object; each search overwrites its key before it is saved and passed to the
	 * result page.
	 */
	private KeyWordData mKeyword;
	/**
	 * Database history rows; set only by showHistory, so removeHistoryData and onItemClick rely on
	 * the field having been tapped first.
	 */
	private ArrayList<KeyWordData> keyWords;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((MyApplication) this.getApplication()).AddActivity(this);
		setPageName("搜索页面");
		
		// initView must run first because it calls setContentView and finds the panels that
		// initData adds to and shows.
		initView();
		initData();
	}

	private void initView() {

		setContentView(R.layout.activity_search);

		findViewById(R.id.iv_back_search).setOnClickListener(this);

		searchResult = (FrameLayout) findViewById(R.id.ll_search_result);
		rp = new SearchResultPage(this);
		searchResult.addView(rp.getContentView());
		// A tapped result item puts its name in the field and searches again.
		rp.setOnProductClickListener(new SearchResultPage.OnProductClickListener() {
			@Override
			public void onItemClick(String searchName) {
				setSearchContentText(searchName);
				startSearch(searchName);
			}
		});

		searchContent = (EditText) findViewById(R.id.et_search_content);
		searchContent.setOnClickListener(this);
		searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {// 软键盘搜索键
					startSearch(searchContent.getText().toString().trim());
					// Hides the cursor after a keyboard search; tapping the field shows it again.
					searchContent.setCursorVisible(false);
					return true;
				}
				return false;
			}
		});
		searchContent.addTextChangedListener(new SearchContentWatcher());

		clear = (ImageView) findViewById(R.id.iv_clear);
		clear.setOnClickListener(this);

		clear.setVisibility(View.INVISIBLE);

		searchHistory = (ListView) findViewById(R.id.lv_search_history);
		searchDefault = (FrameLayout) findViewById(R.id.ll_search_default);
		searchNothing = (LinearLayout) findViewById(R.id.search_nothing);
		tv_search = (TextView) findViewById(R.id.tv_search);
		tv_search.setOnClickListener(this);

		// The adapter holds mKeywords itself, so showHistory refills that list in place and calls
		// notifyDataSetChanged instead of replacing it.
		keywordAdapter = new KeywordAdapter(mKeywords);
		searchHistory.setAdapter(keywordAdapter);
		searchHistory.setOnItemClickListener(this);
	}

	private void initData() {

		SearchDefaultPage sPage = new SearchDefaultPage(this);
		sPage.setOnHotLabelClickListener(new SearchDefaultPage.OnFlowClickListener() {
			@Override
			public void onClick(String searchName) {
				setSearchContentText(searchName);// 搜索页默认点击事件
				startSearch(searchName);
			}
		});
		searchDefault.addView(sPage.getContentView());

		sPage.show();
		showDefaultHistoryView();
		// Created after the first panel is shown; nothing reads the database until the user
		// interacts.
		dbHelper = new DBHelper(this);
		mKeyword = new KeyWordData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back_search:
			SoftInputMethodUtil.hideSoftInputMethod(this, searchContent);
			finish();
			overridePendingTransition(R.anim.fade, R.anim.fade_left);
			break;
		case R.id.tv_search:
			startSearch(searchContent.getText().toString().trim());
			break;
		case R.id.et_search_content:
			searchContent.setCursorVisible(true);
			showHistory();
			break;
		// Emptying the text also fires the watcher, which hides this icon.
		case R.id.iv_clear:
			searchContent.setText("");
			showDefaultHistoryView();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 输入框填充文字
	 */
	private void setSearchContentText(String string) {
		searchContent.setText(string);
		// Places the cursor at the trimmed length, e.g. "tv " gives position 2.
		searchContent.setSelection(string.trim().length());
	}

	/**
	 * 开始搜索
	 */
	private void startSearch(String key) {
		SoftInputMethodUtil.hideSoftInputMethod(this, searchContent);
		// An empty or null key only hides the keyboard; the current panel stays.
		if (null != key && key.length() > 0) {
			showResultView();
			saveHistoryAndUpdateProduct(key);
		}
	}
	
	/**
	 * 清除历史纪录 
	 */
	private void removeHistoryData() {
		// Clears the in-memory rows and the stored table, then returns to the default panel.
		keyWords.clear();
		dbHelper.removeHistoryData();
		showDefaultHistoryView();
	}
	
	/**
	 * 显示历史纪录 
	 */
	private void showHistory() {
		SoftInputMethodUtil.showSoftInputMethod(this, searchContent);
		mKeywords.clear();
		keyWords = dbHelper.getAllHistoryData();
		if (keyWords != null && keyWords.size() > 0) {
			for (int i = 0; i < keyWords.size(); i++) {
				mKeywords.add(keyWords.get(i).key);
			}
			showHistoryView();
		}
		// Runs even when the database returns nothing, so the adapter sees the emptied list.
		keywordAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 储存历史纪录 
	 */
	private void saveHistoryAndUpdateProduct(String searchContent) {
		if (!TextUtils.isEmpty(searchContent)) {
			mKeyword.key = searchContent;

			// Looks the keyword up first so repeated searches add no duplicate row; the result
			// page is updated either way.
			KeyWordData keyWordInDb = dbHelper.getSingleHistoryData(mKeyword);

			if (keyWordInDb == null) {
				dbHelper.saveSingleHistoryData(mKeyword);
			}
			updateProduct(mKeyword);
		}
	}
	
	private void updateProduct(KeyWordData keyWord) {
		rp.setKeyWord(keyWord);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Any position at or past the keyword count is handled as the clear-history row.
		if (position < mKeywords.size()) {
			setSearchContentText(keyWords.get(position).key);// listview点击事件
			startSearch(keyWords.get(position).key);
		} else {
			removeHistoryData();
		}
	}

	class SearchContentWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// An empty field returns to the default panel and hides the clear icon; any text shows
			// it.
			if (s.length() == 0) {
				showDefaultHistoryView();
				if (clear.getVisibility() == View.VISIBLE) {
					clear.setVisibility(View.INVISIBLE);
				}
			} else {
				if (clear.getVisibility() == View.INVISIBLE) {
					clear.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	/*******************************
	 * 界面逻辑
	 ******************************/
	private void showDefaultHistoryView() {
		SoftInputMethodUtil.hideSoftInputMethod(this, searchContent);
		// Skips rebuilding when the default panel is already visible.
		if (searchDefault.getVisibility() != View.VISIBLE) {
			hideView();
			searchDefault.setVisibility(View.VISIBLE);
		}
	}

	private void showHistoryView() {
		hideView();
		// With no history, every panel stays hidden after hideView.
		if (mKeywords.size() > 0) {
			searchHistory.setVisibility(View.VISIBLE);
		}
	}

	private void showResultView() {
		SoftInputMethodUtil.hideSoftInputMethod(this, searchContent);
		if (searchResult.getVisibility() != View.VISIBLE) {
			hideView();
			searchResult.setVisibility(View.VISIBLE);
		}
	}

	private void showNothingView() {
		if (searchNothing.getVisibility() != View.VISIBLE) {
			hideView();
			searchNothing.setVisibility(View.VISIBLE);
		}
	}

	private void hideView() {
		searchDefault.setVisibility(View.GONE);
		searchHistory.setVisibility(View.GONE);
		searchResult.setVisibility(View.GONE);
		searchNothing.setVisibility(View.GONE);
	}
	
	@Override
	public void onBackPressed() {
		// Adds the same closing animation as the back icon.
		super.onBackPressed();
		overridePendingTransition(R.anim.fade, R.anim.fade_left);
	}
}
