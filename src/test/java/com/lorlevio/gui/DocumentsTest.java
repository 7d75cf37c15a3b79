/*
 * GUI tests of saving, opening, copying and deleting documents through the main window and its
 * file chooser. Each test enters one row and saves it under an address with save, then checks the
 * file on disk, the form and the number series. choose clicks a button through later and waits
 * until the chooser shows. It then checks that the chooser's filter accepts the file, selects and
 * approves it, and waits until the chooser has closed.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevio.data.Invoice;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

class DocumentsTest extends ProgramTest {

	static final String ADDRESS = "Ann Smith\n1 High Street";

	@Test
	void saveWritesTheDocumentAndClearsTheForm() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		File file = save(ADDRESS);
		assertTrue(file.exists());
		Invoice saved = dialog.readInvoice(file.getPath());
		assertEquals(ADDRESS, saved.getAddress());
		assertEquals("Widget", saved.getPosition(0).getDescription());
		assertEquals(20.0, saved.getPosition(0).getPositionSum(), 1e-9);
		assertEquals(0.19, saved.getPosition(0).getVat(), 1e-9);
		// After a save the number moves on to 02 of the current year and the form clears. The
		// address joins allAddresses, the list the address search offers from.
		assertEquals("02-" + year, dialog.invoiceNoField.getText());
		assertEquals("", dialog.addressField.getText());
		assertEquals("", dialog.descriptionField[0].getText());
		assertTrue(dialog.allAddresses.contains(ADDRESS));
	}

	/**
	 * Without an address nothing is written, and the positions and the enabled save button stay so
	 * that the user can add the address and save again.
	 */
	@Test
	void saveWithoutAddressWritesNothingAndKeepsThePositions() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		File file = save("");
		assertFalse(file.exists());
		assertEquals("Widget", dialog.descriptionField[0].getText());
		assertEquals(20.0, value(dialog.posPriceField[0]), 1e-9);
		assertTrue(dialog.saveFileButton.isEnabled());
	}

	void choose(JButton button, File file) throws Exception {
		later(button::doClick);
		waitFor(dialog.chooser::isShowing);
		// The chooser's current filter must accept the saved file's extension, or the selection
		// could not be approved.
		assertTrue(dialog.chooser.getFileFilter().accept(file));
		run(() -> {
			dialog.chooser.setSelectedFile(file);
			dialog.chooser.approveSelection();
		});
		waitFor(() -> !dialog.chooser.isShowing());
	}

	@Test
	void openFillsTheFormWithTheSavedDocument() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		File file = save(ADDRESS);
		choose(dialog.openFileButton, file);
		// Opening restores the saved number 01, not the next free one.
		assertEquals("01-" + year, dialog.invoiceNoField.getText());
		assertEquals(ADDRESS, dialog.addressField.getText());
		assertEquals("Widget", dialog.descriptionField[0].getText());
		assertEquals("2", dialog.unitField[0].getText());
		assertEquals(20.0, value(dialog.posPriceField[0]), 1e-9);
	}

	@Test
	void openAsCopyTakesTheNextNumberAndToday() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		// The saved date is set to January 1 so that opening a copy can be checked to take today's
		// date instead, together with the next number 02.
		Date firstOfYear = new GregorianCalendar(year, Calendar.JANUARY, 1).getTime();
		run(() -> dialog.invoiceDateField.setValue(firstOfYear));
		File file = save(ADDRESS);
		choose(dialog.openCopyFileButton, file);
		assertEquals("02-" + year, dialog.invoiceNoField.getText());
		assertEquals(shortDate(new Date()), dialog.invoiceDateField.getText());
		assertEquals("Widget", dialog.descriptionField[0].getText());
	}

	@Test
	void addressSearchOffersKnownAddresses() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		save(ADDRESS);
		run(() -> dialog.addressSearchField.setText("smi"));
		// "smi" matches "Ann Smith" regardless of case; the offered item shows the address on one
		// line with ", " for the line break, so it is found by its start. Clicking it copies the
		// full two-line address.
		JMenuItem offered = waitFor(() -> find(JMenuItem.class, item -> item.getText().startsWith("Ann Smith")));
		run(offered::doClick);
		assertEquals(ADDRESS, dialog.addressField.getText());
	}

	@Test
	void deleteRemovesTheOpenedDocumentAfterTheWarning() throws Exception {
		enterRow(0, "Widget", "2", 10.0);
		File file = save(ADDRESS);
		choose(dialog.openFileButton, file);
		later(dialog.deleteFileButton::doClick);
		// The warning's "Yes" must be pressed before the file goes; afterwards the form is empty
		// and the number is back at 01.
		JButton yes = waitFor(() -> button("Yes"));
		run(yes::doClick);
		waitFor(() -> !file.exists());
		assertEquals("", dialog.addressField.getText());
		assertEquals("01-" + year, dialog.invoiceNoField.getText());
	}
}
