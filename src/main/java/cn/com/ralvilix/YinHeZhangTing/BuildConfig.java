package cn.com.ralvilix.YinHeZhangTing;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
