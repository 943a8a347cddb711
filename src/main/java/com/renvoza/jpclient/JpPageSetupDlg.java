/*
 * Builds a page setup form inside a container the caller passes in. CreateControls sets the
 * parent's font to 12 point, installs a JpDialogLayout and resizes the parent to the layout's
 * dialog size plus the container insets. It then creates each control, adds it to the parent and
 * registers its position and size with the layout. The controls are package-visible fields, so
 * JpPageSetupDlgFrame can fill and colour them; they stay null until CreateControls has run.
 */
package com.renvoza.jpclient;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;

public class JpPageSetupDlg {
	Container m_Parent;
	/**
	 * Set after the last control is placed; once it is true, later CreateControls calls return
	 * false and add no duplicate controls.
	 */
	boolean m_fInitialized;
	JpDialogLayout m_Layout;
	Canvas Canvas1;
	Canvas Canvas2;
	Canvas Canvas3;
	Label Lbl1;
	Choice Cmb1;
	Label Lbl2;
	Choice Cmb2;
	CheckboxGroup group1;
	Checkbox Opt1;
	Checkbox Opt2;
	Label Lbl3;
	TextField Txt1;
	Label Lbl4;
	TextField Txt2;
	Label Lbl5;
	TextField Txt3;
	Label Lbl6;
	TextField Txt4;
	Button Btn1;
	Button Btn2;
	Button Btn3;
	Label Lbl7;
	Label Lbl8;
	Label Lbl9;

	public JpPageSetupDlg(Container parent) {
	    m_Parent = parent;
	}

	public boolean CreateControls() {
	    if ((m_fInitialized) || (m_Parent == null))
	        return false;
	    if (!(m_Parent instanceof Container))
	        return false;

/** Keep the parent's font face and style, but use a 12 point size **/
		Font ft = m_Parent.getFont();
		// getFont returns null when neither the container nor any ancestor has a font, and then
		// the font is left unset.
		if (ft != null) {
			Font newFt = new Font(ft.getName(), ft.getStyle(), 12);
			m_Parent.setFont(newFt);
		}

	    m_Layout = new JpDialogLayout(m_Parent, 240, 242);
		m_Parent.setLayout(m_Layout);
		// addNotify creates the native peer first, because insets() reports real border sizes only
		// once the peer exists; read earlier, the insets would be zero and the window would come
		// out too small.
		m_Parent.addNotify();
	    Dimension inShape = m_Layout.getDialogSize();
    	Insets insets = m_Parent.insets();
    	// Example: a dialog size of 300 by 250 with insets of 23 at the top and 4 on each other
    	// side gives 308 by 277.
    	m_Parent.resize(inShape.width + insets.left + insets.right, 
							inShape.height + insets.top + insets.bottom);
    	
		Canvas1 = new Canvas();
	    m_Parent.add(Canvas1);
	    // Each control is added to the parent before its shape goes to the layout. Canvas2 starts
	    // at 161, which is 81 + 80, the right edge of Canvas1. Canvas3 starts at 89, which is 9 +
	    // 80, its bottom edge, so the two narrow canvases run along those edges.
	    m_Layout.setShape(Canvas1, 81, 9, 80, 80);
		Canvas2 = new Canvas();
	    m_Parent.add(Canvas2);
	    m_Layout.setShape(Canvas2, 161, 14, 5, 75);
		Canvas3 = new Canvas();
	    m_Parent.add(Canvas3);
	    m_Layout.setShape(Canvas3, 86, 89, 79, 5);
		Lbl1 = new Label("Si&ze:", Label.LEFT);
	    m_Parent.add(Lbl1);
	    m_Layout.setShape(Lbl1, 17, 113, 36, 8);
		Cmb1 = new Choice();
	    m_Parent.add(Cmb1);
	    m_Layout.setShape(Cmb1, 65, 111, 160, 160);
		Lbl2 = new Label("&Source:", Label.LEFT);
	    m_Parent.add(Lbl2);
	    m_Layout.setShape(Lbl2, 17, 133, 36, 8);
		Cmb2 = new Choice();
	    m_Parent.add(Cmb2);
	    m_Layout.setShape(Cmb2, 65, 130, 160, 160);
		// Opt1 and Opt2 share this group, so selecting one clears the other; both start unselected
		// here.
		group1 = new CheckboxGroup();
		Opt1 = new Checkbox("P&ortrait",group1, false);
	    m_Parent.add(Opt1);
	    m_Layout.setShape(Opt1, 17, 170, 52, 12);
		Opt2 = new Checkbox("L&andscape",group1, false);
	    m_Parent.add(Opt2);
	    m_Layout.setShape(Opt2, 17, 191, 57, 12);
		Lbl3 = new Label("&Left:", Label.LEFT);
	    m_Parent.add(Lbl3);
	    m_Layout.setShape(Lbl3, 89, 173, 32, 8);
		Txt1 = new TextField("");
	    m_Parent.add(Txt1);
	    m_Layout.setShape(Txt1, 121, 170, 28, 12);
		Lbl4 = new Label("&Right:", Label.LEFT);
	    m_Parent.add(Lbl4);
	    m_Layout.setShape(Lbl4, 165, 173, 32, 8);
		Txt2 = new TextField("");
	    m_Parent.add(Txt2);
	    m_Layout.setShape(Txt2, 197, 170, 28, 12);
		Lbl5 = new Label("&Top:", Label.LEFT);
	    m_Parent.add(Lbl5);
	    m_Layout.setShape(Lbl5, 89, 193, 32, 8);
		Txt3 = new TextField("");
	    m_Parent.add(Txt3);
	    m_Layout.setShape(Txt3, 121, 191, 28, 12);
		Lbl6 = new Label("&Bottom:", Label.LEFT);
	    m_Parent.add(Lbl6);
	    m_Layout.setShape(Lbl6, 165, 193, 32, 8);
		Txt4 = new TextField("");
	    m_Parent.add(Txt4);
	    m_Layout.setShape(Txt4, 197, 191, 28, 12);
		Btn1 = new Button("OK");
	    m_Parent.add(Btn1);
	    m_Layout.setShape(Btn1, 81, 221, 48, 14);
		Btn2 = new Button("Cancel");
	    m_Parent.add(Btn2);
	    m_Layout.setShape(Btn2, 133, 221, 48, 14);
		Btn3 = new Button("&Printer...");
	    m_Parent.add(Btn3);
	    m_Layout.setShape(Btn3, 185, 221, 48, 14);
		Lbl7 = new Label("Paper", Label.LEFT);
	    m_Parent.add(Lbl7);
	    m_Layout.setShape(Lbl7, 13, 95, 25, 8);
		Lbl8 = new Label("Orientation", Label.LEFT);
	    m_Parent.add(Lbl8);
	    m_Layout.setShape(Lbl8, 13, 155, 40, 8);
		Lbl9 = new Label("Margins (Inches)", Label.LEFT);
	    m_Parent.add(Lbl9);
	    m_Layout.setShape(Lbl9, 85, 155, 60, 8);
	    
	    m_fInitialized = true;
	    
	    return true;
	}
}
