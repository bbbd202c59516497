/*
 * Builds cache file names: either a key joined to a category, or a text's MD5 hex plus ".tmp".
 */
package cn.quavivan.data;

/**
 * Makes a cache file's name from a key and a category.
 */
public class Codec {

	public static String combine(String key, String category) {
		// For example, combine("spots", "0") gives "spots_0".
		return key + "_" + category;
	}

	public static String encode(String text) {
		// This matches the name MusicService gives its saved spots file for the same url.
		return HashUtil.hash(text) + ".tmp";
	}
}
