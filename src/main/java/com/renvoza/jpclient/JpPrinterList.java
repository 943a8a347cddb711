/*
 * Holds up to 30 printers for a print job in a fixed array, filled in the order they are added. It
 * also hands out an enumerator over them and tracks a default printer by index.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;

public class JpPrinterList {

	public final synchronized boolean addPrinter(JpPrinter p) {
		// Once 30 printers are held, further ones are refused with false. Being synchronized keeps
		// the count and the filled slot in step across threads.
		if (printersCount >= MAXPRINTERS)
			return false;
		else {
			printers[printersCount++] = p;
			return true;
		}
	}

	public JpPrinterList(JpPrintJob p) {
		printjob = p;
	}

	public int getPrinterCount() {
		return printersCount;
	}

	public final Enumeration listPrinters() {
		return new JpPrinterEnumerator(printjob, this, MAXPRINTERS);
	}

	public void setDefaultPrinter(int i) {
		nDefaultPrinter = i;
	}

	public JpPrinter getDefaultPrinter() {
		// The index starts at 0, and the result is null while that slot has no printer yet.
		return printers[nDefaultPrinter];
	}

	public int getMaxPrinters() {
		return MAXPRINTERS;
	}

	public int getDefaultPrinterIndex() {
		return nDefaultPrinter;
	}

	private final int MAXPRINTERS = 30;
	JpPrinter printers[];
	int printersCount;
	JpPrintJob printjob;
	int nDefaultPrinter;

	{
		printers = new JpPrinter[MAXPRINTERS];
		printersCount = 0;
	}

}
