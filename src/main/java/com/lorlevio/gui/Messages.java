package com.lorlevio.gui;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * usage:
 * on init: setLocale(Locale _locale)
 * then: getString(String id)
 *
 */
public class Messages {
  /**
   * The English bundle loads at class init, so getString works before any setLocale. LOCALE stays
   * null until a setLocale call.
   */
  private static String BUNDLE_NAME = "en.messages"; //$NON-NLS-1$
  private static Locale LOCALE = null;
  private static boolean WITH_DECIMALS = true;
  private static ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

  private Messages() {
  }

  /**
   * Sets actual locale
   *
   * @param localeString String like en-GB
   */
  public static void setLocale(String localeString) {
	// Expects at least five characters, e.g. "de-AT" gives language "de" and country "AT". The
	// separator is never checked, and shorter strings throw StringIndexOutOfBoundsException.
	String countryID = localeString.substring(3,5);
	String languageID = localeString.substring(0,2);
	BUNDLE_NAME = languageID + ".messages";
    LOCALE = new Locale(languageID, countryID);
    RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
  }

  /**
   * Sets actual locale
   *
   * @param locale Locale
   */
  public static void setLocale(Locale locale) {
	// The bundle is picked by language alone, e.g. de_AT loads "de.messages". The country only
	// affects LOCALE.
	BUNDLE_NAME = locale.getLanguage() + ".messages";
    LOCALE = locale;
    RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
  }

  /**
   * Reads string according to locale
   *
   * @param key KeyID
   *
   * @return associated message, or the key enclosed in '!' when missing
   */
  public static String getString(String key) {
    try {
      return RESOURCE_BUNDLE.getString(key);
    } catch (MissingResourceException e) {
      return '!' + key + '!';
    }
  }

  /**
   * Sets flag to print decimals
   *
   * @param withdecimals boolean
   */
  public static void setWDecimals(boolean withdecimals) {
    WITH_DECIMALS = withdecimals;
  }

  /**
   * True when decimals shall be used
   *
   * @return boolean
   */
  public static boolean withDecimals() {
    return WITH_DECIMALS;
  }

  /**
   * returns actual Locale
   *
   * @return Locale
   */
  public static Locale getLocale() {
    return LOCALE;
  }

}
