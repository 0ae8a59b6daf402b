/*
 * Callback pair: onTaskComplete hands a finished task's result over as an untyped payload, and
 * launchNewHttpTask asks the implementer to start another request.
 */
package com.zennovan.android;

public interface AsyncTaskCompleteListener {
	public void onTaskComplete(final Object payload);
	public void launchNewHttpTask();
}
