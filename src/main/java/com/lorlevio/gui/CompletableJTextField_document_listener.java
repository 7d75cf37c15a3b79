/*
 * Bridges the search field's document to offerCompletions, so each insert or removal rebuilds the
 * popup from the current text. changedUpdate reports attribute changes, not text, and is left
 * empty.
 */
package com.lorlevio.gui;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Every insert or removal of text renews the offered completions.
 */
class CompletableJTextField_document_listener implements DocumentListener {
    CompletableJTextField adaptee;

    CompletableJTextField_document_listener(CompletableJTextField adaptee) {
        this.adaptee = adaptee;
    }

	@Override
	public void insertUpdate(DocumentEvent e) {
		adaptee.offerCompletions();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		adaptee.offerCompletions();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
	}
}
