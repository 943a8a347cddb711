/*
 * An abstract Graphics for printer output that keeps colour, font, clip rectangle and origin
 * offset in fields and leaves the drawing primitives to subclasses. The concrete overloads reduce
 * to abstract ones: the shorter drawImage forms pass -1 sizes and a null background to the
 * seven-argument form, and drawChars and drawBytes build a String for drawString. fillPolygon with
 * arrays wraps them in a Polygon, while drawPolygon with a Polygon goes the other way, to arrays.
 * setClip replaces the clip, clipRect narrows it, and getClip, getClipBounds and getClipRect all
 * return that same rectangle.
 */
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

public abstract class JpPrintGraphics extends Graphics {
    protected Color color;
    protected Font font;
    /**
     * Null until setClip or clipRect runs; the getters return this object itself, not a copy, so a
     * caller's changes to it change the clip.
     */
    protected Rectangle clippingRectangle;
    /**
     * Only translate changes the origin fields, which start at 0.
     */
    protected int nXOrigin;
    protected int nYOrigin;
    protected static int nCurrentID;
    private static int nNextID;
    /**
     * Set once in the constructor from nNextID, so the first instance gets 0, the next 1, and so
     * on in creation order.
     */
    protected int nID;

    public abstract void drawRect(int x, int y, int width, int height);

    public Rectangle getClipBounds() {
        return clippingRectangle;
    }

    public abstract void drawLine(int x1, int y1, int x2, int y2);

    public void setXORMode(Color c1) {
    }

    public abstract void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    public abstract void drawString(String s, int x, int y);

    /**
     * Draws the iterator's characters as plain text; their attributes are not used.
     */
    public void drawString(AttributedCharacterIterator iterator, int x, int y) {
        StringBuffer sb = new StringBuffer();
        // On an empty iterator first() returns DONE, so nothing is appended and an empty string is
        // drawn.
        for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
            sb.append(c);
        }
        drawString(sb.toString(), x, y);
    }

    public abstract void draw3DRect(int x, int y, int width, int height, boolean raised);

    public abstract void fillOval(int x, int y, int width, int height);

    public abstract void drawPolygon(int xPoints[], int yPoints[], int nPoints);

    public void drawPolygon(Polygon polygon) {
        // Passes the polygon's own arrays, not copies, along with its npoints count.
        drawPolygon(polygon.xpoints, polygon.ypoints, polygon.npoints);
    }

    /**
     * Passes -1 for width and height and null for the background to the seven-argument drawImage,
     * where subclasses do the drawing.
     */
    public boolean drawImage(Image img, int x, int y, ImageObserver obs) {
        return drawImage(img, x, y, -1, -1, null, obs);
    }

    public boolean drawImage(Image img, int x, int y, int width, int height,
                             ImageObserver obs) {
        return drawImage(img, x, y, width, height, null, obs);
    }

    public void setClip(int x, int y, int width, int height) {
        // Replaces any earlier clip outright, whereas clipRect intersects with it.
        clippingRectangle = new Rectangle(x, y, width, height);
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

    public void drawBytes(byte data[], int offset, int length, int x, int y) {
        // Uses the String constructor that takes a high byte. Each of the length bytes from offset
        // becomes one char with high byte 0, so byte 0x41 gives 'A'.
        drawString(new String(data, 0, offset, length), x, y);
    }

    public boolean drawImage(Image img, int x, int y, Color backGround,
                             ImageObserver obs) {
        return drawImage(img, x, y, -1, -1, backGround, obs);
    }

    public abstract boolean drawImage(Image img, int x, int y, int width, int height,
                                      Color backGround, ImageObserver obs);

    public abstract boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                                      int sx1, int sy1, int sx2, int sy2, Color backGround,
                                      ImageObserver obs);

    public abstract boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2,
                                      int sx1, int sy1, int sx2, int sy2, ImageObserver obs);

    public void drawChars(char data[], int offset, int length, int x, int y) {
        // Copies length chars starting at offset into a new String; offset and length must lie
        // within data, or the String constructor throws.
        drawString(new String(data, offset, length), x, y);
    }

    public void fillPolygon(int xPoints[], int yPoints[], int nPoints) {
        // Goes the opposite way from drawPolygon(Polygon): the arrays become a Polygon for the
        // abstract fillPolygon(Polygon).
        fillPolygon(new Polygon(xPoints, yPoints, nPoints));
    }

    public abstract void fillPolygon(Polygon polygon);

    public abstract JpPrintJob getPrintJob();

    public Rectangle getClipRect() {
        return clippingRectangle;
    }

    public void clipRect(int x, int y, int width, int height) {
        // With no clip yet the rectangle is taken as it is; otherwise the result is the overlap.
        // For example, a clip of 0,0,100,100 narrowed by 50,50,100,100 becomes 50,50,50,50.
        if (clippingRectangle == null) {
            clippingRectangle = new Rectangle(x, y, width, height);
        } else {
            clippingRectangle = clippingRectangle.intersection(new Rectangle(x, y, width,
                    height));
        }
    }

    public abstract void fillRect(int x, int y, int width, int height);

    public abstract void drawOval(int x, int y, int width, int height);

    public String toString() {
        // Uses getFont and getColor, so subclass overrides of those show up here.
        return getClass().getName() + "[font=" + getFont() + ",color=" +
                getColor() + "]";
    }

    public abstract Graphics create();

    /**
     * Translates first, so the clip 0,0,width,height is relative to the new origin at x,y.
     */
    public Graphics create(int x, int y, int width, int height) {
        Graphics graphics = create();
        graphics.translate(x, y);
        graphics.clipRect(0, 0, width, height);
        return graphics;
    }

    /**
     * Calls add up: translate(10, 20) from zero leaves nXOrigin 10 and nYOrigin 20.
     */
    public void translate(int x, int y) {
        nXOrigin += x;
        nYOrigin += y;
    }

    public Color getColor() {
        return color;
    }

    public JpPrintGraphics(JpPrintJob job) {
        color = Color.black;
        font = new Font("Helvetica", Font.PLAIN, 12);
        nID = nNextID++;
    }

    public void setColor(Color c) {
        // A null colour is ignored and the previous colour stays in effect.
        if (c != null) {
            color = c;
        }
    }

    public void setPaintMode() {
    }

    public Font getFont() {
        return font;
    }

    public void setFont(Font f) {
        // Unlike setColor, this accepts null, which getFont and getFontMetrics() then pass on.
        font = f;
    }

    public FontMetrics getFontMetrics() {
        return getFontMetrics(getFont());
    }

    public FontMetrics getFontMetrics(Font f) {
        // Returns null for every font, so getFontMetrics() also returns null.
        return null;
    }

    public abstract void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle);

    public abstract void clearRect(int x, int y, int width, int height);

    public abstract void dispose();

    public void copyArea(int x, int y, int width, int height, int dx, int dy) {
    }

    public abstract void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);

    public abstract void fill3DRect(int x, int y, int width, int height, boolean raised);

    public abstract void drawPolyline(int xPoints[], int yPoints[], int nPoints);

    public abstract void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight);
}
