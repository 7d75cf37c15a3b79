/*
 * Calls MainDialog.communicateDialog on every action event, dropping the event because that method
 * takes no argument.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainDialog_communicateButton_actionAdapter implements ActionListener {
	MainDialog adaptee;

	MainDialog_communicateButton_actionAdapter(MainDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void actionPerformed(ActionEvent e) {
		adaptee.communicateDialog();
	}
}
