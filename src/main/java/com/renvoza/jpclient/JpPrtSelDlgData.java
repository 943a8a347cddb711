/*
 * Holds the print dialog's accepted choice: the selected printer entry, the copy count and the
 * file name, all as entered text.
 */
package com.renvoza.jpclient;

class JpPrtSelDlgData {

	     private String m_sPrinterName;
	     private String m_sCopies;
	     private String m_sFileName;

	public JpPrtSelDlgData(String sPrinterName,String sCopies,String sFileName){
		m_sPrinterName = sPrinterName;
		m_sCopies = sCopies;
		m_sFileName = sFileName;
	}
	
	public String copiesData(){
		return m_sCopies;
	}
	
	public String fileNameData(){
		return m_sFileName;
	}
	
}
