/*
 * Loads the native library xpkc_android in a static initializer, when the class is first
 * initialized, and declares four instance methods that it implements.
 */
package com.milalix.xpkc.util;

public class JNIUtil {
	static{
		System.loadLibrary("xpkc_android");
	}
	
	public native String getKey();
	
	public native String getKeyFree();
	
	public native String getId();
	
	public native String getIdFree();
}
