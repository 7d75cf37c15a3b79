/*
 * Builds and runs the main window of a desktop invoicing tool that edits one invoice or tender at
 * a time in a fixed grid of position rows and keeps each document as a serialized Invoice file in
 * a per-year folder under the working directory. Value commits from the formatted fields arrive in
 * propertyChange, which recomputes a row sum with compute(position) and then the sum, VAT, total
 * and discount with compute(). saveData copies every field into the shared invoice object before
 * it is written, printed or reformatted, and equipDialog copies an Invoice back into the fields.
 * Next free numbers come from scanning existing files, while settings and locale are serialized to
 * files in the working directory, read in init and written when the window closes.
 */
package com.lorlevio.gui;

import com.jgoodies.common.format.EmptyDateFormat;
import com.jgoodies.common.format.EmptyNumberFormat;
import com.lorlevio.data.Invoice;
import com.lorlevio.data.Settings;
import com.lorlevio.server.NetworkService;
import com.lorlevio.server.Server;
import com.lorlevio.utils.SelectPathAction;
import com.lorlevio.utils.SimpleFileFilter;
import com.lorlevio.utils.Utils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Currency;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.DateFormatter;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;
import javax.swing.text.NumberFormatter;

import org.apache.commons.io.FileUtils;

/**
 * Listens to value changes of its own formatted fields and to completed network transfers; the
 * transfer callback refreshes the address completions from the files on disk.
 */
public class MainDialog extends JFrame implements PropertyChangeListener, NetworkService.OnTransferCompletedListener {
	private static final long serialVersionUID = 1L;
	/**
	 * Formats built by setUpFormats from the Messages locale: amounts for sums and totals, a wider
	 * one for unit prices, percent for VAT and discount rates, and short dates. Fields receive
	 * them at construction; the factories below hold the same formats so updateFormatters can swap
	 * them in after a locale or decimals change.
	 */
	private NumberFormat amountFormat;
	private NumberFormat smallUnitAmountFormat;
	private NumberFormat percentFormat;
	private DateFormat dateFormat;
	private DefaultFormatterFactory dateFormatterFactory;
	private DefaultFormatterFactory amountFormatterFactory;
	private DefaultFormatterFactory percentFormatterFactory;
	private DefaultFormatterFactory smallUnitAmountFormatterFactory;
	/**
	 * Fraction digits used for amounts and the discount label; init and updateNumberPresentations
	 * set both to 0 when Messages reports no decimals, and updateNumberPresentations sets them
	 * back to 2 otherwise.
	 */
	int maxFractionDigits = 2;
	int minFractionDigits = 2;
	private Settings settings = null;

	// Interface
	String selectedPath;
	JFileChooser chooser = new JFileChooser();
	Action openAction;
	Action openCopyAction;
	JLabel selectedPathLabel = new JLabel();
	JButton openFileButton = new JButton();
	JButton openCopyFileButton = new JButton();
	JButton saveFileButton = new JButton();
	JButton printButton = new JButton();
	JButton deleteFileButton = new JButton();
	JButton clearButton = new JButton();
	JButton settingsButton = new JButton();
	JButton communicatorButton = new JButton();
	JButton languageButton = new JButton();
	JButton aboutButton = new JButton();
	JButton playStoreButton = new JButton();
	JLabel searchButton = new JLabel();
	JRadioButton invoiceButton;
	JRadioButton tenderButton;
	ButtonGroup radioButtonGroup = new ButtonGroup();
	LanguageDialog langDialog = null;
	SettingsDialog sDialog = null;
	JLabel addressSearchLabel;
	CompletableJTextField addressSearchField;
	JTextArea addressField;
	JTextField generalDescription;
	JLabel invoiceNoLabel;
	JTextField invoiceNoField;
	JLabel invoiceDateLabel;
	JFormattedTextField invoiceDateField;
	JFormattedTextField dueDateField;
	JCheckBox dueDateCheck;
	/**
	 * Number of position rows; every per-row array below is sized by it and every row loop runs up
	 * to it. Each row's components are named with their index so the key and mouse handlers can
	 * recover the row with Integer.valueOf.
	 */
	public static final int noPositions = 50;
	JLabel posLabel;
	JLabel descriptionLabel;
	JLabel unitLabel;
	JLabel unitPriceLabel;
	JLabel posPriceLabel;
	JLabel posVATLabel;
	JTextArea[] descriptionField = new JTextArea[MainDialog.noPositions];
	JScrollPane[] descriptionScroller = new JScrollPane[MainDialog.noPositions];
	JTextField[] unitField = new JTextField[MainDialog.noPositions];
	JFormattedTextField[] unitPriceField = new JFormattedTextField[MainDialog.noPositions];
	JFormattedTextField[] posPriceField = new JFormattedTextField[MainDialog.noPositions];
	JFormattedTextField[] posVatField = new JFormattedTextField[MainDialog.noPositions];
	JLabel sumLabel;
	JLabel vatLabel;
	JLabel totalLabel;
	JFormattedTextField vatValue;
	JFormattedTextField sumValue;
	JFormattedTextField totalValue;
	JLabel discountLabel;
	JLabel discountValueLabel;
	JFormattedTextField discountValueField;
	JFormattedTextField discountDateField;
	/**
	 * The document being edited. saveData overwrites it from the fields, equipDialog replaces it
	 * with a loaded one, clearFields starts a fresh one, and its type and number drive the radio
	 * and delete handlers.
	 */
	Invoice invoice = null;
	JPanel buttonPanel;
	JPanel allPositionsPanel;
	JPanel[] positionPanel = new JPanel[MainDialog.noPositions];
	JScrollPane positionScroller;
	JPanel basePanel = new JPanel();
	Vector<String> allAddresses = null;
	InvoiceNoVerifier invoiceNoVerifier;
	VatInputVerifier vatInputVerifier;
	/**
	 * Next free tender and invoice numbers, each one higher than the largest found on disk by
	 * getActualNumber; refreshed after a save, a clear and a change of year, and overwritten by
	 * equipDialog with the loaded document's number.
	 */
	int actualTenderNumber = 0;
	int actualInvoiceNumber = 0;
	Date actualDate;
	Vector<String> locales = null;
	/**
	 * Key codes read as integers from the bundle keys shortkey.delete and shortkey.insert; Ctrl
	 * plus either key removes or inserts a position row in the handlers near the end.
	 */
	int codeShortKeyDelete = 0;
	int codeShortKeyInsert = 0;
	/**
	 * Server created by communicateDialog; processWindowEvent shuts it down on close when one
	 * exists.
	 */
	private Server localServer = null;

