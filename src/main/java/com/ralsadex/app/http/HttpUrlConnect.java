/*
 * Sends a POST request (GotoConn) or fetches a file (GotoConnFile) over HttpURLConnection and
 * returns a two-slot array: slot 0 holds the state code, and slot 1 holds the bytes only when the
 * state is OK. GotoConn walks OPEN, SEND and RECEIVE, encoding the body and decoding the reply
 * through the security codec. It rechecks the shared NowState after each stage, so onCancelled
 * from another thread stops it. On an exception it switches between a proxied and a direct
 * connection and tries once more. The retry flags are never reset, and a CANCEL state makes every
 * later call return at once, so one instance serves one request.
 */
package com.ralsadex.app.http;

import com.ralsadex.protocol.HttpProtocolSecurity;
import com.ralsadex.protocol._HttpProtocolSecurityI;
import com.ralsadex.thome.manager.socket.NetworkUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUrlConnect {

	private static final String tag = HttpUrlConnect.class.getSimpleName();

	/**
	 * Codes stored in NowState and returned in slot 0; AppProtocolTask maps OK, ERROR and FAIL to
	 * listener callbacks.
	 */
	public static final int OPEN 		= 1;
	public static final int SEND 		= 2;
	public static final int RECEIVE 	= 3;
	public static final int OK 			= 4;
	public static final int ERROR 		= 5;
	public static final int CANCEL 		= 6;
	public static final int FAIL 		= 7;
	public static final int JUMP 		= 8;

	/**
	 * Written by the request thread and by onCancelled; every stage rechecks it for CANCEL.
	 */
	private int NowState;
	/**
	 * Set by the first exception; a second exception then ends the request with FAIL or ERROR
	 * instead of recursing again.
	 */
	private boolean istrycon;
	/**
	 * When true, getHttpURLConnection opens the connection through getProxy.
	 */
	private boolean isPr = false;

	HttpURLConnection httpCon;
	OutputStream requestStream;
	/**
	 * Allows one repeat when the decoded reply is null; the exception path sets it back to true.
	 */
	boolean retry = true;
	
	_HttpProtocolSecurityI httpProtocolSecurityI ;

	public HttpUrlConnect() {
		httpProtocolSecurityI = new HttpProtocolSecurity();
		// Network types containing "wap" start proxied, except those containing "uniwap", which
		// start direct.
		if (NetworkUtil.getNetworkType().indexOf("wap") != -1) {
			isPr = true;
			if (NetworkUtil.getNetworkType().indexOf("uniwap") != -1) {
				isPr = false;
			}
		}
	}

	public void onCancelled() {
		NowState = CANCEL;
	}

	public boolean isCanceled() {
		return NowState == CANCEL;
	}

	public Object[] GotoConn(String StrUrl, String Info) {
		byte[] bt;
		byte[] response;
		Object[] obj;

		if (NowState == CANCEL) {
			obj = new Object[2];
			obj[0] = NowState;
			return obj;
		}

		try {
			// 连接到服务器
			NowState = OPEN;
			requireConnection(StrUrl);
			if (NowState == CANCEL) {
				obj = new Object[2];
				obj[0] = NowState;
				return obj;
			}

			// 连接成功，然后发包
			NowState = SEND;
			// The body is turned into UTF-8 bytes and passed through the codec's encode before it
			// is written.
			bt = httpProtocolSecurityI.encode(Info.getBytes("UTF-8"));
			sendBody(bt);
			if (NowState == CANCEL) {
				obj = new Object[2];
				obj[0] = NowState;
				return obj;
			}

			// 发包成功，然后等待接受对方返回的数据
			NowState = RECEIVE;
			System.out.println("11111111111111111");
			response = httpProtocolSecurityI.decode(this.ReceiveBodyAsByte());
			if (NowState == CANCEL) {
				obj = new Object[2];
				obj[0] = NowState;
				return obj;
			}

			// A null reply repeats the whole exchange once; a second null returns the current
			// state, such as RECEIVE, JUMP or ERROR, with no data.
			if (response == null) {
				System.out.println("22222222222222");
				if (retry) {
					retry = false;
					obj = GotoConn(StrUrl, Info);
				} else {
					obj = new Object[2];
					obj[0] = NowState;
				}
				return obj;
			}

			System.out.println("444444444444444444444");
			NowState = OK;
			obj = new Object[2];
			obj[0] = NowState;
			obj[1] = response;
			return obj;
		} catch (Exception e) {
			System.out.println("3333333333333");
			e.printStackTrace();
			// On the second failure, the result is FAIL when NetworkUtil reports an empty network
			// type and ERROR otherwise.
			if (istrycon) // 如果是第二次联网，则异常
			{
				if (NetworkUtil.getNetworkType().equals("")) {
					NowState = FAIL;
					obj = new Object[2];
					obj[0] = NowState;
					return obj;
				}
				NowState = ERROR;
				obj = new Object[2];
				obj[0] = NowState;
				return obj;
			}
			// On the first failure, the proxy choice is flipped and the request is rerun. For
			// example, a direct attempt that times out is retried through the proxy, and if that
			// also throws, the result is ERROR or FAIL.
			if (isPr == false) {
				istrycon = true;
				isPr = true;
				retry = true;
			} else {
				istrycon = true;
				isPr = false;
				retry = true;
			}
			obj = GotoConn(StrUrl, Info);
			return obj;
		}
	}

	/* 联接请求 */
	private void requireConnection(String StrUrl) throws Exception {
		httpCon = getHttpURLConnection(StrUrl);
		// 设置包头
		setRequestHead(httpCon);
	}

	/* 发送 */
	private void sendBody(byte[] bt) throws Exception {
		OutputStream out = httpCon.getOutputStream();
		try {
			out.write(bt);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * Reads the reply of httpCon, which must already be set up. It returns null for a WML page,
	 * for a 302 (state JUMP) and for any status other than 200 (state ERROR).
	 */
	public byte[] ReceiveBodyAsByte() throws IOException {
		byte[] DataByte = null;
		InputStream is;

		httpCon.connect();
		String conttype = httpCon.getContentType();
		if (!isWMLPage(conttype)) {
			int state = httpCon.getResponseCode();
			System.out.println("state===" + state);
			if (state == 302) {
				NowState = JUMP;
			} else if (state == 200) {
				
				is = httpCon.getInputStream();
				try {
				// total is -1 when the length is unknown, in which case the loop reads until the
				// end of the stream.
				int total = httpCon.getContentLength();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				int offset = 0;
				byte[] buf = new byte[1024];
				while (true) {
					// Cancel is checked before each 1024-byte read; on cancel the bytes read so
					// far are returned.
					if (this.NowState == (byte) CANCEL) {
						break;
					}
					int readlen = is.read(buf);
					if (readlen != -1) {
						// Trims a read that runs past the declared length. For example, with total
						// 1500, reads of 1024 and 1024 keep 1024 and then 476, offset reaches 1500
						// and the loop stops.
						if (total >= 0 && readlen > total - offset) {
							readlen = total - offset;
						}
						data.write(buf, 0, readlen);
						offset += readlen;
						if (total >= 0 && offset >= total) {
							break;
						}
					} else {
						break;
					}
				}
				DataByte = data.toByteArray();
				} finally {
					// The stream is closed and the connection dropped even when a read throws.
					is.close();
					httpCon.disconnect();
				}
			} else {
				NowState = ERROR;
			}
		}
		return DataByte;
	}

	private HttpURLConnection getHttpURLConnection(String url)
			throws MalformedURLException, IOException {
		HttpURLConnection urlConnection = null;
		
		if(isPr){
			Proxy proxy = getProxy();
			urlConnection = (HttpURLConnection) new URL(url).openConnection(proxy);
		}else {
			urlConnection = (HttpURLConnection) new URL(url).openConnection();
		}
		
		return urlConnection;
	}
	
	private Proxy getProxy(){
		// Uses the system default proxy host and port when both are set, and otherwise falls back
		// to a fixed HTTP proxy on port 80.
		String strDefaultHost = android.net.Proxy.getDefaultHost();
		int iDefaultPort = android.net.Proxy.getDefaultPort();
		if (strDefaultHost != null && iDefaultPort != -1) {
			return new Proxy(
					Proxy.Type.HTTP,
					new InetSocketAddress(strDefaultHost, iDefaultPort));
		}else {
			return new Proxy(
					Proxy.Type.HTTP,
					new InetSocketAddress("10.0.0.172", 80));
		}
	}

	private void setRequestHead(HttpURLConnection httpUrlConnection)
			throws ProtocolException {
		HttpClient client = new DefaultHttpClient();
		client.getConnectionManager().shutdown();
		httpUrlConnection.disconnect();
		// Configures a POST with output and input enabled, 15-second connect and read timeouts, an
		// octet-stream body and identity encoding, so the codec gets the bytes exactly as the
		// server sent them.
		httpUrlConnection.setDoOutput(true);
		httpUrlConnection.setDoInput(true);
		httpUrlConnection.setUseCaches(false);
		httpUrlConnection.setConnectTimeout(15 * 1000);
		httpUrlConnection.setReadTimeout(15 * 1000);

		// post
		httpUrlConnection.setRequestMethod("POST");
		httpUrlConnection.setRequestProperty("Content-Type",
				"application/octet-stream");

		httpUrlConnection.setRequestProperty("Accept-Encoding", "identity");
	}

	/**
	 * Fetches StrUrl with no body and no codec and returns the raw bytes. The retry and
	 * proxy-switch rules match GotoConn.
	 */
	public Object[] GotoConnFile(String StrUrl) {
		byte[] Data;
		Object[] obj;
		String location;

		if (NowState == CANCEL) {
			obj = new Object[2];
			obj[0] = NowState;
			return obj;
		}
		try {

			NowState = OPEN;
			httpCon = this.getHttpURLConnection(StrUrl);
			httpCon.setDoInput(true);
			httpCon.setRequestProperty("Connection", "Kepp-Alive");
			httpCon.setConnectTimeout(15 * 1000);
			httpCon.setReadTimeout(15 * 1000);

			if (NowState == CANCEL) {
				obj = new Object[2];
				obj[0] = NowState;
				return obj;
			}
			NowState = RECEIVE;
			Data = this.ReceiveBodyAsByte();
			if (NowState == CANCEL) {
				obj = new Object[2];
				obj[0] = NowState;
				return obj;
			}
			// A 302 is followed by recursing on the Location header; a missing header gives ERROR.
			if (NowState == JUMP) {
				location = httpCon.getHeaderField("Location");
				if (location == null) {
					NowState = ERROR;
					obj = new Object[2];
					obj[0] = NowState;
					return obj;
				} else {
					obj = GotoConnFile(location);
					return obj;
				}
			}
			if (Data == null) {
				if (retry) {
					retry = false;
					obj = GotoConnFile(StrUrl);
				} else {
					obj = new Object[2];
					obj[0] = NowState;
				}
				return obj;
			}
			NowState = OK;     //文件接受成功
            
            obj = new Object[2];
		    obj[0] = NowState;
		    obj[1] = (Object)Data;
		    return obj;
		} catch (Exception e) {

			if (istrycon) // 如果是第二次联网，则异常
			{
				if (NetworkUtil.getNetworkType().equals("")) {
					NowState = FAIL;
					obj = new Object[2];
					obj[0] = NowState;
					return obj;
				} else {
					e.printStackTrace();
					NowState = ERROR;
					obj = new Object[2];
					obj[0] = NowState;
					return obj;
				}
			} else {
				if (isPr == false) {
					isPr = true;
					istrycon = true;
					retry = true;
					obj = GotoConnFile(StrUrl);
					return obj;
				} else {
					isPr = false;
					istrycon = true;
					retry = true;
					obj = GotoConnFile(StrUrl);
					return obj;
				}
			}
		}
	}

	/**
	 * 获取文件总大小
	 */
	private int getTotalLength(HttpURLConnection httpUrlConnection) {

		// 获取文件长度
		String key = null;
		// Takes the total from a Content-Range value such as "bytes 0-99/2048", which gives 2048.
		// Without that header it scans every header value containing "bytes", "-" and "/", and it
		// returns 0 when none matches.
		int result = 0;
		key = httpUrlConnection.getHeaderField("Content-Range");
		if (key == null) {
			Map<String, List<String>> heads = httpUrlConnection
					.getHeaderFields();
			if (heads != null) {
				String value = null;
				for (int i = 0; i < heads.size(); i++) {
					value = httpUrlConnection.getHeaderField(i);
					if (value != null) {
						if (value.indexOf("bytes") != -1
								&& value.indexOf("-") != -1
								&& value.indexOf("/") != -1) {
							value = value.substring(value.indexOf("/") + 1);
							result = Integer.parseInt(value);
						}
					}
				}

			}
		} else {
			result = Integer.parseInt(key.substring(key.indexOf("/") + 1));
		}
		return result;
	}

	/**
	 * Only checks the prefix case-insensitively; a null content type counts as not WML.
	 */
	private boolean isWMLPage(String conttype) {
		return (conttype != null && conttype.toLowerCase().startsWith(
				"text/vnd.wap.wml"));
	}

}
