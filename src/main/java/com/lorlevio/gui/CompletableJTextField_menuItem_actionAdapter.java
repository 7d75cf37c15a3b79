/*
 * Listener attached to each offered menu item; the event's action command carries the full
 * multi-line address that menuItem_actionPerformed copies into the address area.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the choice of an offered address to menuItem_actionPerformed.
 */
class CompletableJTextField_menuItem_actionAdapter implements ActionListener {
    CompletableJTextField adaptee;

    CompletableJTextField_menuItem_actionAdapter(CompletableJTextField adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.menuItem_actionPerformed(e);
    }
}