	/**
	 * Window events are enabled so processWindowEvent receives the closing event and can persist
	 * state. Any exception while building the interface is only printed, leaving a partly built
	 * window.
	 */
	public MainDialog() {
		super();
		enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the whole window in a fixed order: locale first, because messages, number formats and
	 * currency symbols depend on it, then settings, formats, counters and the address list, then
	 * components, layout and the default VAT rates.
	 */
	private void init() {
		readLocale();
		// readSettings returns defaults when the file is missing but null on other read errors;
		// the second check covers that null, so settings is never null after these two lines.
		if (settings == null)
			settings = readSettings();
		if (settings == null)
			settings = new Settings();

		// Integer.valueOf throws if a bundle value is not a plain integer, which would end init
		// early through the constructor's catch.
		codeShortKeyDelete = Integer.valueOf(Messages.getString("shortkey.delete"));
		codeShortKeyInsert = Integer.valueOf(Messages.getString("shortkey.insert"));
		if (!Messages.withDecimals()) {
			maxFractionDigits = 0;
			minFractionDigits = 0;
		}
		setUpFormats(maxFractionDigits, minFractionDigits);
		// Same year-folder layout that getActualNumber scans and saveFileButton_actionPerformed
		// writes into.
		selectedPath = System.getProperty("user.dir") + System.getProperty("file.separator") + UI.getYear();
		actualInvoiceNumber = getActualInvoiceNumber(UI.getYear());
		actualTenderNumber = getActualTenderNumber(UI.getYear());
		allAddresses = getAllAddresses(System.getProperty("user.dir"));
		actualDate = UI.getDateTime();
		SimpleFileFilter fileFilter = new SimpleFileFilter();
		invoiceNoVerifier = new InvoiceNoVerifier(String.valueOf(UI.getYear()));
		// A negative standard rate makes the verifier use the bundle's vatLabel text instead.
		// Example: a rate of 19 is divided by 100 and percent-formatted, giving the 19% text the
		// verifier receives.
		if (settings.getStandardVATRate() >= 0)
			vatInputVerifier = new VatInputVerifier(percentFormat.format(settings.getStandardVATRate() / 100));
		else
			vatInputVerifier = new VatInputVerifier(Messages.getString("vatLabel"));
		selectedPathLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		selectedPathLabel.setMaximumSize(new Dimension(190, 31));
		selectedPathLabel.setMinimumSize(new Dimension(190, 29));
		selectedPathLabel.setPreferredSize(new Dimension(190, 30));
		// Paths longer than 65 characters show only their last 65 characters after an ellipsis; an
		// empty path shows the configured prompt.
		if (selectedPath == null || selectedPath.length() == 0)
			selectedPathLabel.setText(UI.getConfig("selectedPathLabel", "select Path"));
		else {
			if (selectedPath.length() > 65)
				selectedPathLabel.setText("..." + selectedPath.substring(selectedPath.length() - 65, selectedPath.length()));
			else
				selectedPathLabel.setText(selectedPath);
		}
		// Only the custom filter is offered and only single files can be picked; changeLocale
		// later removes the first choosable filter and installs a new one.
		chooser.setAcceptAllFileFilterUsed(false);
		chooser.setMultiSelectionEnabled(false);
		chooser.setDialogTitle(UI.getConfig("chooser.title", "invoice files"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setCurrentDirectory(new File(selectedPath));
		chooser.addChoosableFileFilter(fileFilter);
		// The open and open-as-copy actions share the chooser and the start path and differ only
		// in their mode constant.
		openAction = new SelectPathAction(this, chooser, selectedPath, SelectPathAction.OPEN);
		openFileButton.setMaximumSize(new Dimension(42, 42));
		openFileButton.setMinimumSize(new Dimension(38, 38));
		openFileButton.setPreferredSize(new Dimension(38, 38));
		openFileButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		openFileButton.setActionCommand("openFile");
		openFileButton.setAction(openAction);
		openFileButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/Open_File_Icon_32_pressed.png")));
		openFileButton.setIcon(new ImageIcon(UI.class.getResource("/images/Open_File_Icon_32.png")));
		openFileButton.setMargin(new Insets(0, 0, 0, 0));
		openFileButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/Open_File_Icon_32_pressed.png")));
		openFileButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/Open_File_Icon_32_pressed.png")));
		openFileButton.setText("");
		openCopyAction = new SelectPathAction(this, chooser, selectedPath, SelectPathAction.OPENCOPY);
		openCopyFileButton.setMaximumSize(new Dimension(42, 42));
		openCopyFileButton.setMinimumSize(new Dimension(38, 38));
		openCopyFileButton.setPreferredSize(new Dimension(38, 38));
		openCopyFileButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		openCopyFileButton.setActionCommand("openCopyFile");
		openCopyFileButton.setAction(openCopyAction);
		openCopyFileButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/Document_Add_Icon_32_pressed.png")));
		openCopyFileButton.setIcon(new ImageIcon(UI.class.getResource("/images/Document_Add_Icon_32.png")));
		openCopyFileButton.setMargin(new Insets(0, 0, 0, 0));
		openCopyFileButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/Document_Add_Icon_32_pressed.png")));
		openCopyFileButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/Document_Add_Icon_32_pressed.png")));
		openCopyFileButton.setText("");
		saveFileButton.setMaximumSize(new Dimension(42, 42));
		saveFileButton.setMinimumSize(new Dimension(38, 38));
		saveFileButton.setPreferredSize(new Dimension(38, 38));
		saveFileButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		saveFileButton.setActionCommand("saveFileButton");
		saveFileButton.addActionListener(new MainDialog_saveFileButton_actionAdapter(this));
		saveFileButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/Save_File_Icon_32_pressed.png")));
		saveFileButton.setIcon(new ImageIcon(UI.class.getResource("/images/Save_File_Icon_32.png")));
		saveFileButton.setMargin(new Insets(0, 0, 0, 0));
		saveFileButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/Save_File_Icon_32_pressed.png")));
		saveFileButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/Save_File_Icon_32_pressed.png")));
		saveFileButton.setText("");
		// Save, print, delete and clear start disabled; compute enables all four once the rounded
		// total exceeds 0.00001 and disables them again when it falls back.
		saveFileButton.setEnabled(false);
		printButton.setMaximumSize(new Dimension(42, 42));
		printButton.setMinimumSize(new Dimension(38, 38));
		printButton.setPreferredSize(new Dimension(38, 38));
		printButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		printButton.setActionCommand("printFileButton");
		printButton.addActionListener(new MainDialog_printButton_actionAdapter(this));
		printButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/Printer_green_Icon_32_pressed.png")));
		printButton.setIcon(new ImageIcon(UI.class.getResource("/images/Printer_green_Icon_32.png")));
		printButton.setMargin(new Insets(0, 0, 0, 0));
		printButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/Printer_green_Icon_32_pressed.png")));
		printButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/Printer_green_Icon_32_pressed.png")));
		printButton.setText("");
		printButton.setEnabled(false);
		deleteFileButton.setMaximumSize(new Dimension(42, 42));
		deleteFileButton.setMinimumSize(new Dimension(38, 38));
		deleteFileButton.setPreferredSize(new Dimension(38, 38));
		deleteFileButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		deleteFileButton.setActionCommand("saveFileButton");
		deleteFileButton.addActionListener(new MainDialog_deleteFileButton_actionAdapter(this));
		deleteFileButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/Document_Delete_Icon_32_pressed.png")));
		deleteFileButton.setIcon(new ImageIcon(UI.class.getResource("/images/Document_Delete_Icon_32.png")));
		deleteFileButton.setMargin(new Insets(0, 0, 0, 0));
		deleteFileButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/Document_Delete_Icon_32_pressed.png")));
		deleteFileButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/Document_Delete_Icon_32_pressed.png")));
		deleteFileButton.setText("");
		deleteFileButton.setEnabled(false);
		clearButton.setMaximumSize(new Dimension(42, 42));
		clearButton.setMinimumSize(new Dimension(38, 38));
		clearButton.setPreferredSize(new Dimension(38, 38));
		clearButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		clearButton.setActionCommand("saveFileButton");
		clearButton.addActionListener(new MainDialog_clearButton_actionAdapter(this));
		clearButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/Edit_clear_Icon_32_pressed.png")));
		clearButton.setIcon(new ImageIcon(UI.class.getResource("/images/Edit_clear_Icon_32.png")));
		clearButton.setMargin(new Insets(0, 0, 0, 0));
		clearButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/Edit_clear_Icon_32_pressed.png")));
		clearButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/Edit_clear_Icon_32_pressed.png")));
		clearButton.setText("");
		clearButton.setEnabled(false);
		settingsButton.setMaximumSize(new Dimension(42, 42));
		settingsButton.setMinimumSize(new Dimension(38, 38));
		settingsButton.setPreferredSize(new Dimension(38, 38));
		settingsButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		settingsButton.setActionCommand("settings");
		settingsButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/settings_pressed.png")));
		settingsButton.setIcon(new ImageIcon(UI.class.getResource("/images/settings.png")));
		settingsButton.setMargin(new Insets(0, 0, 0, 0));
		settingsButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/settings_pressed.png")));
		settingsButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/settings_pressed.png")));
		settingsButton.setText("");
		settingsButton.addActionListener(new MainDialog_settingsButton_actionAdapter(this));
		communicatorButton.setMaximumSize(new Dimension(42, 42));
		communicatorButton.setMinimumSize(new Dimension(38, 38));
		communicatorButton.setPreferredSize(new Dimension(38, 38));
		communicatorButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		communicatorButton.setActionCommand("communicate");
		communicatorButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/communicate_pressed.png")));
		communicatorButton.setIcon(new ImageIcon(UI.class.getResource("/images/communicate.png")));
		communicatorButton.setMargin(new Insets(0, 0, 0, 0));
		communicatorButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/communicate_pressed.png")));
		communicatorButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/communicate_pressed.png")));
		communicatorButton.setText("");
		communicatorButton.addActionListener(new MainDialog_communicateButton_actionAdapter(this));
		languageButton.setMaximumSize(new Dimension(42, 42));
		languageButton.setMinimumSize(new Dimension(38, 38));
		languageButton.setPreferredSize(new Dimension(38, 38));
		languageButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		languageButton.setMargin(new Insets(0, 0, 0, 0));
		languageButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/language_pressed.png")));
		languageButton.setIcon(new ImageIcon(UI.class.getResource("/images/language.png")));
		languageButton.setMargin(new Insets(0, 0, 0, 0));
		languageButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/language_pressed.png")));
		languageButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/language_pressed.png")));
		languageButton.setText("");
		languageButton.addActionListener(new MainDialog_languageButton_actionAdapter(this));
		invoiceButton = new JRadioButton(UI.getConfig("invoice.name", "invoice"));
		invoiceButton.setMnemonic(KeyEvent.VK_R);
		invoiceButton.setActionCommand("invoice");
		invoiceButton.setSelected(true);
		invoiceButton.addActionListener(new MainDialog_radioButton_actionAdapter(this));
		aboutButton.setMaximumSize(new Dimension(42, 42));
		aboutButton.setMinimumSize(new Dimension(38, 38));
		aboutButton.setPreferredSize(new Dimension(38, 38));
		aboutButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		aboutButton.setMargin(new Insets(0, 0, 0, 0));
		aboutButton.setDisabledIcon(new ImageIcon(UI.class.getResource("/images/feedbackPressed.png")));
		aboutButton.setIcon(new ImageIcon(UI.class.getResource("/images/feedback.png")));
		aboutButton.setMargin(new Insets(0, 0, 0, 0));
		aboutButton.setPressedIcon(new ImageIcon(UI.class.getResource("/images/feedbackPressed.png")));
		aboutButton.setSelectedIcon(new ImageIcon(UI.class.getResource("/images/feedbackPressed.png")));
		aboutButton.setText("");
		aboutButton.addActionListener(new MainDialog_aboutButton_actionAdapter(this));
		playStoreButton.setMaximumSize(new Dimension(94, 34));
		playStoreButton.setMinimumSize(new Dimension(92, 32));
		playStoreButton.setPreferredSize(new Dimension(92, 32));
		playStoreButton.setAlignmentX(Component.LEFT_ALIGNMENT);
		playStoreButton.setActionCommand("playStoreButton");
		playStoreButton.addActionListener(new MainDialog_playStoreButton_actionAdapter(this));
		playStoreButton.setIcon(new ImageIcon(UI.class.getResource("/images/googleplaystorebutton.png")));
		playStoreButton.setMargin(new Insets(0, 0, 0, 0));
		playStoreButton.setText("");
		buttonPanel = new JPanel();
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(openFileButton);
		buttonPanel.add(openCopyFileButton);
		buttonPanel.add(saveFileButton);
		buttonPanel.add(printButton);
		buttonPanel.add(clearButton);
		buttonPanel.add(settingsButton);
		buttonPanel.add(communicatorButton);
		buttonPanel.add(languageButton);
		buttonPanel.add(aboutButton);
		buttonPanel.add(playStoreButton);
		// The delete button is added to the panel only when the config entry file.delete is "yes";
		// otherwise it still exists and is toggled by compute but is never shown.
		if (UI.getConfig("file.delete", "no").equals("yes"))
			buttonPanel.add(deleteFileButton);
		tenderButton = new JRadioButton(UI.getConfig("tender.name", "Tender"));
		tenderButton.setMnemonic(KeyEvent.VK_A);
		tenderButton.setActionCommand("tender");
		tenderButton.addActionListener(new MainDialog_radioButton_actionAdapter(this));
		radioButtonGroup.add(invoiceButton);
		radioButtonGroup.add(tenderButton);
		addressField = new JTextArea(5, 5);
		addressField.setMaximumSize(new Dimension(220, 66));
		addressField.setMinimumSize(new Dimension(220, 66));
		addressField.setPreferredSize(new Dimension(220, 66));
		addressField.setBorder(BorderFactory.createLineBorder(Color.gray));
		addressField.setWrapStyleWord(true);
		addressField.setLineWrap(true);
		addressSearchLabel = new JLabel();
		addressSearchLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		addressSearchLabel.setMaximumSize(new Dimension(100, 31));
		addressSearchLabel.setMinimumSize(new Dimension(100, 29));
		addressSearchLabel.setPreferredSize(new Dimension(100, 30));
		addressSearchLabel.setText(UI.getConfig("addressSearchLabel", "address search"));
		addressSearchLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		// The completion field is tied to addressField and seeded with every distinct address
		// found in stored documents.
		addressSearchField = new CompletableJTextField(10, addressField);
		addressSearchField.addCompletions(allAddresses);
		addressSearchField.setFont(new Font("SansSerif", Font.BOLD, 12));
		addressSearchField.setMaximumSize(new Dimension(120, 31));
		addressSearchField.setMinimumSize(new Dimension(120, 29));
		addressSearchField.setPreferredSize(new Dimension(120, 30));
		searchButton.setMaximumSize(new Dimension(42, 42));
		searchButton.setMinimumSize(new Dimension(38, 38));
		searchButton.setPreferredSize(new Dimension(38, 38));
		searchButton.setIcon(new ImageIcon(UI.class.getResource("/images/search_32.png")));
		searchButton.setText("");
		searchButton.setEnabled(false);
		invoiceNoLabel = new JLabel();
		invoiceNoLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		invoiceNoLabel.setMaximumSize(new Dimension(100, 31));
		invoiceNoLabel.setMinimumSize(new Dimension(100, 29));
		invoiceNoLabel.setPreferredSize(new Dimension(100, 30));
		invoiceNoLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		invoiceNoLabel.setText(UI.getConfig("invoiceNoLabel", "invoice no"));
		invoiceNoField = new JTextField();
		invoiceNoField.setFont(new Font("SansSerif", Font.BOLD, 12));
		invoiceNoField.setMaximumSize(new Dimension(120, 31));
		invoiceNoField.setMinimumSize(new Dimension(120, 29));
		invoiceNoField.setPreferredSize(new Dimension(120, 30));
		invoiceNoField.setHorizontalAlignment(SwingConstants.RIGHT);
		// Numbers below 10 get a leading zero so they match the two-to-three digit pattern used by
		// the number parsers. Example: next number 7 in 2024 becomes 07-2024.
		String invoiceNo = String.valueOf(actualInvoiceNumber);
		if (invoiceNo.length() == 1)
			invoiceNo = "0" + invoiceNo;
		invoiceNo = invoiceNo + "-" + UI.getYear();
		invoiceNoField.setText(invoiceNo);
		invoiceNoField.setInputVerifier(invoiceNoVerifier);
		// This Invoice only seeds the invoice and discount dates shown below; it is replaced by
		// newInvoice() at the end of init.
		invoice = new Invoice();
		invoiceDateLabel = new JLabel();
		invoiceDateLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		invoiceDateLabel.setMaximumSize(new Dimension(100, 31));
		invoiceDateLabel.setMinimumSize(new Dimension(100, 29));
		invoiceDateLabel.setPreferredSize(new Dimension(100, 30));
		invoiceDateLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		if (settings.getPlace() != null)
			invoiceDateLabel.setText(settings.getPlace());
		// The date field's value is set before its listener is registered, so the initial date
		// does not run the date branch of propertyChange.
		invoiceDateField = new JFormattedTextField(dateFormat);
		invoiceDateField.setFont(new Font("SansSerif", Font.BOLD, 12));
		invoiceDateField.setMaximumSize(new Dimension(120, 31));
		invoiceDateField.setMinimumSize(new Dimension(120, 29));
		invoiceDateField.setPreferredSize(new Dimension(120, 30));
		invoiceDateField.setHorizontalAlignment(SwingConstants.RIGHT);
		invoiceDateField.setValue(UI.getDateTime());
		invoiceDateField.addPropertyChangeListener("value", this);
		// The invoice takes the field's formatted text, then its discount date is offset by
		// discountDaysValue days, 10 by default.
		invoice.setDate(invoiceDateField.getText());
		invoice.setDiscountDate(Integer.valueOf(UI.getConfig("discountDaysValue", "10")));
		invoice.setDueDate();
		generalDescription = new JTextField();
		generalDescription.setFont(new Font("SansSerif", Font.BOLD, 12));
		generalDescription.setMaximumSize(new Dimension(480, 31));
		generalDescription.setMinimumSize(new Dimension(480, 29));
		generalDescription.setPreferredSize(new Dimension(480, 30));
		posLabel = new JLabel();
		posLabel.setMaximumSize(new Dimension(50, 31));
		posLabel.setMinimumSize(new Dimension(50, 29));
		posLabel.setPreferredSize(new Dimension(50, 30));
		posLabel.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		posLabel.setText(UI.getConfig("posLabel", "Pos"));
		descriptionLabel = new JLabel();
		descriptionLabel.setMaximumSize(new Dimension(220, 31));
		descriptionLabel.setMinimumSize(new Dimension(220, 29));
		descriptionLabel.setPreferredSize(new Dimension(230, 30));
		descriptionLabel.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		descriptionLabel.setText(UI.getConfig("descriptionLabel", "description"));
		unitLabel = new JLabel();
		unitLabel.setMaximumSize(new Dimension(110, 31));
		unitLabel.setMinimumSize(new Dimension(110, 29));
		unitLabel.setPreferredSize(new Dimension(110, 30));
		unitLabel.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		unitLabel.setText(UI.getConfig("unitLabel", "unit"));
		unitPriceLabel = new JLabel();
		unitPriceLabel.setMaximumSize(new Dimension(110, 31));
		unitPriceLabel.setMinimumSize(new Dimension(110, 29));
		unitPriceLabel.setPreferredSize(new Dimension(110, 30));
		unitPriceLabel.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		unitPriceLabel.setText(UI.getConfig("unitPriceLabel", "unit price") + " (" + Currency.getInstance(Messages.getLocale()).getSymbol(Messages.getLocale()) + ")");
		posPriceLabel = new JLabel();
		posPriceLabel.setMaximumSize(new Dimension(120, 31));
		posPriceLabel.setMinimumSize(new Dimension(120, 29));
		posPriceLabel.setPreferredSize(new Dimension(120, 30));
		posPriceLabel.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		posPriceLabel.setText(UI.getConfig("posPriceLabel", "sum") + " (" + Currency.getInstance(Messages.getLocale()).getSymbol(Messages.getLocale()) + ")");
		posVATLabel = new JLabel();
		posVATLabel.setMaximumSize(new Dimension(50, 31));
		posVATLabel.setMinimumSize(new Dimension(50, 29));
		posVATLabel.setPreferredSize(new Dimension(50, 30));
		posVATLabel.setFont(new Font("SansSerif", Font.BOLD | Font.ITALIC, 12));
		posVATLabel.setText(UI.getConfig("vatText", "vat"));
		// Builds every row: free-text description, free-text quantity, unit price with extra
		// decimals, row sum and VAT rate. Each component gets its row index as name and the shared
		// key, focus, mouse and value listeners.
		for (int i = 0; i < MainDialog.noPositions; i++) {
			descriptionField[i] = new JTextArea();
			descriptionField[i].setBorder(BorderFactory.createLineBorder(Color.gray));
			descriptionField[i].setWrapStyleWord(true);
			descriptionField[i].setLineWrap(true);
			// Focus traversal keys are switched off so Tab and Shift+Tab reach the row's key
			// listener as ordinary key events.
			descriptionField[i].setFocusTraversalKeysEnabled(false);
			descriptionField[i].setName(String.valueOf(i));
			descriptionField[i].addKeyListener(new MainDialog_textArea_keyListener(this));
			descriptionField[i].addMouseListener(new MainDialog_InsertDelete_mouseListener(this));
			descriptionScroller[i] = new JScrollPane(descriptionField[i]);
			descriptionScroller[i].setMaximumSize(new Dimension(240, 62));
			descriptionScroller[i].setMinimumSize(new Dimension(240, 58));
			descriptionScroller[i].setPreferredSize(new Dimension(240, 60));
			// Quantity has no formatter; compute(position) extracts its number from the text with
			// a regular expression.
			unitField[i] = new JFormattedTextField();
			unitField[i].setName(String.valueOf(i));
			unitField[i].setMaximumSize(new Dimension(110, 41));
			unitField[i].setMinimumSize(new Dimension(110, 39));
			unitField[i].setPreferredSize(new Dimension(110, 40));
			unitField[i].setHorizontalAlignment(SwingConstants.RIGHT);
			unitField[i].addPropertyChangeListener("value", this);
			unitField[i].addFocusListener(new MainDialog_formattedTextField_focusListener());
			unitField[i].addKeyListener(new MainDialog_formattedTextField_keyListener(this));
			unitField[i].addMouseListener(new MainDialog_InsertDelete_mouseListener(this));
			unitField[i].setFocusTraversalKeysEnabled(true);
			// Integer 0 matches the empty value given to EmptyNumberFormat in setUpFormats, so
			// untouched unit prices and sums start at zero.
			unitPriceField[i] = new JFormattedTextField(smallUnitAmountFormat);
			unitPriceField[i].setValue(Integer.valueOf(0));
			unitPriceField[i].setName(String.valueOf(i));
			unitPriceField[i].setMaximumSize(new Dimension(110, 41));
			unitPriceField[i].setMinimumSize(new Dimension(110, 39));
			unitPriceField[i].setPreferredSize(new Dimension(110, 40));
			unitPriceField[i].setHorizontalAlignment(SwingConstants.RIGHT);
			unitPriceField[i].addPropertyChangeListener("value", this);
			unitPriceField[i].addFocusListener(new MainDialog_formattedTextField_focusListener());
			unitPriceField[i].addKeyListener(new MainDialog_formattedTextField_keyListener(this));
			unitPriceField[i].addMouseListener(new MainDialog_InsertDelete_mouseListener(this));
			unitPriceField[i].setFocusTraversalKeysEnabled(true);
			posPriceField[i] = new JFormattedTextField(amountFormat);
			posPriceField[i].setValue(Integer.valueOf(0));
			posPriceField[i].setName(String.valueOf(i));
			posPriceField[i].setMaximumSize(new Dimension(110, 41));
			posPriceField[i].setMinimumSize(new Dimension(110, 39));
			posPriceField[i].setPreferredSize(new Dimension(110, 40));
			posPriceField[i].setHorizontalAlignment(SwingConstants.RIGHT);
			posPriceField[i].addPropertyChangeListener("value", this);
			posPriceField[i].addFocusListener(new MainDialog_formattedTextField_focusListener());
			posPriceField[i].addKeyListener(new MainDialog_formattedTextField_keyListener(this));
			posPriceField[i].addMouseListener(new MainDialog_InsertDelete_mouseListener(this));
			posPriceField[i].setFocusTraversalKeysEnabled(true);
			posVatField[i] = new JFormattedTextField(percentFormat);
			posVatField[i].setName(String.valueOf(i));
			posVatField[i].setMaximumSize(new Dimension(50, 41));
			posVatField[i].setMinimumSize(new Dimension(50, 39));
			posVatField[i].setPreferredSize(new Dimension(50, 40));
			posVatField[i].setHorizontalAlignment(SwingConstants.RIGHT);
			posVatField[i].addPropertyChangeListener("value", this);
			posVatField[i].addFocusListener(new MainDialog_formattedTextField_focusListener());
			posVatField[i].addKeyListener(new MainDialog_formattedTextField_keyListener(this));
			posVatField[i].addMouseListener(new MainDialog_InsertDelete_mouseListener(this));
			// Every VAT field shares one verifier built with the standard rate in init.
			posVatField[i].setInputVerifier(vatInputVerifier);
			posVatField[i].setFocusTraversalKeysEnabled(true);
		}
		sumLabel = new JLabel();
		sumLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		sumLabel.setMaximumSize(new Dimension(100, 31));
		sumLabel.setMinimumSize(new Dimension(100, 29));
		sumLabel.setPreferredSize(new Dimension(100, 30));
		sumLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sumLabel.setText(UI.getConfig("sumLabel", "sum"));
		// Totals start as Double zero; compute writes them on every recalculation.
		sumValue = new JFormattedTextField(amountFormat);
		sumValue.setValue(new Double(0.0D));
		sumValue.setFont(new Font("SansSerif", Font.BOLD, 12));
		sumValue.setMaximumSize(new Dimension(120, 31));
		sumValue.setMinimumSize(new Dimension(120, 29));
		sumValue.setPreferredSize(new Dimension(120, 30));
		sumValue.setHorizontalAlignment(SwingConstants.RIGHT);
		sumValue.addPropertyChangeListener("value", this);
		vatLabel = new JLabel();
		vatLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		vatLabel.setMaximumSize(new Dimension(100, 31));
		vatLabel.setMinimumSize(new Dimension(100, 29));
		vatLabel.setPreferredSize(new Dimension(100, 30));
		vatLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		vatLabel.setText(UI.getConfig("vatText", "VAT"));
		vatValue = new JFormattedTextField(amountFormat);
		vatValue.setValue(new Double(0.0D));
		vatValue.setFont(new Font("SansSerif", Font.BOLD, 12));
		vatValue.setMaximumSize(new Dimension(120, 31));
		vatValue.setMinimumSize(new Dimension(120, 29));
		vatValue.setPreferredSize(new Dimension(120, 30));
		vatValue.setHorizontalAlignment(SwingConstants.RIGHT);
		// The VAT total is read-only; only compute sets it.
		vatValue.setEditable(false);
		totalLabel = new JLabel();
		totalLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		totalLabel.setHorizontalTextPosition(SwingConstants.RIGHT);
		totalLabel.setMaximumSize(new Dimension(100, 31));
		totalLabel.setMinimumSize(new Dimension(100, 29));
		totalLabel.setPreferredSize(new Dimension(100, 30));
		totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		totalLabel.setText(UI.getConfig("totalLabel", "total"));
		totalValue = new JFormattedTextField(amountFormat);
		totalValue.setValue(new Double(0.0D));
		totalValue.setFont(new Font("SansSerif", Font.BOLD, 12));
		totalValue.setMaximumSize(new Dimension(120, 31));
		totalValue.setMinimumSize(new Dimension(120, 29));
		totalValue.setPreferredSize(new Dimension(120, 30));
		totalValue.setHorizontalAlignment(SwingConstants.RIGHT);
		totalLabel.addPropertyChangeListener("value", this);
		discountLabel = new JLabel();
		discountLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		discountLabel.setMaximumSize(new Dimension(120, 31));
		discountLabel.setMinimumSize(new Dimension(120, 29));
		discountLabel.setPreferredSize(new Dimension(120, 30));
		discountValueLabel = new JLabel();
		discountValueLabel.setFont(new Font("SansSerif", Font.BOLD, 10));
		discountValueLabel.setMaximumSize(new Dimension(120, 31));
		discountValueLabel.setMinimumSize(new Dimension(120, 29));
		discountValueLabel.setPreferredSize(new Dimension(120, 30));
		discountLabel.setText(UI.getConfig("discountLabel", "discount"));
		discountValueField = new JFormattedTextField(percentFormat);
		discountValueField.setFont(new Font("SansSerif", Font.BOLD, 12));
		discountValueField.setMaximumSize(new Dimension(110, 31));
		discountValueField.setMinimumSize(new Dimension(110, 29));
		discountValueField.setPreferredSize(new Dimension(110, 30));
		discountValueField.setHorizontalAlignment(SwingConstants.RIGHT);
		// The listener is registered before the initial value, so setting the configured rate
		// already runs the discount branch of propertyChange and thus compute(). That requires the
		// invoice and every total and row field built above. Example: "3%" parses to 3 and is
		// stored as 0.03.
		discountValueField.addPropertyChangeListener("value", this);
		discountValueField.setValue(new Double(getNumber(UI.getConfig("discountValue", "3%")) / 100));
		discountDateField = new JFormattedTextField(dateFormat);
		discountDateField.setFont(new Font("SansSerif", Font.BOLD, 12));
		discountDateField.setMaximumSize(new Dimension(110, 31));
		discountDateField.setMinimumSize(new Dimension(110, 29));
		discountDateField.setPreferredSize(new Dimension(110, 30));
		discountDateField.setHorizontalAlignment(SwingConstants.RIGHT);
		// The discount date comes from the seeding invoice, i.e. the invoice date plus the
		// configured discount days.
		discountDateField.setValue(invoice.getDiscountDate().getTime());
		discountDateField.addPropertyChangeListener("value", this);
		dueDateCheck = new JCheckBox(UI.getConfig("dueDateLabel", "payment due:"));
		dueDateCheck.setFont(new Font("SansSerif", Font.BOLD, 12));
		dueDateCheck.setMaximumSize(new Dimension(120, 31));
		dueDateCheck.setMinimumSize(new Dimension(120, 29));
		dueDateCheck.setPreferredSize(new Dimension(120, 30));
		dueDateCheck.setSelected(false);
		dueDateCheck.addItemListener(new MainDialog_dueDateCheck_itemAdapter(this));
		dueDateCheck.setText(UI.getConfig("dueDateLabel", "payment due:"));
		// The due date starts disabled and empty with a null value; null is what saveData,
		// equipDialog and the check-box handler treat as having no due date.
		dueDateField = new JFormattedTextField(dateFormat);
		dueDateField.setFont(new Font("SansSerif", Font.BOLD, 12));
		dueDateField.setMaximumSize(new Dimension(110, 31));
		dueDateField.setMinimumSize(new Dimension(110, 29));
		dueDateField.setPreferredSize(new Dimension(110, 30));
		dueDateField.setHorizontalAlignment(SwingConstants.RIGHT);
		dueDateField.setEnabled(false);
		dueDateField.setText("");
		dueDateField.setValue(null);
		dueDateField.addPropertyChangeListener("value", this);
		allPositionsPanel = new JPanel();
		// A one-column grid stacks the row panels; the scroller shows them with a permanent
		// vertical bar.
		allPositionsPanel.setLayout(new GridLayout(0, 1));
		for (int i = 0; i < MainDialog.noPositions; i++) {
			JLabel pNoLabel = new JLabel();
			pNoLabel.setText(Integer.toString(i + 1));
			pNoLabel.setFont(new Font("SansSerif", Font.ITALIC, 12));
			pNoLabel.setMaximumSize(new Dimension(50, 31));
			pNoLabel.setMinimumSize(new Dimension(50, 29));
			pNoLabel.setPreferredSize(new Dimension(50, 30));
			positionPanel[i] = new JPanel();
			positionPanel[i].setLayout(new FlowLayout());
			positionPanel[i].add(pNoLabel);
			positionPanel[i].add(descriptionScroller[i]);
			positionPanel[i].add(unitField[i]);
			positionPanel[i].add(unitPriceField[i]);
			positionPanel[i].add(Box.createRigidArea(new Dimension(2, 2)));
			positionPanel[i].add(posPriceField[i]);
			positionPanel[i].add(posVatField[i]);
			allPositionsPanel.add(positionPanel[i]);
		}
		positionScroller = new JScrollPane(allPositionsPanel);
		positionScroller.setPreferredSize(new Dimension(776, 430));
		positionScroller.setMinimumSize(new Dimension(776, 430));
		positionScroller.setMaximumSize(new Dimension(776, 430));
		positionScroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		// One GridBagConstraints is reused for every cell, so each add resets the fields it needs;
		// a leftover gridheight or fill would carry into the next cell. Left column holds path,
		// type radios, address, number and date, totals, discount and due date in rows 0 to 9; the
		// right column holds buttons, general description, row header and the position scroller
		// spanning 14 rows.
		basePanel.setLayout(new GridBagLayout());
		GridBagConstraints cbc = new GridBagConstraints();
		cbc.fill = GridBagConstraints.HORIZONTAL;
		cbc.weightx = 1.0D;
		cbc.gridwidth = 1;
		cbc.gridx = 0;
		cbc.gridy = 0;
		basePanel.add(selectedPathLabel, cbc);
		cbc.fill = GridBagConstraints.HORIZONTAL;
		cbc.gridwidth = 1;
		cbc.gridx = 1;
		cbc.gridy = 0;
		basePanel.add(buttonPanel, cbc);
		cbc.fill = GridBagConstraints.HORIZONTAL;
		JPanel radioPanel = new JPanel(new GridLayout(0, 1));
		radioPanel.add(invoiceButton);
		radioPanel.add(tenderButton);
		radioPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		cbc.gridwidth = 1;
		cbc.gridx = 0;
		cbc.gridy = 1;
		basePanel.add(radioPanel, cbc);
		JPanel addressPanel = new JPanel(new GridLayout(0, 1));
		JPanel addressSearchPanel = new JPanel(new FlowLayout());
		addressSearchPanel.add(addressSearchLabel);
		addressSearchPanel.add(addressSearchField);
		addressSearchPanel.add(searchButton);
		addressPanel.add(addressSearchPanel);
		addressPanel.add(addressField);
		addressPanel.setBorder(BorderFactory.createRaisedBevelBorder());
		cbc.gridx = 0;
		cbc.gridy = 2;
		cbc.gridheight = 2;
		basePanel.add(addressPanel, cbc);
		JPanel invoicePanel = new JPanel(new GridLayout(0, 1));
		JPanel invoiceNoPanel = new JPanel(new FlowLayout());
		invoiceNoPanel.add(invoiceNoLabel);
		invoiceNoPanel.add(invoiceNoField);
		invoicePanel.add(invoiceNoPanel);
		JPanel invoiceDatePanel = new JPanel(new FlowLayout());
		invoiceDatePanel.add(invoiceDateLabel);
		invoiceDatePanel.add(invoiceDateField);
		invoicePanel.add(invoiceDatePanel);
		invoicePanel.setBorder(BorderFactory.createRaisedBevelBorder());
		cbc.gridx = 0;
		cbc.gridy = 4;
		cbc.gridheight = 1;
		basePanel.add(invoicePanel, cbc);
		JPanel invoicePanel2 = new JPanel(new GridLayout(0, 1));
		JPanel invoiceSumPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		invoiceSumPanel.add(sumLabel);
		invoiceSumPanel.add(sumValue);
		invoicePanel2.add(invoiceSumPanel);
		JPanel invoiceVatPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		invoiceVatPanel.add(vatLabel);
		invoiceVatPanel.add(vatValue);
		invoicePanel2.add(invoiceVatPanel);
		JPanel invoiceTotalPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		invoiceTotalPanel.add(totalLabel);
		invoiceTotalPanel.add(totalValue);
		invoicePanel2.add(invoiceTotalPanel);
		invoicePanel2.setBorder(BorderFactory.createRaisedBevelBorder());
		cbc.gridx = 0;
		cbc.gridy = 5;
		cbc.gridheight = 2;
		basePanel.add(invoicePanel2, cbc);
		JPanel invoicePanel3 = new JPanel(new GridLayout(0, 1));
		JPanel discountPanel2 = new JPanel(new FlowLayout());
		discountPanel2.add(discountLabel);
		discountPanel2.add(discountValueLabel);
		invoicePanel3.add(discountPanel2);
		JPanel discountPanel = new JPanel(new FlowLayout());
		discountPanel.add(discountValueField);
		discountPanel.add(discountDateField);
		invoicePanel3.add(discountPanel);
		invoicePanel3.setBorder(BorderFactory.createRaisedBevelBorder());
		cbc.gridx = 0;
		cbc.gridy = 7;
		cbc.gridheight = 2;
		basePanel.add(invoicePanel3, cbc);
		JPanel dueDatePanel = new JPanel(new FlowLayout());
		dueDatePanel.add(dueDateCheck);
		dueDatePanel.add(dueDateField);
		dueDatePanel.setBorder(BorderFactory.createRaisedBevelBorder());
		cbc.gridx = 0;
		cbc.gridy = 9;
		cbc.gridheight = 1;
		basePanel.add(dueDatePanel, cbc);
		cbc.fill = GridBagConstraints.NONE;
		cbc.weightx = 1.0D;
		cbc.gridwidth = 3;
		cbc.gridheight = 1;
		cbc.gridx = 1;
		cbc.gridy = 1;
		basePanel.add(generalDescription, cbc);
		JPanel posHeaderPanel = new JPanel(new FlowLayout());
		posHeaderPanel.add(posLabel);
		posHeaderPanel.add(descriptionLabel);
		posHeaderPanel.add(Box.createRigidArea(new Dimension(5, 30)));
		posHeaderPanel.add(unitLabel);
		posHeaderPanel.add(unitPriceLabel);
		posHeaderPanel.add(posPriceLabel);
		posHeaderPanel.add(posVATLabel);
		cbc.fill = GridBagConstraints.NONE;
		cbc.gridx = 1;
		cbc.gridy = 2;
		cbc.gridheight = 1;
		basePanel.add(posHeaderPanel, cbc);
		cbc.fill = GridBagConstraints.NONE;
		cbc.gridx = 1;
		cbc.gridy = 3;
		cbc.gridheight = 14;
		basePanel.add(positionScroller, cbc);
		// Each row's default VAT is the standard rate as a fraction, e.g. 19 becomes 0.19. Each
		// setValue that changes the value fires propertyChange, which recomputes that row and the
		// totals.
		for (int i = 0; i < MainDialog.noPositions; i++) {
			if (settings != null)
				posVatField[i].setValue(settings.getStandardVATRate() / 100);
			else
				posVatField[i].setValue(getNumber(Messages.getString("vatLabel")) / 100);
		}
		getContentPane().add(basePanel);
		// Replaces the seeding invoice with one carrying the configured discount rate and the
		// current date.
		invoice = newInvoice();
	}

	/**
	 * Reads only the port key; a non-numeric value is ignored and Server keeps its port, and a
	 * null or empty table does nothing.
	 */
	public void setProperties(Hashtable<String, String> properties) {
		if (properties != null && properties.size() > 0) {
			if (properties.containsKey("port")) {
				try {
					int port = Integer.parseInt(properties.get("port"));
					Server.setPort(port);
				} catch (NumberFormatException e) {
				}
			}
		}
	}

	/**
	 * Maps an event source to its row by identity over the four numeric fields of each row; a
	 * description area or any other component gives -1.
	 */
	private int getPosition(Object source) {
		for (int i = 0; i < MainDialog.noPositions; i++) {
			if (source == unitPriceField[i] || source == posPriceField[i] || source == unitField[i] || source == posVatField[i])
				return i;
		}
		return -1;
	}

	/**
	 * Recomputes one row's sum from quantity and unit price, then always recalculates the totals
	 * through compute(), even for an invalid row.
	 */
	private void compute(int position) {
		if (position >= 0 && position < MainDialog.noPositions) {
			String unitText = unitField[position].getText().trim();
			double units = 0.0D;
			double price = 0.0D;
			// Finds the first run of digits with optional comma or dot separators in the quantity
			// text, so units such as "2,5 h" still yield a number.
			Pattern pattern = Pattern.compile("\\d+([,.]?\\d*)*");
			Matcher matcher = pattern.matcher(unitText);
			if (matcher.find()) {
				// Removes every separator that has another separator after it, then turns a
				// remaining comma into a dot. Example: "1.234,5" drops the dot to give "1234,5",
				// then "1234.5", so 1234.5 units. "2,5 h" gives 2.5.
				units = Double.valueOf(matcher.group().replaceAll("[,.](?=.*[,.])", "").replaceAll(",", ".").trim());
			}
			Object unitPriceObject = unitPriceField[position].getValue();
			if (unitPriceObject instanceof Number)
				price = ((Number) unitPriceObject).doubleValue();
			// A price within one millionth of zero leaves the row sum untouched, so a sum typed
			// straight into the sum field survives. With quantity text the sum is units times
			// price, e.g. 2.5 times 40 gives 100; with empty quantity the price itself becomes the
			// sum, as one unit.
			if (unitText.length() > 0 && (price > 1.0E-06D || price < -1.0E-06D)) {
				double posPrice = units * price;
				posPriceField[position].setValue(new Double(posPrice));
			} else if (price > 1.0E-06D || price < -1.0E-06D)
				posPriceField[position].setValue(new Double(price));
		}
		compute();
	}

	/**
	 * Recomputes the document totals from all rows: rows with a null sum are skipped, and VAT is
	 * added only for rows with a positive rate, as row sum times the rate fraction.
	 */
	private void compute() {
		double sumPositions = 0.0D;
		double sumVAT = 0.0D;
		for (int i = 0; i < MainDialog.noPositions; i++) {
			if (posPriceField[i].getValue() != null) {
				sumPositions += ((Number) posPriceField[i].getValue()).doubleValue();
				if (posVatField[i].getValue() != null && ((Number) posVatField[i].getValue()).doubleValue() > 0)
					sumVAT += ((Number) posPriceField[i].getValue()).doubleValue() * ((Number) posVatField[i].getValue()).doubleValue();
			}
		}
		// The net sum is rounded to two decimals by scaling: 10.006 times 100 is rounded to 1001,
		// then divided back to 10.01. VAT is not rounded here; it is shown through the amount
		// format.
		sumPositions = Math.round(sumPositions * 100.0D);
		sumPositions /= 100.0D;
		sumValue.setValue(new Double(sumPositions));
		vatValue.setValue(new Double(sumVAT));
		// The total adds the rounded sum and the unrounded VAT, then rounds to two decimals.
		// Example: 10.05 at 0.19 gives VAT 1.9095, total 11.9595, rounded to 11.96.
		double total = sumPositions + sumVAT;
		total = Math.round(total * 100.0D);
		total /= 100.0D;
		totalValue.setValue(new Double(total));
		// The discount amount is total times the discount fraction, rounded half up to the current
		// fraction digits and shown with the locale's currency symbol. Example: 119.00 at 0.03
		// gives 3.57.
		double discountAmount = ((Number) totalValue.getValue()).doubleValue() * ((Number) discountValueField.getValue()).doubleValue();
		NumberFormat decimalFormat = DecimalFormat.getInstance(Messages.getLocale());
		decimalFormat.setMaximumFractionDigits(maxFractionDigits);
		decimalFormat.setMinimumFractionDigits(minFractionDigits);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		Locale locale = Messages.getLocale();
		Currency currency = Currency.getInstance(locale);
		discountValueLabel.setText(decimalFormat.format(discountAmount) + " " + currency.getSymbol(locale));
		// The file buttons depend on the total being above 0.00001, so a document with only zero
		// or negative rows cannot be saved, printed, deleted or cleared.
		if (total > 1.0E-05D) {
			saveFileButton.setEnabled(true);
			printButton.setEnabled(true);
			deleteFileButton.setEnabled(true);
			clearButton.setEnabled(true);
		} else {
			saveFileButton.setEnabled(false);
			printButton.setEnabled(false);
			deleteFileButton.setEnabled(false);
			clearButton.setEnabled(false);
		}
	}

	/**
	 * Rebuilds total and discount label from the current sum and VAT fields without summing rows
	 * and without rounding; a null VAT counts as none. Button states are left as they are.
	 */
	private void computeTotals() {
		Locale locale = Messages.getLocale();
		Currency currency = Currency.getInstance(locale);
		if (vatValue.getValue() == null)
			totalValue.setValue(new Double(((Number) sumValue.getValue()).doubleValue()));
		else
			totalValue.setValue(new Double(((Number) sumValue.getValue()).doubleValue() + ((Number) vatValue.getValue()).doubleValue()));
		double discountAmount = ((Number) totalValue.getValue()).doubleValue() * ((Number) discountValueField.getValue()).doubleValue();
		NumberFormat decimalFormat = DecimalFormat.getInstance(Messages.getLocale());
		decimalFormat.setMaximumFractionDigits(maxFractionDigits);
		decimalFormat.setMinimumFractionDigits(minFractionDigits);
		decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
		discountValueLabel.setText(decimalFormat.format(discountAmount) + " " + currency.getSymbol(locale));
	}

	/**
	 * Starts a document with the configured discount rate text, "3%" by default, and the current
	 * date.
	 */
	private Invoice newInvoice() {
		Invoice invoice = new Invoice();
		invoice.setDiscountRate(UI.getConfig("discountValue", "3%"));
		invoice.setDate(UI.getDateTime());
		return invoice;
	}

	/**
	 * Extracts the first number found in free text such as "19%" or "3 €" and parses it with the
	 * Messages locale's separators; text without digits or that fails to parse gives 0. Callers
	 * divide by 100 when the text is a percentage. Example: "19%" matches "19" and returns 19.0.
	 */
	protected static double getNumber(String text) {
		double figure = 0.0D;
		Pattern pattern = Pattern.compile("\\d+([\\-,.]?\\d*)*");
		Matcher matcher = pattern.matcher(text);
		if (matcher.find()) {
			try {
				NumberFormat df = DecimalFormat.getInstance(Messages.getLocale());
				Number number = df.parse(matcher.group());
				if (number != null) {
					figure = number.doubleValue();
				}
			} catch (NumberFormatException nfe) {
				figure = 0.0D;
			} catch (ParseException e) {
				figure = 0.0D;
			}
		} else
			figure = 0.0D;
		return figure;
	}

	/**
	 * Next free invoice number for the given year, by scanning that year's folder.
	 */
	public static int getActualInvoiceNumber(int _year) {
		return getActualNumber(_year, true);
	}

	/**
	 * Next free tender number for the given year, by scanning that year's folder.
	 */
	public static int getActualTenderNumber(int _year) {
		return getActualNumber(_year, false);
	}

	/**
	 * Finds the highest leading number among files of one document type in a year folder and
	 * returns it plus one, so numbering restarts at 1 in a new year.
	 */
	private static int getActualNumber(int _year, boolean invoice) {
		String[] _extensions = new String[1];
		int count = 0;
		int year = _year;
		// Two-digit years are read as 2000 onwards, e.g. 24 becomes 2024.
		if (year < 100)
			year = year + 2000;
		String pathName = System.getProperty("user.dir") + System.getProperty("file.separator") + year;
		if (invoice)
			_extensions[0] = Messages.getString("fileName.invoice");
		else
			_extensions[0] = Messages.getString("fileName.tender");
		File newFile = new File(pathName);
		// Creates the year folder when missing, so asking for a number also prepares the folder a
		// later save writes into.
		if (!newFile.exists())
			newFile.mkdir();
		// Lists files recursively whose names end with the type's extension from the message
		// bundle.
		Collection<File> fileCollection = FileUtils.listFiles(new File(pathName), _extensions, true);
		Iterator<File> files = fileCollection.iterator();
		// Reads the leading two or three digits before a dash and four digits; the year part is
		// not compared, since the folder already fixes the year.
		Pattern pattern = Pattern.compile("(\\d{2,3})\\-(\\d{4})");
		while (files.hasNext()) {
			String fileName = files.next().getName();
			Matcher matcher = pattern.matcher(fileName);
			if (matcher.find()) {
				String numString = matcher.group(1);
				try {
					int c = Integer.valueOf(numString);
					if (c > count)
						count = c;
				} catch (NumberFormatException nfe) {
				}
			}
		}
		// Example: files 07-2024 and 12-2024 give 13; an empty folder gives 1.
		return count + 1;
	}

	/**
	 * Collects the distinct, trimmed, non-empty addresses of every invoice and tender file under
	 * the path, in the order the files are listed; files readInvoice cannot read return null and
	 * are skipped.
	 */
	private Vector<String> getAllAddresses(String path) {
		Vector<String> addresses = new Vector<String>();
		String[] _extensions = {Messages.getString("fileName.tender"), Messages.getString("fileName.invoice")};
		Collection<File> fileCollection = FileUtils.listFiles(new File(path), _extensions, true);
		Iterator<File> files = fileCollection.iterator();
		while (files.hasNext()) {
			String fileName = files.next().getAbsolutePath();
			Invoice invoice = readInvoice(fileName);
			if (invoice != null) {
				String aString = invoice.getAddress().trim();
				if (aString.length() > 0 && !addresses.contains(aString)) {
					addresses.addElement(aString);
				}
			}
		}
		return addresses;
	}

	/**
	 * Copies the fields into the invoice before printing so the printout matches what is on
	 * screen; nothing is printed unless the invoice reports itself storable.
	 */
	public void printButton_actionPerformed(ActionEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		saveData();
		if (invoice.isStorable()) {
			InvoicePrinter ip = new InvoicePrinter(invoice, settings);
			ip.start();
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Saves the edited document, then resets the form for the next one. The target folder comes
	 * from the invoice date's year, the file name from the number field's text plus the type
	 * extension.
	 */
	public void saveFileButton_actionPerformed(ActionEvent e) {
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		try {
			saveData();
			if (invoice.isStorable()) {
				// Two-digit years again map to 2000 onwards, matching getActualNumber's folder
				// naming.
				int year = invoice.getDate().get(Calendar.YEAR);
				if (year < 100)
					year = year + 2000;
				File directory = new File(System.getProperty("user.dir") + System.getProperty("file.separator") + year);
				if (!directory.exists())
					directory.mkdir();
				// Extensions come from UI.getConfig with defaults "Invoice" and "Tender", while
				// the number scans read fileName.invoice and fileName.tender from Messages, so
				// both sources need the same values for saved files to be counted.
				String fileExtension = UI.getConfig("fileName.invoice", "Invoice");
				if (invoice.getType() == Invoice.TENDER)
					fileExtension = UI.getConfig("fileName.tender", "Tender");
				// An existing file with the same name is overwritten without asking.
				ObjectOutputStream file = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(directory
						.getAbsolutePath() + System.getProperty("file.separator") + invoiceNoField.getText() + "." + fileExtension)));
				file.writeObject(invoice);
				file.flush();
				file.close();
				// After writing, both counters are rescanned and the address completions rebuilt,
				// so the new file's number and address count before clearFields builds the next
				// number.
				actualInvoiceNumber = getActualInvoiceNumber(UI.getYear());
				actualTenderNumber = getActualTenderNumber(UI.getYear());
				allAddresses = getAllAddresses(System.getProperty("user.dir"));
				addressSearchField.removeCompletions();
				addressSearchField.addCompletions(allAddresses);
				clearFields();
				printButton.setEnabled(false);
				saveFileButton.setEnabled(false);
				deleteFileButton.setEnabled(false);
				clearButton.setEnabled(false);
			}
		} catch (IOException ioe) {
			// A write failure is printed and shown in a dialog titled with the document number;
			// the form is not cleared, so the input stays.
			System.err.println(ioe.getMessage());
			JOptionPane.showMessageDialog(this, ioe.getLocalizedMessage(), invoiceNoField.getText(), JOptionPane.ERROR_MESSAGE);
		}
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	/**
	 * Copies every field into the shared invoice: type from the radio buttons, texts as typed,
	 * totals as numbers with null read as 0, and all rows, empty ones included, after clearing the
	 * old positions.
	 */
	private void saveData() {
		if (invoiceButton.isSelected())
			invoice.setType(Invoice.INVOICE);
		else
			invoice.setType(Invoice.TENDER);
		invoice.setNumber(invoiceNoField.getText());
		invoice.setDate(invoiceDateField.getText());
		invoice.setDiscountDate(discountDateField.getText());
		invoice.setAddress(addressField.getText());
		invoice.setDescription(generalDescription.getText());
		invoice.setDiscountRate(discountValueField.getText());
		// The discount amount is parsed back from the label text, e.g. "3.57 €" gives 3.57 through
		// getNumber.
		invoice.setDiscountAmount(getNumber(discountValueLabel.getText()));
		invoice.setDueDate(dueDateField.getText());
		if (sumValue.getValue() == null)
			invoice.setSum(0.0D);
		else
			invoice.setSum(((Number) sumValue.getValue()).doubleValue());
		if (vatValue.getValue() == null)
			invoice.setVat(0.0D);
		else
			invoice.setVat(((Number) vatValue.getValue()).doubleValue());
		if (totalValue.getValue() == null)
			invoice.setTotal(0.0D);
		else
			invoice.setTotal(((Number) totalValue.getValue()).doubleValue());
		// Positions are cleared first so repeated calls do not append a second set of rows.
		invoice.clearPositions();
		for (int i = 0; i < MainDialog.noPositions; i++) {
			double unitPrice = 0.0D;
			if (unitPriceField[i].getValue() != null)
				unitPrice = ((Number) unitPriceField[i].getValue()).doubleValue();
			double posPrice = 0.0D;
			if (posPriceField[i].getValue() != null)
				posPrice = ((Number) posPriceField[i].getValue()).doubleValue();
			// A row without a VAT value falls back to the number parsed from the configured
			// vatLabel text, "19%" by default.
			double vat = getNumber(UI.getConfig("vatLabel", "19%"));
			if (posVatField[i].getValue() != null)
				vat = ((Number) posVatField[i].getValue()).doubleValue();
			invoice.addPosition(descriptionField[i].getText(), unitField[i].getText(), unitPrice, posPrice, vat);
		}
	}

	/**
	 * Resets the form to a fresh document: new number for its type, radios in sync, current date,
	 * discount date from the configured days, blank rows with the default VAT, empty totals and
	 * discount label, and no due date.
	 */
	private void clearFields() {
		invoice = new Invoice();
		// The number follows the fresh Invoice's default type, not the radio selected before.
		setNewInvoiceNumber(invoice.getType());
		if (invoice.getType() == Invoice.INVOICE) {
			invoiceButton.setSelected(true);
			tenderButton.setSelected(false);
		} else {
			invoiceButton.setSelected(false);
			tenderButton.setSelected(true);
		}
		// Setting the date fires propertyChange, which checks the number's year and recomputes the
		// discount date, and the due date when checked.
		invoiceDateField.setValue(UI.getDateTime());
		invoice.setDate(invoiceDateField.getText());
		invoice.setDiscountDate(Integer.valueOf(UI.getConfig("discountDaysValue", "10")));
		addressSearchField.setText("");
		addressField.setText("");
		generalDescription.setText("");
		for (int i = 0; i < MainDialog.noPositions; i++) {
			descriptionField[i].setText("");
			unitField[i].setText("");
			unitPriceField[i].setValue(Integer.valueOf(0));
			posPriceField[i].setValue(Integer.valueOf(0));
			if (settings != null)
				posVatField[i].setValue(settings.getStandardVATRate() / 100);
			else
				posVatField[i].setValue(getNumber(UI.getConfig("vatLabel", "19%")) / 100);
		}
		// Null totals mark an empty document; saveData reads them as 0.
		sumValue.setValue(null);
		vatValue.setValue(null);
		totalValue.setValue(null);
		discountDateField.setValue(invoice.getDiscountDate().getTime());
		discountValueField.setValue(getNumber(UI.getConfig("discountValue", "3%")) / 100);
		discountValueLabel.setText("");
		invoice.setDueDate();
		dueDateCheck.setSelected(false);
	}

	/**
	 * Rescans both counters for the current year and writes the one for the given type into the
	 * number field, padded to two digits and followed by the year, e.g. 3 gives 03-2024.
	 */
	private void setNewInvoiceNumber(int docType) {
		String invoiceNo = "";
		actualTenderNumber = getActualTenderNumber(UI.getYear());
		actualInvoiceNumber = getActualInvoiceNumber(UI.getYear());
		if (docType == Invoice.TENDER)
			invoiceNo = String.valueOf(actualTenderNumber);
		else
			invoiceNo = String.valueOf(actualInvoiceNumber);
		if (invoiceNo.length() == 1)
			invoiceNo = "0" + invoiceNo;
		invoiceNo = invoiceNo + "-" + UI.getYear();
		invoiceNoField.setText(invoiceNo);
	}

	/**
	 * Deserializes one Invoice file; a missing file, read error or unknown class prints a message
	 * and returns null, which getAllAddresses treats as skip.
	 */
	public Invoice readInvoice(String fileName) {
		try (FileInputStream in = new FileInputStream(fileName); ObjectInputStream file = new ObjectInputStream(new BufferedInputStream(in))) {
			return (Invoice) file.readObject();
		} catch (FileNotFoundException e) {
			System.err.println(e.getMessage());
		} catch (IOException e) {
			System.err.println(e.getMessage());
		} catch (ClassNotFoundException e) {
			System.err.println(e.getMessage());
		}
		return null;
	}

	/**
	 * Loads a document into the form. In copy mode it takes a new number and today's date;
	 * otherwise it keeps the stored number and date. Rows beyond the stored positions are blanked
	 * with the standard VAT rate.
	 */
	public void equipDialog(Invoice invoice, int mode) {
		this.invoice = invoice;
		if (invoice.getType() == Invoice.INVOICE) {
			invoiceButton.setSelected(true);
			tenderButton.setSelected(false);
			// The counter for the document's type is set from its number, e.g. "12-2024" gives 12,
			// until the next rescan.
			actualInvoiceNumber = getNumberFromString(invoice.getNumber());
		} else {
			invoiceButton.setSelected(false);
			tenderButton.setSelected(true);
			actualTenderNumber = getNumberFromString(invoice.getNumber());
		}
		// All file buttons are enabled on load, regardless of the total.
		saveFileButton.setEnabled(true);
		printButton.setEnabled(true);
		deleteFileButton.setEnabled(true);
		clearButton.setEnabled(true);
		// Setting the invoice date fires the date branch of propertyChange, which may rewrite the
		// number for another year and recomputes the discount date, so the stored discount date is
		// written after this block.
		if (mode == SelectPathAction.OPENCOPY) {
			setNewInvoiceNumber(invoice.getType());
			invoiceDateField.setValue(UI.getDateTime());
			actualDate = UI.getDateTime();
		} else {
			invoiceNoField.setText(invoice.getNumber());
			invoiceDateField.setValue(invoice.getDate().getTime());
			actualDate = invoice.getDate().getTime();
		}
		addressField.setText(invoice.getAddress());
		generalDescription.setText(invoice.getDescription());
		// Written after the invoice date, so the stored discount date replaces the one
		// propertyChange derived from it.
		discountDateField.setValue(invoice.getDiscountDate().getTime());
		// The stored discount rate text is parsed and turned into a fraction, e.g. "3%" gives
		// 0.03.
		discountValueField.setValue(getNumber(invoice.getDiscountRate()) / 100);
		NumberFormat decimalFormat = DecimalFormat.getInstance(Messages.getLocale());
		decimalFormat.setMaximumFractionDigits(maxFractionDigits);
		decimalFormat.setMinimumFractionDigits(minFractionDigits);
		Locale locale = Messages.getLocale();
		Currency currency = Currency.getInstance(locale);
		discountValueLabel.setText(decimalFormat.format(invoice.getDiscountAmount()) + " " + currency.getSymbol(locale));
		// Quantity is set before unit price because a changed unit price fires compute(i) using
		// the quantity text; the stored row sum is set afterwards, so it is the value kept.
		for (int i = 0; i < MainDialog.noPositions; i++) {
			if (i < invoice.size()) {
				descriptionField[i].setText(invoice.getPosition(i).getDescription());
				descriptionField[i].setCaretPosition(0);
				unitField[i].setText(invoice.getPosition(i).getQty());
				unitPriceField[i].setValue(new Double(invoice.getPosition(i).getUnitPrice()));
				posPriceField[i].setValue(new Double(invoice.getPosition(i).getPositionSum()));
				posVatField[i].setValue(new Double(invoice.getPosition(i).getVat()));
			} else {
				descriptionField[i].setText("");
				unitField[i].setText("");
				unitPriceField[i].setValue(Integer.valueOf(0));
				posPriceField[i].setValue(Integer.valueOf(0));
				posVatField[i].setValue(Double.valueOf(settings.getStandardVATRate() / 100));
			}
		}
		// A null due date means none: the field is emptied and disabled and the check box cleared;
		// otherwise the stored date is shown and the box checked.
		if (invoice.getDueDate() == null) {
			dueDateField.setEnabled(false);
			dueDateField.setText("");
			dueDateField.setValue(null);
			dueDateCheck.setSelected(false);
		} else {
			dueDateField.setEnabled(true);
			dueDateField.setValue(invoice.getDueDate().getTime());
			dueDateCheck.setSelected(true);
		}
	}

	/**
	 * The super call runs first so other window listeners still see the event.
	 */
	@Override
	protected void processWindowEvent(WindowEvent e) {
		super.processWindowEvent(e);
		// On closing, settings and locale are written before any server shutdown and System.exit,
		// which ends the whole program.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			storeSettings();
			storeLocale();
			if (localServer != null)
				localServer.shutdown();
			System.exit(0);
		}
	}

	/**
	 * Central handler for value changes of the formatted fields; equal old and new values do not
	 * fire, so compute() setting sumValue to the same value does not loop.
	 */
	@Override
	public void propertyChange(PropertyChangeEvent e) {
		Object source = e.getSource();
		if (source == invoiceDateField) {
			// A new invoice date may move the document into another year; checkInvoiceNumber
			// renumbers it and the verifier is told the new year.
			Calendar cal = Calendar.getInstance(Messages.getLocale());
			cal.setTime((Date) invoiceDateField.getValue());
			checkInvoiceNumber(cal);
			invoiceNoVerifier.setYear(String.valueOf(cal.get(Calendar.YEAR)));
			// Example: date 1 March with 10 discount days gives 11 March; with the due date
			// checked and the default 20-day slot, the due date becomes 21 March.
			cal.add(Calendar.DATE, Integer.valueOf(UI.getConfig("discountDaysValue", "10")));
			discountDateField.setValue(cal.getTime());
			if (dueDateCheck.isSelected()) {
				cal.setTime((Date) invoiceDateField.getValue());
				cal.add(Calendar.DATE, Integer.valueOf(UI.getConfig("dueDateSlot", "20")));
				dueDateField.setValue(cal.getTime());
			}
		} else if (source == discountValueField) {
			// The discount fraction is stored on the invoice as text formatted with the current
			// fraction digits, then totals and the discount label are recalculated.
			NumberFormat decimalFormat = DecimalFormat.getInstance(Messages.getLocale());
			decimalFormat.setMaximumFractionDigits(maxFractionDigits);
			decimalFormat.setMinimumFractionDigits(minFractionDigits);
			invoice.setDiscountRate(decimalFormat.format(discountValueField.getValue()));
			compute();
		} else if (source == sumValue)
			compute();
		// A sumValue change also reruns compute() above. Changes in a row's numeric fields
		// recompute that row and then the totals.
		int position = getPosition(source);
		if (position >= 0)
			compute(position);
		// Selection is deferred to a later event so it runs after the field has finished
		// committing and reformatting its text.
		if (source instanceof JFormattedTextField)
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					((JFormattedTextField) source).selectAll();
				}
			});
	}

