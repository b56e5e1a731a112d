/* Stand-in for the Millennial Media SDK: why an ad request failed. */
package com.millennialmedia.android;

public class MMException extends Exception {
	public MMException(String message) {
		super(message);
	}
}
