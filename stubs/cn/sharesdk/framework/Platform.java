// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a sharing target and the parameters of a
// share. Only the members the app calls.
package cn.sharesdk.framework;

public abstract class Platform {

	public abstract String getName();

	/** What one share sends to a platform. */
	public static class ShareParams {
		private String title;
		private String text;
		private String url;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setShareType(int shareType) {
		}
	}
}
