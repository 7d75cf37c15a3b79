/*
 * Handles only key presses, passing each to MainDialog.handleShortKeyAndTabs; releases and typed
 * characters go to empty methods and have no effect.
 */
package com.lorlevio.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class MainDialog_textArea_keyListener implements KeyListener{
    MainDialog adaptee;

    MainDialog_textArea_keyListener(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

	@Override
	public void keyPressed(KeyEvent keyEvent) {
		adaptee.handleShortKeyAndTabs(keyEvent);
	}

	@Override
	public void keyReleased(KeyEvent keyEvent) {
	}

	@Override
	public void keyTyped(KeyEvent keyEvent) {	
	}
}
