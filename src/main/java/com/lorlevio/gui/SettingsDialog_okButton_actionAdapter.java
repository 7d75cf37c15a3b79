/*
 * Routes the OK button's action events to SettingsDialog.okButton_actionPerformed, which saves the
 * entered settings and closes the window.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SettingsDialog_okButton_actionAdapter implements ActionListener {
	SettingsDialog adaptee;

	SettingsDialog_okButton_actionAdapter(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.okButton_actionPerformed(e);
	}
}
