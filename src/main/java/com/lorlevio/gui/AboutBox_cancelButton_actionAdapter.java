/*
 * Forwards each action event to AboutBox.cancelButton_actionPerformed, which is package-private,
 * so this adapter must stay in the same package.
 */
package com.lorlevio.gui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AboutBox_cancelButton_actionAdapter implements ActionListener {
  AboutBox adaptee;

  AboutBox_cancelButton_actionAdapter(AboutBox adaptee) {
    this.adaptee = adaptee;
  }
  public void actionPerformed(ActionEvent e) {
    adaptee.cancelButton_actionPerformed(e);
  }
}
