/*
 * A LinkedHashMap keeps the fields in document order, and a repeated element name keeps its last
 * text.
 */
package cn.quavivan.domain;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record of an XML answer: each child element's name and text.
 */
public class XmlRecord {

	public final Map<String, String> fields = new LinkedHashMap<String, String>();
}
