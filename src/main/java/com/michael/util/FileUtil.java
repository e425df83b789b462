// Part of the missing com.michael library: file helpers.
package com.michael.util;

import java.io.File;

public class FileUtil {

	/**
	 * Deletes everything inside the directory dirPath; the directory itself stays.
	 */
	public static void delAllFile(String dirPath) {
		File[] files = new File(dirPath).listFiles();
		// listFiles returns null when the path is not a readable directory, so a missing directory
		// is a no-op.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// The subdirectory is emptied first, because File.delete removes only an empty
				// directory.
				delAllFile(file.getAbsolutePath());
			}
			file.delete();
		}
	}
}
