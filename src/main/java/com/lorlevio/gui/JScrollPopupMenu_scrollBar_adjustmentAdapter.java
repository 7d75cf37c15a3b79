package com.lorlevio.gui;

import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Lays the popup's items out again when its scroll bar moves.
 */
class JScrollPopupMenu_scrollBar_adjustmentAdapter implements AdjustmentListener {
    JScrollPopupMenu adaptee;

    JScrollPopupMenu_scrollBar_adjustmentAdapter(JScrollPopupMenu adaptee) {
        this.adaptee = adaptee;
    }

    public void adjustmentValueChanged(AdjustmentEvent e) {
        adaptee.scrolled();
    }
}
