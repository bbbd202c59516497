/*
 * Gson fills it in JsonParser.parsePlace from the answer's result object.
 */
package cn.quavivan.domain;

/**
 * A place and its address.
 */
public class Place {

	String id;
	String name;
	String address;
}
