/*
 * GUI tests of the position rows. They check that row totals, sum, VAT, total and discount follow
 * the entered values, that German percent text is read, and that rows are inserted and deleted
 * with the rows below moving.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Locale;

import javax.swing.JFormattedTextField;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class PositionsTest extends ProgramTest {

	@Test
	void sumsVatAndTotalFollowTheRows() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		enterRow(1, "Service", "1 h", 100.0);
		run(() -> dialog.posVatField[1].setValue(0.07));
		// Row 0 is 2 × 10 = 20 at 19 % (3.80), row 1 is 100 at 7 % (7.00). The VAT is 10.80, the
		// total 130.80, and 3.92 £ is 3 % of 130.80 rounded to two places.
		assertEquals(20.0, value(dialog.posPriceField[0]), 1e-9);
		assertEquals(100.0, value(dialog.posPriceField[1]), 1e-9);
		assertEquals(120.0, value(dialog.sumValue), 1e-9);
		assertEquals(10.8, value(dialog.vatValue), 1e-9);
		assertEquals(130.8, value(dialog.totalValue), 1e-9);
		assertEquals("3.92 £", dialog.discountValueLabel.getText());
	}

	@Test
	void discountAmountFollowsTheRate() throws Exception {
		enterRow(0, "Widget", "1", 100.0);
		run(() -> dialog.discountValueField.setValue(0.05));
		// At 5 % the discount of the total 119.00 (100 plus 19 % VAT) is 5.95.
		assertEquals("5.95 £", dialog.discountValueLabel.getText());
	}

	@Test
	void germanRatesAreTypedWithoutASpace() throws Exception {
		run(() -> dialog.changeLocale(Locale.GERMANY));
		enterRow(0, "Widget", "2", 10.5);
		for (JFormattedTextField rate : new JFormattedTextField[] { dialog.posVatField[0], dialog.discountValueField })
			onEdt(() -> {
				// "7%" without a space must commit in both the row rate and the discount rate
				// field; 7 % of 2 × 10.5 = 21 gives the VAT 1.47.
				rate.setText("7%");
				rate.commitEdit();
				return null;
			});
		assertEquals(0.07, value(dialog.posVatField[0]), 1e-9);
		assertEquals(1.47, value(dialog.vatValue), 1e-9);
		assertEquals(0.07, value(dialog.discountValueField), 1e-9);
	}

	@Test
	void germanUnreadableRateFallsBackToTheStandardRate() throws Exception {
		run(() -> dialog.changeLocale(Locale.GERMANY));
		enterRow(0, "Widget", "2", 10.0);
		JFormattedTextField rate = dialog.posVatField[0];
		onEdt(() -> {
			rate.setText("abc");
			// After the verifier has seen "abc", the commit leaves the standard 19 %, so the VAT
			// is 2 × 10 × 0.19 = 3.80.
			rate.getInputVerifier().verify(rate);
			rate.commitEdit();
			return null;
		});
		assertEquals(0.19, value(rate), 1e-9);
		assertEquals(3.8, value(dialog.vatValue), 1e-9);
	}

	@Test
	void insertAndDeleteMoveTheRowsBelow() throws Exception {
		enterRow(0, "first", "1", 10.0);
		enterRow(1, "second", "2", 20.0);
		JFormattedTextField price = dialog.unitPriceField[1];
		// Ctrl plus the key code from the bundle's shortkey.insert, pressed in row 1, inserts an
		// empty row there. "second" moves to row 2 with its total 2 × 20 = 40.
		int insertKey = Integer.parseInt(Messages.getString("shortkey.insert"));
		run(() -> price.dispatchEvent(new KeyEvent(price, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK, insertKey, KeyEvent.CHAR_UNDEFINED)));
		assertEquals("", dialog.descriptionField[1].getText());
		assertEquals(0.0, value(dialog.unitPriceField[1]), 1e-9);
		assertEquals("second", dialog.descriptionField[2].getText());
		assertEquals("2", dialog.unitField[2].getText());
		assertEquals(40.0, value(dialog.posPriceField[2]), 1e-9);

		// the right-button popup of the new empty row deletes it again
		run(() -> price.dispatchEvent(new MouseEvent(price, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
				InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
		JMenuItem delete = waitFor(() -> find(JMenuItem.class, item -> "delete row".equals(item.getText())));
		run(delete::doClick);
		// Deleting the empty row moves "second" back up; the sum is 10 + 40 = 50.
		assertEquals("second", dialog.descriptionField[1].getText());
		assertEquals(40.0, value(dialog.posPriceField[1]), 1e-9);
		assertEquals("", dialog.descriptionField[2].getText());
		assertEquals(50.0, value(dialog.sumValue), 1e-9);
	}

	@Test
	void clearEmptiesTheForm() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		run(() -> dialog.addressField.setText("Ann Smith"));
		run(dialog.clearButton::doClick);
		assertEquals("", dialog.addressField.getText());
		assertEquals("", dialog.descriptionField[0].getText());
		assertEquals("", dialog.unitField[0].getText());
		assertEquals("", dialog.posPriceField[0].getText());
		assertEquals("", dialog.totalValue.getText());
		// The cleared form's discount date is today plus 10 days.
		Calendar discountDate = Calendar.getInstance();
		discountDate.add(Calendar.DATE, 10);
		assertEquals(shortDate(discountDate.getTime()), dialog.discountDateField.getText());
	}
}
