package com.zennovan.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the user to opt in to push ads.
 */
public class OptinActivity1373232242 extends Activity {
	static String optOutValue;
	OptinDialog optinDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		optinDialog = new OptinDialog(this);
		optinDialog.show();
	}

	static class OptinDialog extends Dialog {
		final Context context;
		final OptinActivity1373232242 owner;

		OptinDialog(OptinActivity1373232242 owner) {
			super(owner);
			this.context = owner;
			this.owner = owner;
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			TextView text = new TextView(context);
			text.setText(SetPreferences1373232242.getOptinDialogText(context));
			text.setPadding(20, 20, 20, 20);
			layout.addView(text);
			Button optIn = new Button(context);
			optIn.setText("Opt in");
			optIn.setOnClickListener(new OptinOptInClickListener(this));
			layout.addView(optIn);
			Button optOut = new Button(context);
			optOut.setText("Opt out");
			optOut.setOnClickListener(new OptinOptOutClickListener(this));
			layout.addView(optOut);
			setContentView(layout);
		}

		/**
		 * Back closes the question unanswered; it is asked again next time.
		 */
		@Override
		public void onBackPressed() {
			MiniMob1373232242.handler.post(new OptinDismissRunnable(owner));
		}
	}
}
