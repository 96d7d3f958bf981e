package com.ralsadex.protocol;

/**
 * The HTTP body encoding that both ends share: Base64 of the bytes.
 */
public class HttpProtocolSecurity implements _HttpProtocolSecurityI {

	@Override
	public byte[] encode(byte[] sourceData) {
		return ProtocolSecurity.base64Encode(sourceData);
	}

	@Override
	public byte[] decode(byte[] sourceData) {
		if (sourceData == null) {
			return null;
		}
		try {
			return ProtocolSecurity.base64Decode(new String(sourceData, "US-ASCII"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
