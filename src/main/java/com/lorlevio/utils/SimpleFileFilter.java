package com.lorlevio.utils;

import com.lorlevio.gui.UI;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import org.apache.commons.lang3.StringUtils;

/**
 * The file filter to choose files with a special extension. On different
 * objects the method accepts() is called with a file to be accept or not.
 *
 */
public class SimpleFileFilter extends FileFilter {

  /**
   * Allow only invoice and tender files. Following two files has the same
   * type.
   * <dl>
   * <dt>invoice</dt><dd>invoice document with all datas on a document</dd>
   * <dt>tender</dt><dd>tender document with all datas on a document</dd>
   * </dl>
   *
   * @param f actual object to check file properties.
   * @return result of check
   */
  public boolean accept(File f) {
    if (f.isDirectory()) {
      return true;
    }

    String extension = Utils.getExtension(f);
    if (extension != null && ( extension.equals(UI.getConfig("fileName.invoice", "Invoice")) || extension.equals(UI.getConfig("fileName.tender", "Tender")))) {
      return true;
    }
    return false;
  }

  /**
   * Get description for usage, built from the configured invoice and tender
   * names.
   *
   * @return capitalized invoice and tender names
   */
  public String getDescription() {
    return StringUtils.capitalize(UI.getConfig("fileName.invoice", "Invoice")) + ", " +
           StringUtils.capitalize(UI.getConfig("fileName.tender",  "Tender"));
  }
}
