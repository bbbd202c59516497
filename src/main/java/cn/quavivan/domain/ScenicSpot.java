/*
 * The coordinates stay text as the JSON gives them; JsonParser.parseScenicSpots fills them.
 */
package cn.quavivan.domain;

/**
 * A spot of the scenic area, as the map shows it.
 */
public class ScenicSpot {

	String id;
	String name;
	String lat;
	String lng;
}
