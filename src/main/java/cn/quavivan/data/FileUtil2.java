/*
 * Deletes depth-first, so a folder is already empty when its own delete runs; failed deletes are
 * ignored.
 */
package cn.quavivan.data;

import java.io.File;

public class FileUtil2 {

	/**
	 * Deletes a file, or a folder and all in it.
	 */
	public static void deleteFile(String path) {
		delete(new File(path));
	}

	private static void delete(File file) {
		// This is null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) delete(child);
		}
		file.delete();
	}
}
