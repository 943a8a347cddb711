package com.renvoza.jpclient;

import java.awt.Font;
import java.awt.Frame;

/**
  This class accesses the native print calls.
  The appropriate native function is called within each method.
  Values that the native layer fills in are passed as arrays.

  <p>
  <B>NOTE:</B>In all of the <I>N*</I> methods, the initial <I>N</I>
  stands for <I>native</I>. e.g., <I>NstartDocument()</I> -- 
  start document (native)
*/

public class JpNativePrintJob extends JpPrintJob
{
    /**
     * These constants are not referenced anywhere in this class.
     */
    private final int PAPERSIZE_MAXLEN = 64;
    private final int PAPERTRAY_MAXLEN = 24;
        
    int m_nJobId;
    /**
     * This field holds the properties used by the no-dialog openPrinter(). openPrinter(Frame,
     * props) replaces it after a successful selection.
     */
    JpPrinterProperties m_props = getDefaultProperties();
    
    static
    {
        try
        {
            System.loadLibrary("JpNative10");
        }
        catch (UnsatisfiedLinkError e)
        {
            System.err.println("ERROR:JpNativePrintJob:" + e.getMessage());
        }
        catch (SecurityException e)
        {
            System.err.println("ERROR:JpNativePrintJob:" + e.getMessage());
        }
    }

    /**
      Fills the arrays with the attributes of each installed printer
      and piDefaultPrinter[0] with the index of the default printer.
        
        returns:<p>
            The number of printers found
            
    */

    protected native int NenumPrinters(String pcPrinterName[], String pcModelName[], String pcPaperTray[], String pcPaperSize[], int piOrientation[], double pfScale[], int piCopies[], int piResolution[], String pcPortName[], String pcComment[], int piDefaultPrinter[]);

    /**
        enumPrinters
    */
    
    public JpPrinterList enumPrinters()
    {
        // There are eleven arrays/parameters that
        // will be sent to C. The C layer
        // will do most of the work and fill these
        // arrays with the appropriate values.
        // This layer will take these arrays/parameters
        // and build the appropriate objects.

        m_printerList = new JpPrinterList(this);
                
        // Every array is sized to the list's maximum printer count, and the native layer is
        // expected to fill no more than that. Only the first count entries are read.
        String pcPrinterName[] = new String[m_printerList.getMaxPrinters()];
        String pcModelName[] = new String[m_printerList.getMaxPrinters()];
        String pcPaperTray[] = new String[m_printerList.getMaxPrinters()];
        String pcPaperSize[] = new String[m_printerList.getMaxPrinters()];
        String pcPortName[] = new String[m_printerList.getMaxPrinters()];
        String pcComment[] = new String[m_printerList.getMaxPrinters()];
        int piOrientation[] = new int[m_printerList.getMaxPrinters()];
        int piResolution[] = new int[m_printerList.getMaxPrinters()];
        int piCopies[] = new int[m_printerList.getMaxPrinters()];
        int piDefaultPrinter[] = new int[1];
        double pfScale[] = new double[m_printerList.getMaxPrinters()];
        
        int count = NenumPrinters(pcPrinterName,
                      pcModelName,
                      pcPaperTray,
                      pcPaperSize,
                      piOrientation,
                      pfScale,                      // double[]
                      piCopies,
                      piResolution,
                      pcPortName,
                      pcComment,
                      piDefaultPrinter);
        JpPrinterProperties jpPrprps = null;
        JpNativePrinter jpPrinter = null;

        for(int i=0; i < count ;i++)
        {
            // Each printer gets its own properties object built from the slot i values of the
            // parallel arrays.
            jpPrprps = new JpPrinterProperties(pcPaperTray[i], pcPaperSize[i], 
                                piOrientation[i],  new Integer(piResolution[i]), 
                                pfScale[i],piCopies[i]);
            jpPrinter = new JpNativePrinter(this, pcPrinterName[i], 
                                pcModelName[i], jpPrprps, pcPortName[i], 
                                pcComment[i]);
            m_printerList.addPrinter(jpPrinter);
        } 
        
        // The default printer's index is set even when count is 0, so the list receives whatever
        // value the native layer left in slot 0.
        m_printerList.setDefaultPrinter(piDefaultPrinter[0]);
        
        return m_printerList;
    }

