package com.lorlevio.gui;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JFormattedTextField;
import javax.swing.SwingUtilities;

/**
 * Selects the field's text on focus gained, later on the event thread, so typing replaces it.
 */
class MainDialog_formattedTextField_focusListener implements FocusListener {

	@Override
	public void focusGained(FocusEvent e) {
		final JFormattedTextField field = (JFormattedTextField) e.getComponent();
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				field.selectAll();
			}
		});
	}

	@Override
	public void focusLost(FocusEvent e) {
	}
}
