/*
 * Base intent service that keeps the CPU awake while subclasses do their work. Each start acquires
 * a shared, reference-counted partial wake lock. Each handled intent releases that lock once after
 * doWakefulWork returns or throws. Intents are redelivered if the process dies before they finish.
 */
package com.zennovan.android;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

/**
 * This class is responsible for managing wakelock in the service 
 */

public abstract class WakefulIntentService1373232242 extends IntentService {
    protected abstract void doWakefulWork(Intent intent);

    static final String wakeLockTag = Constants.COM_MINIMOB_ANDROID_WAKEFUL_INTENT_SERVICE;
    /**
     * A single lock is shared by every instance and created lazily under the class lock. It is
     * volatile so other threads see it once it has been set.
     */
    private static volatile PowerManager.WakeLock wakeLock = null;

    public WakefulIntentService1373232242(String name) {
        super(name);
        // Redelivery makes the system resend an intent whose handling did not finish before the
        // process was killed.
        setIntentRedelivery(true);
    }

    private synchronized static PowerManager.WakeLock getWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, wakeLockTag);
            // With reference counting, the lock stays held until releases match acquires; for
            // example, three queued starts need three releases.
            wakeLock.setReferenceCounted(true);
        }
        return wakeLock;
    }
    
    
    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        }
        finally {
            PowerManager.WakeLock lock = getWakeLock(this.getApplicationContext());
            // The isHeld check avoids releasing more times than the lock was acquired, since an
            // unmatched release throws.
            if (lock.isHeld())
                lock.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PowerManager.WakeLock lock = getWakeLock(this.getApplicationContext());
        // Each start acquires once, matching the one release in onHandleIntent, so an intent queued
        // behind another still runs under the lock.
        lock.acquire();
        super.onStartCommand(intent, flags, startId);
       
        // Returning this value replaces whatever the base class returned, so an unfinished intent
        // is delivered again after a restart.
        return START_REDELIVER_INTENT;
    }
}
