/*
 * Turns AWT Graphics calls into text commands for a remote renderer, sent over the streams of a
 * JpNetworkPrintJob. Each drawing method writes one line with the command name, the context index
 * gcIdx and coordinates shifted by the inherited nXOrigin and nYOrigin, then flushes
 * printjob.sout. Variable-length data such as polygon points or string text follows on further
 * lines. Font and image calls are request and reply: they flush, then block on printjob.sin for
 * integers sent back. Color, font, origin and clip are also held locally, and copies made by
 * create share the parent's gcIdx and clip object.
 */
package com.renvoza.jpclient;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;
import java.io.IOException;

public class JpNetworkPrintGraphics extends JpPrintGraphics {

	/**
	 * Kept locally and sent only when setColor is called; initializing it here sends nothing to
	 * the server.
	 */
	protected Color color = Color.black;

	/**
	 * The server learns this default only through a setFont call; until one succeeds, fontmetrics
	 * stays null.
	 */
	protected Font font =
		new Font("Helvetica", Font.PLAIN, 12);
		
	/**
	 * Index of the remote graphics context; every command carries it as its second token. It is 0
	 * until setGC, and create copies it, so child contexts address the same remote context.
	 */
	private int gcIdx;

	protected JpNetworkPrintJob printjob;

	/**
	 * Cached by setFont from the server's reply; null until a setFont succeeds, and left unchanged
	 * when the reply status is not 1.
	 */
	protected JpFontMetrics fontmetrics;

	// Commands for our protocol.
	private static final String JP_DRAWLINE = "DRAWLINE";
	private static final String JP_DRAWRECT = "DRAWRECT";
	private static final String JP_FILLRECT = "FILLRECT";
	private static final String JP_DRAWROUNDRECT = "DRAWROUNDRECT";
	private static final String JP_FILLROUNDRECT = "FILLROUNDRECT";
	private static final String JP_DRAW3DRECT = "DRAW3DRECT";
	private static final String JP_FILL3DRECT = "FILL3DRECT";
	private static final String JP_DRAWOVAL = "DRAWOVAL";
	private static final String JP_FILLOVAL = "FILLOVAL";
	private static final String JP_DRAWARC = "DRAWARC";
	private static final String JP_FILLARC = "FILLARC";
	private static final String JP_DRAWPOLYLINE = "DRAWPOLYLINE";
	private static final String JP_DRAWPOLYGON = "DRAWPOLYGON";
	private static final String JP_FILLPOLYGON = "FILLPOLYGON";
	private static final String JP_DRAWSTRING = "DRAWSTRING";
	private static final String JP_SETCOLOR = "SETCOLOR";
	private static final String JP_SETFONT = "SETFONT";
	private static final String JP_DRAWIMAGE = "DRAWIMAGE";
	private static final String JP_CLIPRECT = "CLIPRECT";
	private static final String JP_GETFONTMETRICS = "GETFONTMETRICS";

	public void drawRect(int x, int y, int width, int height) {
		// Wire format is command, gcIdx, then origin-shifted x and y; width and height are sizes
		// and go unshifted. With gcIdx 0, nXOrigin 5 and nYOrigin 0, drawRect(10, 20, 30, 40)
		// sends DRAWRECT 0 15 20 30 40.
		printjob.sout.println(
			JP_DRAWRECT
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height);
		// Each command is flushed at once so it reaches the renderer before the next call,
		// including any later call that blocks on sin for a reply.
		printjob.sout.flush();
	}
	
	public void drawLine(int x1, int y1, int x2, int y2) {
		// Both endpoints are points, so all four coordinates get the origin added, unlike the
		// rectangle-style commands.
		printjob.sout.println(
			JP_DRAWLINE
				+ " "
				+ gcIdx
				+ " "
				+ (x1 + nXOrigin)
				+ " "
				+ (y1 + nYOrigin)
				+ " "
				+ (x2 + nXOrigin)
				+ " "
				+ (y2 + nYOrigin));
		printjob.sout.flush();
	}
	
