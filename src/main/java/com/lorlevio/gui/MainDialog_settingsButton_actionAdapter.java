/*
 * Reads the on-screen position of the component that fired the action and opens the settings
 * dialog at that point; a source that is not showing makes getLocationOnScreen throw.
 */
package com.lorlevio.gui;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class MainDialog_settingsButton_actionAdapter implements ActionListener {
    MainDialog adaptee;

    MainDialog_settingsButton_actionAdapter(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        Point point = ((Component) e.getSource()).getLocationOnScreen();
        adaptee.settingsDialog((int) point.getX(), (int) point.getY());
    }
}
