/*
 * Checks single rules without opening the window: the invoice-number verifier correcting the year,
 * the file filter, the next free number in a year folder, and the configuration lookup with a
 * default.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lorlevio.utils.SimpleFileFilter;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RulesTest {

	@Test
	void numberVerifierPutsTheExpectedYearBack() {
		InvoiceNoVerifier verifier = new InvoiceNoVerifier("2026");
		JTextField number = new JTextField("05-2025");
		// verify returns false after it has had to rewrite the year, here from 05-2025 to 05-2026.
		assertFalse(verifier.verify(number));
		assertEquals("05-2026", number.getText());
		// A two-digit year is expected to become 2027. A third verify of the corrected text
		// returns true.
		verifier.setYear("27");
		assertFalse(verifier.verify(number));
		assertEquals("05-2027", number.getText());
		assertTrue(verifier.verify(number));
	}

	@Test
	void fileFilterTakesInvoicesTendersAndFolders(@TempDir Path folder) {
		SimpleFileFilter filter = new SimpleFileFilter();
		assertTrue(filter.accept(new File("01-2026.invoice")));
		assertTrue(filter.accept(new File("01-2026.tender")));
		assertTrue(filter.accept(folder.toFile()));
		assertFalse(filter.accept(new File("01-2026.txt")));
		assertFalse(filter.accept(new File("invoice")));
	}

	@Test
	void nextNumberFollowsTheHighestOfItsSeries(@TempDir Path folder) throws Exception {
		// The number lookups find the year folders under user.dir, so the folder is set here.
		System.setProperty("user.dir", folder.toString());
		Files.createDirectories(folder.resolve("2025"));
		for (String name : new String[] {"03-2025.invoice", "01-2025.invoice", "07-2025.tender", "09-2025.txt"})
			Files.createFile(folder.resolve("2025").resolve(name));
		// The highest invoice is 03, so the next is 4, and 09-2025.txt is not counted. The tender
		// series ends at 07, giving 8 for year 25. A year with no folder starts at 1.
		assertEquals(4, MainDialog.getActualInvoiceNumber(2025));
		assertEquals(8, MainDialog.getActualTenderNumber(25));
		assertEquals(1, MainDialog.getActualInvoiceNumber(2024));
	}

	@Test
	void configFallsBackToTheDefaultForMissingKeys() {
		// Expects dueDateSlot to be set to 14, so the default of 20 is unused; the missing key
		// gets its default.
		assertEquals("14", UI.getConfig("dueDateSlot", "20"));
		assertEquals("fallback", UI.getConfig("no.such.key", "fallback"));
	}
}
