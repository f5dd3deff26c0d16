package com.milalix.xpkc.util;

/**
 * The video cloud's account keys, filled from JNIUtil by LogoActivity at launch. id and key are for
 * encrypted (drm) videos, idFree and keyFree for plain ones; the player and the downloader take them
 * in (userId, apiKey) order.
 */
public class ApiKeys {
	/**
	 * These are null until they are set at launch. DownloadStartThread passes them straight to
	 * Downloader.
	 */
	public static String key;
	public static String id;
	public static String keyFree;
	public static String idFree;
}
