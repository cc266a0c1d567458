/*
 * A balance kept as a string, Serializable so it can be passed as an Intent extra.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class Wallet implements Serializable {
	String balance;
	public String getBalance() {
		return balance;
	}
	public void setBalance(String balance) {
		this.balance = balance;
	}
}
