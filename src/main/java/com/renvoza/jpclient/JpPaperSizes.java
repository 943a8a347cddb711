/*
 * A fixed-capacity list of up to 50 paper names for a print job. addPaper appends under this
 * object's lock and returns false once the list is full, leaving it unchanged. printerPapers hands
 * the list and the job to a JpPrinterPapersEnumerator.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;

public class JpPaperSizes
{
	/*
	 * This is the number of papers supported per printer
	 */
	private final int MAXPAPERS = 50;
	
	String papers[] = new String[MAXPAPERS];
	JpPrintJob printjob;
	
	int papersCount;

	public JpPaperSizes( JpPrintJob pj )
	{
		papersCount = 0;
		printjob = pj;
	}
	
	public int getMaxPapers()
	{
		return MAXPAPERS;
	}

	public final synchronized boolean addPaper( String paper )
	{
		if ( papersCount >= MAXPAPERS )
			return false;
		papers[papersCount++] = paper;
		return true;
	}
	
	public final Enumeration printerPapers()
	{
		return new JpPrinterPapersEnumerator( printjob, this, MAXPAPERS );
	}
}
