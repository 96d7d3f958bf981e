/*
 * Search keyword entry; both constructors set type to "NEWS".
 */
package com.ralsadex.app.data;

public class KeyWordData {
	public String key;
	public String type;

	public KeyWordData(){
		this.type="NEWS";
	}
	
	public KeyWordData(String key) {
		this.key = key;
		this.type="NEWS";
	}
}
