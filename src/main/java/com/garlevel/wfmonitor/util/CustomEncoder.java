package com.garlevel.wfmonitor.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
URL-style encoding of strings passed between pages: the bytes of the string in
the given charset, [A-Za-z0-9.-*_] kept, space as '+', everything else as %XX.
**/
public class CustomEncoder {

	public CustomEncoder() {
	}

	/**
	@param String s text to encode
	@param String enc charset of the encoded bytes
	@return String encoded text
	**/
	public static String encode(String s, String enc) throws UnsupportedEncodingException {
		return URLEncoder.encode(s, enc);
	}

	/**
	@param String s text to decode ('+' is a space, %XX a byte in enc)
	@param String enc charset of the encoded bytes
	@return String decoded text
	**/
	public static String decode(String s, String enc) throws UnsupportedEncodingException {
		return URLDecoder.decode(s, enc);
	}
}