	/**
	 * Renumbers the document when the year in the number field differs from the year of the new
	 * date. Example: "05-2023" with a date in 2024 rescans the 2024 folder and, with no files
	 * there, shows "01-2024". The counter used follows the invoice object's type, not the radio
	 * button.
	 */
	private void checkInvoiceNumber(Calendar date) {
		String invoiceNumber = invoiceNoField.getText();
		Pattern numPattern = Pattern.compile("\\d{2,3}\\-(\\d{4})");
		Matcher numMatcher = numPattern.matcher(invoiceNumber);
		if (numMatcher.find()) {
			try {
				int numYear = Integer.valueOf(numMatcher.group(1)).intValue();
				int year = date.get(Calendar.YEAR);
				if (year < 100)
					year = year + 2000;
				// Two-digit years are mapped to 2000 onwards before comparing with the four-digit
				// year in the number.
				if (numYear != year) {
					actualInvoiceNumber = getActualInvoiceNumber(date.get(Calendar.YEAR));
					actualTenderNumber = getActualTenderNumber(date.get(Calendar.YEAR));
					String actualNo = String.valueOf(actualInvoiceNumber);
					if (invoice.getType() == Invoice.TENDER)
						actualNo = String.valueOf(actualTenderNumber);
					if (actualNo.length() == 1)
						actualNo = "0" + actualNo;
					actualNo = actualNo + "-" + year;
					invoiceNoField.setText(actualNo);
				}
			} catch (NumberFormatException nfe) {
			}
		}
	}

