/*
 * Cleans up a VAT text field when focus leaves it: text before a '%' after the first character
 * must parse as a float, otherwise the fallback string replaces it; '%' is then appended and
 * verify returns true in both cases.
 */
package com.lorlevio.gui;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

class VatInputVerifier extends InputVerifier {
  private String vatString;

  public VatInputVerifier(String str)
  {
    vatString = str;
  }

  public boolean verify(JComponent input){
  	
    JTextField tf = (JTextField)input;
    
    String vatText = tf.getText();
    
    if( tf.getText().indexOf("%") > 0 )
      vatText = tf.getText().substring(0, tf.getText().indexOf("%"));

    try{
    	Float.valueOf(vatText.trim());
    } catch (NumberFormatException nfe){
      vatText = vatString;
      return true;
		}
    finally{
    	tf.setText(vatText+"%");
    }
    
    return true;
  }

}
