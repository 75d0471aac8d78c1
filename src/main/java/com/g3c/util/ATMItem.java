package com.g3c.util;

/** One ATM top-up price: the amount paid in VND and the gold it buys. */
public class ATMItem {
	public int vnd;
	public int bcoin;

	public ATMItem(int vnd, int bcoin) {
		this.vnd = vnd;
		this.bcoin = bcoin;
	}
}
