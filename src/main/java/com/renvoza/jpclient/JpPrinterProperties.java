/*
 * Holds one printer's job settings as plain fields with getters and setters, with no checks
 * between them: paper tray, paper size, orientation, resolution, scale, copies and a page range.
 * The no-argument constructor gives tray Cassette, size Letter, portrait, resolution 300, scale
 * 1.0 and one copy, with the page range left at 0.
 */
package com.renvoza.jpclient;

public final class JpPrinterProperties {

	public void setOrientation(int nOrientation) {
		m_nOrientation = nOrientation;
	}

	public String getPaperSize() {
		return m_sPaperSize;
	}

	public void setPaperSize(String sPapersize) {
		m_sPaperSize = sPapersize;
	}

	public int getPageRangeMin() {
		return m_nMin;
	}

	public void setPageRangeMin(int nMin) {
		m_nMin = nMin;
	}

	/**
	 * The scale is a factor. JpPrtPropDlg shows it times 100 and stores its typed value divided by
	 * 100, so 1.0 appears as 100 and an entry of 150 becomes 1.5.
	 */
	public double getScale() {
		return m_dScale;
	}

	public void setScale(double dScale) {
		m_dScale = dScale;
	}

	public JpPrinterProperties() {
		m_sPaperTray = "Cassette";
		m_sPaperSize = "Letter";
		m_nOrientation = PORTRAIT;
		m_nResolution = new Integer(300);
		m_dScale = 1.0D;
		m_nCopies = 1;
	}

	/**
	 * Sets the same six settings as the full constructor but leaves the four page-range fields at
	 * 0.
	 */
	public JpPrinterProperties(
			String sPapertray,
			String sPapersize,
			int nOrientation,
			Integer nResolution,
			double dScale,
			int nCopies) {
		m_sPaperTray = sPapertray;
		m_sPaperSize = sPapersize;
		m_nOrientation = nOrientation;
		m_nResolution = nResolution;
		m_dScale = dScale;
		m_nCopies = nCopies;
	}

	/**
	 * Sets everything, including the four page-range values, with no ordering among them checked.
	 */
	public JpPrinterProperties(
			String sPapertray,
			String sPapersize,
			int nOrientation,
			Integer nResolution,
			double dScale,
			int nCopies,
			int nFrom,
			int nTo,
			int nMin,
			int nMax) {
		m_sPaperTray = sPapertray;
		m_sPaperSize = sPapersize;
		m_nOrientation = nOrientation;
		m_nResolution = nResolution;
		m_dScale = dScale;
		m_nCopies = nCopies;
		m_nFrom = nFrom;
		m_nTo = nTo;
		m_nMin = nMin;
		m_nMax = nMax;
	}

	public String getPaperTray() {
		return m_sPaperTray;
	}

	public void setPaperTray(String sPapertray) {
		m_sPaperTray = sPapertray;
	}

	/**
	 * Unboxes the stored Integer, so a null resolution passed to a constructor or setResolution
	 * makes this throw NullPointerException.
	 */
	public int getResolution() {
		return m_nResolution.intValue();
	}

	public void setResolution(Integer nResolution) {
		m_nResolution = nResolution;
	}

	public int getPageRangeFrom() {
		return m_nFrom;
	}

	public void setPageRangeFrom(int nFrom) {
		m_nFrom = nFrom;
	}

	public int getPageRangeTo() {
		return m_nTo;
	}

	public void setPageRangeTo(int nTo) {
		m_nTo = nTo;
	}

	public int getPageRangeMax() {
		return m_nMax;
	}

	public void setPageRangeMax(int nMax) {
		m_nMax = nMax;
	}

	public int getCopies() {
		return m_nCopies;
	}

	public void setCopies(int nCopies) {
		m_nCopies = nCopies;
	}

	public int getOrientation() {
		return m_nOrientation;
	}

	/**
	 * Orientation codes. Other ints can still be stored, and JpPrtPropDlg displays any such value
	 * as Portrait.
	 */
	public static final int PORTRAIT = 1;
	public static final int LANDSCAPE = 2;
	int m_nOrientation;
	Integer m_nResolution;
	private static final String Upper = "Upper";
	private static final String Lower = "Lower";
	private static final String Cassette = "Cassette";
	private static final String Manual = "Manual";
	private static final String ManualCassette = "ManualCassette";
	private static final String Envelope = "Envelope";
	private static final String LargeCapacity = "LargeCapacity";
	String m_sPaperTray;
	private static final String Letter = "Letter";
	private static final String Legal = "Legal";
	private static final String Executive = "Executive";
	private static final String Tabloid = "Tabolid";
	private static final String Comm10 = "Comm10";
	private static final String Monarch = "Monarch";
	private static final String A0 = "A0";
	private static final String A1 = "A1";
	private static final String A2 = "A2";
	private static final String A3 = "A3";
	private static final String A4 = "A4";
	private static final String B5 = "B5";
	private static final String C5 = "C5";
	private static final String DL = "DL";
	String m_sPaperSize;
	int m_nCopies;
	double m_dScale;
	int m_nFrom;
	int m_nTo;
	int m_nMin;
	int m_nMax;

}
