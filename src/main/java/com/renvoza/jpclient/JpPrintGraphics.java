package com.renvoza.jpclient;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.image.ImageObserver;
import java.text.AttributedCharacterIterator;

/**
 * Base for printer Graphics. It keeps the color, font, clip and origin here and leaves all drawing
 * to subclasses.
 */
public abstract class JpPrintGraphics extends Graphics {
    protected Color color;
    protected Font font;
    protected Rectangle clippingRectangle;
    protected int nXOrigin;
    protected int nYOrigin;
    protected static int nCurrentID;
    /**
     * Incremented on each construction, so every instance gets a distinct nID starting at 0.
     */
    private static int nNextID;
    protected int nID;

    public abstract void drawRect(int i, int j, int k, int l);

    /**
     * Returns the stored rectangle itself, or null if no clip was set, so changing the result
     * changes the clip.
     */
    public Rectangle getClipBounds() {
        return clippingRectangle;
    }

    public abstract void drawLine(int i, int j, int k, int l);

    /**
     * XOR mode is ignored, as are setPaintMode and copyArea.
     */
    public void setXORMode(Color color1) {
    }

    public abstract void drawArc(int i, int j, int k, int l, int i1, int j1);

    public abstract void drawString(String s, int i, int j);

    /**
     * Draws the iterator's characters as plain text; their attributes are not used.
     */
    public void drawString(AttributedCharacterIterator iterator, int i, int j) {
        StringBuffer sb = new StringBuffer();
        for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
            sb.append(c);
        }
        drawString(sb.toString(), i, j);
    }

    public abstract void draw3DRect(int i, int j, int k, int l, boolean flag);

    public abstract void fillOval(int i, int j, int k, int l);

    public abstract void drawPolygon(int ai[], int ai1[], int i);

    public void drawPolygon(Polygon polygon) {
        drawPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    public boolean drawImage(Image image, int i, int j, ImageObserver imageobserver) {
        // Forwards -1 for width and height and a null background color, so subclasses must accept
        // those values.
        return drawImage(image, i, j, -1, -1, null, imageobserver);
    }

    public boolean drawImage(Image image, int i, int j, int k, int l,
                             ImageObserver imageobserver) {
        return drawImage(image, i, j, k, l, null, imageobserver);
    }

    public void setClip(int i, int j, int k, int l) {
        clippingRectangle = new Rectangle(i, j, k, l);
    }

    public Shape getClip() {
        return clippingRectangle;
    }

    /**
     * Clips to the shape's bounds through setClip(int, int, int, int), so subclasses send it on.
     */
    public void setClip(Shape shape) {
        Rectangle rectangle = shape.getBounds();
        setClip(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    public void drawBytes(byte abyte0[], int i, int j, int k, int l) {
        // Uses the String constructor that takes a high byte. Each of the j bytes from offset i
        // becomes one char with high byte 0, so byte 0x41 gives 'A'.
        drawString(new String(abyte0, 0, i, j), k, l);
    }

    public boolean drawImage(Image image, int i, int j, Color color1,
                             ImageObserver imageobserver) {
        return drawImage(image, i, j, -1, -1, color1, imageobserver);
    }

    public abstract boolean drawImage(Image image, int i, int j, int k, int l,
                                      Color color1, ImageObserver imageobserver);

    public abstract boolean drawImage(Image image, int i, int j, int k, int l,
                                      int i1, int j1, int k1, int l1, Color color1,
                                      ImageObserver imageobserver);

    public abstract boolean drawImage(Image image, int i, int j, int k, int l,
                                      int i1, int j1, int k1, int l1, ImageObserver imageobserver);

    public void drawChars(char ac[], int i, int j, int k, int l) {
        drawString(new String(ac, i, j), k, l);
    }

    public void fillPolygon(int ai[], int ai1[], int i) {
        // The point count must not exceed the length of either array.
        fillPolygon(new Polygon(ai, ai1, i));
    }

    public abstract void fillPolygon(Polygon polygon);

    public abstract JpPrintJob getPrintJob();

    public Rectangle getClipRect() {
        return clippingRectangle;
    }

    /**
     * Narrows the clip to its intersection with the new rectangle; with no clip yet, the rectangle
     * is taken as is. A clip of 0,0,100,100 followed by clipRect(50,50,100,100) leaves
     * 50,50,50,50.
     */
    public void clipRect(int i, int j, int k, int l) {
        if (clippingRectangle == null) {
            clippingRectangle = new Rectangle(i, j, k, l);
        } else {
            clippingRectangle = clippingRectangle.intersection(new Rectangle(i, j, k,
                    l));
        }
    }

    public abstract void fillRect(int i, int j, int k, int l);

    public abstract void drawOval(int i, int j, int k, int l);

    public String toString() {
        return getClass().getName() + "[font=" + getFont() + ",color=" +
                getColor() + "]";
    }

    public abstract Graphics create();

    /**
     * Translates first, so the clip 0,0,k,l is relative to the new origin at i,j.
     */
    public Graphics create(int i, int j, int k, int l) {
        Graphics graphics = create();
        graphics.translate(i, j);
        graphics.clipRect(0, 0, k, l);
        return graphics;
    }

    /**
     * Calls add up: translate(10, 20) from zero leaves nXOrigin 10 and nYOrigin 20.
     */
    public void translate(int i, int j) {
        nXOrigin += i;
        nYOrigin += j;
    }

    public Color getColor() {
        return color;
    }

    /**
     * Starts black with plain 12-point Helvetica and no clip; the job argument is not stored.
     */
    public JpPrintGraphics(JpPrintJob jpprintjob) {
        color = Color.black;
        font = new Font("Helvetica", 0, 12);
        nID = nNextID++;
    }

    /**
     * A null color is ignored and the previous one kept, while setFont stores null as given.
     */
    public void setColor(Color color1) {
        if (color1 != null) {
            color = color1;
        }
    }

    public void setPaintMode() {
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font font1) {
        font = font1;
    }

    public FontMetrics getFontMetrics() {
        return getFontMetrics(getFont());
    }

    /**
     * Always returns null, so getFontMetrics() does too, and callers must handle a null result.
     */
    public FontMetrics getFontMetrics(Font font1) {
        return null;
    }

    public abstract void fillArc(int i, int j, int k, int l, int i1, int j1);

    public abstract void clearRect(int i, int j, int k, int l);

    public abstract void dispose();

    public void copyArea(int i, int j, int k, int l, int i1, int j1) {
    }

    public abstract void drawRoundRect(int i, int j, int k, int l, int i1, int j1);

    public abstract void fill3DRect(int i, int j, int k, int l, boolean flag);

    public abstract void drawPolyline(int ai[], int ai1[], int i);

    public abstract void fillRoundRect(int i, int j, int k, int l, int i1, int j1);
}
