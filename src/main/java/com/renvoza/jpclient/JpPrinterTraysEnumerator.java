/*
 * Returns the trays of a JpPaperTrays one at a time from its trays array up to traysCount, locking
 * the tray set while reading; the job and maxitems arguments go unused.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class JpPrinterTraysEnumerator implements Enumeration {

	public Object nextElement() {
		synchronized (pt) {
			if (count < pt.traysCount)
				return pt.trays[count++];
		}
		throw new NoSuchElementException("JpPrinterTraysEnumerator");
	}

	public boolean hasMoreElements() {
		return count < pt.traysCount;
	}

	JpPrinterTraysEnumerator(JpPrintJob job, JpPaperTrays paperTrays, int maxitems) {
		pt = paperTrays;
		count = 0;
	}

	JpPaperTrays pt;
	int count;
}
