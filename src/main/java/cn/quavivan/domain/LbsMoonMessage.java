/*
 * Gson fills it in JsonParser.parseLbsMoonMessages from the JSON's id and title.
 */
package cn.quavivan.domain;

/**
 * A location-based message of the moon category.
 */
public class LbsMoonMessage {

	String id;
	String title;
}
