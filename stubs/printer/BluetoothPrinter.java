package printer;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Bluetooth receipt printer (a device): keeps every document sent to it, in order.
 */
public class BluetoothPrinter {

	private static final List<String> received = new ArrayList<String>();

	public static synchronized void print(String document) {
		received.add(document);
	}

	/** the documents printed so far */
	public static synchronized List<String> received() {
		return new ArrayList<String>(received);
	}
}
