package org.cylenor.commons.util;

import java.io.File;

/**
 * <p>
 * FileSystem provides some file path normalize and parse methods.
 * </p>
 * <ul>
 * Features:<br>
 * 1.normolize(), filepath normalize;<br>
 * 2.parseDirectory, parse directory info from filepath info;<br>
 * 3.parseFileName, parse FileName from filepath info;<br>
 * 4.parseFileSuffix, parse FileSuffix from filepath info;<br>
 * </ul>
 * 
 */
public class FileSystem {

	/**
	 * Returns a normalized path from a supplied pathname. Strips "..", "." and
	 * duplicative "/" from supplied pathname.
	 * 
	 * @param pathname
	 *            A file path, can be any formats;
	 * @return A normalized path from a supplied pathname;
	 */
	public static String normalize(String pathname) {

		String cur = pathname;

		// convert \\ to /

		if (cur.indexOf('\\') >= 0) {
			cur = cur.replace('\\', '/');
		}

		// if path not beginning with /, insert one.

		if (!cur.startsWith("/")) {
			cur = new StringBuffer("/").append(cur).toString();
		}

		int i;
		// Strip any duplicative '/'

		while (true) {
			i = cur.indexOf("//");

			if (i < 0) {
				break;
			} else {
				cur = new StringBuffer(cur.substring(0, i)).append(cur.substring(i + 1)).toString();
			}
		}

		// Strip any "/./" to '/'
		while (true) {
			i = cur.indexOf("/./");

			if (i < 0) {
				break;
			} else {
				cur = new StringBuffer(cur.substring(0, i)).append(cur.substring(i + 2)).toString();
			}
		}

		// Strip any "/xyz/../" together
		while (true) {
			i = cur.indexOf("/../");

			if (i < 0)
				break;
			else if (i == 0)
				return null; // path goes past root?  

			int j = cur.lastIndexOf('/', i - 1);

			cur = new StringBuffer(cur.substring(0, j)).append(cur.substring(i + 3)).toString();
		}

		return cur;
	}

	/**
	 * Get directory from a file path.
	 * 
	 * @param pathName
	 *            A file path;
	 * @return Directory from a file path;
	 */
	public static String parseDirectory(String pathName) {
		if (pathName == null) {
			return ""; // empty string
		}

		int pos = -1;

		pos = pathName.lastIndexOf(File.separator);

		if (pos != -1) {
			return pathName.substring(0, pos);
		} else {
			return "";
		}
	}

	/**
	 * Get file name (not include suffix) from a file path.
	 * 
	 * @param pathName
	 *            A file path;
	 * @return File name (not include suffix) from a file path;
	 */
	public static String parseFileName(String pathName) {
		if (pathName == null) {
			return ""; // empty string
		}

		int dir = -1;
		int ext = -1;

		dir = pathName.lastIndexOf(File.separator);
		ext = pathName.lastIndexOf(".");

		if ((ext != -1) && (ext > dir)) {
			return pathName.substring(dir + 1, ext);
		} else {
			return pathName.substring(dir + 1);
		}
	}

	/**
	 * Get file suffix from a file path.
	 * 
	 * @param pathName
	 *            A file path;
	 * @return File suffix from a file path;
	 */
	public static String parseFileSuffix(String pathName) {
		if (pathName == null) {
			return ""; // empty string
		}

		int ext = -1;
		ext = pathName.lastIndexOf(".");

		if (ext > pathName.lastIndexOf(File.separator)) {
			return pathName.substring(ext + 1);
		} else {
			return "";
		}
	}

}
