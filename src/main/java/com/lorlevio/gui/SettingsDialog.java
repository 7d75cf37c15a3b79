/*
 * Presents a window for editing the default VAT rate, the decimals display flag and four text
 * settings, filled from a Settings object or from defaults. The OK button builds a new Settings
 * from the fields, hands it to MainDialog and has it refresh how numbers are shown; cancel only
 * closes the window. Each change of the rate field is checked by propertyChange, which puts back a
 * default when the rate leaves its allowed range. Three small adapter classes connect the buttons
 * and the rate field's listener to these methods.
 */
package com.lorlevio.gui;

import com.jgoodies.common.format.EmptyNumberFormat;
import com.lorlevio.data.Settings;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class SettingsDialog extends JFrame {


	private static final long serialVersionUID = 1L;

	/**
	 * A percent format in the messages locale, so the field holds a fraction: 19% is the value
	 * 0.19.
	 */
	private NumberFormat percentFormat = EmptyNumberFormat.getPercentInstance(Messages.getLocale());

	
	JPanel panel = new JPanel();
	
	JLabel standardVATRateLabel = new JLabel();
	JFormattedTextField standardVATRateField = new JFormattedTextField(percentFormat);

	JLabel withDecimalsLabel = new JLabel();
	JCheckBox withDecimalsCheckBox = new JCheckBox();

	JLabel invoiceTextLabel = new JLabel();

	JLabel alertLabel = new JLabel();
	JTextField alertField = new JTextField();

	JLabel placeLabel = new JLabel();
	JTextField placeField = new JTextField();

	JLabel bottomText1Label = new JLabel();
	JTextField bottomText1Field = new JTextField();

	JLabel bottomText2Label = new JLabel();
	JTextField bottomText2Field = new JTextField();	
	
	JButton okButton = new JButton();
	JButton cancelButton = new JButton();
	
	MainDialog mainDialog;
	
	/**
	 * With a null s the text fields stay empty and only the rate gets a default; the decimals
	 * checkbox always mirrors Messages.withDecimals rather than s.
	 */
	public SettingsDialog( MainDialog mainDialog, Settings s ){
		
		this.mainDialog = mainDialog;

		standardVATRateLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		standardVATRateLabel.setMaximumSize(new Dimension(90, 31));
		standardVATRateLabel.setMinimumSize(new Dimension(90, 29));
		standardVATRateLabel.setPreferredSize(new Dimension(90, 30));
		standardVATRateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		standardVATRateLabel.setText(Messages.getString("setting.standardVATRate"));

		percentFormat.setMaximumFractionDigits(1);
		// Settings keeps the rate as a percentage number such as 19.0, while the field holds 0.19,
		// so the value is divided by 100 here and multiplied back on OK. Without s, the rate comes
		// from the "vatLabel" config entry, "19%" by default, read through MainDialog.getNumber.
		if( s != null )
			standardVATRateField.setValue(s.getStandardVATRate()/100.0);
		else
			standardVATRateField.setValue(new Double(MainDialog.getNumber(UI.getConfig("vatLabel", "19%"))/100.0));
		
		standardVATRateField.setFont(new Font("SansSerif", Font.BOLD, 12));
		standardVATRateField.setMaximumSize(new Dimension(120, 31));
		standardVATRateField.setMinimumSize(new Dimension(120, 29));
		standardVATRateField.setPreferredSize(new Dimension(120, 30));
		standardVATRateField.setHorizontalAlignment(SwingConstants.LEFT);
		
		standardVATRateField.setEditable(true);
		standardVATRateField.setEnabled(true);
		standardVATRateField.setLocale(Messages.getLocale());
		
		// Each committed value change of the field is passed to propertyChange for the range
		// check.
		standardVATRateField.addPropertyChangeListener("value", new SettingsDialog_PropertyChangeListener(this));
		
		withDecimalsLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		withDecimalsLabel.setMaximumSize(new Dimension(90, 31));
		withDecimalsLabel.setMinimumSize(new Dimension(90, 29));
		withDecimalsLabel.setPreferredSize(new Dimension(90, 30));
		withDecimalsLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		withDecimalsLabel.setText(Messages.getString("withDecimalsText"));
		
		withDecimalsCheckBox.setSelected(Messages.withDecimals());
		
		invoiceTextLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		invoiceTextLabel.setMaximumSize(new Dimension(90, 31));
		invoiceTextLabel.setMinimumSize(new Dimension(90, 29));
		invoiceTextLabel.setPreferredSize(new Dimension(90, 30));
		invoiceTextLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		invoiceTextLabel.setText(Messages.getString("setting.invoice"));

		alertLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		alertLabel.setMaximumSize(new Dimension(90, 31));
		alertLabel.setMinimumSize(new Dimension(90, 29));
		alertLabel.setPreferredSize(new Dimension(90, 30));
		alertLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		alertLabel.setText(Messages.getString("setting.alert"));

		alertField.setFont(new Font("SansSerif", Font.BOLD, 12));
		alertField.setMaximumSize(new Dimension(120, 31));
		alertField.setMinimumSize(new Dimension(120, 29));
		alertField.setPreferredSize(new Dimension(120, 30));
		alertField.setHorizontalAlignment(SwingConstants.LEFT);
		
		alertField.setEditable(true);
		alertField.setEnabled(true);
		
		if( s != null )
			alertField.setText(s.getAlert());

		placeLabel.setFont(new Font("SansSerif", Font.BOLD, 12));
		placeLabel.setMaximumSize(new Dimension(90, 31));
		placeLabel.setMinimumSize(new Dimension(90, 29));
		placeLabel.setPreferredSize(new Dimension(90, 30));
		placeLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		placeLabel.setText(Messages.getString("setting.place"));

		placeField.setFont(new Font("SansSerif", Font.BOLD, 12));
		placeField.setMaximumSize(new Dimension(120, 31));
		placeField.setMinimumSize(new Dimension(120, 29));
		placeField.setPreferredSize(new Dimension(120, 30));
		placeField.setHorizontalAlignment(SwingConstants.LEFT);
		
		if( s != null )
			placeField.setText(s.getPlace());

		bottomText1Label.setFont(new Font("SansSerif", Font.BOLD, 12));
		bottomText1Label.setMaximumSize(new Dimension(90, 31));
		bottomText1Label.setMinimumSize(new Dimension(90, 29));
		bottomText1Label.setPreferredSize(new Dimension(90, 30));
		bottomText1Label.setHorizontalAlignment(SwingConstants.RIGHT);
		bottomText1Label.setText(Messages.getString("setting.bottom.text1"));

		bottomText1Field.setFont(new Font("SansSerif", Font.BOLD, 12));
		bottomText1Field.setMaximumSize(new Dimension(120, 31));
		bottomText1Field.setMinimumSize(new Dimension(120, 29));
		bottomText1Field.setPreferredSize(new Dimension(120, 30));
		bottomText1Field.setHorizontalAlignment(SwingConstants.LEFT);
		
		if( s != null )
			bottomText1Field.setText(s.getBottomText1());

		bottomText2Label.setFont(new Font("SansSerif", Font.BOLD, 12));
		bottomText2Label.setMaximumSize(new Dimension(90, 31));
		bottomText2Label.setMinimumSize(new Dimension(90, 29));
		bottomText2Label.setPreferredSize(new Dimension(90, 30));
		bottomText2Label.setHorizontalAlignment(SwingConstants.RIGHT);
		bottomText2Label.setText(Messages.getString("setting.bottom.text2"));

		bottomText2Field.setFont(new Font("SansSerif", Font.BOLD, 12));
		bottomText2Field.setMaximumSize(new Dimension(120, 31));
		bottomText2Field.setMinimumSize(new Dimension(120, 29));
		bottomText2Field.setPreferredSize(new Dimension(120, 30));
		bottomText2Field.setHorizontalAlignment(SwingConstants.LEFT);
		
		if( s != null )
			bottomText2Field.setText(s.getBottomText2());

		
		// GridLayout(0, 2) fills rows left to right, so every label sits beside its control in add
		// order.
		JPanel vatPanel = new JPanel(new GridLayout(0, 2));
		
		vatPanel.add(standardVATRateLabel);
		vatPanel.add(standardVATRateField);
		
		vatPanel.add(withDecimalsLabel);
		vatPanel.add(withDecimalsCheckBox);

		panel.setLayout(new GridLayout(0, 2));

		// The invoice label is a heading row; the rigid area only fills the second column.
		panel.add(invoiceTextLabel);
		panel.add(Box.createRigidArea(new Dimension(0, 5)));
		
		panel.add(alertLabel);
		panel.add(alertField);

		panel.add(placeLabel);
		panel.add(placeField);

		panel.add(bottomText1Label);
		panel.add(bottomText1Field);

		panel.add(bottomText2Label);
		panel.add(bottomText2Field);

		panel.setBorder(BorderFactory.createRaisedBevelBorder());


		JPanel buttonPanel = new JPanel();

		cancelButton.setIcon(UI.createImageIcon("/images/Cancel.png", "cancel"));
		cancelButton.setPressedIcon(UI.createImageIcon("/images/CancelPressed.png","cancel"));
		cancelButton.setSelectedIcon(UI.createImageIcon("/images/CancelPressed.png","cancel"));
		cancelButton.setText("");
		cancelButton.addActionListener(new SettingsDialog_cancelButton_actionAdapter(this));

		okButton.setIcon(UI.createImageIcon("/images/Ok.png", "ok"));
		okButton.setPressedIcon(UI.createImageIcon("/images/OkPressed.png", "ok"));
		okButton.setSelectedIcon(UI.createImageIcon("/images/OkPressed.png", "ok"));
		okButton.setText("");
		okButton.addActionListener(new SettingsDialog_okButton_actionAdapter(this));

		buttonPanel.add(cancelButton);
		buttonPanel.add(okButton);
		
		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(vatPanel, BorderLayout.NORTH);
		getContentPane().add(panel, BorderLayout.CENTER);
		getContentPane().add(buttonPanel, BorderLayout.SOUTH);

	}

	/**
	 * The window is hidden first, then the decimals flag goes to Messages and a fresh Settings is
	 * filled from the fields, so any property not set here keeps what a new Settings holds.
	 * setSettings runs before updateNumberPresentations, so the refresh sees the new values.
	 */
	void okButton_actionPerformed(ActionEvent e) {
		setVisible(false);	
		
		Messages.setWDecimals(withDecimalsCheckBox.isSelected());
		
		Settings s = new Settings();

		s.setAlert(alertField.getText());
		s.setPlace(placeField.getText());
		s.setBottomText1(bottomText1Field.getText());
		s.setBottomText2(bottomText2Field.getText());
		s.setStandardVATRate(((Number)standardVATRateField.getValue()).doubleValue()*100.0);
		
		mainDialog.setSettings(s);
		mainDialog.updateNumberPresentations();
		
		dispose();
	}
	
	/**
	 * Discards all edits: nothing is written to Messages or MainDialog.
	 */
	void cancelButton_actionPerformed(ActionEvent e) {
		setVisible(false);
		dispose();
	}

	/**
	 * In percent terms the rate must lie between 0.001 and 99.99; for example 1.5 (150%) or 0 is
	 * replaced by the default parsed from the "vatLabel" message entry, divided by 100.
	 */
	public void propertyChange(PropertyChangeEvent evt) {

		// out-of-range rates fall back to the configured default
		if( (((Number)standardVATRateField.getValue()).doubleValue()*100.0) > 99.99 ||
				(((Number)standardVATRateField.getValue()).doubleValue()*100.0) < 0.001 ){
			standardVATRateField.setValue(MainDialog.getNumber(Messages.getString("vatLabel"))/100.0);
		}

	}

}
