/*
 * Runs a DDE server on its own thread. The constructor starts the service through Jddeml and
 * spawns a thread whose run loop blocks on ddeWait and dispatches each transaction by its type.
 * Pokes are forwarded to Main as actions, user registrations or confirmations. Requests are
 * answered from the hot-change queue, the counters or ValueRepository, then encoded for the
 * requested clipboard format. Other code pushes changes with enQueue, and notifyHotClients drains
 * the queue into one advise post on the HOTCHANGES item. The queue is shared between the DDE
 * thread and other callers, so the three methods that touch it are synchronized on the server.
 */
package privitia.dde;

import com.neva.Coroutine;
import com.neva.Jddeml;

import privitia.Main;
import privitia.utils.Utilities;
import privitia.xml_parse.ValueRepository;

import java.awt.Color;
import java.io.UnsupportedEncodingException;
import java.util.Vector;

import org.apache.log4j.Logger;

/** DDE server that handles the DDE transactions in its own thread.
 */
public class DDEServer implements Runnable {
	protected static Logger logCat = Logger.getLogger("privitia.dde");

	/**
	 * Per-type transaction counts, reported together by the DEBUG request item.
	 */
	private int iConfirm = 0;
	private int iDisconect = 0;
	private int iPoke = 0;
	private int iExecute =0; 
	private int iRequest = 0;
	private int iAvstart = 0;
	private int iAvstop = 0;
	private int iHot = 0;
	private static int counter = 0;
	/**
	 * Sequence number appended as the last element of each HOTCHANGES post; it is static, so all
	 * instances share it, and every constructor resets it.
	 */
	private static int hotChangesCounter = 0;

	Thread clientThread;
	Jddeml dde;
	String service;
	String topic;
	String[] lines;
	int max = 15;
	Color bColor = Color.yellow;
	Color fColor = Color.blue;
	boolean firstTime = true;
	private String resourceToAdd = "0";
	private String resourceToDel = "0";
	private String soundToPlay = "0";
	/**
	 * Pending hot changes, each stored as item, underscore, value; for example, enQueue("ADD",
	 * "42") stores ADD_42. The queue is read by notifyHotClients, getHotData and the HOTCHANGES2
	 * request.
	 */
	private Vector hotdataFIFO = new Vector(5, 2);
	/**
	 * Clipboard format id registered for XlTable in initThis and compared with the format each
	 * request asks for.
	 */
	int xltablefmt;


	/** Creates new DDEServer
	 *@param  service the name of the DDE service
	 *@param  topic   the name of the DDE topic
	 */
	public DDEServer(String service, String topic) {
		hotChangesCounter = 0;
		initThis(service, topic);
	}

	/**
	 * All status messages of the server pass through here and are logged at debug level.
	 */
	public void addLine(String newText) {
		logCat.debug(newText);
	}
	/**
	 *@param  service
	 *@param  topic
	 */
	public void initThis(String service, String topic) {
		// Checks that the Coroutine class can be loaded before Jddeml is used; if not, the service
		// is not started and no handler thread is created.
		try {
			Class.forName("com.neva.Coroutine");
		} catch (Exception ce) {
			addLine("****Class Coroutine is not installed");
			Utilities.handleException(ce);
			return;
		}

		// Set the DDE service up...
		this.service = service;
		this.topic = topic;
		dde = new Jddeml(this.service, this.topic);
		// If the service fails to start, the method returns before registering the format or
		// starting the thread, so no transactions will be handled.
		boolean rc = dde.ddeStartService();
		if (rc) {
			addLine("JavaDDE service='" + this.service + "' topic='" + this.topic + "' started");
		} else {
			addLine("Unable to start DDE service ");
			return;
		}

		xltablefmt = Jddeml.ddeRegisterClipboardFormat("XlTable");
		// Declares the HOTCHANGES item of the Ilias topic twice as the advise loop list, the
		// second time with the XlTable format name.
		String[][] strTopics = {{"Ilias", "HOTCHANGES"}, {"Ilias", "HOTCHANGES", "XlTable"}};
		if (!dde.setAdvLoopList(strTopics)) {
			addLine("Unable to set AdvList");
		}

		// Start a thread to handle the DDE messages...
		if (clientThread == null) {
			new ThreadGroup("jdde");
			clientThread = new Thread(this, "jdde");
			clientThread.start();
		}
	}

