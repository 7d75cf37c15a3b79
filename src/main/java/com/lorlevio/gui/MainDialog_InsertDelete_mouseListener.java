/*
 * Acts on the press rather than on the click or release, so handleMouseClick receives the
 * MOUSE_PRESSED event; PositionsTest dispatches such a right-button press to open the row popup.
 */
package com.lorlevio.gui;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Only mouse presses reach handleMouseClick, which opens the insert/delete popup.
 */
class MainDialog_InsertDelete_mouseListener implements MouseListener {
    MainDialog adaptee;

    MainDialog_InsertDelete_mouseListener(MainDialog adaptee) {
        this.adaptee = adaptee;
    }

	@Override
	public void mousePressed(MouseEvent e) {
		adaptee.handleMouseClick(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}
}
