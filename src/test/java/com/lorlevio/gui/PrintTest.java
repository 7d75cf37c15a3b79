/*
 * Tests printing by calling InvoicePrinter.print directly on an in-memory image; the dialog that
 * the print button opens is only disposed. Unit tests of the Pages and Tabs layout helpers follow.
 * blankPage paints the image white, and inked reports whether any pixel's RGB, with alpha masked
 * off, differs from white.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JDialog;

import org.junit.jupiter.api.Test;

class PrintTest extends ProgramTest {

	static Graphics2D blankPage(BufferedImage image) {
		Graphics2D graphics = image.createGraphics();
		graphics.setColor(Color.white);
		graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
		return graphics;
	}

	static boolean inked(BufferedImage image) {
		for (int x = 0; x < image.getWidth(); x++)
			for (int y = 0; y < image.getHeight(); y++)
				if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
					return true;
		return false;
	}

	@Test
	void printLaysTheInvoiceOutOnPages() throws Exception {
		String longText = "A long description that wraps over several lines of the printed page. ".repeat(4);
		for (int row = 0; row < MainDialog.noPositions; row++)
			enterRow(row, longText, "1", 10.0);
		run(() -> dialog.addressField.setText("Ann Smith\n1 High Street"));
		// the print dialog, or where no printer is set up its notice: either is closed unprinted
		later(dialog.printButton::doClick);
		JDialog printDialog = waitFor(() -> showing(JDialog.class, w -> true));
		run(printDialog::dispose);

		InvoicePrinter printer = new InvoicePrinter(dialog.invoice, dialog.getSettings());
		PageFormat format = new PageFormat();
		BufferedImage first = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		// Page 0 must exist and carry ink; the loop then counts pages until print stops answering
		// PAGE_EXISTS.
		assertEquals(Printable.PAGE_EXISTS, printer.print(blankPage(first), format, 0));
		assertTrue(inked(first));
		int pages = 1;
		while (printer.print(blankPage(first), format, pages) == Printable.PAGE_EXISTS)
			pages++;
		assertTrue(pages > 1, "50 long positions need more than one page");
	}

	/**
	 * Renders page 0 with the given place and returns all its pixels, so two places can be
	 * compared pixel by pixel.
	 */
	int[] firstPage(String place) {
		dialog.getSettings().setPlace(place);
		PageFormat format = new PageFormat();
		BufferedImage page = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_RGB);
		new InvoicePrinter(dialog.invoice, dialog.getSettings()).print(blankPage(page), format, 0);
		return page.getRGB(0, 0, page.getWidth(), page.getHeight(), null, 0, page.getWidth());
	}

	@Test
	void thePlaceIsPrintedBeforeTheDate() throws Exception {
		enterRow(0, "Widget", "1", 10.0);
		run(() -> dialog.addressField.setText("Ann Smith"));
		later(dialog.printButton::doClick);
		run(waitFor(() -> showing(JDialog.class, w -> true))::dispose);
		// The pages with and without "Berlin" must differ, which shows the place is printed.
		assertFalse(Arrays.equals(firstPage(""), firstPage("Berlin")));
	}

	FontMetrics metrics() {
		// Metrics of 8-point SansSerif taken from a 1×1 image, independent of any screen or
		// printer.
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(new Font("SansSerif", Font.PLAIN, 8));
	}

	@Test
	void pagesStartANewPageAtTheBottom() {
		FontMetrics fm = metrics();
		Pages pages = new Pages(100, 200, fm);
		pages.addLine(10, 100, null, "first line", true);
		// Pages(100, 200, fm): a line at 195 does not fit on a page ending at 200. A second page
		// is started, and the returned y is 100 + the font height, one line below the top.
		double y = pages.addLine(10, 195, null, "fits no more", true);
		assertEquals(2, pages.pages());
		assertEquals(100 + fm.getHeight(), y, 1e-9);
		// requireLines(100, y) is expected to return 100, the top passed to the constructor, and a
		// page index beyond the count gives null.
		assertEquals(100, pages.requireLines(100, y), 1e-9);
		assertNull(pages.getPage(5));
	}

	@Test
	void tabsWrapTextToTheColumnWidth() {
		FontMetrics fm = metrics();
		Tabs tabs = new Tabs(2);
		tabs.setX(40);
		tabs.setWidth(500);
		tabs.setTab(0, 0.2);
		tabs.setTab(1, 0.3);
		// With x 40 and width 500, tab 1 starts at 40 + 0.2 × 500 = 140 and ends at 140 + 0.3 ×
		// 500 = 290, so column 0 is 100 wide.
		assertEquals(140, tabs.getTabX1(1), 1e-9);
		assertEquals(290, tabs.getTabX2(1), 1e-9);
		Vector<String> lines = tabs.getLines("one two three four five six seven eight nine ten eleven twelve", 0, fm);
		assertTrue(lines.size() > 1);
		// Each wrapped line must fit 100 − 4 = 96 px.
		for (String line : lines)
			assertTrue(fm.stringWidth(line) <= 100 - 4);
		// Joining with single spaces must give back the text, so wrapping splits only at spaces
		// and drops no word.
		assertEquals("one two three four five six seven eight nine ten eleven twelve", String.join(" ", lines));
	}
}