	/**
	 * XOR mode is not forwarded; this and setPaintMode send nothing to the server.
	 */
	public void setXORMode(Color c1) {
	}
	
	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		// Angles pass through as given, in the degrees AWT uses; only the bounding box corner is
		// shifted.
		printjob.sout.println(
			JP_DRAWARC
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height
				+ " "
				+ startAngle
				+ " "
				+ arcAngle);
		printjob.sout.flush();
	}
	
	public void drawString(String str, int x, int y) {
		// The text goes on its own line after a header that carries its length, so the receiver
		// can read text that contains spaces. For "Hi there" the header ends in 8.
		printjob.sout.println(
			JP_DRAWSTRING
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ str.length());
		printjob.sout.flush();
		printjob.sout.println(str);
		printjob.sout.flush();
	}
	
	public void draw3DRect(int x, int y, int width, int height, boolean raised) {
		// raised goes out as the text true or false, produced by string concatenation of the
		// boolean.
		printjob.sout.println(
			JP_DRAW3DRECT
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height
				+ " "
				+ raised);
		printjob.sout.flush();
	}
	
	public void fillOval(int x, int y, int width, int height) {
		printjob.sout.println(
			JP_FILLOVAL
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height);
		printjob.sout.flush();
	}
	
	/**
	 * Wraps the arrays in a Polygon, which takes the first nPoints entries, and reuses the Polygon
	 * path.
	 */
	public void drawPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		drawPolygon(new Polygon(xPoints, yPoints, nPoints));
	}
	
	public void drawPolygon(Polygon p) {
		// The header gives the point count, and that many origin-shifted "x y" lines follow; a
		// triangle sends a header ending in 3, then three point lines.
		printjob.sout.println(JP_DRAWPOLYGON + " " + gcIdx + " " + p.npoints);
		printjob.sout.flush();
		for (int i = 0; i < p.npoints; i++) {
			printjob.sout.println(
				"" + (p.xpoints[i] + nXOrigin) + " " + (p.ypoints[i] + nYOrigin));
			printjob.sout.flush();
		}
	}
	
	public boolean drawImage(Image i, int x, int y, ImageObserver io) {
		// -1 marks an unspecified corner; the full drawImage sends -1 extents for it.
		return drawImage(i, x, y, -1, -1, -1, -1, -1, -1, null, io);
	}
	
	public boolean drawImage(Image i, int x, int y, int width, int height, ImageObserver io) {
		// Width and height become a far corner here, and the full method subtracts again.
		// drawImage(i, 10, 20, 50, 40, o) passes x2 60 and y2 60, then sends 50 and 40.
		return drawImage(i, x, y, x + width, y + height, -1, -1, -1, -1, null, io);
	}
	
	public void drawBytes(byte[] data, int offset, int length, int x, int y) {
		// Uses the String constructor that takes a high byte, here 0, so each byte becomes one
		// char from 0 to 255; offset and length select the bytes.
		drawString(new String(data, 0, offset, length), x, y);
	}
	
	public boolean drawImage(Image i, int x, int y, Color c, ImageObserver io) {
		return drawImage(i, x, y, -1, -1, -1, -1, -1, -1, c, io);
	}
	
	public boolean drawImage(Image i, int x, int y, int width, int height, Color c, ImageObserver io) {
		return drawImage(i, x, y, x + width, y + height, -1, -1, -1, -1, c, io);
	}
	
	public void setClip(int x, int y, int w, int h) {
		// The superclass records the clip first, and the server then gets it origin-shifted.
		// Unlike clipRect, this sends the arguments, not the stored rectangle.
		super.setClip(x, y, w, h);
		printjob.sout.println(JP_CLIPRECT + " " + gcIdx + " " + (x + nXOrigin) + " " + (y + nYOrigin) + " " + w + " " + h);
		printjob.sout.flush();
	}
	
	public boolean drawImage(Image i, int x1, int y1, int x2, int y2, int u1, int v1, int u2, int v2, Color c, ImageObserver io) {
		try {
			JpImageConsumer imageConsumer = new JpImageConsumer();
			ImageProducer source = i.getSource();
			// Corners become extents. A corner whose coordinates are both -1 stays -1; otherwise
			// the extent is x2 - x1 and y2 - y1. Source u1 and v1 are not origin-shifted, because
			// they address the image, not the page.
			int x2src = -1, y2src = -1, x2dst = -1, y2dst = -1;
			if (x2 != -1 || y2 != -1) {
				x2dst = x2 - x1;
				y2dst = y2 - y1;
			}
			if (u2 != -1 || v2 != -1) {
				x2src = u2 - u1;
				y2src = v2 - v1;
			}
			// The last two tokens flag a background: 0 0 for none, or 1 followed by the color's
			// packed ARGB int from getRGB.
			if (c == null) {
				printjob.sout.println(
					JP_DRAWIMAGE
						+ " "
						+ gcIdx
						+ " "
						+ (x1 + nXOrigin)
						+ " "
						+ (y1 + nYOrigin)
						+ " "
						+ x2dst
						+ " "
						+ y2dst
						+ " "
						+ u1
						+ " "
						+ v1
						+ " "
						+ x2src
						+ " "
						+ y2src
						+ " "
						+ "0 0");
			} else {
				printjob.sout.println(
					JP_DRAWIMAGE
						+ " "
						+ gcIdx
						+ " "
						+ (x1 + nXOrigin)
						+ " "
						+ (y1 + nYOrigin)
						+ " "
						+ x2dst
						+ " "
						+ y2dst
						+ " "
						+ u1
						+ " "
						+ v1
						+ " "
						+ x2src
						+ " "
						+ y2src
						+ " "
						+ "1 "
						+ c.getRGB());
			}
			printjob.sout.flush();
			// The server answers with an int token for this image. init receives the token and the
			// job before startProduction, so the consumer has both when the producer first calls
			// it.
			int imageToken = printjob.sin.readInt();
			imageConsumer.init(source, printjob, imageToken);
			source.startProduction(imageConsumer);
			// Wait until the consumer has sent the whole image.
			while (!imageConsumer.isImageCompleted()) {
				// Polls every 10 ms. An interrupt is swallowed and the loop keeps waiting, so the
				// method returns only once the consumer reports completion.
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
				}
				Thread.yield();
			}
			// The observer io is never consulted. An IOException anywhere in this block returns
			// false.
			return true;
		} catch (IOException ioe) {
			return false;
		}
	}
	
	public boolean drawImage(Image i, int x1, int y1, int x2, int y2, int u1, int v1, int u2, int v2, ImageObserver io) {
		return drawImage(i, x1, y1, x2, y2, u1, v1, u2, v2, null, io);
	}
	
	public void drawChars(char[] data, int offset, int length, int x, int y) {
		drawString(new String(data, offset, length), x, y);
	}
	
	public void fillPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		fillPolygon(new Polygon(xPoints, yPoints, nPoints));
	}
	
	public void fillPolygon(Polygon p) {
		// Same header-then-points format as drawPolygon.
		printjob.sout.println(JP_FILLPOLYGON + " " + gcIdx + " " + p.npoints);
		for (int i = 0; i < p.npoints; i++) {
			printjob.sout.println(
				"" + (p.xpoints[i] + nXOrigin) + " " + (p.ypoints[i] + nYOrigin));
			printjob.sout.flush();
		}
	}
	
	public JpPrintJob getPrintJob() {
		return printjob;
	}
	
	public Rectangle getClipRect() {
		// Returns the live clip object, not a copy. create hands the same object to child
		// contexts, so a change made through it reaches them all without any command being sent.
		return clippingRectangle;
	}
	
	public void clipRect(int x, int y, int width, int height) {
		super.clipRect(x, y, width, height);
		// Sends the rectangle the superclass leaves in clippingRectangle rather than the
		// arguments, so the remote clip matches the local one.
		printjob.sout.println(
			JP_CLIPRECT
				+ " "
				+ gcIdx
				+ " "
				+ (clippingRectangle.x + nXOrigin)
				+ " "
				+ (clippingRectangle.y + nYOrigin)
				+ " "
				+ clippingRectangle.width
				+ " "
				+ clippingRectangle.height);
		printjob.sout.flush();
	}
	
	public void fillRect(int x, int y, int width, int height) {
		printjob.sout.println(
			JP_FILLRECT
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height);
		printjob.sout.flush();
	}
	
	public void drawOval(int x, int y, int width, int height) {
		printjob.sout.println(
			JP_DRAWOVAL
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height);
		printjob.sout.flush();
	}
	
	public String toString() {
		return getClass().getName() + "[" + "font=" + getFont() + "," + "color=" + getColor() + "]";
	}
	
	/**
	 * The copy gets the same Rectangle object for its clip, not a new one, the same metrics and the
	 * same gcIdx, so commands from the copy act on the parent's context.
	 */
	public Graphics create() {
		JpNetworkPrintGraphics ngc = new JpNetworkPrintGraphics(printjob);
		ngc.color = this.color;
		ngc.font = this.font;
		ngc.fontmetrics = this.fontmetrics;
		ngc.clippingRectangle = clippingRectangle;
		ngc.nXOrigin = this.nXOrigin;
		ngc.nYOrigin = this.nYOrigin;
		ngc.gcIdx = this.gcIdx;
		return ngc;
	}
	
	public Graphics create(int x, int y, int width, int height) {
		Graphics ng = create();
		// Translating before clipping puts the clip's 0,0 at the new origin, because the CLIPRECT
		// that clipRect sends adds nXOrigin and nYOrigin, which now include x and y.
		ng.translate(x, y);
		ng.clipRect(0, 0, width, height);
		return ng;
	}
	
	public void translate(int x, int y) {
		// Only the local origin moves, and no command is sent; every later command adds nXOrigin
		// and nYOrigin itself.
		nXOrigin += x;
		nYOrigin += y;
	}
	
	public Color getColor() {
		return color;
	}
	
	public JpNetworkPrintGraphics(JpPrintJob job) {
		super(job);
		// The cast accepts only a JpNetworkPrintJob; any other JpPrintJob raises
		// ClassCastException here.
		printjob = (JpNetworkPrintJob) job;
	}
	
	public void setColor(Color color) {
		// A null color keeps the previous one, but the command still goes out and resends the
		// current color.
		if (color != null) {
			this.color = color;
		}
		printjob.sout.println(JP_SETCOLOR + " " + gcIdx + " " + this.color.getRGB());
		printjob.sout.flush();
	}
	
	public void setPaintMode() {
	}
	
	public Font getFont() {
		return font;
	}
	
	public void setFont(Font font) {
		// Null is ignored without contacting the server. The font is stored before the exchange,
		// so it stays set even if the server refuses it or the streams fail.
		if (font == null) {
			return;
		}
		this.font = font;
		try {
			printjob.sout.println(
				JP_SETFONT + " " + gcIdx + " " + this.font.getName() + " " + this.font.getStyle() + " " + this.font.getSize());
			printjob.sout.flush();
			// The reply is a status int. Status 1 is followed by seven ints in the order read
			// below, and any other status leaves fontmetrics unchanged. All seven must be read, or
			// the rest would stay in sin and be taken as the next reply.
			int retval = printjob.sin.readInt();
			if (retval == 1) {
				int ascent = printjob.sin.readInt();
				int descent = printjob.sin.readInt();
				int height = printjob.sin.readInt();
				int leading = printjob.sin.readInt();
				int maxAscent = printjob.sin.readInt();
				int maxDescent = printjob.sin.readInt();
				int maxAdvance = printjob.sin.readInt();
				this.fontmetrics = new JpFontMetrics(this, this.font, ascent, descent, height, leading, maxAscent, maxDescent, maxAdvance);
			}
		} catch (java.io.IOException e) {
		}
	}
	
	public FontMetrics getFontMetrics() {
		// Returns the metrics cached by the last successful setFont, or null before one.
		return fontmetrics;
	}
	
	/**
	 * Same request and reply as setFont, but the metrics are returned rather than cached, and the
	 * current font is left alone. A status other than 1, or an IOException, yields null.
	 */
	public FontMetrics getFontMetrics(Font font) {
		{
			try {
				printjob.sout.println(
					JP_GETFONTMETRICS
						+ " "
						+ gcIdx
						+ " "
						+ font.getName()
						+ " "
						+ font.getStyle()
						+ " "
						+ font.getSize());
				printjob.sout.flush();
				int retval = printjob.sin.readInt();
				if (retval == 1) {
					int ascent = printjob.sin.readInt();
					int descent = printjob.sin.readInt();
					int height = printjob.sin.readInt();
					int leading = printjob.sin.readInt();
					int maxAscent = printjob.sin.readInt();
					int maxDescent = printjob.sin.readInt();
					int maxAdvance = printjob.sin.readInt();
					return new JpFontMetrics(this, font, ascent, descent, height, leading, maxAscent, maxDescent, maxAdvance);
				}
			} catch (java.io.IOException e) {
			}
		}
		return null;
	}
	
	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		printjob.sout.println(
			JP_FILLARC
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height
				+ " "
				+ startAngle
				+ " "
				+ arcAngle);
		printjob.sout.flush();
	}
	
	/**
	 * Like dispose and copyArea, this does nothing and sends nothing to the server.
	 */
	public void clearRect(int x, int y, int width, int height) {
	}
	
	public void dispose() {
	}
	
	public void copyArea(int x, int y, int width, int height, int dx, int dy) {
	}
	
	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Arc width and height size the corner arcs, so they go unshifted.
		printjob.sout.println(
			JP_DRAWROUNDRECT
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height
				+ " "
				+ arcWidth
				+ " "
				+ arcHeight);
		printjob.sout.flush();
	}
	
	public void fill3DRect(int x, int y, int width, int height, boolean raised) {
		// Same token layout as draw3DRect under its own command name.
		printjob.sout.println(
			JP_FILL3DRECT
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height
				+ " "
				+ raised);
		printjob.sout.flush();
	}
	
	public void drawPolyline(int[] xPoints, int[] yPoints, int nPoints) {
		// nPoints comes straight from the caller without a Polygon, so both arrays need at least
		// nPoints entries. A shorter array throws ArrayIndexOutOfBoundsException after the header
		// has already been written.
		printjob.sout.println(JP_DRAWPOLYLINE + " " + gcIdx + " " + nPoints);
		for (int i = 0; i < nPoints; i++) {
			printjob.sout.println(
				"" + (xPoints[i] + nXOrigin) + " " + (yPoints[i] + nYOrigin));
			printjob.sout.flush();
		}
	}
	
	public int getGC() {
		return gcIdx;
	}
	
	public void setGC(int gc) {
		// Selects the remote context that later commands address; it sends nothing itself.
		gcIdx = gc;
	}
	
	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
		// Same token layout as drawRoundRect under its own command name.
		printjob.sout.println(
			JP_FILLROUNDRECT
				+ " "
				+ gcIdx
				+ " "
				+ (x + nXOrigin)
				+ " "
				+ (y + nYOrigin)
				+ " "
				+ width
				+ " "
				+ height
				+ " "
				+ arcWidth
				+ " "
				+ arcHeight);
		printjob.sout.flush();
	}
}
