/*
 * Serializable value holder for one invoice summary: number, description, issue, due and discount
 * dates as long values, discount rate and amount, and the sum, VAT and total amounts. The
 * constructor fills every field at once, and each field then has a plain getter and setter with no
 * checks or derived values.
 */
package com.drarinex.invoicer.io;

import java.io.Serializable;

public class SerSummary implements Serializable {
	/**
	 * The fixed version id must stay the same for streams written earlier to deserialize into this
	 * class.
	 */
	private static final long serialVersionUID = 1L;

	private String number;
	private String description;
	/**
	 * Dates are kept as raw long values, not calendar objects, so no time zone or locale travels
	 * with them.
	 */
	private long invoiceDate;
	private long invoiceDueDate;
	private double discountRate;
	private double discountAmount;
	private long discountDate;
	/**
	 * Sum, VAT and total are stored independently, and nothing here checks that they add up.
	 */
	private double sum;
	private double vat;
	private double total;

	/**
	 * Arguments follow field order, and several neighbours share a type, so swapping invoiceDate
	 * and invoiceDueDate or sum and vat still compiles.
	 */
	public SerSummary(String number, String description, long invoiceDate,
			long invoiceDueDate, double discountRate, double discountAmount,
			long discountDate, double sum, double vat, double total) {
		super();
		this.number = number;
		this.description = description;
		this.invoiceDate = invoiceDate;
		this.invoiceDueDate = invoiceDueDate;
		this.discountRate = discountRate;
		this.discountAmount = discountAmount;
		this.discountDate = discountDate;
		this.sum = sum;
		this.vat = vat;
		this.total = total;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public long getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(long invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public long getInvoiceDueDate() {
		return invoiceDueDate;
	}

	public void setInvoiceDueDate(long invoiceDueDate) {
		this.invoiceDueDate = invoiceDueDate;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public long getDiscountDate() {
		return discountDate;
	}

	public void setDiscountDate(long discountDate) {
		this.discountDate = discountDate;
	}

	public double getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(double discountRate) {
		this.discountRate = discountRate;
	}

	public double getSum() {
		return sum;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	public double getVat() {
		return vat;
	}

	public void setVat(double vat) {
		this.vat = vat;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
