/*
 * Process-wide static flags with their defaults. Values reset when the process restarts, unless
 * restored elsewhere.
 */
package com.milalix.xpkc.util2;

public class AppState {
    public static boolean isLoggedIn = false;
	public static boolean gotoLastPlayProgress = true;
    public static boolean playOnlyWithWifi = true;
    public static boolean useExternalStorage = false;
    
    public static String sessionToken = null;
}
