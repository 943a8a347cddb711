/*
 * Represents one printer reported by the server and loads its paper tray, paper size and
 * resolution lists over the owning print job's connection. getPropertyLists sends the printer
 * name, then reads three counted lists in a fixed order. It skips the request when the lists are
 * already loaded and the printer has not changed since.
 */
package com.renvoza.jpclient;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class JpNetworkPrinter extends JpPrinter {
  	//--------------------------------------------------------------------------
	//  jprinterd requests/flags
	//--------------------------------------------------------------------------
    private static final String    JP_GETPROPERTYLISTS		= "GETPROPERTYLISTS";
	public void getPropertyLists(){
		  // The lists are created even if the request then fails, so callers never see them null.
		  if (m_paperTrays==null) m_paperTrays = new JpPaperTrays(m_printjob);
		  if (m_paperSizes==null) m_paperSizes = new JpPaperSizes(m_printjob);
		  if (m_resolutions==null) m_resolutions = new JpPrinterResolutions(m_printjob);
		  if ((m_bPropertiesDone) && (!m_bPrinterChanged)) return;

		  // The job must be a JpNetworkPrintJob, or the cast throws ClassCastException.
		  JpNetworkPrintJob Network_printjob = ((JpNetworkPrintJob)m_printjob);
		try {
			// The name's length rides on the command line and the name follows on its own line, so
			// a name with spaces arrives whole.
			Network_printjob.sout.println(JP_GETPROPERTYLISTS+" "+m_sName.length());
			Network_printjob.sout.flush();
			Network_printjob.sout.println(m_sName);
			Network_printjob.sout.flush();
			int versionFlag = Network_printjob.sin.readInt();
			// A non-positive flag returns without marking the lists done, so the next call asks
			// again.
			if (versionFlag <= 0) {
				return;
			}
		int count = Network_printjob.sin.readInt(); // number of trays
			while (count-- > 0) {
				// Every entry is read, so the stream stays in step; the list drops those past its
				// maximum.
				int len = Network_printjob.sin.readInt();
				byte data[] = readBytes(Network_printjob.sin, len);
				String tray = new String(data, 0, 0, len);
				m_paperTrays.addTray(tray);
			}
		 count = Network_printjob.sin.readInt(); // number of papers
			while (count-- > 0) {
				int len = Network_printjob.sin.readInt();
				byte data[] = readBytes(Network_printjob.sin, len);
				String size = new String(data, 0, 0, len);
				m_paperSizes.addPaper(size);
			 }
		 count = Network_printjob.sin.readInt(); // number of resolutions
			while (count-- > 0) {
				int res = Network_printjob.sin.readInt(); // resolution
				m_resolutions.addResolution(new Integer(res));
			}
			  // The flags change only after all three lists are read, so a failed read makes the
			  // next call ask again.
			  m_bPropertiesDone = true;
			m_bPrinterChanged = false;
		} catch (IOException e) {

		}
	}	
	/**
	 * Reads exactly len bytes in chunks of at most 8192; a negative length throws and ends
	 * getPropertyLists through its catch.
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
	public JpNetworkPrinter( JpPrintJob job, String name, String model, JpPrinterProperties properties, String host, 
							String printerPort) {
		super(job,name,model,properties,host,printerPort);
	}

}
