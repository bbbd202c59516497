/*
 * XmlParser.parseXmlData adds the records in document order; the list is never null.
 */
package cn.quavivan.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * All the records of an XML answer.
 */
public class XmlData {

	public final List<XmlRecord> records = new ArrayList<XmlRecord>();
}
