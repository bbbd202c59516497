/*
 * Gson fills it in JsonParser.parsePictures from the JSON's id and url.
 */
package cn.quavivan.domain;

/**
 * A user's picture.
 */
public class Picture {

	String id;
	String url;
}
