/*
 * Hosts a news-style tab. The constructor inflates the tab layout, adds the InformationPage
 * content below it, and gives the page a comma-separated list of selected category ids. A
 * drop-down popup lists up to ten categories from the shared static ConfigData.categorylist, plus
 * a select-all row. Tapping a row flips that entry's isselect flag in the shared list and updates
 * its check image. Dismissing the popup rebuilds the id list from the flags and marks the page for
 * refresh, so new selections only reach the page then.
 */
package com.ralsadex.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ralsadex.app.data.Categroy;
import com.ralsadex.app.data.ConfigData;
import com.ralsadex.app.page.InformationPage;
import com.ralsadex.thome.manager.socket.AtomData;

import java.util.ArrayList;
import java.util.List;

public class Infomation implements SubViewInterface, View.OnClickListener {

	LinearLayout view;
	Context context;
	InformationPage mPage;
	private List<String> mlistData;
	/**
	 * menuvView is the header button that opens and closes the popup, and the popup is anchored
	 * under it; menuView, one letter apart, is the popup's own inflated content.
	 */
	View menuvView;
	View mSearcheMenu;
	// pop
	PopupWindow menuPopupWindow;
	View menuView;
	View pop0;// 全部
	/**
	 * Rows for category positions 0 to 9 are kept in order, so popViews.get(i) pairs with
	 * ConfigData.categorylist.get(i); pop0 is kept apart as the select-all row.
	 */
	List<View> popViews = new ArrayList<View>();

