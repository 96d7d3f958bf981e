/*
 * Runs one request to a fixed server endpoint on a background thread through HttpUrlConnect and
 * reports the outcome to an AppTaskListener on the UI thread. doInBackground keeps the raw reply
 * in the receive field and returns the connector's state code. onPostExecute maps that code to
 * exactly one listener callback and hands the bytes over only on OK. Cancelling goes through
 * onCancelled, which flags the connector so that a late result is not delivered.
 */
package com.ralsadex.app.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class AppProtocolTask extends AsyncTask<String, Void, Integer>{
	final String tag = "System";

	String server;
	HttpUrlConnect urlConnect;

	byte[] receive;
	
	public interface AppTaskListener {
		void onPostExecute(InputStream is);
		void onNetworkingError();
		void onNetworkingFailed();
	}
	
	AppTaskListener listener;
	
	public void setListener(AppTaskListener listener) {
		this.listener = listener;
	}
	
	public AppProtocolTask() {
		server = "http://smarthome.example/HttpInvoker/action.tdo";
	}

	@Override
	protected Integer doInBackground(String... values) {
		System.out.println("AppProtocolTask doInBackground");
		// values[0] is only used in log lines and values[1] is the request text sent as the body,
		// so callers must pass at least two strings.
		String action = values[0];
		String body = values[1];

		Log.d(tag, "Request " + action + " = " + body);
		System.out.println("Request " + action + " = " + body);
		
		urlConnect = new HttpUrlConnect();
		Object[] obj = urlConnect.GotoConn(server, body);
		int state = (Integer) obj[0];
		Log.d(tag, "Response state = " + state);
		System.out.println("Response state = " + state);

		receive = (byte[]) obj[1];
		// An OK state with an empty reply, or one that turns into an empty string, is downgraded
		// to ERROR, so the listener never gets an empty stream.
		if (state == HttpUrlConnect.OK) {
			if (receive == null || receive.length == 0) {
				return HttpUrlConnect.ERROR;
			}

			String response = null;
			try {
				// Decoded with the platform default charset only to check and log it; the listener
				// still receives the raw bytes.
				response = new String(receive);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (response == null || response.length() == 0) {
				return HttpUrlConnect.ERROR;
			}
			Log.d(tag, "Response " + action + " = " + response);
		}

		return state;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Integer result) {
		Log.d(tag, "onPostExecute() result = " + result);

		// No callback fires once the connector is cancelled; states such as RECEIVE or JUMP fall
		// to default and are reported as errors.
		if (listener != null && !urlConnect.isCanceled()) {
			switch (result) {
			case HttpUrlConnect.ERROR:
				listener.onNetworkingError();
				break;			
			case HttpUrlConnect.OK:
				listener.onPostExecute(new ByteArrayInputStream(receive));
				break;
			case HttpUrlConnect.FAIL:
				listener.onNetworkingFailed();
				break;
			default:
				listener.onNetworkingError();
				break;
			}
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);
	}

	@Override
	public void onCancelled() {
		if (urlConnect != null) {
			urlConnect.onCancelled();
		}
		super.onCancelled();
	}
}
