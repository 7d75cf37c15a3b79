/*
 * Passes every action event unchanged to MainDialog.linkToGooglePlayStore, keeping no state
 * besides the target dialog.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainDialog_playStoreButton_actionAdapter implements ActionListener {
    MainDialog adaptee;

    MainDialog_playStoreButton_actionAdapter(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.linkToGooglePlayStore(e);
    }
}
