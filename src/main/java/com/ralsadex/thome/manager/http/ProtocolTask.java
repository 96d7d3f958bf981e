/*
 * doInBackground posts the body to one fixed endpoint through HttpUrlConnect, keeps the raw reply
 * in receive, and turns an OK reply with no bytes or no text into ERROR; onPostExecute then picks
 * the listener callback from that state. receive and urlConnect are fields so the main-thread step
 * can read what the background step set.
 */
package com.ralsadex.thome.manager.http;

import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/**
 * Sends one device-cloud request (execute(label, body)) on a background thread and hands the
 * decoded reply to the listener on the main thread: a stream when the server answered, else
 * onNetworkingError or onNetworkingFailed (no network). The label only goes to the log.
 */
public class ProtocolTask extends AsyncTask<String, Void, Integer>{
	final String tag = "System";

	String server;
	HttpUrlConnect urlConnect;

	byte[] receive;
	
	public interface TaskListener {
		void onPostExecute(InputStream is);
		void onNetworkingError();
		void onNetworkingFailed();
	}
	
	TaskListener listener;
	
	public void setListener(TaskListener listener) {
		this.listener = listener;
	}
	
	public ProtocolTask() {
		server = "http://smarthome.example/HttpInvoker/action.tdo";
	}

	@Override
	protected Integer doInBackground(String... values) {
		// values must hold at least two entries, the log label and the request body, else this
		// throws.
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
		if (state == HttpUrlConnect.OK) {
			if (receive == null || receive.length == 0) {
				return HttpUrlConnect.ERROR;
			}

			String response = null;
			try {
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
	protected void onPostExecute(Integer result) {
		Log.d(tag, "onPostExecute() result = " + result);

		// No callback runs when there is no listener or the connection was canceled, so a caller
		// that cancels hears nothing.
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
			// Any state other than these three is reported as an error too.
			default:
				listener.onNetworkingError();
				break;
			}
		}
		super.onPostExecute(result);
	}
}
