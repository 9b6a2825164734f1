/*
 * Splits a string on a delimiter with two separate cursors. nextToken() consumes input itself,
 * shortening it after each token. countTokens and hasMoreTokens copy input into remaining and walk
 * that copy with nextToken(boolean), so they look only at what nextToken() has not yet consumed.
 */
package com.ixririx.minidar.util;

public class Tokenizer{
	private String delimiter;
	private String remaining;
	private String input;
	private int count=0;
	private boolean hasMoreNoArg=true;
	private boolean hasMoreWithArg=true;

	public Tokenizer(String s, String delim) {
		input=s;
		delimiter=delim;
	}	
	
	/**
	 * Resets count and remaining, then adds one for each call that split at a delimiter, stopping
	 * at the first call that found none.
	 */
	public int countTokens() {
		count=0;
		remaining=input;
		this.nextToken(true);
		while(hasMoreWithArg){
			count++;
			this.nextToken(true);
		}		
		return count;
	}
	
	/**
	 * Restarts from the current input on every call; the answer is true only when that copy
	 * contains the delimiter.
	 */
	public boolean hasMoreTokens(){		
		remaining=input;	
		this.nextToken(true);
		return hasMoreWithArg;
	}
	
	public String nextToken(){
		int delimiterIndex = input.indexOf(delimiter);
		String token = null;
	    if (delimiterIndex == -1 && input.length() > 0) {
	      // No more delimiters
	      token = input;
	      hasMoreNoArg = false;
	    } else if (delimiterIndex == -1 && input.length() == 0) {
	      // Empty input string
	      hasMoreNoArg = false;
	    } else {
	      // Skips one character past the start of the delimiter: input a,b with delimiter , yields
	      // a and leaves b. Empty input yields null.
	      token = input.substring(0, delimiterIndex);
	      input = input.substring(delimiterIndex + 1);
	      hasMoreNoArg = true;
	    }
		return token;
	}
	
	/**
	 * Mirrors nextToken() on remaining, which countTokens or hasMoreTokens must set first; the
	 * argument only selects this overload.
	 */
	public String nextToken(boolean subStr){
		int delimiterIndex = remaining.indexOf(delimiter);
		String token = null;
	    if (delimiterIndex == -1 && remaining.length() > 0) {
	      // No more delimiters
	      token = remaining;
	      hasMoreWithArg = false;
	    } else if (delimiterIndex == -1 && remaining.length() == 0) {
	      // Empty input string
	    	hasMoreWithArg = false;
	    } else {
	      token = remaining.substring(0, delimiterIndex);
	      remaining = remaining.substring(delimiterIndex + 1);
	      hasMoreWithArg = true;
	    }
		return token;
	}
}
