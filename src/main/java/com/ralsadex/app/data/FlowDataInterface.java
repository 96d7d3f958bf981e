/*
 * A field declared in an interface is implicitly static and final, so every implementer shares one
 * flowData list.
 */
package com.ralsadex.app.data;

import java.util.ArrayList;

public interface FlowDataInterface {
	public ArrayList<String> flowData = new ArrayList<String>();
	public ArrayList<String> getFlowData();
}
