/*
 * Lays out an invoice or tender on A4 portrait pages and sends it to a printer through the Java
 * print API. The constructor sets the job name, page format and fonts, and registers this object
 * as the job's Printable. start opens the print dialog and runs the job. On the first call for
 * page 0, print runs prepare, which measures text and feeds the address, heading, position rows,
 * sums and footer texts into a Pages layout through addLine and requireLines; each call returns
 * the Y to continue from. print then draws the requested Page from that layout.
 */
package com.lorlevio.gui;

import com.lorlevio.data.Invoice;
import com.lorlevio.data.Settings;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;
import javax.print.attribute.standard.PrintQuality;
import javax.print.attribute.standard.PrinterResolution;
import javax.swing.JOptionPane;

public class InvoicePrinter implements Printable {

	/**
	 * Java2D page coordinates use 72 units per inch, so inch-based offsets such as the 0.5-inch
	 * default left margin become 36 units.
	 */
	private final double POINTS_PER_INCH = 72;
	private PrinterJob printJob;
	private Invoice invoice;

	private Font normalFont;
	private Font boldFont;
	private Font largeBoldFont;
	private Font smallFont;
	private Font smallBoldFont;

	/**
	 * Both this field and pages are set by prepare, and print reads pages to answer every page
	 * index, so prepare must run first.
	 */
	private FontMetrics fontMetrics = null;
	private Pages pages = null;
	/**
	 * Page indexes already drawn, stored as strings; print checks it so that a repeated call for
	 * page 0 does not build the layout again.
	 */
	private Vector<String> printedPages = new Vector<String>();
	private Settings settings;

	/**
	 * Digits for prices and sums are two by default, and the constructor sets both to zero when
	 * Messages reports prices without decimals; unit prices may show three more.
	 */
	private int maxFractionDigits = 2;
	private int minFractionDigits = 2;

	public InvoicePrinter(Invoice invoice, Settings settings) {
		this.invoice = invoice;
		this.settings = settings;
		printJob = PrinterJob.getPrinterJob();

		// decide if prices are formatted with or without decimals
		if (!Messages.withDecimals()) {
			this.maxFractionDigits = 0;
			this.minFractionDigits = 0;
		}

		// specify printing job
		if (invoice.getType() == Invoice.TENDER)
			printJob.setJobName("mySimpleInvoice " + Messages.getString("tender.name") + " " + invoice.getNumber());
		else
			printJob.setJobName("mySimpleInvoice " + Messages.getString("invoice.name") + " " + invoice.getNumber());

		// create a page format for printing (a4, portrait, 300 dpi)
		PrinterResolution pr = new PrinterResolution(300, 300, PrinterResolution.DPI);
		// A4, portrait, 300 dpi and normal quality are requested, and getPageFormat returns a
		// format matching them as far as the printer supports.
		PrintRequestAttributeSet aset = new HashPrintRequestAttributeSet();
		aset.add(MediaSizeName.ISO_A4);
		aset.add(pr);
		aset.add(OrientationRequested.PORTRAIT);
		aset.add(PrintQuality.NORMAL);

		// initialise pageformat
		PageFormat format = this.printJob.getPageFormat(aset);
		Paper paper = format.getPaper();
		// The imageable area is widened to the whole sheet, so the margins come only from the
		// margin.x and margin.right settings applied in prepare.
		paper.setImageableArea(0, 0, format.getPaper().getWidth(), format.getPaper().getHeight());
		format.setPaper(paper);
		// Registering this object makes the job call print for each page once start runs it.
		this.printJob.setPrintable(this, format);

		// load fonts
		this.normalFont = new Font("SansSerif", Font.PLAIN, 8);
		this.boldFont = new Font("SansSerif", Font.BOLD, 8);
		this.largeBoldFont = new Font("SansSerif", Font.BOLD, 10);
		this.smallFont = new Font("SansSerif", Font.ITALIC, 6);
		this.smallBoldFont = new Font("SansSerif", Font.BOLD, 6);
	}

