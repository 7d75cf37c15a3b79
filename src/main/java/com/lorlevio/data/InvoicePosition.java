package com.lorlevio.data;

import java.io.Serializable;

/**
 * One row of an Invoice. The VAT is held as a fraction, e.g. 0.19.
 */
public class InvoicePosition implements Serializable {
	private static final long serialVersionUID = 1L;

	private String description;
	private String qty;
	private double unitPrice;
	private double positionSum;
	private double vat;

	public InvoicePosition(String description, String qty, double unitPrice,
			double positionSum, double vat) {
		this.description = description;
		this.qty = qty;
		this.unitPrice = unitPrice;
		this.positionSum = positionSum;
		this.vat = vat;
	}

	public String getDescription() {
		return description;
	}

	public String getQty() {
		return qty;
	}

	public double getUnitPrice() {
		return unitPrice;
	}

	public double getPositionSum() {
		return positionSum;
	}

	public double getVat() {
		return vat;
	}

	/**
	 * True when unit price and sum both lie within 0.0001 of zero.
	 */
	public boolean hasZeroAmount() {
		return unitPrice > -0.0001 && unitPrice < 0.0001 && positionSum > -0.0001
				&& positionSum < 0.0001;
	}
}
