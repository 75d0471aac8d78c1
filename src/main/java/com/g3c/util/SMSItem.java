package com.g3c.util;

/** One SMS top-up price: amount, gold bought, and the number and text of the message to send. */
public class SMSItem {
	public int vnd;
	public int bcoin;
	public String address;
	public String body;

	public SMSItem(int vnd, int bcoin, String address, String body) {
		this.vnd = vnd;
		this.bcoin = bcoin;
		this.address = address;
		this.body = body;
	}
}
