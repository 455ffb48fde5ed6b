/*
 * Implements the Universal Image Loader disk cache by re-encoding each image as a lossless PNG
 * whose file name comes from an MD5 hash of its URL. Both save methods first require at least
 * CACHE_SIZE MB free on external storage. They then run removeCache, write the file and stamp its
 * modified time. removeCache deletes files whose modified time is older than mTimeDiff. When the
 * remaining .png files total more than CACHE_SIZE MB, or free space is short, it also deletes the
 * oldest 40% plus one.
 */
package com.selvanex.nees.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.utils.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Images are stored as PNG files under the HLX folder on external storage, one file per URL.
 */
public class MyDiskCache implements DiskCache {

    private final String FILE = "HLX";
    private final String POSTFIX = ".png";
    /**
     * Bytes per megabyte; it turns StatFs byte counts into MB and scales CACHE_SIZE into bytes.
     */
    private int MB = 1024*1024;
    private static final int FREE_SD_SPACE_NEEDED_TO_CACHE = 10;
    /**
     * Serves as both the minimum free MB needed before saving and the largest total MB of cached
     * .png files.
     */
    private final int CACHE_SIZE = 10;

    public MyDiskCache() {
    }

    @Override
	public File getDirectory() {
    	File file = new File(Environment.getExternalStorageDirectory(),FILE);
    	if(!file.exists()){
    		file.mkdirs();
    	}
    	return file;
    }

    @Override
	public File get(String imageUri) {
    	// Returns the path whether or not the file exists.
    	return new File(getDirectory(),convertUrlToFileName(imageUri));
    }

    @Override
	public boolean save(String imageUri, InputStream imageStream, IoUtils.CopyListener listener) throws IOException {
    	boolean isSaveSuccess = false;
        double sdFreeMB =0;
        sdFreeMB = calculateFreeSpaceOnSd();
        // With, for example, 8.5 MB free, 10 > 8.5 returns false before the stream is read.
        if(CACHE_SIZE > sdFreeMB){
        	return false;
        }
        // Decoding and re-compressing means the original bytes and format are not kept; a stream
        // that does not decode returns false.
        Bitmap bmp = BitmapFactory.decodeStream(imageStream);
        if(bmp == null){
        	return false;
        }
        
    	// Pruning runs before the new file exists, so it can never delete the image being saved.
    	removeCache();
    	File file = get(imageUri);
        FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        // removeCache uses this timestamp for both expiry and oldest-first removal.
	        updateFileTime(file.getAbsolutePath());
			fos.flush();
	        fos.close();
	        // Any exception while writing is caught, so failure shows up as false rather than a
	        // thrown IOException.
	        isSaveSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return isSaveSuccess;
    }

    @Override
	public boolean save(String imageUri, Bitmap bmp) throws IOException {
    	boolean isSaveSuccess = false;
        double sdFreeMB =0;
        sdFreeMB = calculateFreeSpaceOnSd();
        if(CACHE_SIZE > sdFreeMB){
        	return false;
        }
        
    	removeCache();
    	File file = get(imageUri);
        FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
	        updateFileTime(file.getAbsolutePath());
			fos.flush();
	        fos.close();
	        isSaveSuccess = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return isSaveSuccess;
    }
    
    public String getLocalUrl(String imageUri){
    	return get(imageUri).getAbsolutePath();
    }

    @Override
	public boolean remove(String imageUri) {
    	// True only when the file existed and was deleted.
    	return get(imageUri).delete();
    }

    @Override
	public void close() {

    }

    @Override
	public void clear() {
    	// Runs only the pruning pass, so files that are recent and within the size limit stay.
    	removeCache();
    }

    public String convertUrlToFileName(String url) {
        // The whole URL names the file, so URLs ending the same still get files of their own.
        return new Md5FileNameGenerator().generate(url)+POSTFIX;
    }

    @SuppressLint("NewApi")
	public double calculateFreeSpaceOnSd() {
    	StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
    	double sdFreeMB =0;
    	// The long getters exist from API 18; the double casts stop block count times block size
    	// from overflowing int. Example: 2,000,000 blocks × 4096 bytes / 1,048,576 ≈ 7812.5 MB.
    	if (Build.VERSION.SDK_INT < 18) {
            sdFreeMB = ((double)sf.getAvailableBlocks() * (double)sf.getBlockSize()) / MB;
		} else {
			sdFreeMB = ((double)sf.getAvailableBlocksLong() * (double)sf.getBlockSizeLong()) / MB;
		}
    	return sdFreeMB;
    }

    private void removeCache() {
    	File dir = new File(Environment.getExternalStorageDirectory(),FILE);
    	File[] files = dir.listFiles();
    	// listFiles returns null when the folder is missing or cannot be read.
    	if (files == null){
    		return;
    	}else{
    		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
    			return;
    		}
    	}

    	long dirSize = 0;
    	for (int i = 0; i < files.length; i++) {
    		// Every entry is checked for expiry, including files other than .png; expired ones are
    		// not counted in dirSize.
    		boolean deleted_unuse = deleteExpiredCache(files[i].getAbsolutePath());
    		if(!deleted_unuse&&files[i].getName().contains(POSTFIX)){

    		dirSize += files[i].length();
    		}
    	}
    	// Keeps everything while the .png files total at most 10,485,760 bytes and at least 10 MB
    	// is free.
    	if (dirSize <= MB*CACHE_SIZE && CACHE_SIZE <= calculateFreeSpaceOnSd()) {
    		return;
    	}
        // Remove the oldest 40% of the cached files
        int removeCount = (int) (0.40 * files.length + 1);
        Arrays.sort(files, new ComparateFileLastModifyTime());
        for (int i = 0; i < removeCount && i < files.length; i++) {
        	if(files[i].getName().contains(POSTFIX)){
        		files[i].delete();
        	}
        }
    }

    /**
     * Maximum age in milliseconds (72 hours); older files are deleted on each pruning pass.
     */
    private final static long mTimeDiff = 259200000;
    private boolean deleteExpiredCache(String fileAbsPath) {
    	boolean isDeleted	 = false;
    	File file = new File(fileAbsPath);
    	long currentTime = System.currentTimeMillis();
    	long lastModifiedTime = file.lastModified();
    	if ((currentTime - lastModifiedTime) > mTimeDiff) {
    		file.delete();
    		isDeleted = true;
    	}

    	return isDeleted;
    }

    private void updateFileTime(String filePath){
    	new File(filePath).setLastModified(System.currentTimeMillis());
    }

    private class ComparateFileLastModifyTime implements Comparator<File> {

        @Override
        public int compare(File f1, File f2) {
            // Returns the sign of the difference instead of casting a long difference to int,
            // which could overflow; this sorts oldest first.
            long diff = f1.lastModified() - f2.lastModified();
            if (diff > 0)
                return 1;
            else if (diff == 0) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
