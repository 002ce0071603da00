package com.kobakei.ratethisapp;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Working replacement for the RateThisApp library (not served here): counts the app's starts from
 * its first one and, once both the days and the starts of the Config are reached, asks the user to
 * rate the app: rate now (store page), later (count again) or no thanks (never again).
 */
public class RateThisApp
{
	static final String PREFS = "RateThisApp";
	static final String KEY_INSTALL_DATE = "install_date";
	static final String KEY_LAUNCH_TIMES = "launch_times";
	static final String KEY_OPT_OUT = "opt_out";
	static Config config = new Config(7, 10);

	public static class Config
	{
		final int installDays;
		final int launchTimes;

		public Config(int installDays, int launchTimes)
		{
			this.installDays = installDays;
			this.launchTimes = launchTimes;
		}
	}

	public static void init(Config c)
	{
		config = c;
	}

	public static void onStart(Context context)
	{
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		if (prefs.getLong(KEY_INSTALL_DATE, 0) == 0) editor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
		editor.putInt(KEY_LAUNCH_TIMES, prefs.getInt(KEY_LAUNCH_TIMES, 0) + 1);
		editor.commit();
	}

	public static void showRateDialogIfNeeded(final Context context)
	{
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		long days = (System.currentTimeMillis() - prefs.getLong(KEY_INSTALL_DATE, 0)) / 86400000L;
		if (prefs.getBoolean(KEY_OPT_OUT, false) || prefs.getInt(KEY_LAUNCH_TIMES, 0) < config.launchTimes || days < config.installDays)
			return;
		// Texts are fixed English here; the library takes its dialog texts from string resources.
		new AlertDialog.Builder(context)
				.setTitle("Rate this app")
				.setMessage("If you like this app, please rate it in the store. Thank you!")
				.setPositiveButton("Rate now", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						try
						{
							context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
						}
						catch (ActivityNotFoundException e) {}
						prefs.edit().putBoolean(KEY_OPT_OUT, true).commit();
					}
				})
				.setNeutralButton("Later", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						prefs.edit().putLong(KEY_INSTALL_DATE, System.currentTimeMillis()).putInt(KEY_LAUNCH_TIMES, 0).commit();
					}
				})
				.setNegativeButton("No, thanks", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						prefs.edit().putBoolean(KEY_OPT_OUT, true).commit();
					}
				})
				.show();
	}
}