	/**
	 * Builds the complete multi-page layout in one pass before any page is drawn. The drawing
	 * order follows the printed document: address, then place and date, heading, body text,
	 * positions, sums, due date and discount, alerts and bottom texts.
	 */
	public void prepare(Graphics graphics, PageFormat pageFormat) {
		Graphics2D g2d = (Graphics2D) graphics;
		g2d.setFont(normalFont);
		// The metrics of the normal font serve as the standard line height for the vertical gaps
		// below.
		this.fontMetrics = g2d.getFontMetrics();
		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		// define start x of tabs
		double printX = pageFormat.getImageableX();
		// The left margin comes from the margin.x setting in inches; with an imageable X of 0 and
		// the default 0.5, printX is 36.
		printX += POINTS_PER_INCH * Double.valueOf(UI.getConfig("margin.x", ".5"));

		// define the height of the first page
		pages = new Pages(pageFormat.getImageableY() + 3 * POINTS_PER_INCH,
				pageFormat.getImageableHeight() - g2d.getFontMetrics().getHeight() * 3, fontMetrics);
		// The address starts 2.1 inches down, then the Y is reset to 3 inches, so the date line is
		// placed independently of the address length.
		double printY = pageFormat.getImageableY();

		// reserve windowband
		printY += POINTS_PER_INCH * 2.1;

		// define tabs
		Tabs tabs = new Tabs(5);
		tabs.setX(printX);
		// The column width is the imageable width less printX times margin.right; with an
		// imageable X of 0 and the defaults, that is the width minus 54 units (36 × 1.5).
		tabs.setWidth(pageFormat.getImageableWidth()
				- printX * Double.valueOf(UI.getConfig("margin.right", "1.5")));
		// Fractions of the width for description, quantity, VAT, unit price and position sum; they
		// add up to 1.0.
		tabs.setTab(0, .42);
		tabs.setTab(1, .01);
		tabs.setTab(2, .19);
		tabs.setTab(3, .19);
		tabs.setTab(4, .19);

		// print contact
		String addressLines[] = this.invoice.getAddress().split("\\n");
		// The font is set before the height is read, so the offset of the first address line uses
		// bold metrics.
		g2d.setFont(boldFont);
		printY += g2d.getFontMetrics().getHeight();
		for (String addressLine : addressLines) {
			// Carriage returns are removed so that addresses with CRLF breaks, once split on the
			// line feed, leave no trailing control characters.
			printY = pages.addLine(printX, printY, boldFont, addressLine.replaceAll("\\r", ""), true);
		}

		// reset printY
		printY = pageFormat.getImageableY() + 3 * POINTS_PER_INCH;

		// add place if set
		String textLine = settings.getPlace();
		// A place, when set, gets a comma and space so the date follows it; an empty place leaves
		// the date alone.
		if (textLine.length() > 0) {
			textLine += ", ";
		}

		// add date
		DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.LONG, Messages.getLocale());

		Calendar dateInstance = Calendar.getInstance(Messages.getLocale());
		dateInstance.setTime(this.invoice.getDate().getTime());

		// A year below 2000 gets 2000 added, so 24 becomes 2024; the change is made on the
		// separate Calendar copy, leaving the invoice's own date untouched.
		if (this.invoice.getDate().get(Calendar.YEAR) < 2000) {
			dateInstance.set(Calendar.YEAR, this.invoice.getDate().get(Calendar.YEAR) + 2000);
		}

		textLine += dateFormat.format(dateInstance.getTime());

		// add date in right corner
		double printXRight = pageFormat.getImageableX() + pageFormat.getImageableWidth()
				- g2d.getFontMetrics().stringWidth(textLine) - printX;
		// The X puts the right end of the text printX units from the right edge of the imageable
		// area, mirroring the left margin; the width is measured with the bold font still set on
		// g2d, matching the drawn font.
		printY = pages.addLine(printXRight, printY, boldFont, textLine, true);
		printY += fontMetrics.getHeight();

