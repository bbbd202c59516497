/*
 * Static settings shared across the process; AppContext.onCreate must fill the folders and ids
 * before DataLoader reads them.
 */
package cn.quavivan.config;

/**
 * Settings that DataLoader reads; AppContext points the folders at the app's own, CacheTimeParser sets
 * the cache times (milliseconds) from the server's CacheTime.xml.
 */
public class AppConfig {

	public static String cacheDir;
	public static String tempDir;
	public static String regionCode;
	public static String scenicId;

	/** "0" loads the scenic's message, anything else a spot's. */
	public static String spotMode = "0";
	public static boolean offlineMode = false;

	/**
	 * 86400000 ms is one day and 3600000 ms is one hour; these values hold until CacheTimeParser
	 * replaces them.
	 */
	public static long cacheTtl = 86400000L;
	public static long poiCacheTtl = 86400000L;
	public static long picCacheTtl = 3600000L;
	public static long lbsMoonCacheTtl = 3600000L;
	public static long lbsMesCacheTtl = 3600000L;
}
