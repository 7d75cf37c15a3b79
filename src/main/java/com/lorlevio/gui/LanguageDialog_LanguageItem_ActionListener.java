/*
 * Passes each click on a language checkbox item to onLanguageChange, which reticks it and rebuilds
 * the country list.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageDialog_LanguageItem_ActionListener implements ActionListener{
    LanguageDialog adaptee;

    LanguageDialog_LanguageItem_ActionListener(LanguageDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onLanguageChange(e);
    }
}
