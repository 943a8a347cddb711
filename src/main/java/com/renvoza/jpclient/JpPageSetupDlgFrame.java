/*
 * A Frame titled Page Setup Dialog that hosts a JpPageSetupDlg. Either constructor stores its
 * owner and calls construct_init, which sets the frame font, builds the controls into this frame
 * and colours them. It then fills the paper size and source choices, selects Letter, Cassette,
 * Portrait and .75 margins, and shows the frame. action tells button clicks apart by their label
 * text.
 */
package com.renvoza.jpclient;

import java.applet.Applet;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;

class JpPageSetupDlgFrame extends Frame {
	private JpPageSetupDlg m_dlg;
	private JpPageSetupDlgData m_data;
	private Frame m_frame = null;
	private Applet m_applet = null;

	public JpPageSetupDlgData getData() {
		return m_data;
	}

	public JpPageSetupDlgFrame( Frame f ) {
		super("Page Setup Dialog");
    	m_frame = f;
    	construct_init();
	}

	public JpPageSetupDlgFrame( Applet a ) {
		super("Page Setup Dialog");
    	m_applet = a;
    	construct_init();
	}

	/**
	 * OK and Cancel both hide the frame; any other button, such as Printer..., is reported as
	 * handled with no effect, and a changed label text would no longer match these comparisons.
	 */
	public boolean action( Event evt, Object arg ) {
		if (evt.target instanceof Button) {
			String cmd = ((Button)evt.target).getLabel();
			if( cmd.compareTo("OK") == 0 ) {
				hide( );
			}
			if( cmd.compareTo("Cancel") == 0 ) {
				hide( );
			}
			return true;
		}
		return false;
	}

	public void construct_init() {
		// Set before CreateControls, which keeps this face and style but sets the size to 12
		// points.
		setFont( new Font("Helvetica", Font.PLAIN, 12) );
		m_dlg = new JpPageSetupDlg( this );
		m_dlg.CreateControls();
	    setBackground(Color.lightGray);
	    m_dlg.Opt1.setBackground(Color.lightGray);
	    m_dlg.Opt2.setBackground(Color.lightGray);
	    m_dlg.Canvas1.setBackground(Color.white);
	    m_dlg.Canvas2.setBackground(Color.gray);
	    m_dlg.Canvas3.setBackground(Color.gray);
		m_dlg.Cmb1.addItem("A4");
		m_dlg.Cmb1.addItem("B5");
		m_dlg.Cmb1.addItem("Comm10");
		m_dlg.Cmb1.addItem("DL");
		m_dlg.Cmb1.addItem("Executive");
		m_dlg.Cmb1.addItem("Letter");
		m_dlg.Cmb1.addItem("Legal");
		m_dlg.Cmb1.addItem("Monarch");
	    m_dlg.Cmb1.select("Letter");
	    m_dlg.Cmb2.addItem("Cassette");
	    m_dlg.Cmb2.addItem("Manual");
	    m_dlg.Cmb2.select("Cassette");
	    m_dlg.Opt1.setState(true);
	    m_dlg.Txt1.setText(".75");
	    m_dlg.Txt2.setText(".75");
	    m_dlg.Txt3.setText(".75");
	    m_dlg.Txt4.setText(".75");

	    show( );
	}
}
