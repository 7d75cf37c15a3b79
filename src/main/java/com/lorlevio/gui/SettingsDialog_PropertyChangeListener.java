/*
 * Forwards each property change from the VAT rate field to SettingsDialog.propertyChange, which
 * resets out-of-range rates.
 */
package com.lorlevio.gui;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

class SettingsDialog_PropertyChangeListener implements PropertyChangeListener {

	SettingsDialog adaptee;

	SettingsDialog_PropertyChangeListener(SettingsDialog adaptee) {
		this.adaptee = adaptee;
	}

	public void propertyChange(PropertyChangeEvent evt) {
		adaptee.propertyChange(evt);
	}
}
