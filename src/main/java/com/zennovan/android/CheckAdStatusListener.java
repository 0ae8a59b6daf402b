/*
 * Callback that reports, as a single boolean, whether an ad was served.
 */
package com.zennovan.android;

public interface CheckAdStatusListener {

	public void adServed(boolean ad);

}
