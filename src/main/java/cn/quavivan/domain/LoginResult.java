/*
 * JsonParser.resultWithStatus fills it, including the status even when that is not "0".
 */
package cn.quavivan.domain;

/**
 * A login's answer: status "0" for a right phone and password, and then the user.
 */
public class LoginResult {

	String status;
	String uid;
	String name;
}
