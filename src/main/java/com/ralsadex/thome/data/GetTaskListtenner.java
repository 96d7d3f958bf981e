/*
 * Callback that delivers a reply header together with a list of per-device timer groups, each a
 * TimerListData.
 */
package com.ralsadex.thome.data;

import com.ralsadex.thome.manager.ErrorInterface;

import java.util.ArrayList;

public interface GetTaskListtenner extends ErrorInterface {
	public void GetTaskList(RespAtomData respatomdata,ArrayList<TimerListData> arraylist);
}
