/*
 * Overwrites AppConfig's five cache times with the values in one XML record, keeping the current
 * value of each one whose element is missing.
 */
package cn.quavivan.data;

import cn.quavivan.config.AppConfig;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads CacheTime.xml, whose one record gives the cache times in milliseconds, into AppConfig.
 */
public class CacheTimeParser {

	/**
	 * @param in CacheTime.xml; null leaves the times as they are, and so does a time it lacks.
	 */
	public static void parse(InputStream in) throws IOException, XmlPullParserException {
		if (in == null) return;
		Map<String, String> times = XmlParser.parseXmlRecord(in).fields;
		// For example, a record holding only cache "600000" sets cacheTtl to ten minutes and
		// leaves the other four times unchanged.
		AppConfig.cacheTtl = time(times, "cache", AppConfig.cacheTtl);
		AppConfig.poiCacheTtl = time(times, "poi", AppConfig.poiCacheTtl);
		AppConfig.picCacheTtl = time(times, "pic", AppConfig.picCacheTtl);
		AppConfig.lbsMoonCacheTtl = time(times, "lbsMoon", AppConfig.lbsMoonCacheTtl);
		AppConfig.lbsMesCacheTtl = time(times, "lbsMes", AppConfig.lbsMesCacheTtl);
	}

	private static long time(Map<String, String> times, String name, long current) {
		String value = times.get(name);
		// Spaces around the number are trimmed. A non-number throws NumberFormatException out of
		// parse, after the times before it were already set.
		return value == null ? current : Long.parseLong(value.trim());
	}
}
