// Stand-in for Baidu voice recognition's VoiceRecognitionConfig (not served by any registry):
// keeps the settings the callers give; the stand-in recognizer does not use them.
package com.baidu.voicerecognition.android;

public class VoiceRecognitionConfig {
	int prop;
	String language;
	boolean nlu;
	boolean voicePower;
	int sampleRate;

	public void setProp(int prop) {
		this.prop = prop;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void enableNLU() {
		nlu = true;
	}

	public void enableVoicePower(boolean enable) {
		voicePower = enable;
	}

	public void setSampleRate(int rate) {
		sampleRate = rate;
	}
}
