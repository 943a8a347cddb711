/*
 * Steps through the filled slots of a JpPrinterResolutions in order. It rereads resolutionsCount
 * on each call, so entries added meanwhile are returned too; jobspec and maxitems are ignored.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class JpPrinterResolutionsEnumerator implements Enumeration {

	public Object nextElement() {
		synchronized (ps) {
			if (count < ps.resolutionsCount)
				return ps.resolutions[count++];
		}
		throw new NoSuchElementException("JpPrinterResolutionsEnumerator");
	}

	public boolean hasMoreElements() {
		return count < ps.resolutionsCount;
	}

	JpPrinterResolutionsEnumerator(JpPrintJob jobspec, JpPrinterResolutions ps, int maxitems) {
		this.ps = ps;
		count = 0;
	}

	JpPrinterResolutions ps;
	int count;
}
