package com.elnotia.jianzhi;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
