/*
 * Opt-out button handler. It starts the SDK with consent set to false and finishes the owning
 * activity.
 */
package com.zennovan.android;

import android.view.View;

class OptinOptOutClickListener implements View.OnClickListener {
	final OptinActivity1373232242.OptinDialog dialog;

	OptinOptOutClickListener(OptinActivity1373232242.OptinDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		try {
			// When online, the static optOutValue field is set before the dialog is dismissed and
			// the optout action is passed. When offline, the action is null and optOutValue is
			// left unchanged.
			if (Constants.checkInternetConnection(this.dialog.owner)) {
				OptinActivity1373232242.optOutValue = "optout";
				this.dialog.dismiss();
				MiniMob1373232242.startWithAction(this.dialog.owner.getApplicationContext(), false,
						"optout");
				this.dialog.owner.finish();
			} else {
				this.dialog.dismiss();
				MiniMob1373232242.startWithAction(this.dialog.owner.getApplicationContext(), false, null);
				this.dialog.owner.finish();
			}
		} catch (Exception e) {
			// Any exception is only printed, so the activity may stay open.
			e.printStackTrace();
		}
	}

}
