/*
 * Mutable, serializable model of an invoice or tender. It holds header data, three Calendars for
 * the issue, discount and due dates, and a Vector of line positions. Dates can be set from a
 * Calendar, a Date, milliseconds or a short locale-formatted string, and the string setters fall
 * back to the current time when parsing fails. setDiscountDate(int) and the no-argument
 * setDueDate() count days from the issue date, so they must run after the date is set. isStorable
 * decides whether the header is complete enough to keep.
 */
package com.lorlevio.data;

import com.lorlevio.gui.Messages;
import com.lorlevio.gui.UI;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class Invoice implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Values for the type field, which defaults to INVOICE.
	 */
	public static final int TENDER = 0;
	public static final int INVOICE = 1;

	String number = "";
	Calendar date = Calendar.getInstance();
	String address = "";
	String description = "";
	double sum = 0.0;
	double vat = 0.0;
	double total = 0.0;
	/**
	 * The discount rate is kept as text; setDiscountRate(double) fills it with formatted digits.
	 */
	String discountRate = "";
	double discountAmount = 0.0;
	int type = INVOICE;
	/**
	 * The discount and due dates start at the moment the object is created until a setter replaces
	 * them.
	 */
	Calendar discountDate = Calendar.getInstance();
	Calendar dueDate = Calendar.getInstance();
	Vector<InvoicePosition> positions = new Vector<InvoicePosition>();

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Calendar getDate() {
		// A clone is returned, so the day arithmetic in setDiscountDate(int) and setDueDate()
		// never moves the issue date; getDiscountDate and getDueDate hand out the live objects
		// instead.
		return (Calendar) date.clone();
	}

	public long getDateInMillis() {
		return date.getTimeInMillis();
	}

	public void setDate(Calendar date) {
		// The Calendar is kept by reference, so the caller's later changes to it change this
		// invoice.
		this.date = date;
	}

	public void setDate(long dateInMillis) {
		date = Calendar.getInstance();
		date.setTimeInMillis(dateInMillis);
	}

	/**
	 * Parsing uses the SHORT date style of the Messages locale; on a ParseException the date
	 * becomes the current time rather than throwing.
	 */
	public void setDate(String dateString) {
		// spaces are stripped before parsing
		dateString = dateString.replaceAll(" ", "");
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT,
				Messages.getLocale());
		try {
			Date date = formatter.parse(dateString);
			this.date = Calendar.getInstance();
			this.date.setTime(date);
		} catch (ParseException e) {
			this.date = Calendar.getInstance(Messages.getLocale());
		}
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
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

	public String getDiscountRate() {
		return discountRate;
	}

	public void setDiscountRate(String discountRate) {
		this.discountRate = discountRate;
	}

	public void setDiscountRate(double discountRate) {
		// The number is formatted with at least one and at most two fraction digits, e.g. 19
		// becomes "19.0" and 12.3456 becomes "12.35", using the default locale's decimal
		// separator.
		DecimalFormat format = new DecimalFormat("##0.0#");
		this.discountRate = format.format(discountRate);
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public Calendar getDiscountDate() {
		return discountDate;
	}

	public long getDiscountDateInMillis() {
		return discountDate.getTimeInMillis();
	}

	/**
	 * Days are counted from the issue date, e.g. an issue date of March 1 with days 10 gives March
	 * 11.
	 */
	public void setDiscountDate(int days) {
		discountDate = getDate();
		discountDate.add(Calendar.DAY_OF_MONTH, days);
	}

	public void setDiscountDate(long dateInMillis) {
		// This changes the current Calendar in place, so any holder of the same object sees the
		// new time.
		discountDate.setTimeInMillis(dateInMillis);
	}

	public void setDiscountDate(Calendar date) {
		discountDate = date;
	}

	/**
	 * Unlike setDate(String), a successful parse writes into the existing Calendar instead of
	 * creating a new one.
	 */
	public void setDiscountDate(String dateString) {
		// spaces are stripped before parsing
		dateString = dateString.replaceAll(" ", "");
		DateFormat formatter = DateFormat.getDateInstance(DateFormat.SHORT,
				Messages.getLocale());
		try {
			Date date = formatter.parse(dateString);
			discountDate.setTime(date);
		} catch (ParseException e) {
			discountDate = Calendar.getInstance(Messages.getLocale());
		}
	}

	public void setDiscountDate(Date dateTime) {
		discountDate = Calendar.getInstance(Messages.getLocale());
		discountDate.setTime(dateTime);
	}

	public void setDate(Date dateTime) {
		date = Calendar.getInstance(Messages.getLocale());
		date.setTime(dateTime);
	}

	public Calendar getDueDate() {
		return dueDate;
	}

	public long getDueDateInMillis() {
		return dueDate.getTimeInMillis();
	}

	/**
	 * Due date = issue date plus the configured "dueDateSlot" days (default "14"); e.g. "30" gives
	 * 30 days after the issue date, and a non-numeric value falls back to 14.
	 */
	public void setDueDate() {
		dueDate = getDate();

		int dueDateSlot;

		try {
			dueDateSlot = Integer.valueOf(UI.getConfig("dueDateSlot", "14"));
			dueDate.add(Calendar.DAY_OF_MONTH, dueDateSlot);
		} catch (NumberFormatException nfe) {
			dueDate.add(Calendar.DAY_OF_MONTH, 14);
		}

	}

	public void setDueDate(String dateString) {
		// A null or blank string sets dueDate to null, so a new Calendar must be set before
		// getDueDateInMillis or setDueDate(long), which dereference it.
		if ((dateString == null) || (dateString.trim().length() == 0)) {
			dueDate = null;
		} else {
			// spaces are stripped before parsing
			dateString = dateString.replaceAll(" ", "");
			DateFormat formatter = DateFormat.getDateInstance(
					DateFormat.SHORT, Messages.getLocale());
			try {
				Date date = formatter.parse(dateString);
				dueDate = Calendar.getInstance(Messages.getLocale());
				dueDate.setTime(date);
			} catch (ParseException e) {
				dueDate = Calendar.getInstance(Messages.getLocale());
			}
		}
	}

	public void setDueDate(Calendar date) {
		dueDate = date;
	}

	public void setDueDate(long millis) {
		// Writes into the existing Calendar in place.
		dueDate.setTimeInMillis(millis);
	}

	public void setDueDate(Date date) {
		dueDate = Calendar.getInstance(Messages.getLocale());
		dueDate.setTime(date);
	}

	public void clearPositions() {
		positions.removeAllElements();
	}

	public void addPosition(String description, String qty, double unitPrice,
			double posSum, double vat) {
		positions.addElement(new InvoicePosition(description, qty, unitPrice,
				posSum, vat));
	}

	/**
	 * Spaces and percent signs are removed and a comma becomes a dot before dividing by 100, e.g.
	 * "7,5 %" becomes 0.075f; non-numeric text throws NumberFormatException. The double overload
	 * passes vat on unchanged.
	 */
	public void addPosition(String description, String qty, double unitPrice,
			double posSum, String vatString) {
		float vatAmount = Float
				.parseFloat(vatString.replaceAll("[ %]", "").replaceAll(",",
						"."));
		vatAmount = (vatAmount / 100f);
		positions.addElement(new InvoicePosition(description, qty, unitPrice,
				posSum, vatAmount));
	}

	/**
	 * An out-of-range index reports false rather than throwing. A position counts as empty only
	 * when its description and quantity are both empty strings and it has a zero amount.
	 */
	public boolean isEmpty(int position) {
		if (position < 0 || position >= positions.size())
			return false;

		if (((positions.get(position).getDescription()).length() == 0)
				&& ((positions.get(position).getQty()).length() == 0)
				&& positions.get(position).hasZeroAmount()) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns null for an index outside 0..size()-1.
	 */
	public InvoicePosition getPosition(int position) {
		if (position >= 0 && position < positions.size()) {
			return positions.get(position);
		} else {
			return null;
		}
	}

	/**
	 * Requires a non-empty address and number and a strictly positive sum and total, so a
	 * zero-amount invoice is never storable; dates and positions are not checked.
	 */
	public boolean isStorable() {
		if (getAddress().length() > 0 && getNumber().length() > 0
				&& getSum() > 0.0 && getTotal() > 0.0)
			return true;
		else
			return false;
	}

	public int size() {
		return positions.size();
	}
}
