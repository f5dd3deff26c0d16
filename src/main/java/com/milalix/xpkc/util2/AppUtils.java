/*
 * Static helpers shared by the app. They convert a ChapterModel into a new DownloadInfo, derive a
 * device identifier with a fallback, and hash text to MD5 hex for signed API URLs. They also
 * format timestamps, percentages and empty text for display.
 */
package com.milalix.xpkc.util2;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.milalix.xpkc.model.ChapterModel;
import com.milalix.xpkc.model.DownloadInfo;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AppUtils {
	
	/**
	 * Expects a non-null chapter. The drm value passes through DownloadInfo.setDrm, so a missing
	 * drm is stored as "0", and a null chapter or section shows as "null" in the joined title.
	 */
	public static DownloadInfo toDownloadInfo(ChapterModel chapterModel){
		DownloadInfo downloadInfo = new DownloadInfo();
		downloadInfo.setVideoId(chapterModel.getAddress());
		downloadInfo.setDrm(chapterModel.getDrm());
		downloadInfo.setVideoTitle(chapterModel.getChapter() + " " + chapterModel.getSection());
		downloadInfo.setCourseTitle(chapterModel.getCourseTitle());
		downloadInfo.setTeacher(chapterModel.getTeacher());
		downloadInfo.setDuration(chapterModel.getDuration());
		downloadInfo.setLocalPath(chapterModel.getChapterId());
		downloadInfo.setProgress(0);
		downloadInfo.setProgressText(null);
		downloadInfo.setStatus(100);
		downloadInfo.setCreateTime(new Date());
		return downloadInfo;
	}

	public static String getUniqueDeviceId(Context context) {
		String deviceId = getDeviceId(context);
		// Falls back to generateUuid when the telephony id is null or empty; the result can still
		// be null if both lookups fail.
		deviceId = TextUtils.isEmpty(deviceId) ? generateUuid(context) : deviceId;
		return deviceId;
	}

	public static String md5(String text){
		MessageDigest md = null;
		String hex = null;
		try {
			md = MessageDigest.getInstance("MD5");
			// Hashing the UTF-8 bytes makes the digest independent of the device's default
			// charset.
			byte[] result = md.digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(result.length * 2);
			for (byte b : result) {
				// Masking with 0xFF turns the signed byte into 0 to 255, and values under 16 get a
				// leading zero so each byte gives exactly two hex digits. For example, byte 10
				// gives "0a" and byte -1 gives "ff", making 32 characters for the 16-byte digest.
				if (((b)&0xFF) < 0x10)
					sb.append("0");
				sb.append(Integer.toHexString((b)&0xFF));
			}
			hex = sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		return hex;
	}

	public static String buildApiUrl(String api, String time){
		// The host is a setting (system property xpkc.api.host); its default is the product's API host.
		String url = System.getProperty("xpkc.api.host", "http://www.api-host.example") + "/MAPI/index.php" + api + "/hash/" + md5(api + "/key/YOUR_API_KEY/time/" + time) + "/appid/1";
		return url;
	}

	/**
	 * 备用方案一
	 * 获取设备号
	 * 
	 * @return String 设备号
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Any exception here, such as a SecurityException when the phone-state permission is
			// missing, is caught and yields null.
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = null;
		}
		return deviceId;
	}
	
	/**
	 * 将秒为单位的unix时间戳转为时间
	 */
	public static String formatTimestamp(String time) {
		// The pattern uses the device's default locale and time zone, so the same timestamp can
		// print a different day in different zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");  
		// Long.valueOf throws NumberFormatException on null or non-numeric text, which neither
		// this method nor the JsonParser callers (they catch only JSONException) stop. Multiplying
		// by 1000L turns seconds into the milliseconds Date expects, so "86400" becomes 86400000
		// ms, one day after the epoch.
		long seconds = Long.valueOf(time);
		return sdf.format(new Date(seconds * 1000L));
	}
	
	/**
	 * 备用方案二
	 */
    public static String generateUuid(Context context) {
        String uuid = null;
        try {
        	 final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
             final String tmDevice, tmSerial, androidId;
             // Prefixing "" turns a null value into the text "null", so hashCode is never called
             // on null.
             tmDevice = "" + tm.getDeviceId();
             tmSerial = "" + tm.getSimSerialNumber();
             androidId = "" + android.provider.Settings.Secure.getString(context.getContentResolver(),
                     android.provider.Settings.Secure.ANDROID_ID);
             // The Android ID hash fills the high 64 bits. The device id hash, shifted left 32 and
             // combined with the SIM serial hash, fills the low 64 bits, so the same three inputs
             // always give the same UUID.
             UUID deviceUuid = new UUID(androidId.hashCode(), ((long)tmDevice.hashCode() << 32) | tmSerial.hashCode());
             uuid = deviceUuid.toString();
		} catch (Exception e) {
			e.printStackTrace();
			uuid = null;
		}
        return uuid;
    }
    
    /**
     * 将空字符串或者null或者"null"字符串置为占位字符串“无”
     * 
     * @param src 待检测的字符串
     * @return 处理后的字符串
     */
    public static String replaceEmptyWithNone(String src) {
    	String dest = src;
    	// Only "", null and "null" are replaced; whitespace-only text is returned unchanged.
    	if ("".equals(dest) || dest == null || "null".equals(dest)) {
			dest = "无";
		}
    	return dest;
    }

	/**
	 *根据下载过的视频进度数字（类似0.32）拼凑“32%”
	 * @param progress 下载进度
	 * @return 拼凑后的下载进度
	 */
	public static String formatPercent(String progress) {
		// Multiplying by 100 and casting to int drops the fraction rather than rounding: "0.329"
		// gives 32.9, then 32, then "32%". Non-numeric text throws NumberFormatException.
		return (int) (Double.parseDouble(progress) * 100) + "%";
	}

}
