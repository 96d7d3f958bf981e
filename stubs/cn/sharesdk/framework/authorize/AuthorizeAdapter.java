// Stand-in for ShareSDK's AuthorizeAdapter (cn.sharesdk.framework.authorize): the hook that lets an app
// restyle ShareSDK's authorization page. The stand-in opens no such page; this keeps the members the
// app's subclass calls.
package cn.sharesdk.framework.authorize;

import android.webkit.WebView;

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
	private TitleLayout titleLayout;
	private WebView webBody;
	private String platformName;

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}

	public WebView getWebBody() {
		return webBody;
	}

	public String getPlatformName() {
		return platformName;
	}

	public void hideShareSDKLogo() {
	}

	public void onCreate() {
	}
}
