/*
 * Passes the OK click to the language dialog, which hides itself, hands over its pending locale
 * and disposes.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageDialog_okButton_actionAdapter implements ActionListener {
    LanguageDialog adaptee;

    LanguageDialog_okButton_actionAdapter(LanguageDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.okButton_actionPerformed(e);
    }
}