		// body
		// heading line
		textLine = "";
		// Any other invoice type gets no label, leaving only a space and the number.
		if (this.invoice.getType() == Invoice.INVOICE) {
			textLine = UI.getConfig("invoice.name", "Invoice");
		}
		else if (this.invoice.getType() == Invoice.TENDER) {
			textLine = UI.getConfig("tender.name", "Tender");
		}
		textLine += " " + this.invoice.getNumber();

		printY = pages.addLine(printX, printY, largeBoldFont, textLine, true);
		printY += fontMetrics.getHeight();

		// bodytext
		printY = pages.addLine(printX, printY, normalFont,
				this.invoice.getDescription().replaceAll("m2", "m²"), true);

		// add table header for positions
		printY = printPositionHeader(printY, g2d, tabs);

		// draw invoice positions
		g2d.setFont(boldFont);
		printY += g2d.getFontMetrics().getHeight() * 2;

		// One formatter serves every column, and its DecimalFormat digits are changed before each
		// use, so each branch below sets its own digits. With no separator forced, a value
		// formatted with zero digits prints without a trailing separator.
		NumberFormat df = NumberFormat.getInstance(Messages.getLocale());
		// formatting decimals
		if (df instanceof DecimalFormat) {
			((DecimalFormat) df).setDecimalSeparatorAlwaysShown(false);

			((DecimalFormat) df).setMinimumFractionDigits(this.minFractionDigits);
			((DecimalFormat) df).setMaximumFractionDigits(this.maxFractionDigits);
			((DecimalFormat) df).setRoundingMode(RoundingMode.HALF_UP);
		}

		// percentage format
		Locale locale = Messages.getLocale();
		NumberFormat percentFormat = NumberFormat.getPercentInstance(locale);
		percentFormat.setMaximumFractionDigits(1);

		String posText = "";
		// Positions are numbered by index, so a skipped empty position leaves a gap in the Pos.
		// numbering.
		for (int j = 0; j < invoice.size(); j++) {
			// skip empty positions
			if (invoice.isEmpty(j))
				continue;

			// print position count
			printY = pages.addLine(tabs.getTabX1(0), printY, boldFont, "Pos. " + (j + 1), true);

			Vector<String> lines = null;
			// The description is wrapped to column 0 only when it has text or the sum is non-zero;
			// values within 0.00001 of zero count as zero here and below.
			if (invoice.getPosition(j).getDescription().length() > 0
					|| invoice.getPosition(j).getPositionSum() > 0.00001
					|| invoice.getPosition(j).getPositionSum() < -0.00001) {

				lines = tabs.getLines(invoice.getPosition(j).getDescription().replaceAll("m2", "m²"), 0,
						g2d.getFontMetrics());
				// check space
				double prevY = printY;
				// Room is reserved for the wrapped description plus one more line. A smaller
				// returned Y means the position continues on a new page, so the column header is
				// repeated there.
				printY = pages.requireLines(lines.size() + 1, printY);
				if (prevY > printY) {
					printY = printPositionHeader(printY, g2d, tabs);
					printY += g2d.getFontMetrics().getHeight() * 1.5;
				}
			}

			// print qty, if available
			if (invoice.getPosition(j).getQty().length() > 0) {
				posText = invoice.getPosition(j).getQty().replaceAll("m2", "m²");
				printY = pages.addLine(tabs.getTabX2(1) - g2d.getFontMetrics().stringWidth(posText), printY,
						normalFont, posText, false);
			}

			// skip display vat for text positions without value
			if (invoice.getPosition(j).getUnitPrice() > -0.00001 && invoice.getPosition(j).getUnitPrice() < 0.00001
					&& (invoice.getPosition(j).getPositionSum() > -0.00001
							&& invoice.getPosition(j).getPositionSum() < 0.00001)) {
				// NOP
			}
			else {
				// VAT is stored as a fraction and shown with at most one decimal: 0.19 prints as
				// 19% and 0.077 as 7.7%. This branch runs only when the unit price or the sum is
				// non-zero.
				df.setMaximumFractionDigits(1);
				df.setMinimumFractionDigits(0);
				posText = df.format(invoice.getPosition(j).getVat() * 100);
				posText += "%";
				printY = pages.addLine(tabs.getTabX2(2) - g2d.getFontMetrics().stringWidth(posText), printY,
						smallFont, posText, false);
			}

			// print single price, if available
			if (invoice.getPosition(j).getUnitPrice() > 0.00001 || invoice.getPosition(j).getUnitPrice() < -0.00001) {
				// print up to three additional fractions at unit price
				df.setMaximumFractionDigits(this.maxFractionDigits + 3);
				// Unit prices allow three extra digits: with two-digit settings in a locale using
				// a point, 1.5 prints as 1.50 and 1.23456 keeps all five digits.
				df.setMinimumFractionDigits(this.minFractionDigits);
				posText = df.format(invoice.getPosition(j).getUnitPrice());
				printY = pages.addLine(tabs.getTabX2(3) - g2d.getFontMetrics().stringWidth(posText), printY,
						normalFont, posText, false);
			}

			// print pos sum, if available
			if (invoice.getPosition(j).getPositionSum() > 0.00001
					|| invoice.getPosition(j).getPositionSum() < -0.00001) {
				// Sums go back to the configured digits and round half up; with decimals off, 12.5
				// prints as 13.
				df.setMaximumFractionDigits(this.maxFractionDigits);
				df.setMinimumFractionDigits(this.minFractionDigits);
				df.setRoundingMode(RoundingMode.HALF_UP);
				posText = df.format(invoice.getPosition(j).getPositionSum());
				g2d.setFont(boldFont);
				printY = pages.addLine(tabs.getTabX2(4) - g2d.getFontMetrics().stringWidth(posText), printY,
						boldFont, posText, false);
			}

			// print description below qty and single price
			if (lines != null) {
				// The wrapped description lines go below the row holding quantity and prices.
				for (String line : lines) {
					printY = pages.addLine(tabs.getTabX1(0), printY, normalFont, line, true);
				}
			}
		}

