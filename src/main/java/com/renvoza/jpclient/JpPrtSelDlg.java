/*
 * An AWT print dialog where the user picks a printer or EPSF output, a copy count and a file name.
 * The constructor calls init, which builds the controls once through CreateControls, fills the
 * printer Choice from the print job's printer list and shows the default printer's details. Events
 * arrive through the AWT 1.0 action method. Choosing a printer swaps m_currentPrinter. OK checks
 * file output, stores the selection in m_data, fits the shared printer properties to the chosen
 * printer's paper sizes and trays, then hides the dialog. Cancel only hides it, and both set
 * m_status to ACTION_DONE for getStatus to report.
 */
package com.renvoza.jpclient;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.util.Enumeration;


public class JpPrtSelDlg extends Dialog  {

       
         Frame m_Parent;
         boolean m_fInitialized;
         JpDialogLayout m_Layout;
         JpPrintJob m_printJob;
         JpPrinterProperties m_prtProperties;
         JpPrinter m_currentPrinter;
         JpPrinterList m_printerList;
         

		 /**
		  * Set from the EPSF radio button when OK is pressed; EPSF output needs a file name, just
		  * as a FILE: port does.
		  */
		 boolean m_bEPSF = false;

	    public static final int ACTION_PENDING = 0;
	    public static final int ACTION_DONE = 1;
	    
	    /**
	     * Starts at ACTION_PENDING, the int default of 0. It becomes ACTION_DONE when OK succeeds
	     * or Cancel is pressed, and an OK rejected for a bad file name leaves it unchanged.
	     */
	    int m_status;
	    
         /**
          * Assigned only when OK passes the file-name check, so it stays null until then; Cancel
          * leaves it as it was.
          */
         private JpPrtSelDlgData m_data;
         public JpPrtPropDlgData m_propData;
    
    Label   Lbl0;
    Label   Lbl1;
    Label   Lbl2;
    Label   Lbl3;
    Label   Lbl4;
    Label   Lbl5;
    Label   Lbl6;
    Label   Lbl7;
    Label   Lbl8;
    Label   Lbl9;
    Label   Lbl10;
    Label   Lbl11;
	Label   Lbl12;

    Choice  Cmb1;
    Button Btn1;
    TextField Edit1;
    TextField Edit2;
    Button Btn2;
    Button Btn3;
    Button Btn4;

    CheckboxGroup group1;
    Checkbox Opt1;
    Checkbox Opt2;
    Checkbox Opt3;
    
         /**
          * Builds and places the controls once. It returns false and does nothing if the dialog is
          * already initialized or has no parent, so a second call cannot add duplicate components.
          * The other methods read the control fields it assigns, so it must run before them.
          */
         public boolean CreateControls() {
              if (!m_fInitialized && m_Parent != null) {
                   if (!(m_Parent instanceof Container)) {
                        return false;
                   }
                   
                   Dimension dlgsize ;
                   Insets    insets;
                   
                   m_Layout = new JpDialogLayout(m_Parent,288,155);
                   this.setLayout(m_Layout);
                   
                   // Creating the peer first lets insets() report the real window border, so the
                   // resize below adds the frame edges around the layout's dialog size.
                   this.addNotify();
                   dlgsize = m_Layout.getDialogSize();
                   insets = this.insets();
                   this.resize(insets.left + dlgsize.width 
                        + insets.right,insets.top + dlgsize.height 
                        + insets.bottom);
                   
                   //Create Label in Dialog
                   Lbl0 = new Label("Output",Label.LEFT);
                   this.add(Lbl0);
                   m_Layout.setShape(Lbl0,16,4,30,8);
                   
                   // Putting Printer and EPSF in one CheckboxGroup makes them mutually exclusive;
                   // init turns Printer on.
                   group1 = new CheckboxGroup();
                   Opt1 = new Checkbox("Printer",group1,false);
                   add(Opt1);
                   m_Layout.setShape(Opt1,16,18,38,12);
                   
                   Opt2 = new Checkbox("EPSF",group1,false);
                   add(Opt2);
                   m_Layout.setShape(Opt2,16,34,36,12);
                   
                   //Create Choice in Dialog
                   Cmb1 = new Choice();
                   this.add(Cmb1);
                   m_Layout.setShape(Cmb1,70,16,180,12);
                   
                   Lbl4 = new Label("Type:",Label.LEFT);
                   this.add(Lbl4);
                   m_Layout.setShape(Lbl4,16,48,36,10);
                   
                   Lbl5 = new Label("",Label.LEFT);
                   this.add(Lbl5);
                   m_Layout.setShape(Lbl5,65,48,218,10);
                   
                   Lbl6 = new Label("Where:",Label.LEFT);
                   this.add(Lbl6);
                   m_Layout.setShape(Lbl6,16,60,36,10);
                   
                   Lbl7 = new Label("",Label.LEFT);
                   this.add(Lbl7);
                   m_Layout.setShape(Lbl7,65,60,218,10);
                   
                   Lbl8 = new Label("Comment:",Label.LEFT);
                   this.add(Lbl8);
                   m_Layout.setShape(Lbl8,16,72,40,10);
                   
                   Lbl9 = new Label("",Label.LEFT);
                   this.add(Lbl9);
                   m_Layout.setShape(Lbl9,65,72,218,10);
                   
                   Lbl12 = new Label("Copies:",Label.LEFT);
                   this.add(Lbl12);
                   m_Layout.setShape(Lbl12,16,87,30,10);
                   
                   // The initial "1" is replaced in init by the copy count held in the printer
                   // properties.
                   Edit2 = new TextField("1");
                   this.add(Edit2);
                   m_Layout.setShape(Edit2,58,84,40,16);
                   
                   Lbl11 = new Label("Filename:",Label.LEFT);
                   this.add(Lbl11);
                   m_Layout.setShape(Lbl11,16,105,40,10);
                   
                   Edit1 = new TextField("");
                   this.add(Edit1);
                   m_Layout.setShape(Edit1,58,102,100,16);
                   
                   Btn2 = new Button("OK");
                   this.add(Btn2);
                   m_Layout.setShape(Btn2,180,130,48,16);
                   
                   Btn3 = new Button("Cancel");
                   this.add(Btn3);
                   m_Layout.setShape(Btn3,232,130,48,16);
                   
                   Btn1 = new Button("Properties");
                   this.add(Btn1);
                   m_Layout.setShape(Btn1,110,130,60,16);
                   

                   m_fInitialized = true;
                   return true;
              }
              return false;
         }
         
