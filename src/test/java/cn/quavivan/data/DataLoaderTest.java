/*
 * Calls DataLoader's fetch and cache methods against the test server and checks the results
 * through their Gson JSON form, so ids and fields are compared without relying on the beans'
 * getters. setUp saves the five cache lifetimes from AppConfig, and tearDown restores them along
 * with offline and spot mode, because refreshCacheTime and the offline tests change these statics.
 * The cache tests create files under AppConfig.cacheDir and set their lastModified to a chosen
 * age, which reaches the fresh, stale and expired cases.
 */
package cn.quavivan.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cn.quavivan.TestSupport;
import cn.quavivan.config.AppConfig;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataLoaderTest {

	/**
	 * FILE is served from stubs/server/files/theme1.html, which served reads, so downloaded bytes
	 * can be compared exactly.
	 */
	static final String HOST = "http://android.tourguide.example", FILE = HOST + "/files/theme1.html";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000.
	 */
	static final long DAY = 86400000L;

	long[] ttls;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshServer();
		ttls = new long[] { AppConfig.cacheTtl, AppConfig.poiCacheTtl, AppConfig.picCacheTtl,
				AppConfig.lbsMoonCacheTtl, AppConfig.lbsMesCacheTtl };
	}

	@After
	public void tearDown() {
		AppConfig.offlineMode = false;
		AppConfig.spotMode = "0";
		AppConfig.cacheTtl = ttls[0];
		AppConfig.poiCacheTtl = ttls[1];
		AppConfig.picCacheTtl = ttls[2];
		AppConfig.lbsMoonCacheTtl = ttls[3];
		AppConfig.lbsMesCacheTtl = ttls[4];
	}

	/**
	 * Serialises the list with Gson and collects each element's id as a string, in list order, so
	 * the asserts also check ordering.
	 */
	private static List<String> ids(Object beans) {
		List<String> ids = new ArrayList<String>();
		for (JsonElement e : new Gson().toJsonTree(beans).getAsJsonArray()) ids.add(e.getAsJsonObject().get("id").getAsString());
		return ids;
	}

	private static JsonObject json(Object bean) {
		return new Gson().toJsonTree(bean).getAsJsonObject();
	}

	/**
	 * loadMessage returns the raw JSON text, so this pulls out its result field.
	 */
	private static String result(String answer) {
		return new Gson().fromJson(answer, JsonObject.class).get("result").getAsString();
	}

	private static byte[] served() throws Exception {
		return Files.readAllBytes(Paths.get("stubs/server/files/theme1.html"));
	}

	/**
	 * Writes the text to a file under cacheDir and backdates its modification time by age
	 * milliseconds; age 0 means it was just written.
	 */
	private static File file(String path, String text, long age) throws Exception {
		File f = new File(AppConfig.cacheDir, path);
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		f.setLastModified(System.currentTimeMillis() - age);
		return f;
	}

	@Test
	public void themesAndNews() throws Exception {
		assertEquals(List.of("1", "2", "3"), ids(DataLoader.loadThemes("t", true, "a-b")));
		// For scenic 1001 with page size 10, page 1 returns news 1 and page 2 returns news 2.
		assertEquals(List.of("1"), ids(DataLoader.loadNews(true, "1001", 1, 10, "a-b")));
		assertEquals(List.of("2"), ids(DataLoader.loadNews(true, "1001", 2, 10, "a-b")));
		assertEquals(List.of("3"), ids(DataLoader.loadNews(true, "1002", 1, 10, "a-b")));
	}

	@Test
	public void scenicWithOrWithoutDescription() throws Exception {
		JsonObject one = json(DataLoader.loadScenic(true, "1001", true));
		JsonObject two = json(DataLoader.loadScenic(true, "1002", false));
		assertEquals("1001", one.get("id").getAsString());
		assertEquals("青岚山以奇峰云海闻名。", one.get("description").getAsString());
		assertTrue(one.get("ticket").getAsBoolean());
		assertEquals("1002", two.get("id").getAsString());
		assertFalse(two.has("description"));
		assertFalse(two.get("ticket").getAsBoolean());
	}

	@Test
	public void messageOfScenicOrSpot() throws Exception {
		assertEquals("今日青岚山游人适中。", result(DataLoader.loadMessage(true, "12")));
		// Spot mode "1" makes the same id 12 return the spot's message instead of the scenic's.
		AppConfig.spotMode = "1";
		assertEquals("观云台清晨最宜观云。", result(DataLoader.loadMessage(true, "12")));
		assertEquals("望湖亭正在维修。", result(DataLoader.loadMessage(true, "21")));
		// false makes loadMessage return null rather than an answer. A body cut off by
		// withBrokenBody surfaces as IOException rather than as partial text.
		assertNull(DataLoader.loadMessage(false, "12"));
		assertThrows(IOException.class, () -> TestSupport.withBrokenBody(() -> DataLoader.loadMessage(true, "12")));
	}

	@Test
	public void verificationCodeAndLogin() throws Exception {
		JsonObject code = json(DataLoader.requestVerificationCode("u1", "13800000001"));
		assertEquals("0", code.get("status").getAsString());
		// The code changes from call to call, so only its six-digit form is checked.
		assertTrue(code.get("code").getAsString().matches("\\d{6}"));
		assertEquals("1", json(DataLoader.requestVerificationCode("u1", "13800000002")).get("status").getAsString());
		assertEquals("u1", json(DataLoader.loginUser("13800000001", "secret1")).get("uid").getAsString());
		JsonObject two = json(DataLoader.loginUser("13800000002", "secret2"));
		assertEquals("0", two.get("status").getAsString());
		assertEquals("u2", two.get("uid").getAsString());
		// A known number with the wrong password gives status 1.
		assertEquals("1", json(DataLoader.loginUser("13800000002", "secret1")).get("status").getAsString());
	}

	@Test
	public void picturesByPageUserAndStatus() throws Exception {
		// The second argument acts as a start offset: 0 with count 2 gives ids 1 and 2, and 2 with
		// count 2 gives id 3. The last argument, together with user u2, picks picture 4.
		assertEquals(List.of("1", "2"), ids(DataLoader.loadPictures(true, 0, 2, "u1", 0)));
		assertEquals(List.of("3"), ids(DataLoader.loadPictures(true, 2, 2, "u1", 0)));
		assertEquals(List.of("4"), ids(DataLoader.loadPictures(true, 0, 9, "u2", 1)));
	}

	@Test
	public void listsOfTheAskedScenic() throws Exception {
		assertEquals(List.of("11", "12"), ids(DataLoader.loadTouristSpots(true, "1001", "0")));
		// Tourist line "0" returns every spot of scenic 1001, while line "2" returns only spot 12.
		assertEquals(List.of("12"), ids(DataLoader.loadTouristSpots(true, "1001", "2")));
		assertEquals(List.of("11", "12"), ids(DataLoader.loadSpots(true, "1001")));
		assertEquals(List.of("21"), ids(DataLoader.loadSpots(true, "1002")));
		assertEquals(List.of("1", "2"), ids(DataLoader.loadTouristLines(true, "1001")));
		assertEquals(List.of("3"), ids(DataLoader.loadTouristLines(true, "1002")));
		assertEquals(List.of("1"), ids(DataLoader.loadLbsMessages(true, "1001", "a-b")));
		assertEquals(List.of("2"), ids(DataLoader.loadLbsMessages(true, "1002", "a-b")));
		assertEquals(List.of("1"), ids(DataLoader.loadLbsList(true, "1001")));
		assertEquals(List.of("2"), ids(DataLoader.loadLbsList(true, "1002")));
	}

	@Test
	public void placeByUrl() throws Exception {
		String url = HOST + "/201303/json/getPlace.aspx?id=";
		assertEquals("游客中心", json(DataLoader.loadPlace(true, url + 1)).get("name").getAsString());
		assertEquals("索道站", json(DataLoader.loadPlace(true, url + 2)).get("name").getAsString());
	}

	@Test
	public void refreshCacheTimeSetsTheTimes() throws Exception {
		DataLoader.refreshCacheTime(true);
		// The expected lifetimes in milliseconds are 2 h, 4 h, 30 min, 10 min and 15 min; for
		// example, 7200000 / 3600000 = 2.
		assertArrayEquals(new long[] { 7200000, 14400000, 1800000, 600000, 900000 }, new long[] { AppConfig.cacheTtl,
				AppConfig.poiCacheTtl, AppConfig.picCacheTtl, AppConfig.lbsMoonCacheTtl, AppConfig.lbsMesCacheTtl });
	}

	@Test
	public void downloadIfStale() throws Exception {
		// Against a one-day limit, fresh (age 0) must be kept and stale (two days old) must be
		// fetched again.
		File fresh = file("c/fresh", "old", 0), stale = file("c/stale", "old", 2 * DAY);
		assertEquals(fresh, DataLoader.downloadIfStale(FILE, fresh, DAY));
		assertEquals("old", Files.readString(fresh.toPath()));
		// The stale file is rewritten in place with the served bytes and returned as the same
		// File.
		assertEquals(stale, DataLoader.downloadIfStale(FILE, stale, DAY));
		assertArrayEquals(served(), Files.readAllBytes(stale.toPath()));
		// When the target does not exist and offline mode is off, the answer goes to a temp file
		// under tempDir, named by region code and the hashed URL, and that temp file is what comes
		// back.
		File temp = DataLoader.downloadIfStale(FILE, new File(AppConfig.cacheDir, "c/online"), DAY);
		assertEquals(new File(AppConfig.tempDir + "/temp/" + AppConfig.regionCode + "/" + HashUtil.hash(FILE) + ".tmp"), temp);
		assertArrayEquals(served(), Files.readAllBytes(temp.toPath()));
		// A temp file left from an earlier call takes the new answer.
		Files.writeString(temp.toPath(), "old");
		DataLoader.downloadIfStale(FILE, new File(AppConfig.cacheDir, "c/online"), DAY);
		assertArrayEquals(served(), Files.readAllBytes(temp.toPath()));
		// In offline mode a missing target is downloaded to that exact path instead of a temp
		// file.
		AppConfig.offlineMode = true;
		File offline = new File(AppConfig.cacheDir, "d/offline");
		assertEquals(offline, DataLoader.downloadIfStale(FILE, offline, DAY));
		assertArrayEquals(served(), Files.readAllBytes(offline.toPath()));
	}

	@Test
	public void downloadCachedGivesNullOn404() throws Exception {
		// An unknown path answered with 404 gives null rather than a file.
		assertNull(DataLoader.downloadCached(HOST + "/nothing.aspx", new File(AppConfig.cacheDir, "c/none"), DAY));
	}

	@Test
	public void openCachedStream() throws Exception {
		// With refresh on, the stream comes from the server; an unknown URL gives null.
		assertArrayEquals(served(), DataLoader.readBytes(DataLoader.openCachedStream(true, "c-x", FILE)));
		assertNull(DataLoader.openCachedStream(true, "c-x", HOST + "/nothing.aspx"));
		AppConfig.offlineMode = true;
		// An offline read of key "c-x" is served from cacheDir at c/ plus the hash of "x" plus
		// .tmp, so the part before the dash picks the folder.
		File f = file("c/" + HashUtil.hash("x") + ".tmp", "cached", 0);
		try (InputStream in = DataLoader.openCachedStream(false, "c-x", FILE)) {
			assertEquals("cached", new String(in.readAllBytes(), "UTF-8"));
		}
		// Backdated to 31 days, the cached file is too old for an offline read, and the call
		// returns null.
		f.setLastModified(System.currentTimeMillis() - 31 * DAY);
		assertNull(DataLoader.openCachedStream(false, "c-x", FILE));
		// With refresh on, a file older than two hours is fetched again and rewritten.
		DataLoader.openCachedStream(true, "c-x", FILE).close();
		assertArrayEquals(served(), Files.readAllBytes(f.toPath()));
	}

	@Test
	public void downloadFile() throws Exception {
		File f = new File(AppConfig.cacheDir, "e/file");
		AppConfig.offlineMode = true;
		// In offline mode downloadFile writes nothing unless its third argument is true.
		DataLoader.downloadFile(FILE, f, false);
		assertFalse(f.exists());
		DataLoader.downloadFile(FILE, f, true);
		assertArrayEquals(served(), Files.readAllBytes(f.toPath()));
	}

	@Test
	public void missingStreamGivesNull() {
		// Both parsers return null for a null stream instead of throwing.
		assertNull(JsonParser.parseScenic(null));
		assertNull(JsonParser.parseLoginResult(null));
	}
}
