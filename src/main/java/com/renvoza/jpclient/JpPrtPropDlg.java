/*
 * Shows an AWT dialog that edits one printer's JpPrinterProperties. The constructor calls init,
 * which builds and places the controls, fills the size, tray and resolution choices from the
 * printer's lists (or fixed fallbacks when a list is empty), and selects the current values. OK
 * writes the choices back into the properties, records them on the selection dialog and closes;
 * Cancel just closes.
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
import java.awt.Font;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.util.Enumeration;

public class JpPrtPropDlg extends Dialog {

	public boolean CreateControls() {
		// This runs once: it returns false if the controls already exist or there is no parent.
		// init uses the choices right after, so they exist only when this returned true.
		if (m_fInitialized || m_Parent == null)
			return false;
		if (!(m_Parent instanceof Container))
			return false;
		Font font = m_Parent.getFont();
		if (font != null)
			setFont(new Font(font.getName(), font.getStyle(), 12));
		// Shapes are given in the layout's units on a 240 by 154 design. addNotify creates the
		// peer before the dialog is sized to the layout size plus the parent's insets.
		m_Layout = new JpDialogLayout(m_Parent, 240, 154);
		setLayout(m_Layout);
		addNotify();
		Dimension maxsize = m_Layout.getDialogSize();
		Insets insets = m_Parent.insets();
		resize(insets.left + maxsize.width + insets.right,
		       insets.top + maxsize.height + insets.bottom);

		// Add the 'Paper Size' Label
		Lbl1 = new Label("Paper Size:", Label.LEFT);
		add(Lbl1);

		m_Layout.setShape(Lbl1, 11, 16, 45, 8);

		// Add the Combobox attached to the 'Paper Size' Label
		Cmb1 = new Choice();
		add(Cmb1);

		m_Layout.setShape(Cmb1, 59, 12, 160, 12);

		// Add the 'Paper Source' Label
		Lbl2 = new Label("Paper Source:", Label.LEFT);
		add(Lbl2);

		m_Layout.setShape(Lbl2, 11, 40, 45, 8);

		// Add the Combobox attached to the 'Paper Source' Label
		Cmb2 = new Choice();
		add(Cmb2);

		m_Layout.setShape(Cmb2, 59, 36, 160, 12);

		Cmb4 = new Choice();
		add(Cmb4);

		m_Layout.setShape(Cmb4, 59, 60, 160, 12);

		Btn2 = new Button("OK");
		add(Btn2);

		m_Layout.setShape(Btn2, 133, 135, 48, 16);

		Btn3 = new Button("Cancel");
		add(Btn3);

		m_Layout.setShape(Btn3, 185, 135, 48, 16);

		Lbl4 = new Label("Orientation:", Label.LEFT);
		add(Lbl4);

		m_Layout.setShape(Lbl4, 11, 65, 40, 8);

		Lbl5 = new Label("Resolution:", Label.LEFT);
		add(Lbl5);

		m_Layout.setShape(Lbl5, 11, 88, 40, 8);

		Lbl6 = new Label("Scale:", Label.LEFT);
		add(Lbl6);

		m_Layout.setShape(Lbl6, 11, 108, 29, 8);

		Cmb3 = new Choice();
		add(Cmb3);

		m_Layout.setShape(Cmb3, 59, 84, 95, 12);

		Edit1 = new TextField("");
		add(Edit1);

		m_Layout.setShape(Edit1, 59, 105, 40, 16);

		m_fInitialized = true;
		return true;
	}

	public JpPrtPropDlgData getData() {
		return m_data;
	}

	public JpPrtPropDlg(
			JpPrtSelDlg p,
			boolean modal,
			JpPrinter printer,
			JpPrinterProperties prop) {
		super(p.m_Parent, "Printer Properties", modal);
		m_prtDlg = p;
		m_Parent = p.m_Parent;
		m_printJob = p.m_printJob;
		m_printer = printer;
		m_prtProperties = prop;
		init();
	}

	public boolean action(Event event, Object o) {
		Object target = event.target;
		if (target instanceof Button) {
			String label = ((Button) target).getLabel();
			// Buttons are told apart by their label text, so renaming OK or Cancel means changing
			// these comparisons too.
			if (label.compareTo("OK") == 0) {
				String sPaperSize = Cmb1.getSelectedItem();
				String sPaperSource = Cmb2.getSelectedItem();
				String sResolution = Cmb3.getSelectedItem();
				String sScale = Edit1.getText();
				String sOrientation = Cmb4.getSelectedItem();
				// The scale field is entered as a percentage. One that is not a number keeps the
				// dialog open with nothing stored, so the user can correct it.
				Double fltScale;
				try {
					fltScale = new Double(sScale);
				} catch (NumberFormatException e) {
					System.out.println("Printer Properties warning: The scale must be a number.");
					return true;
				}
				m_prtProperties.setPaperSize(sPaperSize);
				m_prtProperties.setPaperTray(sPaperSource);
				// The resolution comes from the list of numbers in its choice.
				Integer intRes = new Integer(sResolution);
				m_prtProperties.setResolution(intRes);
				m_prtProperties.setScale(fltScale.doubleValue() / 100D);
				// Any choice other than Portrait is stored as LANDSCAPE.
				if (sOrientation.equals("Portrait"))
					m_prtProperties.setOrientation(JpPrinterProperties.PORTRAIT);
				else
					m_prtProperties.setOrientation(JpPrinterProperties.LANDSCAPE);
				// The raw strings, with scale still in percent, reach the selection dialog through
				// its m_propData field.
				m_data = new JpPrtPropDlgData(sPaperSize, sPaperSource,
											  sResolution, sScale,
											  sOrientation);
				m_prtDlg.m_propData = m_data;
				this.hide();
				dispose();
			}
			if (label.compareTo("Cancel") == 0) {
				this.hide();
				dispose();
			}
			// Every button click is consumed here. Other targets return false so the event can be
			// handled elsewhere.
			return true;
		} else {
			return false;
		}
	}

	public void init() {
		CreateControls();
		// Called before the three enumerations below read the printer's lists.
		m_printer.getPropertyLists();
		Enumeration sizeenum = m_printer.enumPaperSizes();
		// An empty list falls back to a fixed set of names, so each choice ends up with items.
		if (sizeenum.hasMoreElements()) {
			while (sizeenum.hasMoreElements()) {
				String s = (String) sizeenum.nextElement();
				Cmb1.addItem(s);
			}
		} else {
			Cmb1.addItem("A4");
			Cmb1.addItem("B5");
			Cmb1.addItem("Comm10");
			Cmb1.addItem("DL");
			Cmb1.addItem("Executive");
			Cmb1.addItem("Letter");
			Cmb1.addItem("Legal");
			Cmb1.addItem("Monarch");
		}
		Enumeration trayenum = m_printer.enumPaperTrays();
		if (trayenum.hasMoreElements()) {
			while (trayenum.hasMoreElements()) {
				String s = (String) trayenum.nextElement();
				Cmb2.addItem(s);
			}
		} else {
			Cmb2.addItem("Cassette");
			Cmb2.addItem("Manual");
		}
		Enumeration resenum = m_printer.enumResolutions();
		if (resenum.hasMoreElements()) {
			while (resenum.hasMoreElements()) {
				String s = resenum.nextElement().toString();
				Cmb3.addItem(s);
			}
		} else {
			Cmb3.addItem("300");
			Cmb3.addItem("600");
		}
		Cmb4.addItem("Portrait");
		Cmb4.addItem("Landscape");
		// Choice.select by string leaves the selection unchanged when the stored value is not
		// among the items, such as a size the printer does not list.
		Cmb1.select(m_prtProperties.getPaperSize());
		Cmb2.select(m_prtProperties.getPaperTray());
		Integer intres = new Integer(m_prtProperties.getResolution());
		Cmb3.select(intres.toString());
		Double fltscale = new Double(m_prtProperties.getScale());
		// The factor is shown as a whole percent, truncated: 1.0 shows 100 and 0.755 shows 75.
		Double dbl1 = new Double(fltscale.doubleValue() * 100);
		Integer intscale = new Integer(dbl1.intValue());
		Edit1.setText(intscale.toString());
		switch (m_prtProperties.getOrientation()) {
			case JpPrinterProperties.PORTRAIT:
				Cmb4.select("Portrait");
				break;
			case JpPrinterProperties.LANDSCAPE:
				Cmb4.select("Landscape");
				break;
			// Any stored code other than the two constants is shown as Portrait.
			default:
				Cmb4.select("Portrait");
				break;
		}
	}

	Container m_Parent;
	boolean m_fInitialized;
	JpPrtSelDlg m_prtDlg;
	JpPrintJob m_printJob;
	JpPrinterProperties m_prtProperties;
	JpDialogLayout m_Layout;
	JpPrinter m_printer;
	/**
	 * Stays null until OK succeeds, so getData returns null after Cancel.
	 */
	private JpPrtPropDlgData m_data;
	Label Lbl1;
	Choice Cmb1;
	Label Lbl2;
	Choice Cmb2;
	CheckboxGroup group1;
	Checkbox Opt1;
	Checkbox Opt2;
	Button Btn1;
	Button Btn2;
	Button Btn3;
	Label Lbl3;
	Label Lbl4;
	Label Lbl5;
	Label Lbl6;
	Choice Cmb3;
	TextField Edit1;
	Choice Cmb4;
}
