/*
 * Collects up to 10 resolutions for a print job in a fixed Integer array, filled in the order they
 * are added, and returns an enumerator over the filled part.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;

public class JpPrinterResolutions {

	public JpPrinterResolutions(JpPrintJob p) {
		printjob = p;
	}

	public int getMaxRes() {
		return MAXRES;
	}

	public final Enumeration printerResolutions() {
		return new JpPrinterResolutionsEnumerator(printjob, this, MAXRES);
	}

	public final synchronized boolean addResolution(Integer resolution) {
		// At ten entries the new value is dropped and false is returned.
		if (resolutionsCount >= MAXRES)
			return false;
		else {
			resolutions[resolutionsCount++] = resolution;
			return true;
		}
	}

	private final int MAXRES = 10;
	Integer resolutions[];
	int resolutionsCount;
	JpPrintJob printjob;

	{
		resolutions = new Integer[MAXRES];
		resolutionsCount = 0;
	}

}