		// check if sum field is needed
		printY = pages.requireLines(5, printY);
		// Five lines are reserved above for the sum block. The minimum digits need no reset,
		// because every VAT cell in the loop that sets them to 0 is followed by a unit price or
		// sum cell that restores them.
		df.setMaximumFractionDigits(this.maxFractionDigits);
		df.setRoundingMode(RoundingMode.HALF_UP);

		// print separator bar above the sums
		printY = pages.addLine(tabs.getTabX1(3), printY - 2, normalFont,
				new Bar(1, tabs.getTabX2(4) - tabs.getTabX1(3), Color.lightGray), false);
		// The bar is drawn 2 units above the current row; adding the 2 back restores the row
		// before the line gap.
		printY += 2;
		printY += g2d.getFontMetrics().getHeight();

		// print sum
		posText = UI.getConfig("sumLabel", "sum");
		g2d.setFont(boldFont);
		// Each label is right-aligned to the unit-price column and passes false, while its value,
		// right-aligned to the sum column, passes true; this is the pairing used for cells sharing
		// one row.
		printY = pages.addLine(tabs.getTabX2(3) - g2d.getFontMetrics().stringWidth(posText), printY, normalFont,
				posText, false);
		posText = df.format(invoice.getSum());
		printY = pages.addLine(tabs.getTabX2(4) - g2d.getFontMetrics().stringWidth(posText), printY, normalFont,
				posText, true);

		// print VAT text
		posText = UI.getConfig("vatText", "VAT") + ":";
		printY = pages.addLine(tabs.getTabX2(3) - g2d.getFontMetrics().stringWidth(posText), printY, normalFont,
				posText, false);
		posText = df.format(invoice.getVat());
		printY = pages.addLine(tabs.getTabX2(4) - g2d.getFontMetrics().stringWidth(posText), printY, normalFont,
				posText, true);

