/*
 * Provides a static lookup from a media Uri to a file path, plus instance helpers that work on
 * paths under the external storage root captured when the instance is made.
 */
package com.telvolix.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具; paths given to the instance methods are relative to the SD card root.
 */
public class FileUtils {

	/**
	 * Read once at construction and given a trailing slash, so relative names are simply appended
	 * to it.
	 */
	private String SDPATH = Environment.getExternalStorageDirectory() + "/";

	/**
	 * File path of a picked or captured media uri: the MediaStore DATA column of a content uri,
	 * else the uri's own path (file uris, or a content uri the store does not know).
	 */
	public static String getPath(Context context, Uri uri) {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			Cursor cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null) {
				try {
					// An empty cursor gives null. The finally block closes the cursor on both the
					// early return and the fall-through to uri.getPath.
					String path = cursor.moveToFirst() ? cursor.getString(cursor
							.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)) : null;
					if (path != null) {
						return path;
					}
				} finally {
					cursor.close();
				}
			}
		}
		return uri.getPath();
	}

	public boolean isFileExist(String fileName) {
		return new File(SDPATH + fileName).exists();
	}

	/**
	 * Copies input into the file fileName of the folder path, creating the folder. Returns the
	 * file, or null when writing fails (the partial file is removed).
	 */
	public File write2SDFromInput(String path, String fileName, InputStream input) {
		File dir = new File(SDPATH + path);
		// The result of mkdirs is ignored; if the folder cannot be made, opening the stream throws
		// and the method returns null.
		dir.mkdirs();
		File file = new File(dir, fileName);
		OutputStream output = null;
		try {
			output = new FileOutputStream(file);
			// Copies in 4 KB chunks until read returns -1. The input is never closed here, so the
			// caller keeps ownership of it.
			byte[] buffer = new byte[4 * 1024];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
			output.flush();
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
			return null;
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
