/*
 * Passes each click on the language button to showLanguages, which opens the language popup to its
 * right.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageDialog_Language_ActionListener implements ActionListener{
    LanguageDialog adaptee;

    LanguageDialog_Language_ActionListener(LanguageDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.showLanguages(e);
    }
}
