/*
 * Turns each server answer stream into a domain object or list using one shared Gson. Every public
 * method goes through read, which takes the bytes as UTF-8 JSON. result then accepts only status
 * "0" and maps the result member. list builds the generic list type for result. resultWithStatus
 * keeps the answer whatever its status by copying the status into the result's own fields.
 */
package cn.quavivan.data;

import cn.quavivan.domain.LbsMessage;
import cn.quavivan.domain.LbsMoonMessage;
import cn.quavivan.domain.LoginResult;
import cn.quavivan.domain.News;
import cn.quavivan.domain.Picture;
import cn.quavivan.domain.Place;
import cn.quavivan.domain.Scenic;
import cn.quavivan.domain.ScenicSpot;
import cn.quavivan.domain.TouristLine;
import cn.quavivan.domain.TouristSpot;
import cn.quavivan.domain.UserCodeResult;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.util.EncodingUtils;

/**
 * Reads the server's JSON answers, each {"status":"0","result":...}. A null stream, or one that breaks
 * off, gives null, and so does a status other than "0", except for the answers whose meaning is their
 * status.
 */
public class JsonParser {

	/**
	 * A single Gson instance can be shared across threads and calls.
	 */
	private static final Gson gson = new Gson();

	public static Scenic parseScenic(InputStream in) {
		return result(in, Scenic.class);
	}

	public static UserCodeResult parseUserCodeResult(InputStream in) {
		return resultWithStatus(in, UserCodeResult.class);
	}

	public static LoginResult parseLoginResult(InputStream in) {
		return resultWithStatus(in, LoginResult.class);
	}

	public static List<Picture> parsePictures(InputStream in) {
		return list(in, Picture.class);
	}

	public static List<News> parseNewsList(InputStream in) {
		return list(in, News.class);
	}

	public static List<TouristSpot> parseTouristSpots(InputStream in) {
		return list(in, TouristSpot.class);
	}

	public static List<TouristLine> parseTouristLines(InputStream in) {
		return list(in, TouristLine.class);
	}

	public static List<ScenicSpot> parseScenicSpots(InputStream in) {
		return list(in, ScenicSpot.class);
	}

	public static List<LbsMoonMessage> parseLbsMoonMessages(InputStream in) {
		return list(in, LbsMoonMessage.class);
	}

	public static List<LbsMessage> parseLbsMessages(InputStream in) {
		return list(in, LbsMessage.class);
	}

	public static Place parsePlace(InputStream in) {
		return result(in, Place.class);
	}

	private static JsonObject read(InputStream in) {
		if (in == null) return null;
		byte[] bytes = DataLoader.readBytes(in);
		// A null from readBytes means the stream failed, and it is passed on as null.
		return bytes == null ? null : gson.fromJson(EncodingUtils.getString(bytes, "UTF-8"), JsonObject.class);
	}

	private static <T> T result(InputStream in, Type type) {
		JsonObject answer = read(in);
		// A numeric status of 0 also passes, because getAsString turns it into "0". A missing
		// result member makes fromJson return null.
		if (answer == null || !answer.has("status") || !"0".equals(answer.get("status").getAsString())) return null;
		return gson.fromJson(answer.get("result"), type);
	}

	private static <T> List<T> list(InputStream in, Class<T> itemClass) {
		// Without the parameterized type, Gson would build maps instead of itemClass objects.
		return result(in, TypeToken.getParameterized(List.class, itemClass).getType());
	}

	/**
	 * The result's fields with the answer's status among them, whatever that status is.
	 */
	private static <T> T resultWithStatus(InputStream in, Class<T> resultClass) {
		JsonObject answer = read(in);
		if (answer == null) return null;
		JsonElement result = answer.get("result");
		// A missing or non-object result still yields an object, one that holds only the status.
		JsonObject fields = result != null && result.isJsonObject() ? result.getAsJsonObject() : new JsonObject();
		// For example, {"status":"1","result":{"uid":"7"}} gives a LoginResult with status "1" and
		// uid "7". A missing status becomes null.
		fields.add("status", answer.get("status"));
		return gson.fromJson(fields, resultClass);
	}
}
