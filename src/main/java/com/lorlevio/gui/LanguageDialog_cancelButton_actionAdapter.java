/*
 * Passes the Cancel click to the language dialog, which hides and disposes itself without applying
 * the chosen locale.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageDialog_cancelButton_actionAdapter implements ActionListener {
    LanguageDialog adaptee;

    LanguageDialog_cancelButton_actionAdapter(LanguageDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.cancelButton_actionPerformed(e);
    }
}
