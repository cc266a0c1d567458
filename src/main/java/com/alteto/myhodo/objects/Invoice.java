/*
 * Holds an invoice's amount, two descriptions, mode, creator, redirect URL and transaction fields
 * as Strings with plain accessors. The class is Serializable and every field starts as null. No
 * method checks or combines values, so callers must set whatever they later read.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class Invoice implements Serializable {
	/**
	 * The amount is text, so parse it before doing arithmetic; as Strings, "100" + "50" gives
	 * "10050".
	 */
	String amount;
	String description;
	/**
	 * description_temp is kept apart from description; setting one leaves the other unchanged.
	 */
	String description_temp;
	String mode;
	String created_by;
	String amount_description;
	String redirect_url;
	String txn_for;
	/**
	 * ts_hodo_id and ts_id are separate values, and nothing here keeps them consistent with each
	 * other.
	 */
	String ts_hodo_id;
	String ts_id;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription_temp() {
		return description_temp;
	}

	public void setDescription_temp(String description_temp) {
		this.description_temp = description_temp;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getCreated_by() {
		return created_by;
	}

	public void setCreated_by(String created_by) {
		this.created_by = created_by;
	}

	public String getAmount_description() {
		return amount_description;
	}

	public void setAmount_description(String amount_description) {
		this.amount_description = amount_description;
	}

	public String getRedirect_url() {
		return redirect_url;
	}

	public void setRedirect_url(String redirect_url) {
		this.redirect_url = redirect_url;
	}

	public String getTxn_for() {
		return txn_for;
	}

	public void setTxn_for(String txn_for) {
		this.txn_for = txn_for;
	}

	public String getTs_hodo_id() {
		return ts_hodo_id;
	}

	public void setTs_hodo_id(String ts_hodo_id) {
		this.ts_hodo_id = ts_hodo_id;
	}

	public String getTs_id() {
		return ts_id;
	}

	public void setTs_id(String ts_id) {
		this.ts_id = ts_id;
	}
}
