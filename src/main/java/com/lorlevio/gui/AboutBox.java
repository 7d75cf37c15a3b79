/*
 * Dialog that shows a message centred under an icon, with one icon-only cancel button beneath it.
 * The constructor builds the whole layout. setMessageText replaces the message afterwards, and
 * pressing the button reaches cancelButton_actionPerformed through a separate adapter, which hides
 * and disposes the dialog. Sizing and showing the dialog are left to the caller.
 */
package com.lorlevio.gui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutBox extends JDialog { 
	private static final long serialVersionUID = 2084182875080820208L;
	JPanel panel1 = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JLabel textLabel = null;
	JButton cancelButton = new JButton();
	String messageText = "";
	JPanel buttonPanel = new JPanel();

	  public AboutBox(String text) {  
		  // The label is built here because its text and icon come from the constructor argument,
		  // so textLabel is only null before construction finishes.
		  textLabel = new JLabel(text, UI.createImageIcon("/images/feedback.png",
		  	      "feedback"), SwingConstants.CENTER);	  
		  // With the text positioned at the bottom and centred, the message appears below the
		  // icon.
		  textLabel.setVerticalTextPosition(SwingConstants.BOTTOM);
		  textLabel.setHorizontalTextPosition(SwingConstants.CENTER);
	      panel1.setLayout(borderLayout1);
	      textLabel.setAlignmentX(Component.CENTER_ALIGNMENT);
		  textLabel.setAlignmentY(Component.CENTER_ALIGNMENT);
	      cancelButton.setIcon(UI.createImageIcon("/images/Cancel.png",
		      		"cancel"));
		  cancelButton.setPressedIcon(UI.createImageIcon("/images/CancelPressed.png",
		  	      		"cancel"));
		  // The button is marked selected, and its selected icon is the same as the normal one, so
		  // the selected state does not change how it looks.
		  cancelButton.setSelected(true);
		  cancelButton.setSelectedIcon(UI.createImageIcon("/images/Cancel.png",
			  		"cancel"));
		  // Empty text leaves only the icon on the button.
		  cancelButton.setText("");
	      cancelButton.addActionListener(new AboutBox_cancelButton_actionAdapter(this));
	      getContentPane().add(panel1);
		  buttonPanel.add(cancelButton);
	      // The label goes north and the button panel south; the centre region stays empty.
	      panel1.add(textLabel, BorderLayout.NORTH);
	      panel1.add(buttonPanel, BorderLayout.SOUTH);
	  }	  	  	

      public void setMessageText(String messageText) {
        textLabel.setText(messageText);
      }

      void cancelButton_actionPerformed(ActionEvent e) {
        // The dialog is hidden first and then disposed, which releases its native window
        // resources.
        setVisible(false);
        dispose();
      }
    }
