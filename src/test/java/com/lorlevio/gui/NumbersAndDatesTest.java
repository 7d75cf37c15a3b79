/*
 * GUI tests of how the document number and the dates follow the chosen series and the invoice
 * date.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

class NumbersAndDatesTest extends ProgramTest {

	@Test
	void radioButtonsSwitchBetweenTheNumberSeries() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		save("Ann Smith");
		run(dialog.tenderButton::doClick);
		// After one saved invoice the tender series still starts at 01 while the invoice series
		// continues at 02, so each series counts on its own.
		assertEquals("01-" + year, dialog.invoiceNoField.getText());
		run(dialog.invoiceButton::doClick);
		assertEquals("02-" + year, dialog.invoiceNoField.getText());
	}

	/**
	 * Formats January day of year with shortDate, so that it compares with the fields' text.
	 */
	static String date(int year, int day) {
		return shortDate(new GregorianCalendar(year, Calendar.JANUARY, day).getTime());
	}

	@Test
	void invoiceDateMovesDiscountDateDueDateAndNumberYear() throws Exception {
		int next = year + 1;
		Date date = new GregorianCalendar(next, Calendar.JANUARY, 5).getTime();
		run(() -> dialog.invoiceDateField.setValue(date));
		// An invoice date of January 5 of next year moves the number's year and puts the discount
		// date 10 days later, on the 15th.
		assertEquals("01-" + next, dialog.invoiceNoField.getText());
		assertEquals(date(next, 15), dialog.discountDateField.getText());
		// leaving the number field keeps the new year
		assertTrue(onEdt(() -> dialog.invoiceNoField.getInputVerifier().verify(dialog.invoiceNoField)));
		assertEquals("01-" + next, dialog.invoiceNoField.getText());

		run(dialog.dueDateCheck::doClick);
		assertTrue(dialog.dueDateField.isEnabled());
		// Enabling the due date gives January 19, 14 days after the invoice date.
		assertEquals(date(next, 19), dialog.dueDateField.getText());
		run(dialog.dueDateCheck::doClick);
		assertFalse(dialog.dueDateField.isEnabled());
		// Unchecking disables the field and clears its value to null.
		assertNull(dialog.dueDateField.getValue());
	}
}
