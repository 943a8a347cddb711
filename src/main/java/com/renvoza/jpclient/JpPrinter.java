/*
 * An abstract printer record holding its job, name, type, location, comment and properties. It
 * also holds resolution, tray and paper-size lists, which its enum methods hand out as
 * enumerations. setName drops all three lists and sets m_bPrinterChanged.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;

public abstract class JpPrinter {
    JpPrintJob m_printjob;
    String m_sName;
    String m_sType;
    String m_sLocation;
    String m_sComment;

    JpPrinterProperties m_properties;
    JpPrinterResolutions m_resolutions;
    JpPaperTrays m_paperTrays;
    JpPaperSizes m_paperSizes;

    boolean m_bPrinterChanged;
    boolean m_bPropertiesDone;

    public String getComment() { return m_sComment; }

    /**
     * m_paperSizes is null after setName, and under the one-argument constructor until assigned,
     * and this call then throws NullPointerException; the two enum methods below depend on their
     * lists in the same way.
     */
    public Enumeration enumPaperSizes() {
        return m_paperSizes.printerPapers();
    }

    public Enumeration enumPaperTrays() {
        return m_paperTrays.printerTrays();
    }

    public Enumeration enumResolutions() {
        return m_resolutions.printerResolutions();
    }

    public abstract void getPropertyLists();

    public String getLocation() { return m_sLocation; }

    public String getName() { return m_sName; }

    public String getType() { return m_sType; }

    public JpPrinter(JpPrintJob printjob) {
		m_printjob = printjob;
	}

    public JpPrinter( JpPrintJob printjob, String sName, String sType, JpPrinterProperties properties, String sLocation, String sComment ) {
        m_printjob = printjob;
        m_sName = sName;
        m_sType = sType;
        m_properties = properties;
        m_sLocation = sLocation;
        m_sComment = sComment;
    }

    public void setComment( String comment ) { m_sComment = comment; }

    public void setLocation( String location ) { m_sLocation = location; }

    public void setName( String name ) {
        m_sName = name;
        m_paperTrays = null;
        m_paperSizes = null;
        m_resolutions = null;
        m_bPrinterChanged = true;
    }

    public void setType( String type ) { m_sType = type; }
}
