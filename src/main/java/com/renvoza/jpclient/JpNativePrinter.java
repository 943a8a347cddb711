package com.renvoza.jpclient;

/**
 JpNativePrinter is a printer whose property lists
 (see <I>getPropertyLists</I>) are read through the native print job.
 */

public final class JpNativePrinter extends JpPrinter
{
    public JpNativePrinter(JpNativePrintJob job, String printerName, String modelName, JpPrinterProperties properties, String portName, String comment)
    {
        super(job, printerName, modelName, properties, portName, comment);
        // A new printer has no lists yet, so it counts as changed.
        m_bPrinterChanged = true;
    }

    /** 
    Rebuilds the paper size, paper tray and resolution lists
    from the print job when the printer has changed.
     */

    public void getPropertyLists()
    {
        // The lists are rebuilt only after a printer change, and the flag is cleared once that is
        // done. Later calls reuse the lists built last time.
        if (!m_bPrinterChanged)
        {
            return;
        }

        // New, empty lists are made so getPrinterInfo fills them from scratch. If the native query
        // fails they stay empty, and the flag is still cleared.
        m_paperSizes = new JpPaperSizes(m_printjob);
        m_paperTrays = new JpPaperTrays(m_printjob);
        m_resolutions = new JpPrinterResolutions(m_printjob);
        
        ((JpNativePrintJob)m_printjob).getPrinterInfo(m_sName, 
                                                      m_paperSizes,
                                     m_paperTrays,
                                     m_resolutions);                                
        m_bPrinterChanged = false;
    }
}