	/**
	 *  ASynchronous transaction handling for the running DDE service
	 */
	public void run() {
		byte[] b;
		int n;

		// Conversation handles with an open advise loop, kept as Integers; the second list holds
		// those that asked for XlTable. Both lists are local to the handler thread.
		Vector advisedClients = new Vector(10);
		Vector advisedXlClients = new Vector(10);

		// Handle the DDE transactions until there are no more...
		for (;;) {
			addLine("Waiting for transaction...");
			// ddeWait blocks for the next transaction. A value of -1 ends the loop and the thread,
			// and a positive value means more transactions are pending.
			n = dde.ddeWait();
			if (n == -1) {
				break;
			}

			// get the associated conversation
			int conv = dde.ddeConvHandle();

			// get the data and item name info
			b = dde.Data();
			int dsize;
			String ds;
			// The payload is decoded with the platform charset; a null payload becomes an empty
			// string, so the later string comparisons on ds still work.
			if (b != null) {
				dsize = dde.DataSize();
				// drop a trailing nul byte
				if (b[dsize - 1] == 0)
					dsize--;
				ds = new String(b, 0, dsize);
			} else {
				dsize = 0;
				ds = "";
			}

			addLine(
				"Type: "
					+ dde.TransactionType()
					+ " Item: "
					+ dde.Item()
					+ " Topic: "
					+ dde.Topic()
					+ " Data: ("
					+ dsize
					+ ") "
					+ ds
					+ " conv="
					+ conv
					+ " more: "
					+ (n > 0 ? "true" : "false"));


			if (10 == dde.TransactionType()) {
				// connect
				addLine("Client " + conv + " connected..");
				iConfirm++;
			} else if (11 == dde.TransactionType()) {
				// disconnect
				addLine("Client " + conv + " disconnected..");
				addLine("      --------       ");
				addLine("");

				// remove the client from the advise lists
				for (int i = 0; i < advisedClients.size(); i++) {
					if (((Integer) advisedClients.elementAt(i)).intValue() == conv) {
						advisedClients.removeElementAt(i);
						break;
					}
				}

				for (int i = 0; i < advisedXlClients.size(); i++) {
					if (((Integer) advisedXlClients.elementAt(i)).intValue() == conv) {
						advisedXlClients.removeElementAt(i);
						break;
					}
				}
				if (advisedClients.size() == 0) {
				}
				if (advisedXlClients.size() == 0) {
				}

				iDisconect++;
			} else if (1 == dde.TransactionType()) {
				// poke
				logCat.debug(
					"DDEServer: POKE  -------> item: "
						+ dde.Item()
						+ ", data: "
						+ ds
						+ "<-------");
				// Item names are compared case-insensitively; SYSTEM, USER, CHAT, CONFIRM and
				// ALLOWED are trimmed first, the other items are not. SYSTEM acts only on a
				// SHUTDOWN payload, which is forwarded as a LOG OFF action.
				if (dde.Item().trim().equalsIgnoreCase("SYSTEM")) {
					if (ds.equalsIgnoreCase("SHUTDOWN")) {
						Main.sendAction(ds, "LOG OFF");
					}
				} else if (dde.Item().equalsIgnoreCase("FIRSTTIME")) {
					// A FIRSTTIME poke flushes whatever is queued to the advised clients at once.
					notifyHotClients();
				} else
					if (dde.Item().equalsIgnoreCase("ACTION")) {
					// ACTION and ROLEACTION count the poke themselves and then continue, which
					// skips the shared iPoke++ below, so each poke is counted once.
					iPoke++;
					logCat.debug("DDEServer: POKED Action: ->" + ds + "<- received, client: " +
									dde.ddeConvHandle());
					Main.sendAction(ds, "ACTION");
					continue;
				} else
					if (dde.Item().equalsIgnoreCase("ROLEACTION")) {
					logCat.debug("DDEServer: Role Action: ->" + ds + "<- received, client: " +
									dde.ddeConvHandle());
					Main.sendAction(ds, "ROLEACTION");
					iPoke++;
					continue;
				} else
					if (dde.Item().trim().equalsIgnoreCase("USER")) {
					Main.registerUser(ds);
				} else
					if (dde.Item().trim().equalsIgnoreCase("CHAT")) {
					Main.sendAction(ds, "CHAT");
				} else if (dde.Item().trim().equalsIgnoreCase("CONFIRM")) {
					logCat.debug("DDEServer: POKED HOTCONFIRM: ->" + ds);
					// Only a YES payload calls Main.hotInform(true); any other value is ignored.
					if (ds.trim().equalsIgnoreCase("YES"))
						Main.hotInform(true);
				}
				else if (dde.Item().trim().equalsIgnoreCase("ALLOWED")) {
					Main.possibleAction = ds;
				}
				
				iPoke++;
			} else if (2 == dde.TransactionType()) {
				// execute
				if (ds.startsWith("LOADURL:")) {
					// Strips the eight-character LOADURL: prefix; the URL is only logged.
					String url = ds.substring(8);
					addLine("Loading URL " + url + " ...");
				}
				iExecute++;
			} else if (3 == dde.TransactionType()) {
				// request
				String responseString;
				// HOTCHANGES2 only reports whether changes are waiting: "1|" if the queue has
				// entries, "0|" if it is empty.
				if (dde.Item().equalsIgnoreCase("HOTCHANGES2")) {
					if (hotdataFIFO.size() == 0)
						responseString = new String("0|");
					else
						responseString = new String("1|");
				} else if (dde.Item().equalsIgnoreCase("ADD")) {
					// ADD, DEL and SOUND pop the head of the queue only when it belongs to that
					// item. With ADD_42 at the head, an ADD request returns "42|", while a DEL
					// request returns "0|" and leaves the queue as it is.
					responseString = getHotData("ADD") + "|";
				} else if (dde.Item().equalsIgnoreCase("DEL")) {
					responseString = getHotData("DEL") + "|";
				} else if (dde.Item().equalsIgnoreCase("SOUND")) {
					responseString = getHotData("SOUND") + "|";
				} else if (dde.Item().trim().startsWith("ACTION_")) {
					// For ACTION_ and ROLEACTION_ items no response is sent, and continue also
					// skips the iRequest count.
					continue;
				} else if (dde.Item().trim().startsWith("ROLEACTION_")) {
					dde.Item().trim().substring(11);
					continue;
				} else if (dde.Item().equalsIgnoreCase("DEBUG")) {
					responseString =
						"Confirm:   "
							+ iConfirm
							+ System.getProperty("line.separator")
							+ "Disconect: "
							+ iDisconect
							+ System.getProperty("line.separator")
							+ "Poke:      "
							+ iPoke
							+ System.getProperty("line.separator")
							+ "Execute    "
							+ iExecute
							+ System.getProperty("line.separator")
							+ "Requests   "
							+ iRequest
							+ System.getProperty("line.separator")
							+ "Advstart   "
							+ iAvstart
							+ System.getProperty("line.separator")
							+ "AdvStop:   "
							+ iAvstop
							+ System.getProperty("line.separator")
							+ "Hot:       "
							+ iHot;
				} else {
					// Any other item is looked up in ValueRepository and ended with '|'.
					responseString = ValueRepository.REPOSITORY.getValue(dde.Item()) + "|";
				}

				String utf8String = Utilities.GREncoder(responseString);

				addLine("XTYP_REQUEST (data format requested: " + dde.DataFormatRequested() + ")");
				// Format 1 gets the text bytes from buildCFTable and the XlTable format gets a
				// one-cell table from buildXLTable; any other format is answered with null data.
				if (dde.DataFormatRequested() == 1) {
					byte[] outTable = buildCFTable(utf8String);
					dde.ddeProcessRequest(
				        outTable,
						outTable.length,
						1,
						dde.ddeConvHandle());
					
				} else if  (dde.DataFormatRequested() == xltablefmt) {
					logCat.debug("DDEServer: This should not happen!!!!!!!!!");
					byte[] outTable = buildXLTable(utf8String);
					dde.ddeProcessRequest(
				        outTable,
						outTable.length,
						xltablefmt,
						dde.ddeConvHandle());
				}
				else {
					dde.ddeProcessRequest(null, dde.ddeConvHandle());
				}
				iRequest++;
			} else if (4 == dde.TransactionType()) {
				// advise start
				if (dde.DataFormatRequested() == 1) {
					String item = dde.Item();
					logCat.debug("Advise loop established for topic " + dde.Topic() +" item '"+item+"', client="
						+ conv);

					advisedClients.addElement(new Integer(conv));
				}

				// XlTable subscribers are also tracked in their own list, so disconnect and
				// advise-stop can remove them there too.
				if (dde.DataFormatRequested() == xltablefmt) {
					advisedXlClients.addElement(new Integer(conv));
				}

				// the client is always added to the advise list
				advisedClients.addElement(new Integer(conv));
				iAvstart++;
			} else if (5 == dde.TransactionType()) {
				// advise end
				addLine("Advise loop terminated, client=" + conv);

				// remove the client from the advise lists
				for (int i = 0; i < advisedClients.size(); i++) {
					if (((Integer) advisedClients.elementAt(i)).intValue() == conv) {
						advisedClients.removeElementAt(i);
						break;
					}
				}

				for (int i = 0; i < advisedXlClients.size(); i++) {
					if (((Integer) advisedXlClients.elementAt(i)).intValue() == conv) {
						advisedXlClients.removeElementAt(i);
						break;
					}
				}
				if (advisedClients.size() == 0) {
				}
				if (advisedXlClients.size() == 0) {
				}
				iAvstop++;
			}
		}
	}
	/**
	 * Builds an XlTable data block holding the given string in a single cell.
	 */
	public byte[] buildXLTable(String utf8String) {
		// Allocates 13 bytes plus one per character: six words at offsets 0 to 10, a length byte
		// at 12, and the text from offset 13 on. For "ab|" (3 characters) the array is 16 bytes
		// long, the word at offset 10 is 4 and the byte at 12 is 3.
		byte [] returnTable = new byte[13+utf8String.length()];
		
		Coroutine.setWORDAtOffset(returnTable,16,0);
		Coroutine.setWORDAtOffset(returnTable,4,2);
		Coroutine.setWORDAtOffset(returnTable,1,4);
		Coroutine.setWORDAtOffset(returnTable,1,6);
		Coroutine.setWORDAtOffset(returnTable,2,8);
		Coroutine.setWORDAtOffset(returnTable,1+utf8String.length(),10);
		Coroutine.setBYTEAtOffset(returnTable,utf8String.length(),12);
		System.arraycopy(utf8String.getBytes(),0,returnTable,13,utf8String.length());
		return returnTable;
	} // end of buildXLTable	
	
