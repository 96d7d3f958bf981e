/*
 * Voice text string together with a list of command entries.
 */
package com.ralsadex.app.data;

import java.util.List;

public class VoiceData {
	public String str_voiceText;
	public List<VoiceCommendData> objArray;
}
