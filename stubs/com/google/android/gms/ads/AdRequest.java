package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's request (no ad service here): it asks for nothing, so test devices
 * change nothing.
 */
public class AdRequest
{
	public static final String DEVICE_ID_EMULATOR = "emulator";

	public static class Builder
	{
		public Builder addTestDevice(String deviceId)
		{
			// Ignores the id; the SDK records it for test ads.
			return this;
		}

		public AdRequest build()
		{
			return new AdRequest();
		}
	}
}
