package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Address search field. As the user types, a popup offers the known addresses that hold the text;
 * the chosen one goes into the address area.
 */
public class CompletableJTextField extends JTextField {

	private static final long serialVersionUID = 1L;
	private Vector<String> completions = new Vector<String>();
	private JTextArea addressArea;
	private JPopupMenu completionPopup = new JPopupMenu();

	public CompletableJTextField(int columns, JTextArea addressArea) {
		super(columns);
		this.addressArea = addressArea;
		// the popup must not take the focus from the field while the user types
		completionPopup.setFocusable(false);
		getDocument().addDocumentListener(new CompletableJTextField_document_listener(this));
	}

	public void addCompletions(Vector<String> addresses) {
		completions.addAll(addresses);
	}

	public void removeCompletions() {
		completions.clear();
	}

	void offerCompletions() {
		completionPopup.setVisible(false);
		completionPopup.removeAll();
		String text = getText().trim().toLowerCase();
		if (text.length() == 0)
			return;
		for (String address : completions) {
			if (address.toLowerCase().contains(text)) {
				// one line a menu item; the action command keeps the whole address
				JMenuItem menuItem = new JMenuItem(address.replaceAll("\\s*\\n\\s*", ", "));
				menuItem.setActionCommand(address);
				menuItem.addActionListener(new CompletableJTextField_menuItem_actionAdapter(this));
				completionPopup.add(menuItem);
			}
		}
		if (completionPopup.getComponentCount() > 0)
			completionPopup.show(this, 0, getHeight());
	}

	void menuItem_actionPerformed(ActionEvent e) {
		addressArea.setText(e.getActionCommand());
		completionPopup.setVisible(false);
	}
}
