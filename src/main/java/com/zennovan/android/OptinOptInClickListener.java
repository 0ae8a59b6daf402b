/*
 * Opt-in button handler. It dismisses the dialog, starts the SDK with consent set to true and
 * finishes the owning activity. The optin action is passed only when the device has an internet
 * connection.
 */
package com.zennovan.android;

import android.view.View;

class OptinOptInClickListener implements View.OnClickListener {
		final OptinActivity1373232242.OptinDialog dialog;

		OptinOptInClickListener(OptinActivity1373232242.OptinDialog dialog) {
			this.dialog = dialog;
		}
		
		@Override
		public void onClick(View v) {
			try {
				this.dialog.dismiss();
				if (Constants.checkInternetConnection(this.dialog.context)) {
					MiniMob1373232242.startWithAction(this.dialog.owner.getApplicationContext(), true,
							"optin");
					this.dialog.owner.finish();
				} else {
					// With no connection, the start call passes a null action instead of optin.
					MiniMob1373232242.startWithAction(this.dialog.owner.getApplicationContext(), true, null);
					this.dialog.owner.finish();
				}
			} catch (Exception e) {
				// Any exception is only printed, so the owning activity may stay open.
				e.printStackTrace();
			}
		}
		
	}