		// print total
		g2d.setFont(boldFont);
		posText = UI.getConfig("totalLabel", "TOTAL");
		printY = pages.addLine(tabs.getTabX2(3) - g2d.getFontMetrics().stringWidth(posText), printY, boldFont,
				posText, false);
		posText = df.format(invoice.getTotal());
		printY = pages.addLine(tabs.getTabX2(4) - g2d.getFontMetrics().stringWidth(posText), printY, boldFont,
				posText, false);

		// print ending bar
		printY = pages.addLine(tabs.getTabX1(3), printY + 2, normalFont,
				new Bar(1, tabs.getTabX2(4) - tabs.getTabX1(3), Color.lightGray), false);
		printY -= 2;
		// Nine lines are reserved before the due date, discount and footer texts are added.
		printY = pages.requireLines(9, printY);
		printY += fontMetrics.getHeight() * 2;

		// print due date and discount text (only for invoices)
		if (this.invoice.getType() == Invoice.INVOICE) {
			// set dateFormat to medium
			dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Messages.getLocale());

			// print due date
			if (this.invoice.getDueDate() == null) {
				printY = pages.addLine(printX, printY, normalFont, UI.getConfig("dueDateText.dateNotSet", ""), true);
			}
			else {
				// set due date
				String dueDateText = UI.getConfig("dueDateText.dateSet1", "")
						+ dateFormat.format(this.invoice.getDueDate().getTime())
						+ UI.getConfig("dueDateText.dateSet2", "");

				printY = pages.addLine(printX, printY, normalFont, dueDateText, true);
			}

