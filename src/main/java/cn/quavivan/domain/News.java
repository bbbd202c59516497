/*
 * Gson fills it in JsonParser.parseNewsList from the JSON's id and title.
 */
package cn.quavivan.domain;

/**
 * A news item of the scenic area.
 */
public class News {

	String id;
	String title;
}
