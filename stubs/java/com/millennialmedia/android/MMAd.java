/* Stand-in for the Millennial Media SDK: an ad that a request listener hears about. */
package com.millennialmedia.android;

public interface MMAd {
}
