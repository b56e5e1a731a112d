/* Stand-in for the Millennial Media SDK: the targeting of an ad request. */
package com.millennialmedia.android;

public class MMRequest {
	public void setIncome(String income) {
	}
}