         public JpPrtSelDlg(JpPrintJob printJob,Frame parent, boolean fModal, JpPrinterProperties prtProperties) {
              super(parent,"Print",fModal);
              m_Parent = parent;
         	  m_printJob = printJob;
         	  m_prtProperties = prtProperties;
              init();
         }

         public JpPrtPropDlgData getPropDlgData() { return m_propData; }
         public JpPrtSelDlgData getData() { return m_data; }
	    	
	    public int getStatus(){ return m_status; }		 
         
       /**
        * Button events return true to mark them handled. A Choice selection returns false, so the
        * event keeps propagating to the parent.
        */
       public boolean action(Event event,Object Arg){	
         	Object target = event.target;
         	
         	if (target instanceof Button){
         		Button 				prtSelDlgBtn  = (Button) event.target;
          	
         		String label = prtSelDlgBtn.getLabel();
         		// Buttons - OK, Cancel, and Properties 
         		if (label.compareTo("OK") == 0){
         			//saving off current selection
         			String strMessage = Cmb1.getSelectedItem();
         			String strCopies = Edit2.getText();
         			String strFileName = Edit1.getText();
         		    m_bEPSF = Opt2.getState();
         			
         			// printing to a file needs an absolute file name
         			int namePortSeparatorIndex;
         			String portName;
         			// Choice text is expected as "name on PORT", and skipping the four characters
         			// of " on " leaves the port. For example, "Laser on FILE:" gives index 5 and
         			// port "FILE:".
         			namePortSeparatorIndex = strMessage.indexOf(" on");
         			portName = strMessage.substring(namePortSeparatorIndex+4);
         			// Output to EPSF or to a FILE: port needs an absolute name. An empty name, or
         			// one not starting with "/", prints a warning and returns true, which keeps
         			// the dialog open with m_data and m_status unchanged. The empty check must
         			// come first, because substring(0,1) throws on an empty string.
         			if (m_bEPSF == true || portName.equals("FILE:")) {
         				if (strFileName.length() == 0) {
         				    System.out.println("Print to File warning: A valid file name " +
         				                "must be entered before clicking OK to print to a file. " + 
         				                "The filename specified must be an absolute path name which " +
         				                "exists on the Jprinter server host.");
         				    return true;			                
         				}
         				if (!(strFileName.substring(0,1).equals("/"))) {
 							System.out.println("Print to File warning: A valid file name " +
 							            "must be entered before clicking OK to print to a file. " + 
 										"The filename specified must be an absolute path name which " +
 										"exists on the Jprinter server host.");
 							return true;	         			    
         				}	         				
         			}
         			// The selection is stored only after the check passes, with copies and file
         			// name kept as the raw text-field strings.
         			m_data = new JpPrtSelDlgData(strMessage,strCopies,strFileName);
         			
         			// update the job's properties to reflect the selected printer's 
         			// media and tray
         			boolean bFound = false;
         			m_currentPrinter.getPropertyLists();
         			
         			// The job keeps its paper size if the chosen printer offers it; otherwise the
         			// size becomes the printer's first listed one. For example, properties holding
         			// "A4" with a printer listing "Letter", "Legal" end up with "Letter". If the
         			// printer lists no sizes, null is passed.
         			Enumeration e = m_currentPrinter.enumPaperSizes();
                   String sFirstPaperSize = null;
                   
         			if (e.hasMoreElements()) {
        					while(e.hasMoreElements()) {
        						String paperSize = (String)e.nextElement();
								if (sFirstPaperSize == null) {
               			    sFirstPaperSize = new String(paperSize);
               			}
        						if (paperSize.equals(m_prtProperties.getPaperSize()))
        						  bFound = true;
         				} 
         			}
         			if (bFound != true)
         			  m_prtProperties.setPaperSize(sFirstPaperSize);
                   
                   
         			// The tray follows the same rule: the current tray is kept only if the printer
         			// lists it, else the first listed tray is set, or null if there are none.
         			bFound = false;
         			e = m_currentPrinter.enumPaperTrays();
         			String sFirstTray = null;
         			if (e.hasMoreElements()) {
        					while(e.hasMoreElements()) {
         				    String paperTray = (String)e.nextElement();
               			    if (sFirstTray == null) {
               			        sFirstTray = new String(paperTray);
               			    }
        						if (paperTray.equals(m_prtProperties.getPaperTray()))
        						  bFound = true;
         		        }
         			}
         			if (bFound != true)
         			  m_prtProperties.setPaperTray(sFirstTray);
         			
         			// set the status & disappear...         			
         			this.hide();
         			m_status = ACTION_DONE;
          		}	
         		
         		if (label.compareTo("Cancel") == 0){
         			
         			
         			// set the status & disappear...         			
         			this.hide();
         			m_status = ACTION_DONE;
          		}
          		
         		// Opens a property dialog for the selected printer and passes it the same
         		// properties object, so its edits are what the OK handling above later checks
         		// against the printer's sizes and trays.
         		if (label.compareTo("Properties") == 0){
         			JpPrtPropDlg PrtPropDlg = new JpPrtPropDlg(this,true,m_currentPrinter,
         					m_prtProperties);
         				PrtPropDlg.show();
          		}

           
         		return true;
         	}
         	else if (event.target instanceof Choice){
         		// A linear search of the printer list by name. If no printer matches,
         		// m_currentPrinter keeps its previous value and the labels show that printer's
         		// details again.
         		String currentPrinterName = ((Choice)event.target).getSelectedItem();
         		Enumeration printerEnum = m_printerList.listPrinters();
         		//update the currentPrinter object...
         		if (printerEnum.hasMoreElements()) {
         			boolean bLookingForPrinter = true;
         			while (printerEnum.hasMoreElements() && bLookingForPrinter) {
         				JpPrinter currentPrinter = (JpPrinter)printerEnum.nextElement();
         				if(currentPrinterName.equals(currentPrinter.getName())) {
         					bLookingForPrinter = false;
         					m_currentPrinter = currentPrinter;
         				}
         			}
         		}
         		Lbl5.setText(m_currentPrinter.getType());
         		Lbl7.setText(m_currentPrinter.getLocation());
         		Lbl9.setText(m_currentPrinter.getComment());
         		
         		return false;
         	}
         	return false;
          }

         /**
          * Runs from the constructor: it builds the controls first, then loads the printers.
          * m_printerList is kept for the later lookup on each Choice event.
          */
         public void init() {                      	 
              CreateControls();
                     
				Opt1.setState(true);

              m_printerList = m_printJob.enumPrinters();
              Enumeration printerEnum = m_printerList.listPrinters();
              JpPrinter currentPrinter;
              
              if (printerEnum.hasMoreElements()){
	            while (printerEnum.hasMoreElements()){
	            	currentPrinter = (JpPrinter) printerEnum.nextElement();
	            	//populate the name combo with the printer names
					Cmb1.addItem(currentPrinter.getName());

	            }
              } 
              // The default printer becomes the first selection and fills the Type, Where and
              // Comment labels, in the same way a later Choice event does.
              m_currentPrinter = m_printerList.getDefaultPrinter();
              Cmb1.select(m_currentPrinter.getName());
              Lbl5.setText(m_currentPrinter.getType());
              Lbl7.setText(m_currentPrinter.getLocation());
              Lbl9.setText(m_currentPrinter.getComment());
              
              // The copies field starts with the count already held by the properties.
              Integer numCopies = new Integer(m_prtProperties.getCopies());
              Edit2.setText(numCopies.toString());

        }
}
