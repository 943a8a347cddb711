/*
 * Supplies font metrics for print output. The vertical measures are fixed values given to the
 * constructor and returned as stored. Every width query builds a String and goes through
 * stringWidth. stringWidth asks the print graphics context for the width. A network context is
 * asked over its print job's streams, and any other context is treated as a native one.
 */
package com.renvoza.jpclient;

import java.awt.Font;
import java.awt.FontMetrics;
import java.io.IOException;

public class JpFontMetrics extends FontMetrics {
	/**
	 * Command word that opens a network width request, followed by the graphics id, text length
	 * and font name, style and size.
	 */
	private static final String JP_GETTEXTWIDTH = "GETTEXTWIDTH"; 
	protected JpPrintGraphics m_printg;		// The print graphics context
	protected Font m_Font;
	protected int m_Leading;
	protected int m_Ascent;
	protected int m_Descent;
	protected int m_Height;
	protected int m_MaxAscent;
	protected int m_MaxDescent;
	protected int m_MaxAdvance;
	
	
	public int getAscent() {
		return m_Ascent;
	}
	
	public int getDescent() {
		return m_Descent;
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append( getClass().getName() );
		sb.append( "[font=" );
		sb.append( m_Font.getName() );
		sb.append( ",style=" );
		sb.append( m_Font.getStyle() );
		sb.append( ",size=" );
		sb.append( m_Font.getSize() );
		sb.append( ",ascent=" );
		sb.append( m_Ascent );
		sb.append( ",descent=" );
		sb.append( m_Descent );
		sb.append( ",height=" );
		sb.append( m_Height );
		sb.append( ",maxAscent=" );
		sb.append( m_MaxAscent );
		sb.append( ",maxDescent=" );
		sb.append( m_MaxDescent );
		sb.append( ",maxAdvance=" );
		sb.append( m_MaxAdvance );
		sb.append( "]" );
		return sb.toString();
	}

	public int getMaxAscent() {
		return m_MaxAscent;
	}

	public int getMaxDescent() {
		return m_MaxDescent;
	}

	public int[] getWidths() {
		return null;
	}

	public Font getFont() {
		return m_Font;
	}

	public int bytesWidth(byte[] data, int off, int len) {
		// Each byte from off to off+len-1 becomes one char whose high byte is zero.
		String s = new String(data, 0, off, len);
		return stringWidth(s);
	}

	public int getLeading() {
		return m_Leading;
	}

	public int stringWidth(String str) {
 		
 		//check to see if network or native implementation
 		if (m_printg instanceof JpNetworkPrintGraphics) {
 			JpNetworkPrintGraphics nm_printg = (JpNetworkPrintGraphics) m_printg;
 			JpNetworkPrintJob nm_pj = (JpNetworkPrintJob) nm_printg.getPrintJob();

 				try {
 					// The request header goes first and the text follows on its own line. The
 					// reply is a status int, then the width only when the status is 1.
 					nm_pj.sout.println(JP_GETTEXTWIDTH + " " + nm_printg.getGC() + " " + 
 					str.length() + " " + m_Font.getName() + " " + m_Font.getStyle() + 
 					" " + m_Font.getSize());
 															
					nm_pj.sout.flush();
					nm_pj.sout.println(str);
					nm_pj.sout.flush();
					
					int isokay = nm_pj.sin.readInt();
					
					if(isokay == 1)
						return nm_pj.sin.readInt();
				}
				catch( IOException ex ) {}
				// A status other than 1, or any stream I/O failure, yields a width of 0.
				return 0;												
 		}
 		else {
			 // Any graphics context that is not the network kind is cast to the native kind.
			 JpNativePrintGraphics nat_printg = (JpNativePrintGraphics) m_printg;
			 return (nat_printg.stringWidth(str,m_Font));
		}
	}

	public JpFontMetrics(Font font) {
		super(font);
		m_Font = font;
	}

	/**
	 * The metrics are stored as given and never recomputed.
	 */
	public JpFontMetrics(JpPrintGraphics printg, Font font, int ascent, int descent, int height, int leading, int maxAsc, int maxDes, int maxAdv) {
		super(font);
		m_printg = printg;
		m_Font = font;
		m_Ascent = ascent;
		m_Descent = descent;
		m_Height = height;
		m_Leading = leading;
		m_MaxAscent = maxAsc;
		m_MaxDescent = maxDes;
		m_MaxAdvance = maxAdv;
	}


	public int charsWidth(char[] data, int off, int len) {
		String s = new String(data, off, len);
		return stringWidth(s);
	}

	public int getHeight() {
		return m_Height;
	}

	public int charWidth(int c) {
		// The cast keeps only the low 16 bits, so 0x1F600 is measured as 0xF600.
		return charWidth((char)c);
	}
	
	public int charWidth(char c) {
		char[] data = new char[]{ c };
		return stringWidth(new String(data, 0, 1));
	}

	public int getMaxAdvance() {
		return m_MaxAdvance;
	}

}