	/**
	 * Returns the leading two or three digits of a number like "07-2024" as 7; text without that
	 * shape gives 0.
	 */
	private int getNumberFromString(String number) {
		Pattern numPattern = Pattern.compile("(\\d{2,3})\\-\\d{4}");
		Matcher numMatcher = numPattern.matcher(number);
		if (numMatcher.find()) {
			try {
				return Integer.valueOf(numMatcher.group(1)).intValue();
			} catch (NumberFormatException nfe) {
			}
		}
		return 0;
	}

	/**
	 * Builds locale-dependent formats and matching formatter factories. Each number format is
	 * wrapped in EmptyNumberFormat with 0 as empty value, which maps a blank field to 0 and back.
	 */
	private void setUpFormats(int maxFractionDigits, int minFractionDigits) {
		NumberFormat anf = NumberFormat.getNumberInstance(Messages.getLocale());
		anf.setMaximumFractionDigits(maxFractionDigits);
		anf.setMinimumFractionDigits(minFractionDigits);
		amountFormat = new EmptyNumberFormat(anf, 0);
		NumberFormat sanf = NumberFormat.getNumberInstance(Messages.getLocale());
		// Unit prices allow three more fraction digits than amounts, e.g. up to 5 with decimals,
		// so prices like 0.12345 keep their precision.
		sanf.setMaximumFractionDigits(maxFractionDigits + 3);
		sanf.setMinimumFractionDigits(minFractionDigits);
		smallUnitAmountFormat = new EmptyNumberFormat(sanf, 0);
		NumberFormat pnf = NumberFormat.getPercentInstance(Messages.getLocale());
		// Rates show at most one fraction digit, e.g. 0.075 formats as 7.5%.
		pnf.setMaximumFractionDigits(1);
		pnf.setMinimumIntegerDigits(0);
		percentFormat = new EmptyNumberFormat(pnf, 0);
		dateFormat = EmptyDateFormat.getDateInstance(DateFormat.SHORT, Messages.getLocale());
		NumberFormatter smallUnitAmountFormatter = new NumberFormatter(smallUnitAmountFormat);
		smallUnitAmountFormatterFactory = new DefaultFormatterFactory(smallUnitAmountFormatter);
		NumberFormatter percentFormatter = new NumberFormatter(percentFormat);
		percentFormatterFactory = new DefaultFormatterFactory(percentFormatter);
		NumberFormatter amountFormatter = new NumberFormatter(amountFormat);
		amountFormatterFactory = new DefaultFormatterFactory(amountFormatter);
		DateFormatter displayDateFormatter = new DateFormatter(dateFormat);
		dateFormatterFactory = new DefaultFormatterFactory(displayDateFormatter);
	}

