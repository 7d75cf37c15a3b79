/*
 * Reacts only to key presses, handing each to MainDialog.handleKey; key releases and typed
 * characters fall into the empty methods and are ignored.
 */
package com.lorlevio.gui;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class MainDialog_formattedTextField_keyListener implements KeyListener{
    MainDialog adaptee;

    MainDialog_formattedTextField_keyListener(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

	@Override
	public void keyPressed(KeyEvent e) {
		adaptee.handleKey(e);
	}

	@Override
	public void keyReleased(KeyEvent e) {
		
	}

	@Override
	public void keyTyped(KeyEvent e) {
		
	}
}
