/*
 * A fixed-capacity store of up to 1000 fonts for a print job. addFont appends under this object's
 * lock and returns false once the store is full. printerFonts returns a JpPrinterFontsEnumerator
 * over the fonts added so far.
 */
package com.renvoza.jpclient;

import java.awt.Font;
import java.util.Enumeration;

public class JpPrinterFonts
{
	/*
	 * This is the number of fonts supported per printer
	 */
	private final int MAXFONTS = 1000;
	
	Font fonts[] = new Font[MAXFONTS];
	JpPrintJob printjob;
	
	int fontCount;

	public int getMaxFonts()
	{
		return MAXFONTS;
	}

	public final synchronized boolean addFont( Font font )
	{
		if ( fontCount >= MAXFONTS )
			return false;
		fonts[fontCount++] = font;
		return true;
	}
	
	public JpPrinterFonts( JpPrintJob pj )
	{
		fontCount = 0;
		printjob = pj;
	}

	public final Enumeration printerFonts()
	{
		return new JpPrinterFontsEnumerator( printjob, this, MAXFONTS );
	}
}