    /**
        NselectPrinter101
        
        OUT parameters -- parameters that
        have their values modified in C
        are implemented as arrays. This is due to passing by value 
        JNI semantics.
        
        Param info-
            piSettings- int[7] - orientation, resolution, copies,
            page range from, page range to, page range min and page range max.
            
            pfScale- double[1] - The scale.
            
            pcPaperTrayAndSize- String[2] - The paper tray and the paper size.

        Returns -- int with values:
            0== This method failed
    */
    
    protected native int NselectPrinter101(int piSettings[], double pfScale[], String pcPaperTrayAndSize[]);

    protected native int NselectPrinter(String pcPaperTray, String pcPaperSize, int pcOrientation, int pcResolution, double pfScale, int pcCopies);

    /**
      selectPrinter
    */
    
    public boolean selectPrinter(Frame frame, JpPrinterProperties props)
    {
        // A null props argument makes the job's stored properties the ones edited in place and
        // returned through them.
        if (props==null)
        {
            // use default props

            props = m_props;
        }

        
        // The seven slots go in this order: orientation, resolution, copies, page-from, page-to,
        // page-min and page-max. The read-back below uses the same order.
        int piSettings[] = new int[7];
        double pfScale[] = new double[1];
        String pcPaperTrayAndSize[] = new String[2];
        
        // Need to retrieve the properties into Strings
        // and arrays of integers to send to the native layer.
        
        piSettings[0] = props.getOrientation();
        piSettings[1] = props.getResolution();
        piSettings[2] = props.getCopies();
        piSettings[3] = props.getPageRangeFrom();
        piSettings[4] = props.getPageRangeTo();
        piSettings[5] = props.getPageRangeMin();
        piSettings[6] = props.getPageRangeMax();
        
        pfScale[0] = props.getScale();
        
        pcPaperTrayAndSize[0] = props.getPaperTray();
        pcPaperTrayAndSize[1] = props.getPaperSize();
        
        // Send all these parameters to the native layer
        
        int status = NselectPrinter101(piSettings, pfScale, pcPaperTrayAndSize);
        
        // if this fails return false;
        
        if (status==0)
            return false;

        // put everything back in the props.
 
        props.setPaperTray(pcPaperTrayAndSize[0]);
        props.setPaperSize(pcPaperTrayAndSize[1]);
        props.setOrientation(piSettings[0]);
        props.setResolution(new Integer(piSettings[1]));
        props.setCopies(piSettings[2]);
        props.setPageRangeFrom(piSettings[3]);
        props.setPageRangeTo(piSettings[4]);
        props.setPageRangeMin(piSettings[5]);
        props.setPageRangeMax(piSettings[6]);
        props.setScale(pfScale[0]);

        return true;
    }

    /**
        NopenPrinter
    */
    
    protected native int NopenPrinter(String pcPaperSize, String pcPaperTray, int pcOrientation, int pcResolution, double pfScale, int pcCopies);

    /**
        openPrinter
    */
    
    public boolean openPrinter(Frame frame, JpPrinterProperties props)
    {
        // On success, props is edited in place by selectPrinter and becomes the job's stored
        // properties. A null props has selectPrinter edit the stored m_props, which stays.
        if (!selectPrinter(frame, props))
        {
            return false;
        }
        else
        {
            // to make sure we use these properties
            // next time openPrinter is called.
            
            if (props != null)
                setNewProperties(props);
        }
            
        return true;
    }
    
    /**
        setNewProperties
    */

    public void setNewProperties(JpPrinterProperties props)
    {
        m_props = props;
    }

    /**
        closePrinter -- close the printer.
        
        Always returns true.
    */
    
    public boolean closePrinter()
    {
        // After this native call the cached fonts, papers, trays, resolutions, model and product
        // are cleared. The next getter calls query the native layer again.
        Ndispose();
        
        jpfonts = null;
        jppapers = null;
        jptrays = null;
        jpres = null;
        jpmodel = null;
        jpproduct = null;
        return true;
    }

    /**
       NstartDocument
       
       @return The Job Identifier - int 
       @see #startDocument()
    */
    
    protected native int NstartDocument();

    /**
        startDocument
    */
    
    public void startDocument()
    {
        // The job id is kept only for getJobId(), which formats it into its text.
        m_nJobId = NstartDocument();
    }

    /**
      NendDocument
      
      @see #endDocument()
    */
    
    protected native void NendDocument();

    /**
      endDocument
    */
    
    public void endDocument()
    {
        NendDocument();
    }

    /**
      NstartPage
      
      @see #startPage()
    */
    
    protected native void NstartPage();

    /**
      startPage
    */
    
