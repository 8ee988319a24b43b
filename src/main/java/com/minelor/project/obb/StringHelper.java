/*
 * Character transforms used to build ObbDownloaderService's key: reversal, a one-letter shift up
 * or down with wrap-around, and ASCII case swap. Each keeps the input length, and the shifts and
 * the swap leave everything except ASCII letters (digits, '+', '/') unchanged.
 */
package com.minelor.project.obb;

public class StringHelper {
	public static String reverseString(String source) {    
	    // A null source throws NullPointerException here; an empty source returns an empty string.
	    int length = source.length();     
	    StringBuilder dest = new StringBuilder(length); 
	    for (int i = length - 1; i >= 0; i--)     
	        dest.append(source.charAt(i));     
	    return dest.toString();     
	}    
	   
	// 原样返回输入字符串
	public static String XORString(String input){ 
	    return input; 
	}
	
	  public static String increaseLetter(String input){
	        int length = input.length();
	        StringBuilder result = new StringBuilder(length);
	        for (int i = 0; i < length; i ++) {
	            char c = input.charAt(i); 
	            if ('a' <= c && c <= 'z'){
	                // Example: 'z' becomes '{', which is past 'z', so subtracting 26 wraps it to
	                // 'a'; 'Z' wraps to 'A' the same way.
	                c++; 
	                if (c > 'z') {
	                    c -= 'z' + 1 - 'a'; 
	                }
	            } else if ('A' <= c && c <= 'Z'){
	                c++; 
	                if (c > 'Z') {
	                    c -= 'Z' + 1 - 'A'; 
	                }
	            }
	            result.append(c); 
	        }
	        return result.toString(); 
	  }
	  
	  public static String decreaseLetter(String input){ 
	        int length = input.length(); 
	        StringBuilder result = new StringBuilder(length); 
	        for (int i = 0; i < length; i ++) {
	            char c = input.charAt(i); 
	            if ('a' <= c && c <= 'z') {
	                c--; 
	                if (c < 'a') {
	                	// Example: 'a' drops to '`', so 'a' - c is 1 and c becomes 'z' - 1 + 1,
	                	// which is 'z'.
	                	c = (char) ('z' - ('a' - c) + 1); 
	                }
	            } else if ('A' <= c && c <= 'Z'){
	                c--; 
	                if (c < 'A') {
	                	c = (char) ('Z' - ('A' - c) + 1); 
	                }
	            }
	            result.append(c); 
	        }
	        return result.toString(); 
	  }
	  
	  public static String convertLetterCase(String input){ 
	        int length = input.length(); 
	        StringBuilder result = new StringBuilder(length); 
	        // The distance is 32 in ASCII, so 'q' (113) becomes 'Q' (81) and 'Q' becomes 'q'.
	        int dimension = 'a' - 'A'; 
	        for (int i = 0; i < length; i ++){
	            char c = input.charAt(i); 
	            if ('a' <= c && c <= 'z') {
	                c -= dimension; 
	            } else if ('A' <= c && c <= 'Z'){
	                c += dimension; 
	            }
	            result.append(c); 
	        }
	        return result.toString(); 
	  }
}
