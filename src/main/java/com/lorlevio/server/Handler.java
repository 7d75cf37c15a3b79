package com.lorlevio.server;

import com.drarinex.invoicer.io.SerAddress;
import com.drarinex.invoicer.io.SerInvoicePosition;
import com.drarinex.invoicer.io.SerSummary;
import com.lorlevio.data.Invoice;
import com.lorlevio.gui.MainDialog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.Calendar;
import java.util.Vector;

public class Handler implements Runnable {

  private final boolean OK = true;
  private final boolean FAILED = false;

  /**
   * classes accepted from the invoice project's transmission stream
   */
  private static final ObjectInputFilter TRANSFER_FILTER = ObjectInputFilter.Config.createFilter(
          "java.lang.*;com.drarinex.invoicer.io.*;!*");

  /**
   * the conneted client
   */
  private final Socket client;

  /**
   * first the service started with status set FAILED to inform the client
   * about his
   */
  private boolean status = false;

  /**
   * the address list actual in use. The list will modified, if a requestor
   * doesn't contain in the list
   */
  private final Vector<String> addresses;

  private double standardVATRate = 0.0;

  /**
   * Constructor stores the used socket and the address list
   *
   * @param client the connected client to work with
   * @param addresses the addresses of the saved documents
   */
  Handler(Socket client, Vector<String> addresses, double standardVATRate) {
    this.client = client;
    this.addresses = (Vector<String>) addresses.clone();
    this.standardVATRate = standardVATRate;
  }

  /**
   * The thread's run method
   */
  @Override
  public void run() {

    ObjectOutputStream out = null;
    Invoice invoice = null;

    try {
      System.out.println("running service, " + Thread.currentThread());

      // externalizable objects to be received from invoice project
      SerAddress iAddress;
      SerSummary iSummary;
      SerInvoicePosition[] iPositions;

      String textMessage = null;
      Object data;
      /**
       * create stream writer to send data to the client
       */
      out = new ObjectOutputStream(new BufferedOutputStream(client.getOutputStream()));

      /**
       * outer loop hands a client a transmission request (into the service)
       * and create new stream reader
       */
      ObjectInputStream objectInput = new ObjectInputStream(new BufferedInputStream(client.getInputStream()));
      objectInput.setObjectInputFilter(TRANSFER_FILTER);
      while (!client.isClosed() && (data = objectInput.readObject()) != null) {

        /**
         * textMessage set the application layer
         */
        textMessage = null;

        /**
         * get the message from the contrary side
         */
        if (data instanceof String) {
          textMessage = (String) data;
        } else if (data instanceof SerAddress) {
          /**
           * this is an address object, so handle it
           */
          iAddress = (SerAddress) data;
          if (iAddress != null) {
            invoice.setAddress(iAddress.getAddress());
            if (!addresses.contains(iAddress.getAddress())) {
              addresses.add(iAddress.getAddress());
            }
          }
        } else if (data instanceof SerSummary) {
          /**
           * this is a summary object, so handle it
           */
          iSummary = (SerSummary) data;
          if (iSummary != null) {
            Calendar actualDate = Calendar.getInstance();
            actualDate.setTimeInMillis(iSummary.getInvoiceDate());
            String invoiceNumber = String.valueOf(MainDialog.getActualTenderNumber(actualDate.get(Calendar.YEAR)));
            if (invoiceNumber.length() == 1) {
              invoiceNumber = "0" + invoiceNumber;
            }
            invoiceNumber = invoiceNumber + "-" + actualDate.get(Calendar.YEAR);
            invoice.setNumber(invoiceNumber);

            invoice.setDescription(iSummary.getDescription());
            invoice.setDate(iSummary.getInvoiceDate());
            invoice.setDueDate(iSummary.getInvoiceDueDate());
            if (iSummary.getDiscountDate() > 0) {
              invoice.setDiscountDate(iSummary.getDiscountDate());
            } else {
              invoice.setDiscountDate(iSummary.getInvoiceDueDate());
            }
            invoice.setDiscountRate(iSummary.getDiscountRate());
            invoice.setDiscountAmount(iSummary.getDiscountAmount());
            invoice.setSum(iSummary.getSum());
            invoice.setVat(iSummary.getVat());
            invoice.setTotal(iSummary.getTotal());
            invoice.setType(Invoice.TENDER);
          }
        } else if (data instanceof SerInvoicePosition[]) {
          /**
           * this is a list of positions to the invoice
           */
          iPositions = (SerInvoicePosition[]) data;
          if (iPositions != null) {
            /**
             * add all information to the new invoice object
             */
            invoice.clearPositions();
            for (SerInvoicePosition iPosition : iPositions) {
              invoice.addPosition(iPosition.getText(), iPosition.getQty(), iPosition.getUnitPrice(), iPosition.getPositionTotal(), iPosition.getVat());
            }
            // fill up positionList to 50 positions
            for (int i = invoice.size(); i < MainDialog.noPositions; i++) {
              invoice.addPosition("", "", 0.0, 0.0, standardVATRate / 100);
            }
            /**
             * write invoice file
             */
            System.out.println("write invoice: " + invoice.getNumber());
            MainDialog.saveFile(invoice.getNumber(), invoice.getType(), invoice);
          }
        }
        /**
         * if a textMessage received, handle the message
         */
        if (textMessage != null) {
          /**
           * #EOT# received
           */
          if (textMessage.compareToIgnoreCase("#EOT#") == 0) {
            /**
             * set loop mode to terminate transmission on this socket
             * and also the thread of this execution will be terminated
             */
            if (!client.isClosed()) {
              status = OK;

              System.out.println("***** Handler: close client");
              client.close();
            }
          } /**
           * #invoice# received
           */
          else if (textMessage.compareToIgnoreCase("#invoice#") == 0) {
            /**
             * prepare for next invoice
             */
            invoice = new Invoice();
          } /**
           * #address# received
           */
          else if (textMessage.compareToIgnoreCase("#address#") == 0) {
            /**
             * send list address (usely one address)
             */
            String[] addrs = new String[addresses.size()];
            for (int i = 0; i < addresses.size(); i++) {
              addrs[i] = addresses.get(i);
            }
            out.writeObject(addrs);
            out.flush();
            out.close();
          }
        }
      }
    } catch (IOException ioe) {
      System.out.println("IOException, Handler running, " + ioe.getMessage());

    } catch (ClassNotFoundException e) {
      System.out.println("ClassNotFoundException, Handler running: " + e.getMessage());
    }
  }

  /**
   * query the status of transfer result.
   *
   * @return status of transmission. Only #EOT# received will be result in OK
   * status
   */
  public boolean transferIs() {
    return status;
  }

  /**
   * Send a String.
   *
   * @param result the data response
   */
  private void sendText(String result, ObjectOutputStream outputStream) throws IOException {
    outputStream.writeObject(result.toString());
    outputStream.flush();
  }

}