	public Infomation(Context context) {
		super();
		this.context = context;
		view = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.subtab_infomation, null);
		mSearcheMenu = view.findViewById(R.id.iv_searche_menu);
		mSearcheMenu.setOnClickListener(this);
		menuvView = view.findViewById(R.id.infomation_menu);
		menuvView.setOnClickListener(this);
		mPage = new InformationPage(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		view.addView(mPage.getContentView(), params);
		// The page gets the id string before any popup use, so it starts filtered by whatever
		// isselect flags the shared list already holds.
		mPage.Set_StatisticParam(getids());
		menuinit();
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public void refresh() {
		mPage.show();
	}

	void menuinit() {
		menuView = LayoutInflater.from(context).inflate(
				R.layout.infomation_popmenu, null);
		// The popup width scales 300 px against a 720 px reference width, so a 1080 px screen
		// gives 450 px; the true flag makes the popup focusable.
		menuPopupWindow = new PopupWindow(menuView,
				AtomData.iScreenWitch * 300 / 720,
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		// A fully transparent background drawable goes with the outside-touchable setting below.
		menuPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
		menuPopupWindow.setFocusable(true);
		menuPopupWindow.setOutsideTouchable(true);
		menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Selection changes made while the popup is open are pushed to the page only here,
				// after dismissal.
				mPage.Set_StatisticParam(getids());
				mPage.Setrefresh(true);
			}
		});
		pop0 = menuView.findViewById(R.id.infomation_pop0);
		popViews.add(menuView.findViewById(R.id.infomation_pop1));
		popViews.add(menuView.findViewById(R.id.infomation_pop2));
		popViews.add(menuView.findViewById(R.id.infomation_pop3));
		popViews.add(menuView.findViewById(R.id.infomation_pop4));
		popViews.add(menuView.findViewById(R.id.infomation_pop5));
		popViews.add(menuView.findViewById(R.id.infomation_pop6));
		popViews.add(menuView.findViewById(R.id.infomation_pop7));
		popViews.add(menuView.findViewById(R.id.infomation_pop8));
		popViews.add(menuView.findViewById(R.id.infomation_pop9));
		popViews.add(menuView.findViewById(R.id.infomation_pop10));
		for (View v : popViews) {
			v.setOnClickListener(this);
		}
		pop0.setOnClickListener(this);
		updatePopWindowState();
	}

	/**
	 * This hides rows whose index has no category: get(i) throws for i >= size, and the catch
	 * turns that into GONE. With 4 categories, rows 4 to 9 are hidden. setvalus then sets every
	 * row's visibility again and fills in the labels.
	 */
	private void updatePopWindowState() {
		if (ConfigData.categorylist.size() != 0)
			for (int i = 0; i < 10; i++) {
				try {
					Categroy datsaCategroy = ConfigData.categorylist.get(i);
				} catch (Exception e) {
					popViews.get(i).setVisibility(View.GONE);
				}
			}
		setvalus();
	}

	/**
	 * Syncs the popup rows with the shared list. An empty list hides every row, including the
	 * select-all row. Otherwise each row below the list size shows its title and a check image
	 * that is visible when the entry is selected, and the rows past the list size are removed from
	 * layout.
	 */
	void setvalus() {
		if(ConfigData.categorylist.size()==0){
			// 这是更新了，但是没有数据
			pop0.setVisibility(View.GONE);
			for(int i=0;i<10;i++)
			{
				popViews.get(i).setVisibility(View.GONE);
			}
			return;
		}
		
		pop0.setVisibility(View.VISIBLE);
		for (int i = 0; i < 10; i++) {
			popViews.get(i).setVisibility(
					i < ConfigData.categorylist.size() ? View.VISIBLE
							: View.GONE);
		}
		for (int i = 0; i < ConfigData.categorylist.size(); i++) {
			Categroy datsaCategroy = ConfigData.categorylist.get(i);
			((TextView) popViews.get(i)
					.findViewById(R.id.infomation_pop_txt))
					.setText(datsaCategroy.categorytitle);
			popViews.get(i)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							datsaCategroy.isselect ? View.VISIBLE
									: View.INVISIBLE);
			// The last filled row hides its divider line, so the list ends without one.
			if (i == ConfigData.categorylist.size()-1) {
				popViews.get(i)
						.findViewById(R.id.infomation_dashline)
						.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Builds the id string from a single space, adds "id," for each selected category, then cuts
	 * the leading space and the trailing comma. Selected ids 3 and 7 give " 3,7," and then "3,7".
	 * With nothing selected the length stays 1, and the single space is returned.
	 */
	private String getids() {
		String string = " ";
		for (int i = 0; i < ConfigData.categorylist.size(); i++) {
			if (ConfigData.categorylist.get(i).isselect)
				string += ConfigData.categorylist.get(i).categoryid + ",";
		}
		if (string.length() > 1)
			string = string.substring(1, string.lastIndexOf(","));
		return string;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Marks every category selected and redraws all rows; the page only learns of this when
		// the popup is dismissed.
		case R.id.infomation_pop0:
			// 全部
			for (Categroy data : ConfigData.categorylist) {
				data.isselect = true;
			}
			setvalus();

			break;
		// Rows 1 to 10 map to list indices 0 to 9. Each toggles that entry's flag and updates only
		// that row's check image.
		case R.id.infomation_pop1:
			ConfigData.categorylist.get(0).isselect = !ConfigData.categorylist
					.get(0).isselect;
			popViews.get(0)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(0).isselect ? View.INVISIBLE
									: View.VISIBLE);

			break;
		case R.id.infomation_pop2:
			ConfigData.categorylist.get(1).isselect = !ConfigData.categorylist
					.get(1).isselect;
			popViews.get(1)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(1).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_pop3:
			ConfigData.categorylist.get(2).isselect = !ConfigData.categorylist
					.get(2).isselect;
			popViews.get(2)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(2).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_pop4:
			ConfigData.categorylist.get(3).isselect = !ConfigData.categorylist
					.get(3).isselect;
			popViews.get(3)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(3).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_pop5:
			ConfigData.categorylist.get(4).isselect = !ConfigData.categorylist
					.get(4).isselect;
			popViews.get(4)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(4).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_pop6:
			ConfigData.categorylist.get(5).isselect = !ConfigData.categorylist
					.get(5).isselect;

			popViews.get(5)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(5).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_pop7:
			ConfigData.categorylist.get(6).isselect = !ConfigData.categorylist
					.get(6).isselect;

			popViews.get(6)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(6).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_pop8:
			ConfigData.categorylist.get(7).isselect = !ConfigData.categorylist
					.get(7).isselect;

			popViews.get(7)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(7).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_pop9:
			ConfigData.categorylist.get(8).isselect = !ConfigData.categorylist
					.get(8).isselect;

			popViews.get(8)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(8).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_pop10:
			ConfigData.categorylist.get(9).isselect = !ConfigData.categorylist
					.get(9).isselect;

			popViews.get(9)
					.findViewById(R.id.infomation_pop_img)
					.setVisibility(
							!ConfigData.categorylist.get(9).isselect ? View.INVISIBLE
									: View.VISIBLE);
			break;
		case R.id.infomation_menu:
			System.out.println("333333333333333333333333");
			// Rows are redrawn from the shared list before each open or close, so the popup shows
			// flags that were changed elsewhere.
			setvalus();
			if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
				menuPopupWindow.dismiss();
			} else {
				System.out.println("2222222222222222");
				// With no categories, a toast reports that fetching categories failed, and the
				// popup stays closed.
				if (ConfigData.categorylist == null
						|| ConfigData.categorylist.size() == 0) {
					Toast.makeText(context, "获取分类失败", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				// The x offset moves the popup left by half of 130/720 of the screen width, which
				// is 65 px on a 720 px screen.
				menuPopupWindow.showAsDropDown(menuvView,
						-(AtomData.iScreenWitch * 130 / 720) / 2, 0);

			}
			break;
		case R.id.iv_searche_menu:
             gotoSearchActivity();
			break;
		default:
			break;
		}
	}
    //跳转到搜索界面
	private void gotoSearchActivity() {
		
		// The context must be an Activity, because it is cast after the start to set the
		// transition animation.
		Intent searchIntent = new Intent(context,SearchActivity.class);
        context.startActivity(searchIntent);
        ((Activity)context).overridePendingTransition(R.anim.fade_right, R.anim.fade);

	}

	/**
	 * loadFlag is ignored; only the page's count update runs.
	 */
	@Override
	public void refreshData(boolean loadFlag) {
		mPage.updateComNum();
	}

}
