package com.ralsadex.commons.code;

public class WmlDecoder {

    /**
     * Named entities are replaced first and &amp; last, so "&amp;#x4e2d;" from XmlCoder becomes
     * "&#x4e2d;" and is then decoded below.
     */
    public String decode(String origin) {
        String s = origin.replaceAll("&lt;", "<")
                .replaceAll("&gt;", ">")
                .replaceAll("&quot;", "\"")
                .replaceAll("&apos;", "'")
                .replaceAll("&amp;", "&");

        int start = 0;
        int end = 0;
        StringBuffer buffer = new StringBuffer();
        while ((start = s.indexOf("&#x", start)) != -1) {
            if (!isReference(s, start)) {
                start += 3;
                continue;
            }
            buffer.append(s.substring(end, start));
            // Each reference must be exactly 8 chars: "&#x", four hex digits and ";", e.g.
            // "&#x4e2d;" parses "4e2d".
            end = start + 8;
            char letter = (char) Integer.parseInt(s.substring(start + 3, end - 1), 16);
            buffer.append(Character.toString(letter));
            start = end;
        }
        buffer.append(s.substring(end, s.length()));
        return buffer.toString();
    }

    private static boolean isReference(String s, int start) {
        if (start + 8 > s.length() || s.charAt(start + 7) != ';') {
            return false;
        }
        for (int i = start + 3; i < start + 7; i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }

    public static void main(String[] args) {
        WmlDecoder wmlDecoder = new WmlDecoder();
        System.out.println(wmlDecoder.decode(args[0]));
    }
}
