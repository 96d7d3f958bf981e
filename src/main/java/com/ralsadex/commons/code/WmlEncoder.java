package com.ralsadex.commons.code;

public class WmlEncoder {

    /**
     * Chars up to 0xFF (two hex digits) are copied; wider ones become "&#x" plus four hex digits,
     * e.g. U+4E2D becomes "&#x4e2d;" and U+03B1 "&#x03b1;".
     */
    public String encode(String origin) {
        char[] utfBytes = origin.toCharArray();

        StringBuffer stringBuffer = new StringBuffer();
        for (int byteIndex = 0; byteIndex < utfBytes.length; byteIndex++) {
            String hexB = Integer.toHexString(utfBytes[byteIndex]);
            if (hexB.length() <= 2) {
                stringBuffer.append(utfBytes[byteIndex]);
            } else {
                stringBuffer.append(hexB.length() == 3 ? "&#x0" : "&#x").append(hexB).append(";");
            }
        }
        return stringBuffer.toString();
    }

    public static void main(String[] args) {
        WmlEncoder wmlEncoder = new WmlEncoder();
        System.out.println(wmlEncoder.encode(args[0]));
    }
}
