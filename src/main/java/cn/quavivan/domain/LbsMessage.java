/*
 * Gson fills it in JsonParser.parseLbsMessages from the JSON's id and title.
 */
package cn.quavivan.domain;

/**
 * A location-based message.
 */
public class LbsMessage {

	String id;
	String title;
}
