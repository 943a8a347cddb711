/*
 * Runs a print job against a remote print server over one TCP socket. Each request goes out as a
 * text line on sout, and its reply is read back from sin as big-endian binary values. The
 * constructor connects and swaps version lines. selectPrinter or openPrinter then opens output on
 * the server, startDocument, startPage, endPage and endDocument bracket the drawing, and
 * closePrinter ends the session. The query methods fill list objects that hold this job, and the
 * printer model and product names are cached after the first good reply. Replies are read in
 * request order on one shared stream, so calls on one job must not overlap.
 */
package com.renvoza.jpclient;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class JpNetworkPrintJob extends JpPrintJob {
	/**
	 * Set from the single line the server sends back during the connect handshake.
	 */
	String  JpServerVersion;
	/**
	 * Filled only by endDocument, and only when output went to a printer rather than to a file.
	 */
	String  jobId;
	protected Dimension pageDimension;
	// flags
	private static final String JP_ABORTDOC               = "ABORTDOC";
	private static final String JP_STARTDOC               = "STARTDOC";
	private static final String JP_ENDDOC                 = "ENDDOC";
	private static final String JP_STARTPAGE              = "STARTPAGE";
	private static final String JP_ENDPAGE                = "ENDPAGE";
	private static final String JP_ENUMFONTS              = "ENUMFONTS";
	private static final String JP_ENUMPAPERSIZES         = "ENUMPAPERSIZES";
	private static final String JP_ENUMPAPERTRAYS         = "ENUMPAPERTRAYS";
	private static final String JP_ENUMRESOLUTIONS        = "ENUMRESOLUTIONS";
	private static final String JP_PRINTERMODEL           = "PRINTERMODEL";
	private static final String JP_PRINTERPRODUCT         = "PRINTERPRODUCT";
	private static final String JP_CLOSEPRINTER           = "CLOSEPRINTER";
	private static final String JP_PRINTERGRAPHICS        = "PRINTERGRAPHICS";
	private static final String JP_SETOUTPUTFILE          = "SETOUTPUTFILE";
	private static final String JP_SETPRINTERPROPERTIES   = "SETPRINTERPROPERTIES";
	private static final String JP_SETMATCH               = "SETMATCH";
	private static final String JP_ROUTETOINPUTSTREAM     = "ROUTETOINPUTSTREAM";
	private static final String JP_OPENPRINTER            = "OPENPRINTER";
	private static final String JP_ENUMPRINTERS           = "ENUMPRINTERS";
	protected JpPrinterFonts   jpfonts;
	protected JpPaperSizes     jppapers;
	protected JpPaperTrays     jptrays;
	protected JpPrinterResolutions   jpres;
	protected JpPrinterList          m_printerList;
	protected String    jpmodel;
	protected String    jpproduct;
	/**
	 * After selectPrinter this holds DEFAULTOUTPUT or PRINTEROUTPUT, and endDocument uses it to
	 * decide which reply layout to read.
	 */
	protected int	  bOutputToPrinter;
	protected String	outputFileName;
	// Output targets for OPENPRINTER
	private static final int    DEFAULTOUTPUT =  0;      // the system default print device
	private static final int    PRINTEROUTPUT =  1;      // output to printer passed in
	private static final int    FILEOUTPUT    =  2;      // output to filename passed in
	private static final int    EPSFOUTPUT    =  3;      // output to filename passed in
   // These are enums for some of the reading stages
	private static final int    FAMILY        =  1;      // font family record
	private static final int    STYLE        =  2;      // font style and sizes record
	private static final int    DONE        =  3;      // end of font list
	public Socket      	socket;
	public DataInputStream  sin;
	public PrintStream      sout;
	public DataOutputStream dstream;
	public  String hostname = "localhost";
	int serverPort = DEFAULT_PORT;
	public static String JpVersion = "JpC 1.0.0.0 11/21/96";
	public static final int DEFAULT_PORT = 5309;
	/**
	 * The name also goes to the server on the command line, and the status reply is read before
	 * the name is stored locally.
	 */
	public void setOutputFile(String name) {
	    try {
	    	sout.println(JP_SETOUTPUTFILE+" "+name);
	    	sout.flush();
		int status = sin.readInt();
	    } catch(IOException e) {
	    }
	    outputFileName = name;
	}
	public String printerModelName() {
	    if (jpmodel==null) {
			try {
			sout.println(JP_PRINTERMODEL);      
			sout.flush();
			int status = sin.readInt();
			// Only status 1 is followed by a length-prefixed name; any other status leaves jpmodel
			// null, so the next call asks the server again.
			if (status == 1) {
			    int count = sin.readInt();
			    byte data[] = readBytes(sin, count);
			    // The four-argument String constructor widens each byte to a char with a zero high
			    // byte, so bytes 0x41 0x42 become "AB".
			    jpmodel = new String(data, 0, 0, count);
			}
			} catch(IOException e) {
			}
	    }
	    return jpmodel;
	}
	public JpPaperSizes getPaperSizes() {
	// The same list object is reused across calls, and new entries are added to it.
	if (jppapers==null) jppapers = new JpPaperSizes(this);
	try {
	    // The list's capacity rides on the request line; each reply entry is an int length
	    // followed by that many bytes.
	    sout.println(JP_ENUMPAPERSIZES+" "+jppapers.getMaxPapers());
	    sout.flush();
	    int count = sin.readInt(); // number of papers
		while (count-- > 0) {
			int len = sin.readInt();
			byte data[] = readBytes(sin, len);
			String size = new String(data, 0, 0, len);
			jppapers.addPaper(size);
		 }
	} catch(IOException e) {
	}
	return jppapers;
	}
	/**
	 * Connection failures are only printed; a job that could not connect keeps socket, sin and
	 * sout null, and JpPrintJobCreator hands out no such job.
	 */
	public JpNetworkPrintJob(String host, int port) {
		super();
		serverPort = port;
		try {
			    socket = new Socket(host,serverPort);
			    sin = new DataInputStream(socket.getInputStream());
			    sout = new PrintStream(socket.getOutputStream());
			    dstream = new DataOutputStream(socket.getOutputStream());
	                        // The client sends its version line first and blocks until the server
	                        // answers with one line.
	                        sout.println(JpVersion);      
				sout.flush();
                        JpServerVersion = sin.readLine();
			// A license refusal is only reported, and the job keeps its open socket.
			if (JpServerVersion.equals("LICENSEERROR")) {
				  System.out.println("JpPrintJob create request for server="+host+" failed!");
				  System.out.println("A valid license was not obtained for the Jprinter server on: "+host+"\n"+
							"Please make sure that a valid license exists in /opt/jprinter/.lic on this host.\n"+
							"To obtain a license run: /opt/jprinter/jprinterd -LICENSE on this host.");
			}
		} catch (IOException e) {
			  System.out.println("JpPrintJob(server="+host+") exception "+e);
				System.out.println("The printjob for this print request could not be created. Please make sure that the Jprinter server (/opt/jprinter/jprinterd) on this host can be executed.");
		}
	}
	public JpNetworkPrintJob(String host) {
		this(host, DEFAULT_PORT);
	}
	public  JpPrinterList enumPrinters() {
	      if (m_printerList==null) m_printerList = new JpPrinterList(this);
		try {
			    // The request carries the list's capacity, and the reply is a count followed by
			    // that many printer records.
			    sout.println(JP_ENUMPRINTERS+" "+m_printerList.getMaxPrinters());
			    sout.flush();
			    int count = sin.readInt(); // number of printers
				while (count-- > 0) {
					// Each record holds name, address, description and model as length-prefixed
					// strings, then type, tray, scale as a double, copies and resolution, then
					// host and port strings; reading any field out of order would misalign every
					// later record.
					int len = sin.readInt(); // length of name 
					byte data[] = readBytes(sin, len);
					String pname = new String(data, 0, 0, len);
					len = sin.readInt(); // length of colon Address 
					data = readBytes(sin, len);
					String addressin = new String(data, 0, 0, len);
					len = sin.readInt(); // length of description 
					data = readBytes(sin, len);
					String description = new String(data, 0, 0, len);
					len = sin.readInt(); // length of model 
					data = readBytes(sin, len);
					String model = new String(data, 0, 0, len);

						int type = sin.readInt(); // printer type, not used here
					int paperTray = sin.readInt();
					double scale = sin.readDouble();
					int copies = sin.readInt();
					int resolution = sin.readInt();
					JpPrinterProperties pProperties = new JpPrinterProperties(description,model,paperTray,new Integer(resolution),scale,copies);
					len = sin.readInt(); // length of host 
					data = readBytes(sin, len);
					String host = new String(data, 0, 0, len);
					len = sin.readInt(); // length of printer /printerport 
					data = readBytes(sin, len);
					String p_printer = new String(data, 0, 0, len);
					JpNetworkPrinter printer = new JpNetworkPrinter(this,pname,addressin,pProperties,host,p_printer);
					m_printerList.addPrinter(printer);
						
				}
				// After the last record, the server sends the index of its default printer.
				int defaultPrinter = sin.readInt(); 
				m_printerList.setDefaultPrinter(defaultPrinter);
			}
			 catch(IOException e) {
		}
		return m_printerList;
	}
	public void abortDocument() {
	try {
	    sout.println(JP_ABORTDOC);
	    sout.flush();
	    // The status value is not used, but reading it keeps the stream in step for the next
	    // reply.
	    int status = sin.readInt();
	} catch(IOException e) {
	}
	}
	public void startDocument() {
	try {
	    sout.println(JP_STARTDOC);
	    sout.flush();
	    int status = sin.readInt();
	} catch(IOException e) {
	}
	}
	/**
	 * Always returns true; the cached lists and model strings are cleared only when the reply and
	 * close succeed, and a failed reply still closes the socket.
	 */
	public boolean closePrinter() {
	try {
	    sout.println(JP_CLOSEPRINTER);
	    sout.flush();
	    int status = sin.readInt();
		// The socket is closed only after the server has answered CLOSEPRINTER.
		if (socket!=null) socket.close();
		jpfonts = null;
		jppapers = null;
		jptrays = null;
		jpres = null;
		jpmodel = null;
		jpproduct = null;
	} catch(IOException e) {
		try { if (socket!=null) socket.close(); } catch(IOException e2) {}
	}
	return true;
	}

	public JpPrinterResolutions getResolutions() {
	if (jpres==null) jpres = new JpPrinterResolutions(this);
	try {
	    sout.println(JP_ENUMRESOLUTIONS+" "+jpres.getMaxRes());
	    sout.flush();
	    int count = sin.readInt(); // number of resolutions
			while (count-- > 0) {
				// Resolutions arrive as bare ints, with no length prefix.
				int res = sin.readInt();
				jpres.addResolution(new Integer(res));
			 }
	} catch(IOException e) {
	}
	return jpres;
	}
	public String getServerVersion(){
		return JpServerVersion;
	}
	public JpPaperTrays getPaperTrays() {
	if (jptrays==null) jptrays = new JpPaperTrays(this);
	try {
	    sout.println(JP_ENUMPAPERTRAYS+" "+jptrays.getMaxTrays());
	    sout.flush();
	    int count = sin.readInt(); // number of trays
			while (count-- > 0) {
				int len = sin.readInt();
				byte data[] = readBytes(sin, len);
				String tray = new String(data, 0, 0, len);
				jptrays.addTray(tray);
			 }
	} catch(IOException e) {
	}
	return jptrays;
	}
	public void startPage() {
	try {
	    sout.println(JP_STARTPAGE);
	    sout.flush();
	    int status = sin.readInt();
	} catch(IOException e) {
	}
	}
	public void endDocument() {
	try {
	    sout.println(JP_ENDDOC);
	    sout.flush();
	    // For file output the reply is a status int. For printer output it is a job-id line
	    // followed by an int.
	    if (bOutputToPrinter == DEFAULTOUTPUT) {
	       int status = sin.readInt();
		System.out.println("Printed to: "+outputFileName);
	    } else {
	       // DataInputStream.readLine reads bytes up to a line end, so the job id is single-byte
	       // text.
	       jobId = sin.readLine();
	       System.out.println(jobId);
		 int ret = sin.readInt();
	    }
	} catch(IOException e) {
	}
	}
	public JpPrintGraphics getGraphics() {
		JpNetworkPrintGraphics g;
		// The server replies with a graphics context id, and the new graphics object keeps it for
		// its later drawing requests.
		if (socket==null) return null;
		try {
	   	g = new JpNetworkPrintGraphics(this);
	    sout.println(JP_PRINTERGRAPHICS);
	    sout.flush();
	    int gc = sin.readInt();
		  g.setGC(gc);
		} catch(IOException e) {
			g = null;
		}
		return g;
	}
	public String getJobId(){
		return jobId;
	}
	public boolean selectPrinter(Frame frame, JpPrinterProperties props) {
	JpPrtSelDlg prtdlg = new JpPrtSelDlg(this, frame, true,props);
	// A modal dialog collects the printer choice and settings.
	prtdlg.show();
	// wait until the dialog has a result
	while (prtdlg.getStatus()==JpPrtSelDlg.ACTION_PENDING) {
	    try {
		Thread.sleep(250);
	    } catch (InterruptedException e) {
	    }
	}
	prtdlg.dispose();
	JpPrtSelDlgData  jpdlgData 		= prtdlg.getData();
	JpPrtPropDlgData jppropdlgData 	= prtdlg.getPropDlgData();
	// A null result returns false before anything is sent to the server.
	if (jpdlgData == null) {
		return false;
	}
	String selectedPrinter    = prtdlg.m_currentPrinter.getName();
	String fileName = jpdlgData.fileNameData();
	// Open up the appropriate port on the server for writing ...
	//
	int whichOutput = DEFAULTOUTPUT; 
	if (prtdlg.m_bEPSF) {
		whichOutput = EPSFOUTPUT;
		bOutputToPrinter = DEFAULTOUTPUT;
		outputFileName = fileName;
	} else if (selectedPrinter.substring(selectedPrinter.indexOf(" on")+4).equals("FILE:")) {
		whichOutput = FILEOUTPUT;
		bOutputToPrinter = DEFAULTOUTPUT;
		outputFileName  = fileName;
	} else {
		whichOutput = PRINTEROUTPUT;
		bOutputToPrinter = PRINTEROUTPUT;
	}
	// create server side printer handling 
	try {
	    // After the OPENPRINTER line, the printer target sends the printer name, the file target
	    // sends the name then the file name, and EPSF sends only the file name; then one status
	    // int is read.
	    sout.println(JP_OPENPRINTER+" "+whichOutput);
	    sout.flush();
	    switch (whichOutput) {
		case PRINTEROUTPUT: 
		    sout.println(selectedPrinter);
		    sout.flush();
		    break;
		case FILEOUTPUT:
		    sout.println(selectedPrinter);
		    sout.flush();
		    sout.println(fileName);
		    sout.flush();
			break;
		case EPSFOUTPUT:
		    sout.println(fileName);
		    sout.flush();
			break;
	    }
	    int status = sin.readInt();
	} catch (IOException e) {
	    System.out.println("openPrinter exception "+e);
	    return false;
	}
	// Copies are always applied, and the other settings only when the properties dialog returned
	// data.
	props.setCopies(new Integer(jpdlgData.copiesData()));
	if (jppropdlgData != null) {
		props.setResolution(new Integer(jppropdlgData.resolutionData()));
		// The dialog gives scale as a percent, so 150 becomes 1.5.
		props.setScale(new Double(jppropdlgData.scaleData()) / 100.0);
		// Only an exact "Portrait" gives PORTRAIT; any other text gives LANDSCAPE.
		int orientation = (jppropdlgData.orientationData().compareTo("Portrait") == 0) ? JpPrinterProperties.PORTRAIT :
							JpPrinterProperties.LANDSCAPE;
			props.setOrientation(orientation);				
		props.setPaperTray(jppropdlgData.paperSourceData());
		props.setPaperSize(jppropdlgData.paperSizeData());
	}
	return true;
	}
	public boolean openPrinter() {
	try {
	    sout.println(JP_OPENPRINTER+" "+DEFAULTOUTPUT);
	    sout.flush();
	    int status = sin.readInt();
	    // Status 1 is followed by the output target the server chose.
	    if (status==1) bOutputToPrinter = sin.readInt();
	} catch (IOException e) {
	    System.out.println("openPrinter exception "+e);
	    return false;
	}
	return true;
	}
	public boolean openPrinter(Frame frame, JpPrinterProperties props) {
	// Properties are pushed only after a successful selection, because selectPrinter opens the
	// output they apply to.
	if (!selectPrinter(frame,props)) return false;
	setNewProperties(props);
	return true;
	}
	public JpPrinterProperties getDefaultProperties() {
		 return new JpPrinterProperties();
	}
	public void endPage() {
	try {
	    sout.println(JP_ENDPAGE);
	    sout.flush();
	    int status  = sin.readInt();
	} catch(IOException e) {
	}
	}
	public int IsOutputToPrinter(){
	    return bOutputToPrinter;
	}
	public String printerProduct() {
	    if (jpproduct==null) {
			try {
			sout.println(JP_PRINTERPRODUCT);      
			sout.flush();
			int status = sin.readInt();
			if (status == 1) {
			    int count = sin.readInt();
			    byte data[] = readBytes(sin, count);
			    jpproduct = new String(data, 0, 0, count);
			}
			} catch(IOException e) {
			}
	    }
	    return jpproduct;
	}
	public void setNewProperties(JpPrinterProperties props) {
	try {
	    // The six values go space-separated in a fixed order: tray, size, resolution, orientation,
	    // scale and copies.
	    sout.println(JP_SETPRINTERPROPERTIES+" "+props.getPaperTray()+" "+props.getPaperSize()+
								" "+props.getResolution()+" "+props.getOrientation()+
								" "+props.getScale()+" "+props.getCopies());
	    sout.flush();
		int status = sin.readInt();
	} catch(IOException e) {
	}
	}		
	public void setMatch(int page_width, int page_offset, int img_width, int img_offset) {
	try {
	    // The four ints go on one line in the order of the parameters.
	    sout.println(JP_SETMATCH+" "+page_width+" "+page_offset+" "+img_width+" "+img_offset);
	    sout.flush();
		int status = sin.readInt();
	} catch(IOException e) {
	}
	}		
	public JpPrinterFonts getFonts() {
	String family= new String();
	int style = 0;
	int size = 0;
	if (jpfonts==null) jpfonts = new JpPrinterFonts(this);
	try {
	    sout.println(JP_ENUMFONTS+" "+jpfonts.getMaxFonts());
	    sout.flush();
	    // Font count is read but unused; the loop ends on a non-FAMILY, non-STYLE tag.
	    int icount = sin.readInt();
	    boolean done = false;
	    while (!done) {
		// Records come as a stream of tags, for example 1, 5, "Serif", 2, 0, 2, 10, 12, 3, which
		// adds Serif style 0 at sizes 10 and 12 and then stops; the family from the last FAMILY
		// record carries over to each STYLE record after it.
		int status = sin.readInt();
		switch (status) {
		    case FAMILY:
			int count = sin.readInt();
			byte data[] = readBytes(sin, count);
			family = new String(data, 0, 0, count);
			break;
		    case STYLE:
			style = sin.readInt();
			int nsizes = sin.readInt();
			while (nsizes-- > 0) {
			    size = sin.readInt();
			    // Sizes past the list's maximum are still read, so the stream stays in step.
			    jpfonts.addFont(new Font(family,style,size));
			}
			break;
		    default:
			done = true;
			break;
		}
	    }
	} catch(IOException e) {
	}
	return jpfonts;
	}		
	public boolean routeToInputStream() {
	// Returns true without contacting the server.
	return true;
	}		

	/**
	 * Reads exactly len bytes in chunks of at most 8192; len 20000 reads 8192, 8192 and then 3616,
	 * and len 0 returns an empty array. A negative length throws, which ends the caller's read
	 * through its catch.
	 */
	private static byte[] readBytes(DataInputStream in, int len) throws IOException {
		if (len < 0) throw new IOException("Invalid length: " + len);
		byte buf[] = new byte[Math.min(len, 8192)];
		ByteArrayOutputStream out = new ByteArrayOutputStream(buf.length);
		int remaining = len;
		while (remaining > 0) {
			int n = Math.min(remaining, buf.length);
			in.readFully(buf, 0, n);
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}


	public String getOutputFile() { return outputFileName; }
	public int getServerPort() { return serverPort; }
	
}
