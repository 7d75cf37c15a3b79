/*
 * Drives the program's communicate server from a socket client that speaks Java object streams. A
 * free port is chosen and passed as a port= argument before the program starts, and each exchange
 * begins with a press of the communicate button. One test sends an invoice, checks that it is
 * stored as a tender file, and then asks for the address list. The other occupies the port and
 * expects an error message.
 */
package com.lorlevio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.drarinex.invoicer.io.SerAddress;
import com.drarinex.invoicer.io.SerInvoicePosition;
import com.drarinex.invoicer.io.SerSummary;
import com.lorlevio.data.Invoice;

import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;

class ReceiveTest extends ProgramTest {

	int port;

	@Override
	String[] arguments() {
		// Port 0 lets the system choose a free port, and the socket is closed at once so the
		// program can bind that port. startProgram calls this before UI.main.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return new String[] {"port=" + port};
	}

	/** A press of the communicate button; its message shows the server's address. */
	void communicate() throws Exception {
		// Queued with later because the click opens a modal message. waitFor finds that message
		// and dispose closes it.
		later(dialog.communicatorButton::doClick);
		JDialog message = waitFor(() -> showing(JDialog.class, w -> true));
		run(message::dispose);
	}

	@Test
	void invoiceFromThePhoneAppIsSavedAsTender() throws Exception {
		communicate();
		long today = System.currentTimeMillis();
		try (Socket phone = new Socket("localhost", port)) {
			ObjectOutputStream out = new ObjectOutputStream(phone.getOutputStream());
			// Sent in this order: marker, address, summary, positions, end marker. In the figures,
			// 3 × 25.5 = 76.5 net, 76.5 × 0.19 = 14.535, rounded to 14.54, which gives a total of
			// 91.04.
			out.writeObject("#invoice#");
			out.writeObject(new SerAddress("Bob Jones"));
			out.writeObject(new SerSummary("", "Garden work", today, today + 14 * 86400000L, 0, 0, 0, 76.5, 14.54, 91.04));
			out.writeObject(new SerInvoicePosition[] {new SerInvoicePosition("Hedge cutting", "3", 25.5, 76.5, 0.19)});
			out.writeObject("#EOT#");
			out.flush();
		}
		// The first tender of the year, expected at workDir/<year>/01-<year>.tender.
		File tender = document("01-" + year, "tender");
		// Polls until the file exists and then returns what readInvoice reads from it.
		Invoice received = waitFor(() -> tender.exists() ? dialog.readInvoice(tender.getPath()) : null);
		assertEquals(Invoice.TENDER, received.getType());
		assertEquals("Bob Jones", received.getAddress());
		assertEquals(91.04, received.getTotal(), 1e-9);
		// The stored invoice holds as many rows as the dialog, although only one position was
		// sent.
		assertEquals(MainDialog.noPositions, received.size());
		assertEquals("Hedge cutting", received.getPosition(0).getDescription());
		assertEquals(0.19, received.getPosition(0).getVat(), 1e-9);
		// the address search learns the new address once the transfer is over
		waitFor(() -> dialog.allAddresses.contains("Bob Jones"));

		communicate();
		try (Socket phone = new Socket("localhost", port)) {
			ObjectOutputStream out = new ObjectOutputStream(phone.getOutputStream());
			out.writeObject("#address#");
			out.flush();
			// The reply is a single String[] object read through a new ObjectInputStream.
			String[] addresses = (String[]) new ObjectInputStream(phone.getInputStream()).readObject();
			assertEquals(Arrays.asList("Bob Jones"), Arrays.asList(addresses));
		}
	}

	@Test
	void aPortInUseIsReported() throws Exception {
		// The port stays occupied until the assertion has run, so the program cannot bind it.
		try (ServerSocket taken = new ServerSocket(port)) {
			later(dialog.communicatorButton::doClick);
			JOptionPane message = waitFor(() -> find(JOptionPane.class, pane -> true));
			assertEquals(JOptionPane.ERROR_MESSAGE, message.getMessageType());
		}
	}
}
