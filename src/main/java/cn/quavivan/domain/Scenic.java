/*
 * JsonParser.parseScenic fills it. ticket stays false when the answer lacks it, and
 * TicketCheckTask reads that as no tickets.
 */
package cn.quavivan.domain;

/**
 * The scenic area; ticket tells whether it sells tickets.
 */
public class Scenic {

	String id;
	String name;
	String description;
	boolean ticket;

	public boolean isTicket() {
		return ticket;
	}
}
