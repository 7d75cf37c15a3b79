/*
 * Test base that starts the program with UI.main in a temporary working folder for each test,
 * waits until its main dialog shows, and disposes every window after the test. The dialog field is
 * only usable after startProgram, and subclasses change what UI.main gets by overriding arguments.
 * The helpers run code on the Swing event thread: onEdt and run block until it is done, while
 * later only queues it. waitFor polls a condition there, and showing and find search showing
 * windows and their component trees for what the program opened. enterRow, save and document fill
 * rows, press save and name the file expected in the year folder.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Path;
import java.text.DateFormat;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the program through UI.main in a working folder of its own and drives its window on the
 * event thread.
 */
abstract class ProgramTest {
	@TempDir
	Path workDir;
	MainDialog dialog;
	final int year = UI.getYear();

	/**
	 * Empty by default; subclasses return the command-line arguments the program starts with.
	 */
	String[] arguments() {
		return new String[0];
	}

	@BeforeEach
	void startProgram() throws Exception {
		// Set before UI.main, so files the program places relative to user.dir land in this test's
		// own folder.
		System.setProperty("user.dir", workDir.toString());
		UI.main(arguments());
		// The condition yields null until the dialog shows, which waitFor treats as not yet.
		dialog = waitFor(() -> showing(MainDialog.class, w -> true));
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Disposal runs on the event thread. It also clears modal messages left open, so the next
		// showing or find cannot pick up a window from an earlier start.
		onEdt(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
			return null;
		});
	}

	/**
	 * The FutureTask carries the callable's result back to this thread, and task.get rethrows its
	 * exception wrapped in an ExecutionException.
	 */
	static <T> T onEdt(Callable<T> call) throws Exception {
		FutureTask<T> task = new FutureTask<T>(call);
		SwingUtilities.invokeAndWait(task);
		return task.get();
	}

	static void run(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}

	/** For actions that open a modal dialog: they return only when it closes. */
	static void later(Runnable runnable) {
		SwingUtilities.invokeLater(runnable);
	}

	static <T> T waitFor(Callable<T> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			T result = onEdt(condition);
			// Null and Boolean.FALSE both mean not yet, and any other value is returned. For
			// example, a contains check keeps the loop going while it is false and ends it when it
			// is true.
			if (result != null && !Boolean.FALSE.equals(result))
				return result;
			// The deadline is checked only after the condition has been tried, and fail throws,
			// which ends the loop.
			if (System.currentTimeMillis() > end)
				fail("timed out waiting");
			Thread.sleep(50);
		}
	}

	static <T extends Window> T showing(Class<T> type, Predicate<T> condition) {
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isShowing() && condition.test(type.cast(window)))
				return type.cast(window);
		return null;
	}

	/** The first component of the type in any showing window, popups included. */
	static <T extends Component> T find(Class<T> type, Predicate<T> condition) {
		for (Window window : Window.getWindows()) {
			// Windows that are not showing, such as disposed ones, are skipped.
			T found = window.isShowing() ? find(window, type, condition) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Depth-first search in component order, with each component tested before its children.
	 */
	static <T extends Component> T find(Container container, Class<T> type, Predicate<T> condition) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && component.isShowing() && condition.test(type.cast(component)))
				return type.cast(component);
			if (component instanceof Container) {
				T found = find((Container) component, type, condition);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	static double value(JFormattedTextField field) {
		// Reads the committed value rather than the displayed text.
		return ((Number) field.getValue()).doubleValue();
	}

	static JButton button(String text) {
		return find(JButton.class, b -> text.equals(b.getText()));
	}

	void enterRow(int row, String description, String quantity, double unitPrice) throws Exception {
		run(() -> {
			dialog.descriptionField[row].setText(description);
			// what the quantity field commits when it loses the focus
			((JFormattedTextField) dialog.unitField[row]).setValue(quantity);
			dialog.unitPriceField[row].setValue(unitPrice);
		});
	}

	File save(String address) throws Exception {
		// Number and kind are read before save is pressed, so the returned path names the document
		// as it was saved.
		String number = dialog.invoiceNoField.getText();
		String extension = dialog.invoiceButton.isSelected() ? "invoice" : "tender";
		run(() -> {
			dialog.addressField.setText(address);
			dialog.saveFileButton.doClick();
		});
		return document(number, extension);
	}

	File document(String number, String extension) {
		// The folder is the text after the first '-'. For example, "03-2026" gives folder 2026 and
		// file 03-2026.invoice; with no '-', indexOf gives -1 and the whole number becomes the
		// folder.
		return workDir.resolve(number.substring(number.indexOf('-') + 1)).resolve(number + "." + extension).toFile();
	}

	static String shortDate(Date date) {
		// Short date style in the program's locale, so the result can be compared with the text
		// the dialog shows.
		return DateFormat.getDateInstance(DateFormat.SHORT, Messages.getLocale()).format(date);
	}
}
