/*
 * Passes each click on the flag button to showCountries, which opens the country popup beside that
 * button.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class LanguageDialog_Country_ActionListener implements ActionListener{
    LanguageDialog adaptee;

    LanguageDialog_Country_ActionListener(LanguageDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.showCountries(e);
    }
}
