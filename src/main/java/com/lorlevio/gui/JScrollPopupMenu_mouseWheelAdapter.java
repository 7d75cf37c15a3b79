package com.lorlevio.gui;

import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

/**
 * Scrolls the popup's items one row a wheel notch.
 */
class JScrollPopupMenu_mouseWheelAdapter implements MouseWheelListener {
    JScrollPopupMenu adaptee;

    JScrollPopupMenu_mouseWheelAdapter(JScrollPopupMenu adaptee) {
        this.adaptee = adaptee;
    }

    public void mouseWheelMoved(MouseWheelEvent e) {
        adaptee.scroll(e.getWheelRotation());
    }
}