	/**
	 * Returns a byte array converted using GREEK Greek code page and ready to be processed by
	 * a DDE Request function  
	 * */
	public byte[] buildCFTable (String utf8String) {
	    byte[] fmt;
		try {
		    // GREEK is a Java charset name. If it is not supported, the exception is handled and
		    // the platform default encoding is used instead, so a result is still returned.
		    fmt = utf8String.getBytes("GREEK");
		}catch (UnsupportedEncodingException e) {
			Utilities.handleException(e);
			// fall back to the default encoding
            fmt = utf8String.getBytes();			
		}
		return fmt;
	}

	protected void finalize() {
		dde.ddeStopService();
		addLine("DDML service stopped");
		if (clientThread != null) {
			clientThread = null;
		}
		destroy();
	}

	/**
	 * Stops the DDE service and drops the thread reference.
	 */
	public void destroy() {
		// Dropping the reference does not interrupt the handler thread; run ends only when ddeWait
		// returns -1.
		dde.ddeStopService();
		addLine("DDML service stopped");
		if (clientThread != null) {
			clientThread = null;
		}
	}

	public synchronized void enQueue(String  sDataItem, String itemValue) {
		// getHotData depends on this item-underscore-value form to match and strip the item name.
		hotdataFIFO.add(sDataItem + "_" + itemValue);
	}


