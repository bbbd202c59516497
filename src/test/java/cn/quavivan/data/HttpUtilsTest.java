/*
 * Checks the HTTP helpers against the local test server. Each test fetches a URL on the example
 * hosts and compares the reply with the values the server holds in its data object, so expected
 * values are read from that data rather than written out. setUp gets a server from TestSupport
 * before every test, and cell(i) turns its stored cells into field maps. An unknown path must give
 * null from the stream and XML helpers, and a broken body must make fetchText throw IOException.
 */
package cn.quavivan.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cn.quavivan.TestSupport;
import cn.quavivan.callback.BitmapCallback;
import cn.quavivan.domain.XmlData;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.TourGuideServer;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

	static final String HOST = "http://android.tourguide.example", CELLS = HOST + "/201304/xml/getCell.aspx";
	/**
	 * The server is expected to know nothing at this path and answer 404, which the helpers must
	 * turn into null.
	 */
	static final String MISSING = HOST + "/nothing.aspx";

	TourGuideServer server;

	@Before
	public void setUp() throws Exception {
		server = TestSupport.freshServer();
	}

	/**
	 * Reads cell i from the server's data as a map from name to string, the same shape as a parsed
	 * record's fields, so whole records can be compared; every value must be a JSON primitive,
	 * since getAsString fails on objects and arrays.
	 */
	private Map<String, String> cell(int i) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		JsonObject cell = server.data.getAsJsonArray("cells").get(i).getAsJsonObject();
		cell.entrySet().forEach(e -> fields.put(e.getKey(), e.getValue().getAsString()));
		return fields;
	}

	@Test
	public void openStreamGivesTheFileOrNull() throws Exception {
		// The bytes are compared with the file on disk that the server sends for this name, so any
		// change in how the stream is read shows up as a mismatch.
		byte[] png = HttpUtils.readBytes(HttpUtils.openStream(HOST + "/files/theme1.png"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/theme1.png")), png);
		assertNull(HttpUtils.openStream(MISSING));
	}

	@Test
	public void fetchTextGivesTheCellsXml() throws Exception {
		String all = HttpUtils.fetchCellData();
		// The body is passed as the message, so a failure prints what came back.
		assertTrue(all, all.contains(cell(0).get("name")) && all.contains(cell(1).get("name")));
		String second = HttpUtils.fetchText(CELLS + "?id=2");
		assertTrue(second, second.contains(cell(1).get("name")) && !second.contains(cell(0).get("name")));
		// Under TestSupport.withBrokenBody, the fetch must raise IOException rather than return.
		assertThrows(IOException.class, () -> TestSupport.withBrokenBody(() -> HttpUtils.fetchText(CELLS)));
	}

	@Test
	public void bitmapLoadTaskTakesAPlainUrl() throws Exception {
		// The callback fills a one-slot array because an anonymous class can only capture
		// effectively final locals.
		Bitmap[] loaded = new Bitmap[1];
		new BitmapLoadTask(new BitmapCallback() {
			public void onLoadStart() {
			}

			public void onBitmapLoaded(Bitmap bitmap) {
				loaded[0] = bitmap;
			}
		}).execute(HOST + "/files/theme1.png");
		// The result is polled for with waitUntil rather than read right after execute.
		TestSupport.waitUntil(() -> loaded[0] != null);
	}

	@Test
	public void readFirstLineGivesTheVersion() {
		// The server's version reply ends with a newline, so this passes only if readFirstLine
		// drops it and leaves exactly the stored version.
		String version = HttpUtils.readFirstLine("http://single.tourguide.example/voice/getVersion.aspx");
		assertEquals(server.data.get("version").getAsString(), version);
	}

	@Test
	public void xmlFetchesParseTheCellsOrGiveNull() throws Exception {
		XmlData all = HttpUtils.fetchXmlData(CELLS);
		assertEquals(2, all.records.size());
		assertEquals(List.of(cell(0), cell(1)), List.of(all.records.get(0).fields, all.records.get(1).fields));
		XmlData second = HttpUtils.fetchXmlData(CELLS + "?id=2");
		assertEquals(1, second.records.size());
		assertEquals(cell(1), second.records.get(0).fields);
		// Without an id, both the single-record fetch and the parsed string must come from the
		// first cell, and the parsed string must be that cell's id.
		assertEquals(cell(0), HttpUtils.fetchXmlRecord(CELLS).fields);
		assertEquals(cell(0).get("id"), HttpUtils.fetchParsedString(CELLS));
		// All three XML helpers must give null, not throw, when the server answers 404.
		assertNull(HttpUtils.fetchXmlData(MISSING));
		assertNull(HttpUtils.fetchXmlRecord(MISSING));
		assertNull(HttpUtils.fetchParsedString(MISSING));
	}
}
