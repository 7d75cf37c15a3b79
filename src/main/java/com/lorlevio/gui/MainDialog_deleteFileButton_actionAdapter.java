/*
 * Passes every action event unchanged to MainDialog.deleteFileButton_actionPerformed, keeping no
 * state besides the target dialog.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainDialog_deleteFileButton_actionAdapter implements ActionListener {
    MainDialog adaptee;

    MainDialog_deleteFileButton_actionAdapter(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.deleteFileButton_actionPerformed(e);
    }
}