	/** Posts all queued hot changes to the advised clients and empties the queue.
	 */
	public synchronized void notifyHotClients() {
		// With nothing queued, nothing is posted, but Main.hotInform(true) is still called.
		if (hotdataFIFO.size() == 0) {
			logCat.debug("DDEServer.notifyHotClients: Nothing to Notify!!!!");
			Main.hotInform(true);
			return;
		}
		StringBuffer sb = new StringBuffer(100);
		hotChangesCounter++;
		int stackSize = hotdataFIFO.size();
		// Builds a quoted, comma-separated list that ends with the sequence number and a '|'. For
		// example, ADD_42 and DEL_7 with sequence 3 give ["ADD_42","DEL_7","3"]|.
		sb.append("[\"" + hotdataFIFO.elementAt(0) +"\"");
		for (int i = 1; i < stackSize; i++) {
			sb.append ( ",\""+hotdataFIFO.elementAt(i)+ "\"");
		}
		sb.append( ",\""+ hotChangesCounter + "\"" +  "]|");
		// The queue is emptied before posting, so these entries can no longer be read by ADD, DEL
		// or SOUND requests.
		hotdataFIFO.removeAllElements();
		counter++;
		dde.ddePostAdvise(topic, "HOTCHANGES", sb.toString());
		logCat.debug(
			"DDEServer"
				+ "notifyHotClients topic: "
				+ topic
				+ ", item: "
				+ "HOTCHANGES"
				+ " data: "
				+ sb);

		iHot++;
	}
	
	/** Returns the value of the first queued change if it belongs to the given
	 * item ("ADD", "DEL" or "SOUND") and removes it from the queue, else "0".
	 */
	private synchronized String getHotData(String sDataItem) {
		System.out.println("DDEServer.getHotData: " + sDataItem);
		if (hotdataFIFO.size() == 0)
			return new String("0");
		// Only the head is examined, so a head that does not match keeps every other entry waiting
		// until its own item is requested.
		String firstInQueue = (String) hotdataFIFO.elementAt(0);
		String requestedValue;
		if (firstInQueue.startsWith(sDataItem+"_")) {
			// Drops the item name and the underscore; for example, SOUND_beep requested as SOUND
			// gives beep.
			requestedValue = new String(firstInQueue.substring(sDataItem.length()+1));
			hotdataFIFO.remove(0);
		}
		else
			requestedValue  = "0";
		return requestedValue;	
	}

}
