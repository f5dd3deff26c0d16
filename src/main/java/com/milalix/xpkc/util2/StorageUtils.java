/*
 * Storage helpers: free bytes at a path, listing writable mounted volumes through StorageManager's
 * hidden methods by reflection, and formatted free space for the download folder in use.
 */
package com.milalix.xpkc.util2;

import android.content.Context;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.milalix.xpkc.util.VideoFileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class StorageUtils {

	/**
	 * Returns free bytes for the path, or -1 when the path is empty or null, or when StatFs fails.
	 */
	public static long getAvailableSpace(String path) {

		long availableSpace = -1L;
		if (!TextUtils.isEmpty(path)) {

			try {
				StatFs statFs = new StatFs(path);
				// Both values are widened to long before multiplying, so the product cannot
				// overflow int. For example, 2,000,000 blocks × 4096 bytes is 8,192,000,000 bytes,
				// well above the int limit.
				long blocksize = statFs.getBlockSize();
				long availableblock = statFs.getAvailableBlocks();
				availableSpace = availableblock * blocksize;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		return availableSpace;
	}

	/**
	 * Keeps only the volumes that isStorageAvailable accepts. Any reflection failure, including a
	 * null array, is rethrown as RuntimeException, so callers must expect it.
	 */
	public static List getStoragePaths(Context context) {

		List pathList = new ArrayList();

		StorageManager manager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);

		try {

			Method getVolumePathsMethod = manager.getClass().getMethod(
					"getVolumePaths");
			String[] storagePaths = (String[]) getVolumePathsMethod
					.invoke(manager);

			for (int i = 0; i < storagePaths.length; i++) {
				boolean isAvailable = isStorageAvailable(storagePaths[i], context);

				if (isAvailable)
					pathList.add(storagePaths[i]);
			}

			return pathList;
		} catch (Exception e) {
			throw new RuntimeException("获取存储路径失败", e);
		}
	}

	/**
	 * A path qualifies only if it is an existing, writable directory, its volume state is
	 * "mounted" and it has more than 0 free bytes. Any exception yields false.
	 */
	public static boolean isStorageAvailable(String path, Context context) {

		boolean result = false;
		StorageManager manager = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);

		try {

			String volumeState = "";
			Method getVolumeStateMethod = manager.getClass().getMethod(
					"getVolumeState", String.class);
			volumeState = (String) getVolumeStateMethod.invoke(manager, path);
			File storagePath = new File(path);
			boolean exists = true;
			if ((!storagePath.exists()) || (!storagePath.isDirectory())
					|| (!storagePath.canWrite())) {
				exists = false;
			}

			if (exists) {

				if (volumeState.equals("mounted")) {

					//判断剩余空间
					long availableSpace = getAvailableSpace(path);
					// Non-positive values, including the -1 failure result, collapse to -1, so
					// only a real positive byte count passes.
					availableSpace = availableSpace > 0 ? availableSpace : -1;
					if (availableSpace > 0) {
						result = true;
					}
					
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;

	}

	public static String getAvailableSpaceText(Context context) {
		
		String result;
		// Measures the folder chosen by useExternalStorage, the same choice used by the move,
		// clear and download code.
		long availableSpace = getAvailableSpace(AppState.useExternalStorage?VideoFileUtils.secondaryDir:VideoFileUtils.primaryDir);
		result = Formatter.formatFileSize(context, availableSpace);

		return result;
		
	}

}
