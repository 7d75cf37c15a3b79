/*
 * Passes every action event unchanged to MainDialog.aboutDialog; the only state kept is the target
 * dialog reference.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainDialog_aboutButton_actionAdapter implements ActionListener {
    MainDialog adaptee;

    MainDialog_aboutButton_actionAdapter(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.aboutDialog(e);
    }
}
