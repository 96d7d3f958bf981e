/*
 * Reply header passed to listener callbacks; BroadLinkDeviceManager passes null in its place.
 */
package com.ralsadex.thome.data;

//基础返回测试

public class RespAtomData {
//	sequenceid：8位序列号，用@、？或命令关键字后的8个字符表示序列号；
//	result：消息错误码，取值为错误码值；
//	resultmsg：如果存在错误，此字段有错误主要原因描述；
	public String sequenceid;
	public String result;
	public String resultmsg;
}
