/*
 * Passes every action event unchanged to MainDialog.handleMouseInsertDelete; the only state kept
 * is the target dialog reference.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainDialog_PopupInsertDelete_ActionListener implements ActionListener{
    MainDialog adaptee;

    MainDialog_PopupInsertDelete_ActionListener(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.handleMouseInsertDelete(e);
    }
}
