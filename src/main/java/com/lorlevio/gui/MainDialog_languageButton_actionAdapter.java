/*
 * Turns an action into the screen position of the component that fired it and opens the locale
 * dialog there; the source must be a Component that is showing, since getLocationOnScreen throws
 * otherwise.
 */
package com.lorlevio.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainDialog_languageButton_actionAdapter implements ActionListener {
    MainDialog adaptee;

    MainDialog_languageButton_actionAdapter(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        Point point = ((Component) e.getSource()).getLocationOnScreen();
        adaptee.localeDialog((int) point.getX(), (int) point.getY());
    }
}
