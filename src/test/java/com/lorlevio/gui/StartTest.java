/*
 * Covers what a start shows and what survives a restart. The first start in a fresh folder shows
 * invoice 01 of the year, today's date and empty rows at 19% VAT in English. A German default
 * locale on the first start takes the German closing line. A second JVM runs main here to change
 * settings and language and close the window, and the restart that follows must show those
 * changes.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevio.data.Settings;

import java.awt.Component;
import java.awt.event.WindowEvent;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class StartTest extends ProgramTest {

	@Test
	void startShowsANewInvoiceWithEmptyRows() {
		assertEquals("01-" + year, dialog.invoiceNoField.getText());
		// Compared in the program's short date format.
		assertEquals(shortDate(new Date()), dialog.invoiceDateField.getText());
		for (int i = 0; i < MainDialog.noPositions; i++) {
			assertEquals("", dialog.descriptionField[i].getText());
			assertEquals(0.19, value(dialog.posVatField[i]), 1e-9);
		}
		// Every component in the button panel must be a button with an icon.
		for (Component button : dialog.buttonPanel.getComponents())
			assertNotNull(((JButton) button).getIcon());
		assertEquals("Invoice", dialog.invoiceButton.getText());
		assertEquals("unit price (£)", dialog.unitPriceLabel.getText());
	}

	@Test
	void firstStartInGermanTakesTheGermanClosingLine() throws Exception {
		assertEquals("Thank you for your order.", dialog.getSettings().getBottomText1());
		// Restarts in the same still-fresh folder under a German default locale. The finally block
		// restores the UK locale even if the start fails, so later tests begin in English.
		closeWindows();
		Locale.setDefault(Locale.GERMANY);
		try {
			startProgram();
		} finally {
			Locale.setDefault(Locale.UK);
		}
		assertEquals("Vielen Dank für Ihren Auftrag.", dialog.getSettings().getBottomText1());
	}

	/** The program in a JVM of its own: settings and language change, then the window closes. */
	public static void main(String[] args) throws Exception {
		// Started by closingStoresSettingsAndLocaleForTheNextStart as a process whose working
		// directory is the test's folder.
		UI.main(args);
		MainDialog dialog = waitFor(() -> showing(MainDialog.class, w -> true));
		run(() -> {
			Settings settings = new Settings();
			settings.setPlace("Berlin");
			settings.setStandardVATRate(7);
			dialog.setSettings(settings);
			dialog.changeLocale(Locale.GERMANY);
			// Closes the window as a user would. The parent test expects this process to end with
			// exit value 0 within 60 seconds.
			dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		});
	}

	@Test
	void closingStoresSettingsAndLocaleForTheNextStart() throws Exception {
		// Same Java runtime and class path, forced to English (UK). The child's working directory
		// becomes workDir, so it uses the same files.
		Process program = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
				"-cp", System.getProperty("java.class.path"), "-Duser.language=en", "-Duser.country=GB",
				StartTest.class.getName()).directory(workDir.toFile()).inheritIO().start();
		assertTrue(program.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, program.exitValue());
		// Closes the instance started before the test, then starts again to read what the child
		// stored.
		closeWindows();
		startProgram();
		// The date label shows the stored place, and VAT rate 7 becomes 0.07 in the rows.
		assertEquals("Berlin", dialog.invoiceDateLabel.getText());
		assertEquals(0.07, value(dialog.posVatField[0]), 1e-9);
		assertEquals(Locale.GERMANY, Messages.getLocale());
		assertEquals("Rechnung", dialog.invoiceButton.getText());
	}
}
