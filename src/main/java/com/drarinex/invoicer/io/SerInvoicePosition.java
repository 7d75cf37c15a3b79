/*
 * Carries one invoice row as fields that the constructor sets once and only getters read. The
 * fixed serialVersionUID lets a serialized row be read back after recompiling, as long as the
 * field names and types stay the same.
 */
package com.drarinex.invoicer.io;

import java.io.Serializable;

/**
 * Flat serializable position of one invoice. The quantity is text and the VAT a fraction, e.g.
 * 0.19.
 */
public class SerInvoicePosition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String text;
	private String qty;
	private double unitPrice;
	/**
	 * Stored as given; the constructor does not check it against qty and unitPrice.
	 */
	private double positionTotal;
	private double vat;

	public SerInvoicePosition(String text, String qty, double unitPrice,
			double positionTotal, double vat) {
		super();
		this.text = text;
		this.qty = qty;
		this.unitPrice = unitPrice;
		this.positionTotal = positionTotal;
		this.vat = vat;
	}

	public String getText() {
		return text;
	}

	public String getQty() {
		return qty;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public double getPositionTotal() {
		return positionTotal;
	}

	public double getVat() {
		return vat;
	}
}
