package com.lorlevio.utils;

import java.io.File;

/**
 * File extensions of the two document types; the bundles' fileName.invoice and fileName.tender
 * name the same ones.
 */
public class Utils {
  public static final String invoice = "invoice";
  public static final String tender = "tender";

  /**
   * The text after the last dot of the file name, or null when there is none.
   */
  public static String getExtension(File f) {
    String name = f.getName();
    int dot = name.lastIndexOf('.');
    if (dot > 0 && dot < name.length() - 1)
      return name.substring(dot + 1);
    return null;
  }
}
