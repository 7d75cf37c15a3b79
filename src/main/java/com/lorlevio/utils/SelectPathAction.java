package com.lorlevio.utils;

import com.lorlevio.data.Invoice;
import com.lorlevio.gui.MainDialog;
import com.lorlevio.gui.UI;

import java.awt.event.ActionEvent;
import java.io.FileInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Chooser action to open an existing invoice or tender. Both copy mode and open
 * mode use the same call. After reading the data in the proper form of the
 * control to get the correct data.
 *
 */
public class SelectPathAction extends AbstractAction implements Action {

  private static final long serialVersionUID = 1L;
  public static final int OPEN = 0;
  public static final int OPENCOPY = 1;

  JFrame frame;
  JFileChooser chooser;
  String actualPath;
  int mode;

  /**
   * Standard constructor. The called action uses the
   * designated frame with the specified properties include the current
   * document and the file chooser.
   *
   * @param frame the actual frame which is shown
   * @param chooser chooser to accept only specified file types
   * @param actualPath the path for the invoices in use. This is also the path
   * to select files from out of.
   * @param mode options mode for handling
   */
  public SelectPathAction(JFrame frame, JFileChooser chooser, String actualPath, int mode) {
    super(UI.getConfig("chooser.title", "select file"));

    this.chooser = chooser;
    this.frame = frame;
    this.actualPath = actualPath;
    this.mode = mode;
  }

  /**
   * Opens a dialog window to select a file using a preloaded chooser to accept
   * only files of a specified kind.
   *
   * @param event event informations from the calling system
   */
  @Override
  public void actionPerformed(ActionEvent event) {

    /**
     * open dialog to select file to open
     */
    int returnValue = chooser.showOpenDialog(frame);
    if (returnValue == JFileChooser.APPROVE_OPTION) {
      String selectedPath = chooser.getSelectedFile().getPath();
      try (FileInputStream in = new FileInputStream(selectedPath); ObjectInputStream file = new ObjectInputStream(in)) {
        Object obj = null;
        while (( obj = file.readObject()) != null) {
          if(obj instanceof Invoice) {
            Invoice invoice = (Invoice) obj;
            // call the copy routine of the mainDialog
            ((MainDialog) frame).equipDialog(invoice, mode);
          }
        }
      } catch (EOFException ex) {
        // the end of the file ends the reading
      } catch (IOException | ClassNotFoundException ex) {
        JOptionPane.showMessageDialog(frame, ex.getLocalizedMessage(), UI.getConfig("chooser.title", "select file"), JOptionPane.ERROR_MESSAGE);
      }
    }
  }
}
