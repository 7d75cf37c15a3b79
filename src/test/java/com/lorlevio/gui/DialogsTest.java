/*
 * GUI tests of the dialogs reached from the main window's buttons. A button that opens a dialog is
 * pressed through later, waitFor then fetches the dialog that is showing, and run drives its
 * fields and buttons.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;

import org.junit.jupiter.api.Test;

class DialogsTest extends ProgramTest {

	@Test
	void settingsApplyVatRatePlaceAndDecimals() throws Exception {
		// With decimals switched off, the row's 12.75 must show as "13".
		enterRow(0, "Widget", "1", 12.75);
		later(dialog.settingsButton::doClick);
		SettingsDialog settings = waitFor(() -> showing(SettingsDialog.class, w -> true));
		run(() -> {
			settings.standardVATRateField.setValue(0.07);
			settings.placeField.setText("Berlin");
			settings.withDecimalsCheckBox.setSelected(false);
			settings.okButton.doClick();
		});
		// The place chosen in the settings appears in the invoice date label.
		assertEquals("Berlin", dialog.invoiceDateLabel.getText());
		// The rate is set as the fraction 0.07 but read back from the settings in percent, 7.0.
		assertEquals(7.0, dialog.getSettings().getStandardVATRate(), 1e-9);
		// rows with an amount keep their rate, the others take the new standard rate
		assertEquals(0.19, value(dialog.posVatField[0]), 1e-9);
		assertEquals(0.07, value(dialog.posVatField[1]), 1e-9);
		assertEquals("13", dialog.posPriceField[0].getText());
	}

	@Test
	void languageDialogRelabelsTheWindow() throws Exception {
		later(dialog.languageButton::doClick);
		LanguageDialog languages = waitFor(() -> showing(LanguageDialog.class, w -> true));
		// Choosing "english" brings up a check-box menu of its variants; choosing "deutsch" and
		// then OK, found by its icon description "ok", switches the locale.
		run(find(languages, JButton.class, b -> "english".equals(b.getText()))::doClick);
		JCheckBoxMenuItem german = waitFor(() -> find(JCheckBoxMenuItem.class, item -> "deutsch".equals(item.getText())));
		run(german::doClick);
		run(find(languages, JButton.class,
				b -> b.getIcon() != null && "ok".equals(((ImageIcon) b.getIcon()).getDescription()))::doClick);
		assertEquals(Locale.GERMANY, Messages.getLocale());
		// Labels are re-read in German after the switch, the unit price label with the euro sign.
		assertEquals("Rechnung", dialog.invoiceButton.getText());
		assertEquals("Einzelpreis (€)", dialog.unitPriceLabel.getText());
	}

	@Test
	void languageDialogOpensForACountryWithoutAFlag() throws Exception {
		// Irish English is used as a locale without a flag; the dialog must still open and offer
		// "english".
		run(() -> dialog.changeLocale(new Locale("en", "IE")));
		run(dialog.languageButton::doClick);
		LanguageDialog languages = waitFor(() -> showing(LanguageDialog.class, w -> true));
		assertNotNull(find(languages, JButton.class, b -> "english".equals(b.getText())));
	}

	@Test
	void aboutBoxShowsTheAboutText() throws Exception {
		run(dialog.aboutButton::doClick);
		AboutBox about = waitFor(() -> showing(AboutBox.class, w -> true));
		// Checks that the about text, not only the box, is shown.
		assertTrue(about.textLabel.getText().contains("Invoices and tenders"));
	}
}
