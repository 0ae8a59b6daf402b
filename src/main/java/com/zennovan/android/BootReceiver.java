/*
 * Forwards every broadcast it receives to MiniMob1373232242.bootComplete, passing the application
 * context instead of the receiver's own context.
 */
package com.zennovan.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        MiniMob1373232242.bootComplete(context.getApplicationContext());
    }
}
