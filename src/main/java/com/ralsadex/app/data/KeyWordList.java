/*
 * Exposes the keyword strings through the flowData list that all FlowDataInterface implementers
 * share.
 */
package com.ralsadex.app.data;

import java.util.ArrayList;
import java.util.List;

public class KeyWordList implements FlowDataInterface{
	public List<KeyWordData> keyWordList;

	@Override
	public ArrayList<String> getFlowData() {
		if(keyWordList != null && keyWordList.size()>0){
			if(flowData.size()>0){
				flowData.clear();
			}
			for(int i=0;i<keyWordList.size();i++){
				flowData.add(keyWordList.get(i).key);
			}
			return flowData;
		}
		return null;
	}
}