			// print discount if a discount is set
			if (MainDialog.getNumber(this.invoice.getDiscountRate()) > 0.0d) {

				// The symbol comes from the locale's currency; Currency.getInstance throws
				// IllegalArgumentException for a locale without a supported country.
				Currency currency = Currency.getInstance(locale);

				df.setMaximumFractionDigits(this.maxFractionDigits);
				df.setRoundingMode(RoundingMode.HALF_UP);

				// The sentence joins the raw rate text, the configured text pieces, the discount
				// date, the discount amount and the total less that amount. With a total of 100
				// and a discount amount of 2, the second figure is 98.
				String discountString = this.invoice.getDiscountRate() + " "
						+ UI.getConfig("discount.text1", "")
						+ dateFormat.format(this.invoice.getDiscountDate().getTime()) + " ("
						+ df.format(this.invoice.getDiscountAmount()) + " "
						+ currency.getSymbol(locale) + ")"
						+ UI.getConfig("discount.text2", "") + " "
						+ UI.getConfig("discount.text3", "")
						+ df.format(this.invoice.getTotal() - this.invoice.getDiscountAmount()) + " "
						+ currency.getSymbol(locale)
						+ UI.getConfig("discount.text4", "");

				printY = pages.addLine(printX, printY, normalFont, discountString, true);
			}
		}

		// print vat alert for VAT-free invoices
		if (this.invoice.getVat() < 0.0001) {
			// A VAT sum below 0.0001 counts as VAT-free and adds the alert.VAT text.
			printY = pages.addLine(printX, printY, normalFont, UI.getConfig("alert.VAT", ""), true);
		}

		// print alert
		if (this.settings.getAlert().length() > 0) {
			printY = pages.addLine(printX, printY, normalFont, this.settings.getAlert(), true);
		}

		// print bottom text
		printY += fontMetrics.getHeight();
		printY = pages.addLine(printX, printY, normalFont, this.settings.getBottomText1(), true);
		printY += fontMetrics.getHeight();
		printY = pages.addLine(printX, printY, normalFont, this.settings.getBottomText2(), true);
	}

	/**
	 * Draws the column header between two light grey bars and returns the Y of the label row. It
	 * is called before the first position and again whenever a position moves to a new page. The
	 * labels in columns 1 to 4 are right-aligned to their column ends, measured with the small
	 * bold font set on g2d.
	 */
	private double printPositionHeader(double printY, Graphics2D g2d, Tabs tabs) {
		Locale locale = Messages.getLocale();
		Currency currency = Currency.getInstance(locale);

		// print position header
		g2d.setFont(smallBoldFont);
		// The top bar sits 2 units above the current row, and the 2 is added back right after.
		printY = pages.addLine(tabs.getTabX1(0), printY - 2, normalFont,
				new Bar(1, tabs.getWidth(), Color.lightGray), false);
		printY += 2;

		printY += g2d.getFontMetrics().getHeight();

		// description label
		String text = deleteHTMLTags(UI.getConfig("descriptionLabel", "description"));
		printY = pages.addLine(tabs.getTabX1(0), printY, smallBoldFont, text, false);

		// unit label
		text = deleteHTMLTags(UI.getConfig("unitLabel", "units"));
		printY = pages.addLine(tabs.getTabX2(1) - g2d.getFontMetrics().stringWidth(text), printY,
				smallBoldFont, text, false);

		// VAT label
		text = deleteHTMLTags(UI.getConfig("vatText", "VAT"));
		printY = pages.addLine(tabs.getTabX2(2) - g2d.getFontMetrics().stringWidth(text), printY,
				smallBoldFont, text, false);

		// unit price label
		text = deleteHTMLTags(UI.getConfig("unitPriceLabel", "unit price")) + " (" + currency.getSymbol(locale) + ")";
		printY = pages.addLine(tabs.getTabX2(3) - g2d.getFontMetrics().stringWidth(text), printY,
				smallBoldFont, text, false);

		// pos price label
		text = deleteHTMLTags(UI.getConfig("posPriceLabel", "total")) + " (" + currency.getSymbol(locale) + ")";
		printY = pages.addLine(tabs.getTabX2(4) - g2d.getFontMetrics().stringWidth(text), printY,
				smallBoldFont, text, false);

		// The bottom bar sits 4 units below the label row; subtracting 4 returns to that row, so
		// callers add their own gap.
		printY = pages.addLine(tabs.getTabX1(0), printY + 4, normalFont,
				new Bar(1, tabs.getWidth(), Color.lightGray), false);
		printY -= 4;

		return printY;
	}

	/**
	 * Removes every tag of the form <...> and keeps the text between tags: "<html><b>unit</b>
	 * price" becomes "unit price". A lone < with no closing > stays.
	 */
	private String deleteHTMLTags(String text) {
		StringBuffer string = new StringBuffer();
		Pattern pattern = Pattern.compile("<[^>]+>");
		Matcher matcher = pattern.matcher(text);
		while (matcher.find()) {
			matcher.appendReplacement(string, "");
		}
		matcher.appendTail(string);

		return string.toString();
	}

	public void start() {
		// A cancelled dialog prints nothing. A print failure is shown to the user.
		if (this.printJob.printDialog()) {
			try {
				this.printJob.print();
			}
			catch (Exception e) {
				e.printStackTrace();
				// The message comes from the cause when the exception wraps one, and the job name
				// serves as the dialog title.
				JOptionPane.showMessageDialog(null, e.getCause() != null ? e.getCause().getLocalizedMessage() : e.getLocalizedMessage(),
						printJob.getJobName(), JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Print renderer for invoice
	 */
	@Override
	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		Graphics2D g2d = (Graphics2D) g;
		g2d.setColor(Color.black);
		// Pages are recorded only after drawing, so the layout is built on the first call for page
		// 0 and reused when the print system calls for that page again.
		if (pageIndex == 0 && !printedPages.contains(String.valueOf(pageIndex))) {
			prepare(g, pageFormat);
		}

		// Returning NO_SUCH_PAGE for an index past the last laid-out page ends the job.
		if (pageIndex >= 0 && pageIndex < pages.pages()) {
			Page page = pages.getPage(pageIndex);
			page.print(g2d);
			printedPages.add(String.valueOf(pageIndex));
			return (PAGE_EXISTS);
		}
		else
			return (NO_SUCH_PAGE);
	}
}