	/**
	 * Builds a mask formatter from a pattern; an invalid pattern prints its message and returns
	 * null.
	 */
	protected MaskFormatter createNumberFormatter(String format) {
		MaskFormatter formatter = null;
		try {
			formatter = new MaskFormatter(format);
		} catch (ParseException pe) {
			System.err.println(pe.getMessage());
			formatter = null;
		}
		return formatter;
	}

	/**
	 * Switching to the other type than the stored invoice's gives today's date and the other
	 * type's next number with the year kept; switching back to the stored type restores its date
	 * and number.
	 */
	public void radioButton_actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("tender")) {
			if (invoice.getType() == Invoice.INVOICE) {
				invoiceDateField.setValue(UI.getDateTime());
				setNewNumber(Invoice.TENDER);
			} else
				restoreDateNumber(Invoice.TENDER);
		} else if (e.getActionCommand().equals("invoice")) {
			if (invoice.getType() == Invoice.TENDER) {
				invoiceDateField.setValue(UI.getDateTime());
				setNewNumber(Invoice.INVOICE);
			} else
				restoreDateNumber(Invoice.INVOICE);
		}
	}

	/**
	 * Writes an Invoice to the year folder named in its number, e.g. "12-2024" goes to
	 * <user.dir>/2024 as 12-2024 plus the type extension from Utils. A number without that shape
	 * writes nothing.
	 */
	public static void saveFile(String invoiceNumber, int docType, Invoice invoice) {
		if (invoiceNumber.length() > 0) {
			Pattern numPattern = Pattern.compile("\\d{2,3}\\-(\\d{4})");
			Matcher numMatcher = numPattern.matcher(invoiceNumber);
			if (numMatcher.find()) {
				String fileName = System.getProperty("user.dir") + System.getProperty("file.separator") + numMatcher.group(1)
						+ System.getProperty("file.separator") + invoiceNumber + ".";
				if (docType == Invoice.INVOICE)
					fileName = fileName + Utils.invoice;
				else
					fileName = fileName + Utils.tender;
				File file = new File(fileName);
				// An existing file is never overwritten, and write errors are silently ignored.
				if (!file.exists()) {
					try {
						ObjectOutputStream outFile = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
						outFile.writeObject(invoice);
						outFile.flush();
						outFile.close();
					} catch (FileNotFoundException e) {
					} catch (IOException e) {
					}
				}
			}
		}
	}

	/**
	 * Deletes the document file whose path is built exactly as in saveFile; a missing file or a
	 * number without the NN-YYYY shape does nothing.
	 */
	private void deleteFile(String invoiceNumber, int docType) {
		if (invoiceNumber.length() > 0) {
			Pattern numPattern = Pattern.compile("\\d{2,3}\\-(\\d{4})");
			Matcher numMatcher = numPattern.matcher(invoiceNumber);
			if (numMatcher.find()) {
				String fileName = System.getProperty("user.dir") + System.getProperty("file.separator") + numMatcher.group(1)
						+ System.getProperty("file.separator") + invoiceNumber + ".";
				if (docType == Invoice.INVOICE)
					fileName = fileName + Utils.invoice;
				else
					fileName = fileName + Utils.tender;
				File file = new File(fileName);
				if (file.exists())
					file.delete();
			}
		}
	}

	/**
	 * Shows the stored date again; a document without a number gets a fresh one for the given
	 * type.
	 */
	private void restoreDateNumber(int docType) {
		invoiceDateField.setValue(invoice.getDate().getTime());
		if (invoice.getNumber().length() == 0)
			setNewNumber(docType);
		else
			invoiceNoField.setText(invoice.getNumber());
	}

	/**
	 * Replaces only the leading digits of the number field with the cached counter for the type,
	 * keeping the "-YYYY" suffix. Example: "05-2024" with tender counter 3 becomes "03-2024". Text
	 * without that shape is left unchanged; counters are not rescanned here.
	 */
	private void setNewNumber(int docType) {
		String invoiceNumber = invoiceNoField.getText();
		Pattern numPattern = Pattern.compile("\\d{2,3}(\\-\\d{4})");
		Matcher numMatcher = numPattern.matcher(invoiceNumber);
		if (numMatcher.find()) {
			try {
				String actualNo = String.valueOf(actualInvoiceNumber);
				if (docType == Invoice.TENDER)
					actualNo = String.valueOf(actualTenderNumber);
				if (actualNo.length() == 1)
					actualNo = "0" + actualNo;
				actualNo = actualNo + numMatcher.group(1);
				invoiceNoField.setText(actualNo);
			} catch (NumberFormatException nfe) {
			}
		}
	}

	/**
	 * Checking the box enables the date and, when none is set, fills in the invoice date plus
	 * dueDateSlot days, 20 by default; unchecking clears the due date on both the invoice and the
	 * field.
	 */
	public void dueDateCheck_itemStateChanged(ItemEvent e) {
		Object source = e.getItemSelectable();
		if (source == dueDateCheck) {
			if (((JCheckBox) source).isSelected()) {
				dueDateField.setEnabled(true);
				if (dueDateField.getValue() == null) {
					Calendar cal = Calendar.getInstance(Messages.getLocale());
					cal.setTime((Date) invoiceDateField.getValue());
					cal.add(Calendar.DATE, Integer.valueOf(UI.getConfig("dueDateSlot", "20")));
					dueDateField.setValue(cal.getTime());
				}
			} else {
				invoice.setDueDate("");
				dueDateField.setText("");
				dueDateField.setValue(null);
				dueDateField.setEnabled(false);
			}
		}
	}

	/**
	 * Asks for confirmation with custom options, defaulting to the second one. Only the first
	 * option, index 0, deletes the file named by the invoice's stored number and type and then
	 * clears the form; closing the dialog returns -1 and does nothing.
	 */
	public void deleteFileButton_actionPerformed(ActionEvent e) {
		Object[] options = {UI.getConfig("del.option.yes", "OK"), UI.getConfig("del.option.no", "NO")};
		String innerText = UI.getConfig("del.option.text1", "");
		if (invoice.getType() == Invoice.TENDER)
			innerText = innerText + UI.getConfig("del.option.tender", "tender");
		else
			innerText = innerText + UI.getConfig("del.option.invoice", "invoice");
		innerText = innerText + UI.getConfig("del.option.text2", "");
		int selectedOption = JOptionPane.showOptionDialog(this, innerText, UI.getConfig("del.option.title", "Delete"),
				JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE, new ImageIcon(UI.class.getResource("/images/Warning.png")),
				options, options[1]);
		if (selectedOption == 0) {
			deleteFile(invoice.getNumber(), invoice.getType());
			clearFields();
		}
	}

	/**
	 * Resets the form without touching any file.
	 */
	public void clearButton_actionPerformed(ActionEvent e) {
		clearFields();
	}

	/**
	 * Removes a row by copying each following row one up and blanking the last row with VAT 0.
	 * Example: position 2 moves row 3 to 2 and so on, then empties row 49. Every value changed
	 * through setValue fires propertyChange, so sums and totals follow.
	 */
	public void transferLines(Integer position) {
		if (position >= 0) {
			for (int i = position; i < MainDialog.noPositions - 1; i++) {
				descriptionField[i].setText(descriptionField[i + 1].getText());
				unitField[i].setText(unitField[i + 1].getText());
				// Unboxes the next row's values, so every row must hold a non-null number here.
				unitPriceField[i].setValue(new Double(((Number) unitPriceField[i + 1].getValue()).doubleValue()));
				posPriceField[i].setValue(new Double(((Number) posPriceField[i + 1].getValue()).doubleValue()));
				posVatField[i].setValue(new Double(((Number) posVatField[i + 1].getValue()).doubleValue()));
			}
			descriptionField[MainDialog.noPositions - 1].setText("");
			unitField[MainDialog.noPositions - 1].setText("");
			unitPriceField[MainDialog.noPositions - 1].setValue(Integer.valueOf(0));
			posPriceField[MainDialog.noPositions - 1].setValue(Integer.valueOf(0));
			posVatField[MainDialog.noPositions - 1].setValue(Integer.valueOf(0));
		}
	}

	/**
	 * Inserts an empty row at the position by shifting rows down one, but only when the last row
	 * is empty; otherwise it beeps and changes nothing.
	 */
	public void insertLine(Integer position) {
		// Emptiness means blank description and quantity and zero unit price and sum; the last
		// row's VAT is ignored, and its contents are overwritten by the shift.
		if (descriptionField[MainDialog.noPositions - 1].getText().trim().length() == 0
				&& unitField[MainDialog.noPositions - 1].getText().trim().length() == 0
				&& ((Number) unitPriceField[MainDialog.noPositions - 1].getValue()).doubleValue() == 0.0D
				&& ((Number) posPriceField[MainDialog.noPositions - 1].getValue()).doubleValue() == 0.0D) {
			// Copies from the bottom up so no row is overwritten before it has moved.
			for (int i = MainDialog.noPositions - 1; i > position; i--) {
				descriptionField[i].setText(descriptionField[i - 1].getText());
				unitField[i].setText(unitField[i - 1].getText());
				unitPriceField[i].setValue(new Double(((Number) unitPriceField[i - 1].getValue()).doubleValue()));
				posPriceField[i].setValue(new Double(((Number) posPriceField[i - 1].getValue()).doubleValue()));
				posVatField[i].setValue(new Double(((Number) posVatField[i - 1].getValue()).doubleValue()));
			}
			descriptionField[position].setText("");
			unitField[position].setText("");
			unitPriceField[position].setValue(Integer.valueOf(0));
			posPriceField[position].setValue(Integer.valueOf(0));
			// The inserted row gets the standard rate as a fraction when it is positive, otherwise
			// 0.
			if (settings != null && settings.getStandardVATRate() > 0)
				posVatField[position].setValue(Double.valueOf(settings.getStandardVATRate() / 100));
			else
				posVatField[position].setValue(Integer.valueOf(0));
		} else
			Toolkit.getDefaultToolkit().beep();
	}

	/**
	 * Re-applies formats after the decimals choice changes: rebuilds formats and factories,
	 * recomputes, copies the form into the invoice, then reloads it through equipDialog with mode
	 * 0 so every field is shown in the new format.
	 */
	protected void updateNumberPresentations() {
		if (!Messages.withDecimals()) {
			maxFractionDigits = 0;
			minFractionDigits = 0;
		} else {
			maxFractionDigits = 2;
			minFractionDigits = 2;
		}
		setUpFormats(maxFractionDigits, minFractionDigits);
		updateFormatters();
		compute();
		// saveData must run before equipDialog, because equipDialog refills every field from the
		// invoice.
		saveData();
		equipDialog(invoice, 0);
	}

	/**
	 * Switches the UI to another locale: shortcut codes, formats, address completions, file filter
	 * and every label text are rebuilt, keeping the current fraction digits, then totals are
	 * recalculated.
	 */
	protected void changeLocale(Locale locale) {
		Messages.setLocale(locale);
		codeShortKeyDelete = Integer.valueOf(Messages.getString("shortkey.delete"));
		codeShortKeyInsert = Integer.valueOf(Messages.getString("shortkey.insert"));
		setUpFormats(maxFractionDigits, minFractionDigits);
		updateFormatters();
		Currency currency = Currency.getInstance(locale);
		allAddresses = getAllAddresses(System.getProperty("user.dir"));
		addressSearchField.removeCompletions();
		addressSearchField.addCompletions(allAddresses);
		// Removes the first filter and installs a fresh one, keeping the chooser to a single
		// custom filter.
		chooser.removeChoosableFileFilter(chooser.getChoosableFileFilters()[0]);
		SimpleFileFilter fileFilter = new SimpleFileFilter();
		chooser.setDialogTitle(UI.getConfig("chooser.title", "invoice files"));
		chooser.setFileFilter(fileFilter);
		invoiceButton.setText(UI.getConfig("invoice.name", "invoice"));
		tenderButton.setText(UI.getConfig("tender.name", "offer"));
		addressSearchLabel.setText(UI.getConfig("addressSearchLabel", "address search"));
		invoiceNoLabel.setText(UI.getConfig("invoiceNoLabel", "invoice no"));
		// The place from settings wins over the localized date label whenever settings carries a
		// place.
		if (settings != null && settings.getPlace() != null)
			invoiceDateLabel.setText(settings.getPlace());
		else
			invoiceDateLabel.setText(UI.getConfig("invoiceDateLabel", "invoice date"));
		posLabel.setText(UI.getConfig("posLabel", "Pos"));
		descriptionLabel.setText(UI.getConfig("descriptionLabel", "description"));
		unitLabel.setText(UI.getConfig("unitLabel", "unit"));
		unitPriceLabel.setText(UI.getConfig("unitPriceLabel", "unit price") + " (" + currency.getSymbol(locale) + ")");
		posPriceLabel.setText(UI.getConfig("posPriceLabel", "sum") + " (" + currency.getSymbol(locale) + ")");
		posVATLabel.setText(UI.getConfig("vatText", "VAT"));
		vatLabel.setText(UI.getConfig("vatText", "VAT"));
		sumLabel.setText(UI.getConfig("sumLabel", "sum"));
		totalLabel.setText(UI.getConfig("totalLabel", "total"));
		discountLabel.setText(UI.getConfig("discountLabel", "discount"));
		dueDateCheck.setText(UI.getConfig("dueDateLabel", "payment due:"));
		compute();
	}

	/**
	 * Installs the current factories on every formatted field, so values are shown again with the
	 * formats from the latest setUpFormats call.
	 */
	private void updateFormatters() {
		invoiceDateField.setFormatterFactory(dateFormatterFactory);
		discountDateField.setFormatterFactory(dateFormatterFactory);
		dueDateField.setFormatterFactory(dateFormatterFactory);
		discountValueField.setFormatterFactory(percentFormatterFactory);
		sumValue.setFormatterFactory(amountFormatterFactory);
		vatValue.setFormatterFactory(amountFormatterFactory);
		totalValue.setFormatterFactory(amountFormatterFactory);
		for (int i = 0; i < MainDialog.noPositions; i++) {
			posPriceField[i].setFormatterFactory(amountFormatterFactory);
			unitPriceField[i].setFormatterFactory(smallUnitAmountFormatterFactory);
			posVatField[i].setFormatterFactory(percentFormatterFactory);
		}
	}

	/**
	 * Stores the new settings and, when non-null, copies the form into the invoice first, shows
	 * the place, and gives the new standard rate to rows reporting a zero amount, leaving rates on
	 * filled rows as typed; totals are then recalculated.
	 */
	public void setSettings(Settings settings) {
		this.settings = settings;
		if (settings != null) {
			saveData();
			invoiceDateLabel.setText(settings.getPlace());
			for (int i = 0; i < MainDialog.noPositions; i++) {
				if (invoice.size() == 0 || invoice.getPosition(i).hasZeroAmount())
					posVatField[i].setValue(settings.getStandardVATRate() / 100);
			}
			compute();
		}
	}

	public Settings getSettings() {
		return settings;
	}

	/**
	 * Serializes the settings to simpleinvoicer.settings in the working directory; a write error
	 * is shown in a dialog.
	 */
	public void storeSettings() {
		String fileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "simpleinvoicer.settings";
		try {
			ObjectOutputStream outFile = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
			outFile.writeObject(settings);
			outFile.flush();
			outFile.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), Messages.getString("settings"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Reads the serialized settings; a missing file gives defaults with the VAT rate parsed from
	 * the bundle's vatLabel without its percent sign, e.g. "19%" gives 19.0, while other read
	 * errors return null.
	 */
	public Settings readSettings() {
		String fileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "simpleinvoicer.settings";
		try {
			ObjectInputStream file = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			Settings settings = (Settings) file.readObject();
			file.close();
			return settings;
		} catch (FileNotFoundException e) {
			Settings settings = new Settings();
			settings.setStandardVATRate(Double.parseDouble(Messages.getString("vatLabel").replaceAll("%", "")));
			settings.setBottomText1(Messages.getString("salutation.text1"));
			return settings;
		} catch (IOException e) {
			return null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	/**
	 * Writes the locale and then the decimals flag as a Boolean; readLocale reads them back in
	 * that order.
	 */
	public void storeLocale() {
		String fileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "simpleinvoicer.locale";
		try {
			ObjectOutputStream outFile = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
			outFile.writeObject(Messages.getLocale());
			outFile.writeObject(new Boolean(Messages.withDecimals()));
			outFile.flush();
			outFile.close();
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), Messages.getString("localeSettings"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Restores locale and decimals flag from simpleinvoicer.locale; a missing file, read error or
	 * unknown class falls back to the default locale with decimals on.
	 */
	public void readLocale() {
		String fileName = System.getProperty("user.dir") + System.getProperty("file.separator") + "simpleinvoicer.locale";
		try {
			ObjectInputStream file = new ObjectInputStream(new BufferedInputStream(new FileInputStream(fileName)));
			Locale locale = (Locale) file.readObject();
			Boolean wdecimals = (Boolean) file.readObject();
			Messages.setLocale(locale);
			Messages.setWDecimals(wdecimals);
			file.close();
		} catch (FileNotFoundException e) {
			Messages.setLocale(Locale.getDefault());
			Messages.setWDecimals(true);
		} catch (IOException e) {
			Messages.setLocale(Locale.getDefault());
			Messages.setWDecimals(true);
		} catch (ClassNotFoundException e) {
			Messages.setLocale(Locale.getDefault());
			Messages.setWDecimals(true);
		}
	}

	/**
	 * Reuses the settings dialog only while it is active; otherwise a new one is built for the
	 * current settings and placed left of the given point.
	 */
	public void settingsDialog(int xcoord, int ycoord) {
		if (sDialog == null || !sDialog.isActive()) {
			sDialog = new SettingsDialog(this, settings);
			sDialog.setTitle(Messages.getString("settings"));
			sDialog.setPreferredSize(new Dimension(700, 250));
			// Placement is x minus the preferred width, clamped at 0. Example: x 900 with width
			// 700 gives 200; x 500 gives 0.
			int coordLeft = xcoord - (int) sDialog.getPreferredSize().getWidth() > 0 ? xcoord - (int) sDialog.getPreferredSize().getWidth()
					: 0;
			sDialog.setLocation(coordLeft, ycoord);
			sDialog.pack();
		}
		sDialog.setVisible(true);
	}

	/**
	 * Always disposes any previous language dialog and builds a new one for the current locale.
	 */
	public void localeDialog(int xcoord, int ycoord) {
		if (langDialog != null) {
			langDialog.dispose();
			langDialog = null;
		}
		langDialog = new LanguageDialog(this, Messages.getLocale());
		langDialog.setPreferredSize(new Dimension(200, 130));
		langDialog.setTitle(Messages.getString("localeSettings"));
		// Same left-of-point placement with a 200-pixel width, clamped at 0.
		int coordLeft = xcoord - (int) langDialog.getPreferredSize().getWidth() > 0 ? xcoord
				- (int) langDialog.getPreferredSize().getWidth() : 0;
		langDialog.setLocation(coordLeft, ycoord);
		langDialog.pack();
		langDialog.setVisible(true);
	}

	/**
	 * Starts a Server with the known addresses, the standard VAT rate and this window as transfer
	 * listener, then shows its IP address; if startup fails, an error dialog is shown and
	 * localServer keeps its previous value. Each successful call replaces localServer.
	 */
	public void communicateDialog() {
		try {
			localServer = new Server(allAddresses, settings.getStandardVATRate(), this);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(this, e.getLocalizedMessage(), Messages.getString("server.address.title"), JOptionPane.ERROR_MESSAGE);
			return;
		}
		JOptionPane.showMessageDialog(this, Messages.getString("server.address") + localServer.getIPAddress().toString(),
				Messages.getString("server.address.title"), JOptionPane.INFORMATION_MESSAGE, new ImageIcon(
						UI.class.getResource("/images/info.png")));
	}

	/**
	 * Ctrl plus the configured delete key removes the row named by the source component, Ctrl plus
	 * the insert key inserts one there; other keys are ignored.
	 */
	public void handleKey(KeyEvent e) {
		if (e.getKeyCode() == codeShortKeyDelete && e.isControlDown())
			transferLines(Integer.valueOf(e.getComponent().getName()));
		else if (e.getKeyCode() == codeShortKeyInsert && e.isControlDown())
			insertLine(Integer.valueOf(e.getComponent().getName()));
	}

	/**
	 * Same shortcuts as handleKey, plus Tab handling for fields whose traversal keys reach the
	 * listener: any modifier moves focus backward, none moves forward, and the event is consumed.
	 */
	public void handleShortKeyAndTabs(KeyEvent e) {
		if (e.getKeyCode() == codeShortKeyDelete && e.isControlDown())
			transferLines(Integer.valueOf(e.getComponent().getName()));
		else if (e.getKeyCode() == codeShortKeyInsert && e.isControlDown())
			insertLine(Integer.valueOf(e.getComponent().getName()));
		else if (e.getKeyCode() == KeyEvent.VK_TAB) {
			if (e.getModifiers() > 0)
				e.getComponent().transferFocusBackward();
			else
				e.getComponent().transferFocus();
			e.consume();
		}
	}

	/**
	 * A right click builds a popup with insert and delete items whose names are "i" or "d"
	 * followed by the row index taken from the clicked component's name.
	 */
	public void handleMouseClick(MouseEvent e) {
		if ((e.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK) {
			JPopupMenu popupInsertDelete = new JPopupMenu();
			JMenuItem menuItem = new JMenuItem();
			menuItem.setName("i" + e.getComponent().getName());
			menuItem.setText(Messages.getString("popup.insert"));
			menuItem.addActionListener(new MainDialog_PopupInsertDelete_ActionListener(this));
			popupInsertDelete.add(menuItem);
			menuItem = new JMenuItem();
			menuItem.setName("d" + e.getComponent().getName());
			menuItem.setText(Messages.getString("popup.delete"));
			menuItem.addActionListener(new MainDialog_PopupInsertDelete_ActionListener(this));
			popupInsertDelete.add(menuItem);
			popupInsertDelete.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/**
	 * Decodes the popup item name: "i" inserts a row, "d" removes one, at the index after the
	 * prefix.
	 */
	public void handleMouseInsertDelete(ActionEvent e) {
		if (e.getSource() instanceof JMenuItem) {
			String command = ((JMenuItem) e.getSource()).getName();
			if (command.startsWith("i"))
				insertLine(Integer.valueOf(command.substring(1)));
			else if (command.startsWith("d"))
				transferLines(Integer.valueOf(command.substring(1)));
		}
	}

	/**
	 * Shows the about box placed left of the clicked component by its preferred width, clamped at
	 * 0.
	 */
	public void aboutDialog(ActionEvent e) {
		AboutBox aboutBox = new AboutBox(Messages.getString("aboutText"));
		Point point = ((Component) e.getSource()).getLocationOnScreen();
		int coordLeft = point.x - (int) aboutBox.getPreferredSize().getWidth() > 0 ? point.x - (int) aboutBox.getPreferredSize().getWidth()
				: 0;
		aboutBox.setLocation(coordLeft, point.y);
		aboutBox.pack();
		aboutBox.setVisible(true);
	}

	/**
	 * After a network transfer, addresses are rebuilt from the files on disk so new documents
	 * appear in the completions.
	 */
	@Override
	public void onTransferCompleted() {
		allAddresses.clear();
		allAddresses = getAllAddresses(System.getProperty("user.dir"));
		addressSearchField.removeCompletions();
		addressSearchField.addCompletions(allAddresses);
	}

	/**
	 * Opens the address in the desktop browser when the platform supports browsing; otherwise does
	 * nothing, and failures are only printed.
	 */
	public static void openWebpage(URI uri) {
		Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;
		if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
			try {
				desktop.browse(uri);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Converts the URL and delegates; a URL that is no valid URI is printed and ignored.
	 */
	public static void openWebpage(URL url) {
		try {
			openWebpage(url.toURI());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Opens a fixed store web page in the browser; the constant address cannot fail to parse in
	 * practice, so the exception is ignored.
	 */
	public void linkToGooglePlayStore(ActionEvent e) {
		try {
			URL myURL = new URL("http://play.google.com/store/apps/details?id=com.example.invoicer");
			MainDialog.openWebpage(myURL);
		} catch (MalformedURLException e1) {
		}
	}

}
