/*
 * Unit tests of Invoice's own rules, run without any window. They cover how a VAT given as percent
 * text or as a fraction is stored, which rows count as empty, when an invoice may be stored, and
 * how the due and discount dates derive from the invoice date.
 */
package com.lorlevio.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;

import org.junit.jupiter.api.Test;

class InvoiceTest {

	@Test
	void percentTextBecomesAFraction() {
		Invoice invoice = new Invoice();
		// Percent text with a decimal comma and a space, "7,5 %", must be stored as the fraction
		// 0.075; the wider tolerance allows for the conversion.
		invoice.addPosition("a", "1", 10.0, 10.0, "7,5 %");
		invoice.addPosition("b", "1", 10.0, 10.0, 0.19);
		assertEquals(0.075, invoice.getPosition(0).getVat(), 1e-6);
		assertEquals(0.19, invoice.getPosition(1).getVat(), 1e-9);
		// Text that is no number must throw rather than fall back to some rate.
		assertThrows(NumberFormatException.class, () -> invoice.addPosition("c", "1", 1.0, 1.0, "free"));
	}

	@Test
	void onlyRowsWithoutTextAndAmountAreEmpty() {
		Invoice invoice = new Invoice();
		invoice.addPosition("", "", 0.0, 0.0, 0.19);
		invoice.addPosition("", "2", 0.0, 0.0, 0.19);
		invoice.addPosition("", "", 0.0, 5.0, 0.19);
		// Only row 0 lacks both text and amount: a quantity ("2") or a sum (5.0) alone makes a row
		// non-empty. Index 3 was never added, so it counts as not empty and has no position.
		assertTrue(invoice.isEmpty(0));
		assertFalse(invoice.isEmpty(1));
		assertFalse(invoice.isEmpty(2));
		assertFalse(invoice.isEmpty(3));
		assertNull(invoice.getPosition(3));
	}

	@Test
	void storableNeedsAddressNumberAndPositiveTotals() {
		Invoice invoice = new Invoice();
		invoice.setNumber("01-2026");
		invoice.setSum(10.0);
		invoice.setTotal(11.9);
		// Number and positive totals are not enough without an address; a total of 0.0 makes the
		// invoice unstorable again.
		assertFalse(invoice.isStorable());
		invoice.setAddress("Ann Smith");
		assertTrue(invoice.isStorable());
		invoice.setTotal(0.0);
		assertFalse(invoice.isStorable());
	}

	@Test
	void dueDateFollowsTheSlotOrIsCleared() {
		Invoice invoice = new Invoice();
		Calendar date = Calendar.getInstance();
		date.set(2026, Calendar.MARCH, 1);
		invoice.setDate(date);
		// From March 1 the default due date is the 15th, 14 days later, and a discount slot of 10
		// gives the 11th; the invoice date must still read the 1st afterwards.
		invoice.setDueDate();
		assertEquals(15, invoice.getDueDate().get(Calendar.DAY_OF_MONTH));
		invoice.setDiscountDate(10);
		assertEquals(11, invoice.getDiscountDate().get(Calendar.DAY_OF_MONTH));
		assertEquals(1, invoice.getDate().get(Calendar.DAY_OF_MONTH));
		// A blank text clears the due date to null.
		invoice.setDueDate(" ");
		assertNull(invoice.getDueDate());
	}
}
