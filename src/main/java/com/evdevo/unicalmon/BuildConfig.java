package com.evdevo.unicalmon;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
