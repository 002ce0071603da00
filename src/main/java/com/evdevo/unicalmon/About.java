/*
 * Shows the about layout as a plain activity screen, with no logic beyond inflating it.
 */
package com.evdevo.unicalmon;

import android.app.Activity;
import android.os.Bundle;

/**
 * The About screen that ivStartAbout opens: the app's name and what it does.
 */
public class About extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
