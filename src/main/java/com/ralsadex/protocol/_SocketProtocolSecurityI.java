package com.ralsadex.protocol;

/** Encoding of the lines that the app and the device cloud exchange over the socket. */
public interface _SocketProtocolSecurityI {

	String encode(String sourceData);

	String decode(String sourceData);

	/** The prefix that marks a line encoded by this implementation. */
	String getSocketProtocolSecurityImplID();
}
