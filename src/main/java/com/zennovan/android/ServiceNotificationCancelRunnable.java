package com.zennovan.android;

import android.app.NotificationManager;
import android.content.Context;

/**
 * Cancels the service's notification with id 998 through the notification manager. Any failure is
 * reported instead of thrown.
 */
class ServiceNotificationCancelRunnable implements Runnable {
        final Service1373232242 service;

        ServiceNotificationCancelRunnable(Service1373232242 service) {
            this.service = service;
        }

        public void run() {
            try {
                NotificationManager mNotificationManager = (NotificationManager) service
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Only the notification posted with id 998 and no tag is removed; all other
                // notifications stay.
                mNotificationManager.cancel(998);
            } catch (Exception e) {
                Constants.sendException(e);
            }
        }

    }
