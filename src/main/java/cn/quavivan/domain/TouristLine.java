/*
 * Gson fills it in JsonParser.parseTouristLines from the JSON's id and name.
 */
package cn.quavivan.domain;

/**
 * A tourist line through the scenic area.
 */
public class TouristLine {

	String id;
	String name;
}