    public void startPage()
    {
        NstartPage();
    }

    /**
      NendPage
      
      @see #endPage()
    */
    
    protected native void NendPage();

    /**
      endPage
    */
    
    public void endPage()
    {
        NendPage();
    }

    /**
      NabortDocument
      
      @see #abortDocument()
    */
    
    protected native void NabortDocument();

    /**
      abortDocument
    */
    
    public void abortDocument()
    {
        NabortDocument();
    }

    /**
      NprinterProductName
        
      Stores the name of the printer product in the first element of the array.

      @see #printerProduct()  
    */
    
    protected native int NprinterProductName(String[] p_pcProduct);

    /**
      printerProduct
    */
    
    public String printerProduct()
    {
        String pcProduct[] = new String[1];

        NprinterProductName(pcProduct);

        jpproduct = pcProduct[0];
        return jpproduct;
    }

    protected native int NprinterModelName(String[] p_pcModel);

    /**
      printerModelName
    */
    
    public String printerModelName()
    {
        String pcModel[] = new String[1];

        NprinterModelName(pcModel);

        jpmodel = pcModel[0];
        return jpmodel;
    }

    /**
      NgetPaperTrays
      Fills the array with the names of the paper trays.
      
      @param ppcPaperTrays[] The paper trays. 
      @return The number of paper trays found.
      @see #getPaperTrays()
    */

    protected native int NgetPaperTrays(String[] ppcPaperTrays);

    /**
        getPaperTrays
    */
    
    public JpPaperTrays getPaperTrays()
    {
        // Each call makes a fresh list and replaces the cached one, so trays never build up across
        // calls.
        jptrays = new JpPaperTrays(this);

        String pcPaperTrays[] = new String[jptrays.getMaxTrays()];

        int nTraysAvailable =  NgetPaperTrays(pcPaperTrays);

        for (int ii=0;ii < nTraysAvailable;ii++)
        {
            jptrays.addTray(pcPaperTrays[ii]);
        }

        return jptrays;
    }

    /**
       NgetPaperSizes
      
      @return The number of paper sizes found.
      @see #getPaperSizes()
      
    */
    protected native int NgetPaperSizes(String[] ppcPaperSizes);

    /**
        getPaperSizes
    */
    
    public JpPaperSizes getPaperSizes()
    {
        jppapers = new JpPaperSizes(this);

        String[] ppcPaperSizes = new String[jppapers.getMaxPapers()];

        int nTotalSizesAvailable =  NgetPaperSizes(ppcPaperSizes);
            
        for (int jj=0;jj < nTotalSizesAvailable;jj++)
        {
                    
            jppapers.addPaper(ppcPaperSizes[jj]);
        }

        return jppapers;
    }

    /**
      NgetResolutions
      
      @return The number of resolutions found.
      @see #getResolutions()
      
    */
    protected native int NgetResolutions(int pnRes[]);
    
    /**
      getResolutions
    */
    
    public JpPrinterResolutions getResolutions()
    {
        jpres = new JpPrinterResolutions(this);

        int pnRes[] = new int[jpres.getMaxRes()];

        int nResolutionsAvailable =  NgetResolutions(pnRes);
            
        for (int pp=0;pp < nResolutionsAvailable;pp++)
        {
            jpres.addResolution(new Integer(pnRes[pp]));
        }

        return jpres;
    }

    /**
      NgetFonts
      
      @return The Number of Available Fonts.
      @see #getFonts()
      
    */
    protected native int NgetFonts(String[] ppcFontNames, int[] piFontStyle, int[] piSize);

    /**
      getFonts
    */
    
    public JpPrinterFonts getFonts()
    {
        jpfonts = new JpPrinterFonts(this);

        String ppcFontNames[] = new String[jpfonts.getMaxFonts()];
        int piFontStyle[] = new int[jpfonts.getMaxFonts()];
        int piSize[] = new int[jpfonts.getMaxFonts()];

        int nFontsAvailable =  NgetFonts(ppcFontNames, piFontStyle, piSize);
            
        for (int bb=0;bb < nFontsAvailable;bb++)
        {
            jpfonts.addFont(new Font(ppcFontNames[bb], piFontStyle[bb], piSize[bb]));
        }

        return jpfonts;
    }

    /**
      NgetPrinterInfo
      Fills the arrays with the paper sizes, paper trays and
      resolutions of the named printer.
           
      @return 0 if it failed.
    */
    
    protected native int NgetPrinterInfo(String printerName, String paperSizes[], String paperTrays[], int width[]);

