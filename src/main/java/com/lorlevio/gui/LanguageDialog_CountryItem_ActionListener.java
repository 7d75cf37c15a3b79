/*
 * Passes each click on a country item in the flag popup to onCountryChange, which swaps the
 * pending country.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageDialog_CountryItem_ActionListener implements ActionListener{
    LanguageDialog adaptee;

    LanguageDialog_CountryItem_ActionListener(LanguageDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.onCountryChange(e);
    }
}
