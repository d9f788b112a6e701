/*
 * Static string helpers that build request URLs and turn scraped HTML into display text.
 */
package com.evridex.Email;

import java.io.UnsupportedEncodingException;

public class StringUtil {

	public StringUtil() {
		
	}
	
	static public String replaceAll(String in, String find, String replace) {
		
		StringBuffer sbuf = new StringBuffer();
		int index = 0;
		int i = 0;
		boolean complete = false;		
		
		while(complete == false) 
		{
			// Each pass copies the text up to the next match, then the replacement, and resumes
			// after the match. For example, replacing "<br />" in "a<br />b" with a newline gives
			// "a", a newline, then "b".
			index = in.indexOf(find,i);			
			
			if(index < 0) 
			{
				sbuf.append(in.substring(i));
				complete = true;
			}
			if(complete == false) 
			{
				sbuf.append(in.substring(i,index));
				sbuf.append(replace);
				i = index + find.length();
			}
		}
		
		return sbuf.toString();
	}
	
	// Percent-encodes a value for use as a URL query parameter
	static public String urlEncode(String in) {
		
		StringBuffer sbuf = new StringBuffer();
		byte[] bytes;
		
		try 
		{
			bytes = in.getBytes("UTF-8");
		} 
		catch (UnsupportedEncodingException e) 
		{
			bytes = in.getBytes();
		}
		
		for (int i = 0; i < bytes.length; i++) 
		{
			// Masking with 0xFF makes bytes above 127 non-negative, so multi-byte UTF-8 characters
			// encode byte by byte.
			int b = bytes[i] & 0xFF;
			
			if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9') || b == '-' || b == '_' || b == '.' || b == '*') 
			{
				sbuf.append((char) b);
			}
			else 
			{
				sbuf.append('%');
				// 0x100 | b always yields three hex digits, and dropping the first leaves a
				// zero-padded pair. For example, a space (0x20) becomes %20.
				sbuf.append(Integer.toHexString(0x100 | b).substring(1).toUpperCase());
			}
		}
		
		return sbuf.toString();
	}
}
