/*
 * Passes every action event unchanged to MainDialog.clearButton_actionPerformed, keeping no state
 * besides the target dialog.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainDialog_clearButton_actionAdapter implements ActionListener {
    MainDialog adaptee;

    MainDialog_clearButton_actionAdapter(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.clearButton_actionPerformed(e);
    }
}
