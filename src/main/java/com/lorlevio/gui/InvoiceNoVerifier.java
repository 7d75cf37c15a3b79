/*
 * Swing input verifier requiring a text field's content to end with a year string. On a mismatch
 * it overwrites the last four characters with that year and returns false, which keeps focus in
 * the field. setYear turns two-digit years into four-digit ones, while the constructor stores its
 * argument unchanged.
 */
package com.lorlevio.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class InvoiceNoVerifier extends InputVerifier {
  	String yearString;
  	
  	public InvoiceNoVerifier(String yearString) {
  		super();
  		this.yearString = yearString;
  	}
  	
  	public void setYear(String yearString) {
  		// Two-digit years get a "20" prefix, e.g. "24" becomes "2024".
  		if (yearString.length() == 2)
  			yearString = "20" + yearString;
  		this.yearString = yearString;
  	}
	
	public boolean verify(JComponent input) {
		// The component must be a JTextField, or the cast throws ClassCastException.
		JTextField tf = (JTextField) input;
		if (tf.getText().endsWith(yearString))
			return true;
		else {
			// replace the trailing four-digit year with the expected one
			tf.setText(tf.getText().substring(0, Math.max(0, tf.getText().length() - 4)) + yearString);
			// For example, "R-17-2023" with year "2024" becomes "R-17-2024". Math.max keeps the
			// substring index at zero for text shorter than four characters, so "12" becomes just
			// the year.
			return false;
		}
	}
}
