package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner (no ad service here): a blank placeholder that fetches
 * nothing; after loadAd it counts as loaded until destroy.
 */
public class AdView extends View
{
	boolean loaded;

	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		// Fetches nothing; the SDK's banner requests an ad.
		loaded = true;
	}

	public boolean isLoaded()
	{
		return loaded;
	}

	public void pause()
	{
	}

	public void resume()
	{
	}

	public void destroy()
	{
		loaded = false;
	}
}
