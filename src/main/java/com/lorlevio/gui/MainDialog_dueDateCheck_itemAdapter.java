/*
 * Passes every item state change, ticking or clearing alike, to
 * MainDialog.dueDateCheck_itemStateChanged, keeping no other state.
 */
package com.lorlevio.gui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class MainDialog_dueDateCheck_itemAdapter implements ItemListener {
    MainDialog adaptee;

    MainDialog_dueDateCheck_itemAdapter(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void itemStateChanged(ItemEvent e) {
        adaptee.dueDateCheck_itemStateChanged(e);
    }
}