    /**
      getPrinterInfo
    */
    
    public void getPrinterInfo(String printerName, JpPaperSizes papers, JpPaperTrays trays, JpPrinterResolutions resolutions)
    {
        String paperSizes[] = new String[papers.getMaxPapers()];
        String paperTrays[] = new String[trays.getMaxTrays()];
        int width[] = new int[resolutions.getMaxRes()];
               
        // When this native call returns 0, the three lists are left untouched.
        if (NgetPrinterInfo(printerName, paperSizes, paperTrays, width) == 0)
         {
            return ;
        }
        
        // These loops walk the full array capacity rather than a returned count, so only the
        // slots the native layer filled are added: non-null strings and non-zero resolutions.
        for (int i = 0; i < paperSizes.length; i++)
        {
            if (paperSizes[i] != null)
                papers.addPaper(paperSizes[i]);
        }
        
        for (int i = 0; i < paperTrays.length; i++)
        {
            if (paperTrays[i] != null)
                trays.addTray(paperTrays[i]);
        }
        
        for (int i = 0; i < width.length; i++)
        {
            if (width[i] != 0)
                resolutions.addResolution(new Integer(width[i]));
        }
    }
    
    /**
        getDriverName
    */
    
    public String getDriverName()
    {
        return driverName;
    }

    /**
      getGraphics
    */

    public JpPrintGraphics getGraphics()
    {
        return new JpNativePrintGraphics(this);
    }

    /**
      NopenPrinterNoDlg
    */
    
    protected native int NopenPrinterNoDlg(String pcPaperSize, String pcPaperTray, int pcOrientation, int pcResolution, double pfScale, int pcCopies);

    protected native int NopenPrinterNoDlg101(String pcPaperTray, String pcPaperSize, int pcOrientation, int pcResolution, double pfScale, int pcCopies, int pcPageRangeFrom, int pcPageRangeTo, int pcPageRangeMin, int pcPageRangeMax);

    /**
      openPrinter
      
      Opens the printer without a dialog, using the current properties.
    */   
    
    public boolean openPrinter()
    {
        // The tray comes first here, unlike in NopenPrinterNoDlg, whose parameters start with the
        // paper size.
        int status = NopenPrinterNoDlg101(m_props.getPaperTray(),
                        m_props.getPaperSize(), 
                        m_props.getOrientation(), 
                        m_props.getResolution(), 
                        m_props.getScale(), 
                        m_props.getCopies(),
                        m_props.getPageRangeFrom(),
                        m_props.getPageRangeTo(),
                        m_props.getPageRangeMin(),
                        m_props.getPageRangeMax());

        if (status == 0)
        {
            return false;
        }

        return true;
    }

    /**
      getDefaultProperties
    */
    
    public JpPrinterProperties getDefaultProperties()
    {
        return new JpPrinterProperties();
    }

    /**
      NsetMatch
      
      @see #setMatch(int, int, int, int)
    */
    
    protected native void NsetMatch(int x, int y, int width, int height);

    /**
      setMatch
    */
    
    public void setMatch(int x, int y, int width, int height)
    {
        NsetMatch(x, y, width, height);
    }

    /**
      NsetOutputFile
    */
    
    protected native void NsetOutputFile(String filename);

    /**
      routeToInputStream
    */
    
    public boolean routeToInputStream()
    {
        // This always returns true.
        return true;
    }

    /**
        setOutputFile
    */
    
    public void setOutputFile(String filename)
    {
        outputFileName = filename;
        // The Java field is updated before the native call, so getOutputFile reports the new name
        // even if the native call fails.
        NsetOutputFile(filename);
    }

    /**
      getJobId
    */
    
    public String getJobId()
    {
        // For example, an id of 42 gives "request id is 42".
        jobId = new String("request id is " + m_nJobId);
        return jobId;
    }

    /**
     Name:  NIsOutputToPrinter
     
     @return int -- Whether the output goes to the printer.
    */
    
    protected native int NIsOutputToPrinter();

    /**
        IsOutputToPrinter
    */
    
    public int IsOutputToPrinter()
    {
        bOutputToPrinter = NIsOutputToPrinter();
        return bOutputToPrinter;
    }

    /**
      getServerPort
    */
    
    public int getServerPort()
    {
        // This always returns 0.
        return 0;
    }

    /**
        getOutputFile
    */

    public String getOutputFile()
    {
        return outputFileName;
    }
    
    protected native void Ndispose();
}
