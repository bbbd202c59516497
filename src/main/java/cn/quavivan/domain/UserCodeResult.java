/*
 * JsonParser.resultWithStatus fills status from the answer, whatever its value.
 */
package cn.quavivan.domain;

/**
 * A verification code request's answer: status "0" when the code was sent.
 */
public class UserCodeResult {

	String status;
	String code;
}
