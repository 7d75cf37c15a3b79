/*
 * Routes the cancel button's action events to SettingsDialog.cancelButton_actionPerformed, which
 * hides and disposes the window without saving.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsDialog_cancelButton_actionAdapter implements ActionListener {
	SettingsDialog adaptee;

	SettingsDialog_cancelButton_actionAdapter(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.cancelButton_actionPerformed(e);
	}
}
