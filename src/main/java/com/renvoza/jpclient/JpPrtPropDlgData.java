/*
 * Records the strings picked in the properties dialog, with scale in percent as typed. It has
 * private fields, one getter each, and no setters.
 */
package com.renvoza.jpclient;

class JpPrtPropDlgData {

	public String orientationData() {
		return m_sOrientation;
	}

	/**
	 * Values are kept exactly as given, with nothing parsed or checked, so resolution and scale
	 * stay text.
	 */
	public JpPrtPropDlgData(
			String sPaperSize,
			String sPaperSource,
			String sResolution,
			String sScale,
			String sOrientation) {
		m_sPaperSize = sPaperSize;
		m_sPaperSource = sPaperSource;
		m_sResolution = sResolution;
		m_sScale = sScale;
		m_sOrientation = sOrientation;
	}

	public String paperSizeData() {
		return m_sPaperSize;
	}

	public String paperSourceData() {
		return m_sPaperSource;
	}

	public String resolutionData() {
		return m_sResolution;
	}

	public String scaleData() {
		return m_sScale;
	}

	private String m_sPaperSize;
	private String m_sPaperSource;
	private String m_sResolution;
	private String m_sScale;
	private String m_sOrientation;

}
