// Stand-in for Baidu voice recognition's VoiceRecognitionClient (not served by any registry).
// No microphone or speech service: a session hands the words it is given to the listener as the
// recognised text. The words come from speak(String) (the caller's input) or else from the system
// property "voice.words"; they are passed on as they are (with NLU on, the service's result text is
// a JSON {"json_res": "{\"raw_text\":...,\"results\":[...]}"}). No words: the session ends with an
// empty result. Statuses reach the listener on the main thread, as the real client reports them.
package com.baidu.voicerecognition.android;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VoiceRecognitionClient {

	public static final int CLIENT_STATUS_START_RECORDING = 0;
	public static final int CLIENT_STATUS_SPEECH_START = 2;
	public static final int CLIENT_STATUS_SPEECH_END = 4;
	public static final int CLIENT_STATUS_FINISH = 5;
	public static final int CLIENT_STATUS_USER_CANCELED = 61440;

	/** What a client status listener hears. */
	public interface VoiceClientStatusChangeListener {
		void onClientStatusChange(int status, Object obj);

		void onError(int errorType, int errorCode);

		void onNetworkStatusChange(int status, Object obj);
	}

	private static VoiceRecognitionClient instance;
	private static String words;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private VoiceClientStatusChangeListener listener;

	private VoiceRecognitionClient() {
	}

	public static synchronized VoiceRecognitionClient getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceRecognitionClient();
		}
		return instance;
	}

	/** The words the next session hears (the caller's input); null falls back to the property. */
	public static void speak(String text) {
		words = text;
	}

	public void setTokenApis(String apiKey, String secretKey) {
	}

	public int startVoiceRecognition(VoiceClientStatusChangeListener l, VoiceRecognitionConfig config) {
		final VoiceClientStatusChangeListener session = l;
		final String heard = words != null ? words : System.getProperty("voice.words");
		words = null;
		listener = session;
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != session) {
					return;
				}
				session.onClientStatusChange(CLIENT_STATUS_START_RECORDING, null);
				List<String> results = new ArrayList<String>();
				if (heard != null && heard.length() > 0) {
					session.onClientStatusChange(CLIENT_STATUS_SPEECH_START, null);
					session.onClientStatusChange(CLIENT_STATUS_SPEECH_END, null);
					results.add(heard);
				}
				listener = null;
				session.onClientStatusChange(CLIENT_STATUS_FINISH, results);
			}
		});
		return 0;
	}

	public void stopVoiceRecognition() {
		VoiceClientStatusChangeListener l = listener;
		listener = null;
		if (l != null) {
			l.onClientStatusChange(CLIENT_STATUS_USER_CANCELED, null);
		}
	}

	public void speakFinish() {
	}
}
