/*
 * Walks the paper sizes of a JpPaperSizes in index order, reading its papers array up to
 * papersCount under that object's lock; the job and maxitems arguments are not kept.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class JpPrinterPapersEnumerator implements Enumeration {

	public Object nextElement() {
		synchronized (ps) {
			if (count < ps.papersCount)
				return ps.papers[count++];
		}
		throw new NoSuchElementException("JpPrinterPapersEnumerator");
	}

	public boolean hasMoreElements() {
		return count < ps.papersCount;
	}

	JpPrinterPapersEnumerator(JpPrintJob jobspec, JpPaperSizes ps, int maxitems) {
		this.ps = ps;
		count = 0;
	}

	JpPaperSizes ps;
	int count;
}
