/*
 * An abstract base for a print job. It holds as fields the job id, driver name, output file name,
 * model and product strings, page dimension, and the font, paper, tray, resolution and
 * printer-list objects, with getters for some of them. Subclasses implement opening and closing
 * the printer, starting and ending documents and pages, aborting, and building the property, font,
 * paper, tray, resolution and printer lists.
 */
package com.renvoza.jpclient;

import java.awt.Dimension;
import java.awt.Frame;

public abstract class JpPrintJob {
    String jobId;
    protected JpPrinterFonts jpfonts;
    protected JpPaperSizes jppapers;
    protected JpPaperTrays jptrays;
    protected JpPrinterResolutions jpres;
    protected JpPrinterList m_printerList;
    protected String jpmodel;
    protected String jpproduct;
    /**
     * Held as an int and returned unchanged by IsOutputToPrinter; nothing here assigns it, so it
     * stays 0 unless package code or a subclass sets it.
     */
    int bOutputToPrinter;
    String driverName;

    String outputFileName;

    protected Dimension pageDimension;

    public String getJobId() {
        return jobId;
    }

    public String getDriverName() {
        return driverName;
    }

    /*
     * Always returns true
     */

    public boolean routeToInputStream() {
        return true;
    }

    public String getOutputFile() {
        return outputFileName;
    }

    public abstract void abortDocument();

    public abstract boolean closePrinter();

    public abstract void endDocument();

    public abstract void endPage();

    public abstract JpPrinterFonts getFonts();

    public abstract JpPrintGraphics getGraphics();

    public abstract JpPaperSizes getPaperSizes();

    public abstract JpPaperTrays getPaperTrays();

    public abstract JpPrinterResolutions getResolutions();

    public abstract JpPrinterProperties getDefaultProperties();

    public abstract void setNewProperties( JpPrinterProperties jpprops ) ;

    public abstract boolean openPrinter();

    public abstract boolean openPrinter( Frame parentFrame, JpPrinterProperties props );

    public abstract String printerModelName();

    public abstract String printerProduct();

    public abstract JpPrinterList enumPrinters();

    public abstract boolean selectPrinter( Frame parentFrame, JpPrinterProperties jpprops );

    public abstract void setMatch(int i, int j, int k, int l);

    public abstract void setOutputFile( String outputfile );

    public abstract void startDocument();

    public abstract void startPage();

    public int IsOutputToPrinter() {
        return bOutputToPrinter;
    }

}
