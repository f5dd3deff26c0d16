/*
 * Chooses the app's video storage folders and works with the files in them. initStorageDirs fills
 * the shared static fields primaryDir and secondaryDir. getFile, hasMedia, formatDirSize and
 * deleteFile then read secondaryDir when AppState.useExternalStorage is set and primaryDir
 * otherwise, so initStorageDirs must run first. The copy and clear helpers take explicit paths
 * instead.
 */
package com.milalix.xpkc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.milalix.xpkc.util2.AppState;
import com.milalix.xpkc.util2.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.List;

@SuppressLint("NewApi")
public class VideoFileUtils {
	/**
	 * Second volume's folder. It is null when only one volume is usable.
	 */
	public static String secondaryDir = null;
	public static String primaryDir = null;

	public static File getFile(String fileName, String extName){
		String storageDir;
		if(AppState.useExternalStorage){
			storageDir = VideoFileUtils.secondaryDir;
		}else {
			storageDir = VideoFileUtils.primaryDir;
		}
		// With a null storageDir, java.io.File treats the name as a path on its own.
		File file = new File(storageDir, fileName.concat(extName));
		return file;
	}
	
	public static void initStorageDirs(Context context){
		List<String> storagePathList = StorageUtils.getStoragePaths(context);
		// With no storage paths, the download cache directory is used and there is no second
		// volume.
		if(storagePathList.isEmpty()){
			primaryDir = Environment.getDownloadCacheDirectory().getAbsolutePath();
			secondaryDir = null;
		}else{
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
				// The number of app-specific external directories decides the case. Counts other
				// than 1 or 2 leave both fields as they were.
				File[] dirs = context.getExternalFilesDirs(null);
				if(dirs.length == 1){
					File dir = new File(storagePathList.get(0) + "/" + "xuepaiVideo");
					if(!dir.exists()){
						dir.mkdirs();
					}
					primaryDir = dir.getAbsolutePath();
					secondaryDir = null;
				}
				
				if(dirs.length == 2){
					File dir0 = new File(storagePathList.get(0) + "/" + "xuepaiVideo");
					if(!dir0.exists()){
						dir0.mkdirs();
					}
					primaryDir = dir0.getAbsolutePath();
					
					
					// The entry for the second volume can be null when that volume is not
					// available.
					if(dirs[1] == null){
						secondaryDir= null;
					}else {
						// The second volume uses the app-specific directory itself, not a
						// "xuepaiVideo" folder under the storage path.
						File dir1 = dirs[1];
						if(!dir1.exists()){
							dir1.mkdirs();
						}
						secondaryDir = dir1.getAbsolutePath();
					}
				}
				System.out.println("Version 4.4:" + primaryDir + ","+ secondaryDir);
			}else{	//用户安卓版本<4.4
				// Before 4.4, a removable primary external storage is treated as the secondary,
				// external location.
				boolean isInternalStorageRemoteable = Environment.isExternalStorageRemovable();
				String externalStorage = Environment.getExternalStorageDirectory().getAbsolutePath();
				
				if(storagePathList.size() == 1){
					if(storagePathList.get(0).equals(externalStorage)){
						// A single removable path becomes secondaryDir and leaves primaryDir null.
						if(isInternalStorageRemoteable){
							secondaryDir = storagePathList.get(0) + "/" + "xuepaiVideo";
							new File(secondaryDir).mkdirs();
							primaryDir = null;
						}
						else {
							primaryDir = storagePathList.get(0) + "/" + "xuepaiVideo";
							new File(primaryDir).mkdirs();
							secondaryDir = null;
						}
					}else{
						primaryDir = storagePathList.get(0) + "/" + "xuepaiVideo";
						new File(primaryDir).mkdirs();
						secondaryDir = null;
					}
					System.out.println("Version below 4.4:" + primaryDir + ","+ secondaryDir);
				}else if(storagePathList.size() == 2){
					// With two paths, whichever one equals the primary external storage is placed
					// by its removability, and the other takes the remaining role. If neither
					// equals it, list order decides.
					if(storagePathList.get(0).equals(externalStorage)){
						if(isInternalStorageRemoteable){
							secondaryDir = storagePathList.get(0) + "/" + "xuepaiVideo";
							primaryDir = storagePathList.get(1) + "/" + "xuepaiVideo";
						}else{
							primaryDir = storagePathList.get(0) + "/" + "xuepaiVideo";
							secondaryDir = storagePathList.get(1) + "/" + "xuepaiVideo";
						}
					}else if(storagePathList.get(1).equals(externalStorage)){
						if(isInternalStorageRemoteable){
							secondaryDir = storagePathList.get(1) + "/" + "xuepaiVideo";
							primaryDir = storagePathList.get(0) + "/" + "xuepaiVideo";
						}else{
							primaryDir = storagePathList.get(1) + "/" + "xuepaiVideo";
							secondaryDir = storagePathList.get(0) + "/" + "xuepaiVideo";
						}
					}else{
						primaryDir = storagePathList.get(0) + "/" + "xuepaiVideo";
						secondaryDir = storagePathList.get(1) + "/" + "xuepaiVideo";
					}
					// Only this two-path branch creates both folders. Lists longer than two leave
					// the fields unchanged.
					new File(primaryDir).mkdirs();
					new File(secondaryDir).mkdirs();
					System.out.println("Version below 4.4:" + primaryDir + ","+ secondaryDir);
				}
			}
		}
		
	}
	
	public static boolean hasMedia(String fileName) {
		boolean hasPcm = false;
		boolean hasMp4 = false;
		String storageDir;
		if(AppState.useExternalStorage){
			storageDir = VideoFileUtils.secondaryDir;
		}else {
			storageDir = VideoFileUtils.primaryDir;
		}
		// True if either the .pcm or the .mp4 file exists in the selected directory.
		String pcpPath = storageDir + "/" + fileName.concat(".pcm");
		String mp4Path =  storageDir + "/" + fileName.concat(".mp4");
		File pcmFile = new File(pcpPath);
		File mp4File = new File(mp4Path);
		if(pcmFile.exists())
			hasPcm = true;
		if(mp4File.exists())
			hasMp4 = true;
		return hasPcm || hasMp4;
	}

	public static String formatDirSize(Context context) {
		String dirPath;
		String size = "";
		if(AppState.useExternalStorage){
			dirPath = VideoFileUtils.secondaryDir;
		}else {
			dirPath = VideoFileUtils.primaryDir;
		}
		// Only the directory's direct entries are summed, and subfolder contents are not counted.
		// A missing or empty directory gives "".
		File[] files = new File(dirPath).listFiles();
		if(null == files){
			return size;
		}
		if(files.length == 0){
			return size;
		}else{
			long dirSize = 0;
			for(File file : files){
				dirSize += file.length();
			}
			size = Formatter.formatFileSize(context, dirSize);
		}
		return size;
	}

	public static void clearDirectory(String dirPath){
		// A null or empty path is ignored. Only direct entries are deleted, and File.delete fails
		// on a non-empty subfolder, so it stays.
		if(!TextUtils.isEmpty(dirPath)){
			File dir = new File(dirPath);
			if(dir.exists() && dir.isDirectory()){
				File[] files = dir.listFiles();
				for(int i = 0; i < files.length; i++){
					files[i].delete();
				}
			}
		}
	}
	
	public static boolean deleteFile(String fileName, String extName) {
		String storageDir;
		if(AppState.useExternalStorage){
			storageDir = VideoFileUtils.secondaryDir;
		}else {
			storageDir = VideoFileUtils.primaryDir;
		}
		File file = new File(storageDir, fileName.concat(extName));
		// Returns false when the file is missing or cannot be deleted.
		return file.delete();
	}
	
	@SuppressWarnings("resource")
	public static void copyFile(String srcPath, String destPath) throws IOException{
		File srcFile = new File(srcPath);
		File destFile = new File(destPath);
		// The destination is created even when the source is missing, so that case leaves an empty
		// file. FileOutputStream below truncates an existing destination.
		if(!destFile.exists()){
			destFile.createNewFile();
		}
		if(srcFile.exists()){
			FileChannel inChanel = new FileInputStream(srcFile).getChannel();
			FileChannel outChannel = new FileOutputStream(destFile).getChannel();
			try {
				// transferTo may copy less than it is asked to, so it goes on from where it stopped.
				for (long copied = 0; copied < inChanel.size();) {
					copied += inChanel.transferTo(copied, inChanel.size() - copied, outChannel);
				}
			} finally {
				// Both channels are closed in finally, so they are released even when transferTo
				// throws.
				inChanel.close();
				outChannel.close();
			}
		}
	}
	
	/**
	 * Copies each direct entry of srcDirPath into destDirPath under the same name, and does
	 * nothing if either path is empty.
	 */
	public static void copyDirectory(String srcDirPath, String destDirPath){
		
		if(TextUtils.isEmpty(srcDirPath)|| TextUtils.isEmpty(destDirPath)){
			return;
		}
		File srcDirFile = new File(srcDirPath);
		File[] files = srcDirFile.listFiles();
		if(files != null){
			for(int i=0; i<files.length; i++){
				String srcFilePath = files[i].getAbsolutePath();
				// The name is the text after the last separator, for example "a.mp4" from
				// "/x/y/a.mp4".
				String destFileName = srcFilePath.substring(srcFilePath.lastIndexOf(File.separator) + 1);
				String destFilePath = destDirPath + "/" + destFileName;
				try {
					copyFile(srcFilePath, destFilePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
	}
}
