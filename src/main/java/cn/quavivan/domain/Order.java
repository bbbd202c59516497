/*
 * Holds one order's fields as text. They are package-private with getters only, so code outside
 * cn.quavivan.domain can read them but never set them, and any of them may be null.
 */
package cn.quavivan.domain;

/**
 * A ticket order, as OrderAdapter shows it.
 */
public class Order {

	String orderNumber;
	String productName;
	String status;
	String orderTime;
	String totalPrice;
	String ticketCount;

	public String getOrderNumber() {
		return orderNumber;
	}

	public String getProductName() {
		return productName;
	}

	public String getStatus() {
		return status;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public String getTicketCount() {
		return ticketCount;
	}
}
