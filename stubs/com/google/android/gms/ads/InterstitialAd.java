package com.google.android.gms.ads;

import android.content.Context;

/**
 * Stand-in for the ads SDK's full-screen ad (no ad service here): it shows nothing, counts as
 * loaded after loadAd and as used after show.
 */
public class InterstitialAd
{
	boolean loaded;

	public InterstitialAd(Context context)
	{
	}

	public void setAdUnitId(String adUnitId)
	{
	}

	public void loadAd(AdRequest request)
	{
		loaded = true;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void show()
	{
		// Displays nothing; the SDK shows the ad full screen.
		loaded = false;
	}
}
