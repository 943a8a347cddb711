/*
 * Opens the page setup frame and checks that its size and each control's bounds come from the
 * dialog-unit shapes, using the unit rules of JpDialogLayout: a quarter of the average letter
 * width across, an eighth of the font height down, and a Choice kept at its preferred height. It
 * then checks the default selections and that clicking OK hides the frame; Robot needs a real
 * screen.
 */
package com.renvoza.jpclient;

import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.TextField;
import java.awt.event.InputEvent;

import org.junit.Test;

public class JpPageSetupDlgFrameTest {

	/** The dialog-unit shapes of JpPageSetupDlg.CreateControls, in the order it adds them. */
	private static final int[][] SHAPES = {
		{81, 9, 80, 80}, {161, 14, 5, 75}, {86, 89, 79, 5}, {17, 113, 36, 8}, {65, 111, 160, 160},
		{17, 133, 36, 8}, {65, 130, 160, 160}, {17, 170, 52, 12}, {17, 191, 57, 12}, {89, 173, 32, 8},
		{121, 170, 28, 12}, {165, 173, 32, 8}, {197, 170, 28, 12}, {89, 193, 32, 8}, {121, 191, 28, 12},
		{165, 193, 32, 8}, {197, 191, 28, 12}, {81, 221, 48, 14}, {133, 221, 48, 14}, {185, 221, 48, 14},
		{13, 95, 25, 8}, {13, 155, 40, 8}, {85, 155, 60, 8}};

	@Test
	public void showsDefaultsAtDialogUnitBoundsAndOkHides() throws Exception {
		JpPageSetupDlgFrame frame = new JpPageSetupDlgFrame(new Frame());
		Robot robot = new Robot();
		try {
			robot.waitForIdle();
			robot.delay(300);
			assertTrue(frame.isShowing());
			FontMetrics fm = frame.getFontMetrics(frame.getFont());
			String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz";
			// For example, 52 letters 364 pixels wide give cw 7, so an x of 81 units is 81 * 7 /
			// 4, 141 after integer division.
			int cw = fm.stringWidth(letters) / letters.length();
			int ch = fm.getHeight();
			Insets in = frame.getInsets();
			// 240 by 242 units inside the borders, plus the insets.
			assertEquals(in.left + 240 * cw / 4 + in.right, frame.getWidth());
			assertEquals(in.top + 242 * ch / 8 + in.bottom, frame.getHeight());
			Component[] c = frame.getComponents();
			// Components are matched to SHAPES by index, so the order in which they are added
			// matters.
			assertEquals(SHAPES.length, c.length);
			for (int i = 0; i < SHAPES.length; i++) {
				int[] s = SHAPES[i];
				int h = s[3] * ch / 8;
				// Component 4's 160 units include its dropped-down list, so its closed height is
				// capped at its preferred height.
				if (c[i] instanceof Choice)
					h = Math.min(h, c[i].getPreferredSize().height);
				Rectangle expected = new Rectangle(in.left + s[0] * cw / 4, in.top + s[1] * ch / 8, s[2] * cw / 4, h);
				assertEquals("component " + i, expected, c[i].getBounds());
				// Every control must also fit inside the frame.
				assertTrue("component " + i, new Rectangle(frame.getSize()).contains(expected));
			}
			assertEquals("Letter", ((Choice) c[4]).getSelectedItem());
			assertEquals("Cassette", ((Choice) c[6]).getSelectedItem());
			assertEquals("P&ortrait", ((Checkbox) c[7]).getLabel());
			assertTrue(((Checkbox) c[7]).getState());
			assertFalse(((Checkbox) c[8]).getState());
			// Text fields 10, 12, 14 and 16 all start at ".75".
			for (int i = 10; i <= 16; i += 2)
				assertEquals(".75", ((TextField) c[i]).getText());

			Button ok = (Button) c[17];
			assertEquals("OK", ok.getLabel());
			Point p = ok.getLocationOnScreen();
			robot.mouseMove(p.x + ok.getWidth() / 2, p.y + ok.getHeight() / 2);
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			// Polls up to 50 times at 100 ms for the frame to hide.
			for (int i = 0; i < 50 && frame.isShowing(); i++)
				robot.delay(100);
			assertFalse(frame.isShowing());
		} finally {
			// Disposed in finally so a failed assertion does not leave the window open.
			frame.dispose();
		}
	}
}
