package com.renvoza.jpclient;

import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.util.Hashtable;

/**
 * Places each component at a fixed shape given in dialog units. A unit is a quarter of the
 * parent font's average character width across and an eighth of its height down; a parent
 * without a font yet uses the 12 point Dialog font that its peer would give it.
 */
public class JpDialogLayout implements LayoutManager {

	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";

	protected int m_nCharWidth;
	protected int m_nCharHeight;
	protected Dimension m_dialogSize;
	protected Hashtable m_shapes = new Hashtable();

	public JpDialogLayout(Container parent, int width, int height) {
		Font font = parent.getFont();
		if (font == null)
			font = new Font("Dialog", Font.PLAIN, 12);
		FontMetrics fm = parent.getFontMetrics(font);
		// This averages over both cases and truncates. For example, 52 letters measuring 364
		// pixels give 7.
		m_nCharWidth = fm.stringWidth(ALPHABET) / ALPHABET.length();
		m_nCharHeight = fm.getHeight();
		m_dialogSize = new Dimension(unitsToX(width), unitsToY(height));
	}

	protected int unitsToX(int x) {
		// Multiply before dividing so a width that is not a multiple of 4 keeps its share. At 7
		// pixels per character, 240 units give 240 * 7 / 4 = 420.
		return x * m_nCharWidth / 4;
	}

	protected int unitsToY(int y) {
		return y * m_nCharHeight / 8;
	}

	/**
	 * The size inside the borders, in pixels.
	 */
	public Dimension getDialogSize() {
		// Hand out a copy so callers cannot change the stored size.
		return new Dimension(m_dialogSize);
	}

	public void setShape(Component comp, int x, int y, int width, int height) {
		m_shapes.put(comp, new Rectangle(unitsToX(x), unitsToY(y), unitsToX(width), unitsToY(height)));
	}

	/**
	 * Only setShape places a component. One added without a shape is skipped by layoutContainer
	 * and keeps its bounds.
	 */
	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		m_shapes.remove(comp);
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets insets = parent.getInsets();
		return new Dimension(insets.left + m_dialogSize.width + insets.right,
		                     insets.top + m_dialogSize.height + insets.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return preferredLayoutSize(parent);
	}

	public void layoutContainer(Container parent) {
		Insets insets = parent.getInsets();
		int count = parent.getComponentCount();
		for (int i = 0; i < count; i++) {
			Component comp = parent.getComponent(i);
			Rectangle shape = (Rectangle) m_shapes.get(comp);
			// Components without a shape are neither moved nor resized.
			if (shape == null)
				continue;
			int height = shape.height;
			// A Choice's shape height counts its dropped-down list, as in the Page Setup dialog's
			// 160 units; the closed control keeps the height it needs.
			if (comp instanceof Choice)
				height = Math.min(height, comp.getPreferredSize().height);
			// Shapes are measured from inside the insets, matching preferredLayoutSize.
			comp.setBounds(insets.left + shape.x, insets.top + shape.y, shape.width, height);
		}
	}
}
