/*
 * A fixed-capacity list of up to 50 tray names for a print job. addTray appends under this
 * object's lock and returns false once the list is full, leaving it unchanged. printerTrays hands
 * the list and the job to a JpPrinterTraysEnumerator.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;

public class JpPaperTrays
{
	/*
	 * This is the number of trays supported per printer
	 */
	private final int MAXTRAYS = 50;
	
	String trays[] = new String[MAXTRAYS];
	JpPrintJob printjob;
	
	int traysCount;

	public final Enumeration printerTrays()
	{
		return new JpPrinterTraysEnumerator( printjob, this, MAXTRAYS );
	}

	public int getMaxTrays()
	{
		return MAXTRAYS;
	}

	public final synchronized boolean addTray( String tray )
	{
		if ( traysCount >= MAXTRAYS )
			return false;
		trays[traysCount++] = tray;
		return true;
	}
	
	public JpPaperTrays( JpPrintJob pj )
	{
		traysCount = 0;
		printjob = pj;
	}
}
