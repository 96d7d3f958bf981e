package com.ralsadex.protocol;

/** Encoding of the bodies that the app and its servers exchange over HTTP. */
public interface _HttpProtocolSecurityI {

	byte[] encode(byte[] sourceData);

	/** @return null where there is nothing to decode (no body, or not a 200 reply). */
	byte[] decode(byte[] sourceData);
}
