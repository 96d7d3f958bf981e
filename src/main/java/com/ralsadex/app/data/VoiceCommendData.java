/*
 * One voice command: its domain and intent strings and a list of intent settings.
 */
package com.ralsadex.app.data;

import java.util.List;

public class VoiceCommendData {
	public String str_voiceDomain;
	public String str_intent;
	public List<VoiceIntentData> objArray;
}
