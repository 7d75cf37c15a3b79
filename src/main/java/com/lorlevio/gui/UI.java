package com.lorlevio.gui;

import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

/**
 * Start class. Arguments of the form key=value (e.g. port=53200) are handed to
 * MainDialog.setProperties.
 */
public class UI {

  public static void main(final String[] args) {
    // the runtime's own formats: German "7%", not CLDR's "7 %" with a non-breaking space
    System.setProperty("java.locale.providers", "COMPAT,CLDR");
    SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        Hashtable<String, String> properties = new Hashtable<String, String>();
        for (String arg : args) {
          int separator = arg.indexOf('=');
          if (separator > 0)
            properties.put(arg.substring(0, separator), arg.substring(separator + 1));
        }
        MainDialog mainDialog = new MainDialog();
        mainDialog.setProperties(properties);
        mainDialog.pack();
        mainDialog.setVisible(true);
      }
    });
  }

  /**
   * Reads key from the current messages bundle; the default when the bundle lacks it.
   */
  public static String getConfig(String key, String defaultValue) {
    String value = Messages.getString(key);
    if (value.equals('!' + key + '!'))
      return defaultValue;
    return value;
  }

  public static int getYear() {
    return Calendar.getInstance().get(Calendar.YEAR);
  }

  public static Date getDateTime() {
    return new Date();
  }

  public static ImageIcon createImageIcon(String path, String description) {
    return new ImageIcon(UI.class.getResource(path), description);
  }
}
