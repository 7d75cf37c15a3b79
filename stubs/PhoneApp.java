/*
 * Stand-in for the phone app that sends invoices to the program's communicate server (Handler).
 * It is no part of the program; it runs with the built classes on the class path:
 *   java -cp target/classes stubs/PhoneApp.java HOST PORT address
 *   java -cp target/classes stubs/PhoneApp.java HOST PORT invoice ADDRESS DESCRIPTION POSITION...
 * ADDRESS takes \n for a line break; a POSITION is text:quantity:unit price:VAT percent, e.g.
 * "Hedge cutting:3:25.50:19". The invoice is dated today and due in 14 days.
 */
import com.drarinex.invoicer.io.SerAddress;
import com.drarinex.invoicer.io.SerInvoicePosition;
import com.drarinex.invoicer.io.SerSummary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

public class PhoneApp {

	public static void main(String[] args) throws Exception {
		Socket socket = new Socket(args[0], Integer.parseInt(args[1]));
		ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(socket.getOutputStream()));
		if (args[2].equals("address")) {
			out.writeObject("#address#");
			out.flush();
			ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(socket.getInputStream()));
			for (String address : (String[]) in.readObject())
				System.out.println(address);
		} else {
			SerInvoicePosition[] positions = new SerInvoicePosition[args.length - 5];
			double sum = 0.0;
			double vat = 0.0;
			for (int i = 0; i < positions.length; i++) {
				String[] parts = args[i + 5].split(":");
				double unitPrice = Double.parseDouble(parts[2]);
				double positionTotal = Math.round(Double.parseDouble(parts[1]) * unitPrice * 100.0) / 100.0;
				double vatRate = Double.parseDouble(parts[3]) / 100.0;
				positions[i] = new SerInvoicePosition(parts[0], parts[1], unitPrice, positionTotal, vatRate);
				sum += positionTotal;
				vat += positionTotal * vatRate;
			}
			sum = Math.round(sum * 100.0) / 100.0;
			vat = Math.round(vat * 100.0) / 100.0;
			long today = System.currentTimeMillis();
			long dueDate = today + 14L * 24 * 60 * 60 * 1000;
			out.writeObject("#invoice#");
			out.writeObject(new SerAddress(args[3].replace("\\n", "\n")));
			out.writeObject(new SerSummary("", args[4], today, dueDate, 0.0, 0.0, 0, sum, vat, sum + vat));
			out.writeObject(positions);
			out.writeObject("#EOT#");
			out.flush();
			System.out.println("sent: sum " + sum + ", VAT " + vat + ", total " + (sum + vat));
		}
		socket.close();
	}
}
