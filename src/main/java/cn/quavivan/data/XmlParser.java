/*
 * Reads server XML with Android's pull parser as UTF-8 and turns it into records. Depth decides
 * each element's role: depth 1 is the root, each depth-2 element starts a record, and each depth-3
 * element is a field whose text is stored under its name. nextRecord keeps the parser's place, so
 * parseXmlData can call it again until it returns null.
 */
package cn.quavivan.data;

import android.util.Xml;

import cn.quavivan.domain.XmlData;
import cn.quavivan.domain.XmlRecord;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Reads the server's XML answers: a root element holding records, each record's child elements its
 * fields.
 */
public class XmlParser {

	public static XmlData parseXmlData(InputStream in) throws XmlPullParserException, IOException {
		XmlData data = new XmlData();
		XmlPullParser parser = open(in);
		// Each call resumes right after the record before it.
		for (XmlRecord record = nextRecord(parser); record != null; record = nextRecord(parser)) {
			data.records.add(record);
		}
		return data;
	}

	/**
	 * @return The first record, or null when there is none.
	 */
	public static XmlRecord parseXmlRecord(InputStream in) throws XmlPullParserException, IOException {
		return nextRecord(open(in));
	}

	/**
	 * @return The document's first text, trimmed, or null when it has none.
	 */
	public static String parseText(InputStream in) throws XmlPullParserException, IOException {
		XmlPullParser parser = open(in);
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.TEXT && parser.getText().trim().length() > 0) {
				return parser.getText().trim();
			}
		}
		return null;
	}

	private static XmlPullParser open(InputStream in) throws XmlPullParserException {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(in, "UTF-8");
		return parser;
	}

	private static XmlRecord nextRecord(XmlPullParser parser) throws XmlPullParserException, IOException {
		XmlRecord record = null;
		String field = null;
		// The first next() leaves START_DOCUMENT, so a fresh parser begins at the root.
		for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event == XmlPullParser.START_TAG) {
				// For example, <list><item><name>A</name></item></list> gives one record with name
				// "A".
				if (parser.getDepth() == 2) record = new XmlRecord();
				else if (parser.getDepth() == 3) field = parser.getName();
			} else if (event == XmlPullParser.TEXT && field != null) {
				// A repeated field name keeps its last text, and an empty field element adds
				// nothing.
				record.fields.put(field, parser.getText());
			} else if (event == XmlPullParser.END_TAG) {
				// END_TAG reports the depth of the element it closes, so depth 2 here ends the
				// record.
				if (parser.getDepth() == 3) field = null;
				else if (parser.getDepth() == 2) return record;
			}
		}
		// Reached after the last record, or at once when there is none.
		return null;
	}
}
