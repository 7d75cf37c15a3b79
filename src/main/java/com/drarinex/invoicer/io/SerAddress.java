package com.drarinex.invoicer.io;

import java.io.Serializable;

/**
 * Flat serializable address of one invoice, as the phone app sends it.
 */
public class SerAddress implements Serializable {
	private static final long serialVersionUID = 1L;

	private String address;

	public SerAddress(String address) {
		super();
		this.address = address;
	}

	public String getAddress() {
		return address;
	}
}
