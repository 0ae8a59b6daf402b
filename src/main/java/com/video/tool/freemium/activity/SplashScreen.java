/*
 * Launch screen with no layout of its own: it sends the user to MainTabActivity when the device's
 * default language code contains one of the listed strings, and to MainFagAct otherwise.
 */
package com.video.tool.freemium.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixdabex.tool.freemium.MainFagAct;

import java.util.Locale;

public class SplashScreen extends Activity {	

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);

	// Lowercasing with Locale.ENGLISH avoids locale-specific case rules, such as the Turkish
	// dotted i, changing the code.
	String lang = Locale.getDefault().getLanguage().toLowerCase(Locale.ENGLISH);
	// contains tests for substrings, not equality, so any longer code that includes one of these
	// pairs also matches.
	if (lang.contains("de") ||
			lang.contains("ar") ||
			lang.contains("be") ||
			lang.contains("bg") ||
			lang.contains("cs") ||
			lang.contains("da") ||
			lang.contains("fr") ||
			lang.contains("nl") ||
			lang.contains("es") ||
			lang.contains("it") ||
			lang.contains("hu") ||
			lang.contains("pt") ||
			lang.contains("ru") ||
			lang.contains("th") ||
			lang.contains("mx") ||
			lang.contains("pe") ||
			lang.contains("ec") ||
			lang.contains("hn") ||
			lang.contains("az") ||
			lang.contains("mk")
			)
	{
		startActivity(new Intent(this, MainTabActivity.class));
	} else {
		// Every language not matched above goes to MainFagAct.
		startActivity(new Intent(this, MainFagAct.class));
	}

}
}
