/*
 * Sends AWT drawing calls to a native print library that is loaded when the class initialises.
 * Each Graphics method keeps the Java-side state in the superclass fields (origin, clip, font,
 * colour) and passes changes on to the native layer through an N-prefixed native method. Drawing
 * calls first run checkState, which resends this context's full state to the native layer whenever
 * the shared current id names another context. Images are drawn by asking the native layer for an
 * image id, feeding pixels to it through a JpNativeImageConsumer, and polling until the consumer
 * reports the image complete.
 */
package com.renvoza.jpclient;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.image.ImageObserver;
import java.awt.image.ImageProducer;

/**  This class wraps the native methods that
  print data. It also implements
  the Graphics methods that do drawing.
*/

public class JpNativePrintGraphics extends JpPrintGraphics
{
    /**
     * Kept as the native job type so create can hand the same job to each new context; the same
     * object is also given to the superclass constructor.
     */
    protected JpNativePrintJob printjob;
    /**
     * Set to true only by create; dispose reads it so that only a context built directly by the
     * constructor calls Ndispose.
     */
    protected boolean isSubContext = false;
    protected int nGraphicsContextID = -1;
    /**
     * Shared by all instances and incremented once per constructor call; dispose does not
     * decrement it.
     */
    protected static int nGraphicsContexts = 0;


    /**
     * Runs once when the class initialises. A load failure is only printed, so the class still
     * loads, and any later call to an N method then throws UnsatisfiedLinkError.
     */
    static
    {
        try
        {
            System.loadLibrary("JpNative10");
        }
        catch (UnsatisfiedLinkError e)
        {
            System.err.println("JpNativePrintGraphics:ERROR:" + e.getMessage());
        }
        catch (SecurityException e)
        {
            System.err.println("JpNativePrintGraphics:ERROR:" + e.getMessage());
        }
    }

    public JpNativePrintGraphics(JpNativePrintJob printjob)
    {
        super(printjob);
        
        this.printjob = printjob;

        // Passes the inherited colour and font fields through the overriding setters, so the
        // native layer receives them as soon as the context exists.
        setColor(color);
        setFont(font);
        nGraphicsContexts++;
    }

    public java.awt.FontMetrics getFontMetrics()
    {
        return getFontMetrics(getFont());
    }

    public java.awt.FontMetrics getFontMetrics(Font f)
    {
        // One-element arrays act as out-parameters, because JNI passes ints by value; the native
        // call writes each result into element 0.
        int ascent[] = new int[1];
        int descent[] = new int[1];
        int leading[] = new int[1];
        int max_ascent[] = new int[1];
        int max_descent[] = new int[1];
        int max_advance[] = new int[1];
        int widths[] = new int[1];

        // The native argument order puts widths between max_ascent and max_descent, while the
        // JpFontMetrics constructor below takes widths last, so keep the two lists matched when
        // editing.
        NgetFontMetrics(f.getName(),
                        f.getStyle(),
                        f.getSize(),
                        ascent,
                        descent,
                        leading,
                        max_ascent,
                        widths,
                        max_descent,
                        max_advance);

        return new JpFontMetrics(this,
                                 f,
                                 ascent[0],
                                 descent[0],
                                 leading[0],
                                 max_ascent[0],
                                 max_descent[0],
                                 max_advance[0],
                     widths[0]);
    }

    public int stringWidth(String string,
                           Font font)
    {
      // The width is measured natively from the given font's name, style and size, not from this
      // context's current font.
      return NstringWidth(string,
                          font.getName(),
                          font.getStyle(),
                          font.getSize());
    }

    public JpPrintJob getPrintJob()
    {
        return printjob;
    }

    public Graphics create()
    {
        JpNativePrintGraphics g = new JpNativePrintGraphics(printjob);

        // These direct field writes bypass NsetColor and NsetFont, so the copied values reach the
        // native layer only through the NsetGCState call in checkState.
        g.color = this.color;
        g.font = this.font;
        g.clippingRectangle = this.clippingRectangle;
        // Runs after the fields are copied, so the override also sends the new origin to the
        // native layer through Ntranslate.
        g.translate(this.nXOrigin, this.nYOrigin);
        // Set last. It only changes what dispose does: Ndispose is skipped for this context.
        g.isSubContext = true;
        
        return g;
    }

    public void dispose()
    {
        if (!isSubContext)
            Ndispose();
    }

    public void translate(int x, int y)
    {
        // The superclass updates nXOrigin and nYOrigin first, so the native layer receives the
        // resulting origin fields rather than the x and y deltas.
        super.translate(x, y);

        Ntranslate(this.nXOrigin, this.nYOrigin);
    }

    public void setFont(Font f)
    {
        // The superclass runs first so that getFont and checkState see the same font the native
        // layer was just given.
        super.setFont(f);
      NsetFont(f.getName(),
               f.getStyle(),
               f.getSize());

    }

    public void copyArea(int x, int y, int width, int height, int dx, int dy)
    {
        // Every drawing method starts with checkState, so the native layer draws with this
        // context's origin, clip, font and colour even when another context drew last.
        checkState();

        NcopyArea(x, y, width, height, dx, dy);
    }

    public void clearRect(int x, int y, int width, int height)
    {
        checkState();

        NclearRect(x, y, width, height);
    }

    public void drawRoundRect(int x,
                int y,
                int width,
                int height,
                int arcWidth,
                int arcHeight)
    {
        checkState();
        
        NdrawRoundRect(x,
                y,
                width,
                height,
                arcWidth,
                arcHeight);
    }

    public void fillRoundRect(int x,
            int y,
            int width,
            int height,
            int arcWidth,
            int arcHeight)
    {
        checkState();
        
        NfillRoundRect(x, 
                y,
                width,
                height,
                arcWidth,
                arcHeight);
    }


    public void drawLine(int x1, int y1, int x2, int y2)
    {

            checkState();
            
            NdrawLine(x1, 
                        y1,
                        x2,
                        y2);
    }

    public void drawRect(int x, int y, int width, int height)
    {
        checkState();
        
        NdrawRect(x, y, width, height);
    }

    public void fillRect(int x, int y, int width, int height)
    {
        checkState();
        
        NfillRect(x, y, width, height);
    }

    public void clipRect(int x, int y, int width, int height)
    {
        // translate in case the new clip is relative to a 
        // translated origin.
        
     Ntranslate(this.nXOrigin, this.nYOrigin);
     
     // do the clip, get the adjusted clip to send to the native layer
     
        super.clipRect(x, y, width, height);

        // Sends the clip that super.clipRect left in clippingRectangle, not the raw arguments.
        NsetClip(clippingRectangle.x,
             clippingRectangle.y,
             clippingRectangle.width,
             clippingRectangle.height);
    }

    public void setClip(int x, int y, int width, int height)
    {
        // translate in case the new clip is relative to a 
        // translated origin.
        Ntranslate(this.nXOrigin, this.nYOrigin);

        super.setClip(x, y, width, height);

        // Unlike clipRect, this forwards the arguments unchanged to the native clip.
        NsetClip(x, y, width, height);
    }

    public void draw3DRect(int x,
               int y,
               int width,
               int height,
               boolean raised)
    {
        checkState();
        
        // The native side takes an int, so raised is sent as 1 for true and 0 for false.
        Ndraw3DRect(x,
                y,
                width,
                height,
                raised ? 1 : 0);
    }

    public void fill3DRect(int x,
               int y,
               int width,
               int height,
               boolean raised)
    {
        checkState();
        
        Nfill3DRect(x,
                y,
                width,
                height,
                raised ? 1 : 0);
    }

    public void drawOval(int x, int y, int width, int height)
    {
        checkState();
        
        NdrawOval(x, y, width, height);
    }

    public void fillOval(int x, int y, int width, int height)
    {
        checkState();

        NfillOval(x, y, width, height);
    }

    public void setColor(Color c)
    {
        super.setColor(c);

        // getRGB packs alpha, red, green and blue into one int, which is the only colour form the
        // native layer receives.
        NsetColor(c.getRGB());
    }

    public void drawChars(char[] data, int offset, int length, int x, int y)
    {
        // Builds a String from just the offset..offset+length range; drawString then performs the
        // state check.
        drawString(new String(data, offset, length), x, y);
    }

    public void drawBytes(byte[] data, int offset, int length, int x, int y)
    {
        // Draws length bytes from offset. Each char's high byte is set to 0 by the deprecated
        // String(byte[], int, int, int) constructor.
        drawString(new String(data, 0, offset, length), x, y);
    }

    public void drawString(String s, int x, int y)
    {
        checkState();
        
        NdrawString(s, x, y);
    }

    /**
      * This checks to see if this is the current graphics context
      * and updates the state in the native graphics context if
      * the context is out of date.
    */
    public void checkState()
    {
        // nCurrentID names the context last synced to the native layer, and a mismatch means the
        // native state may belong to another context.
        if (this.nID!=nCurrentID)
        {
            if (this.clippingRectangle != null)
            {
                // Origin, clip, font and colour go in a single native call, so one state switch
                // replaces separate translate, clip, font and colour calls.
                NsetGCState(this.nXOrigin,
                        this.nYOrigin,
                        this.clippingRectangle.x,
                        this.clippingRectangle.y,
                        this.clippingRectangle.width,
                        this.clippingRectangle.height,
                        font.getName(),
                        font.getStyle(),
                        font.getSize(),
                        color.getRGB());
            }
            else
            {
                // With no clipping rectangle, zeros are sent for the clip position and size.
                NsetGCState(this.nXOrigin,
                        this.nYOrigin,
                        0,
                        0,
                        0,
                        0,
                        font.getName(),
                        font.getStyle(),
                        font.getSize(),
                        color.getRGB());
            }

    
            // Records this context as current, so later drawing calls skip the resend until
            // another context syncs.
            nCurrentID = nID;
        }
    }

    public void drawPolygon(int xPoints[], int yPoints[], int nPoints)
    {
        checkState();
        
        // The native call takes the point count first, then the x and y arrays.
        NdrawPolygon(nPoints, xPoints, yPoints);
    }

    public void drawPolygon(Polygon p)
    {
        // Passes the Polygon's public arrays along with npoints, since those arrays can be longer
        // than the number of points in use.
        drawPolygon(p.xpoints, p.ypoints, p.npoints);
    }

    public void fillPolygon(int xPoints[], int yPoints[], int nPoints)
    {
        checkState();
        
        NfillPolygon(nPoints, xPoints, yPoints);
    }

    public void fillPolygon(Polygon p)
    {
        fillPolygon(p.xpoints, p.ypoints, p.npoints);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        checkState();
        
        NdrawArc(x, y, width, height, startAngle, arcAngle);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
    {
        checkState();
        
        NfillArc(x, y, width, height, startAngle, arcAngle);
    }

    public void drawPolyline(int xPoints[], int yPoints[], int nPoints)
    {
        checkState();
        
        NdrawPolyline(nPoints, xPoints, yPoints);
    }

    public String toString()
    {
        return getClass().getName() + "[" +
        "font=" + this.getFont() + "," +
        "color=" + this.getColor() + "]";
    }

    /**
     * Reserves a native image first, then streams the pixels into it and blocks until they arrive;
     * the result is true on every path.
     */
    public boolean drawImage(Image img, int x, int y, int width, int height, Color backGround, ImageObserver obs)
    {
        checkState();

        JpNativeImageConsumer consumer = new JpNativeImageConsumer();
        ImageProducer producer = img.getSource();
        int imageID = -1;
        
        // A background colour is sent as flag 1 plus its packed RGB; with no background, the flag
        // and colour are both 0. The four -1 values leave the source rectangle unset.
        if (backGround !=null)
        {
            imageID = NdrawImage(x, 
                                 y,
                                 width,
                                 height,
                                 -1,
                                 -1,
                                 -1,
                                 -1,
                                 1,
                                 backGround.getRGB());
        }
        else
        {
            imageID = NdrawImage(x, 
                                 y,
                                 width,
                                 height,
                                 -1,
                                 -1,
                                 -1,
                                 -1,
                                 0,
                                 0);
        }
        
        // The consumer receives the native image id before production starts, so pixels delivered
        // during startProduction go to the right native image.
        consumer.init(producer, imageID);
        producer.startProduction(consumer);
        
        // Polls in 10 ms steps; an InterruptedException is ignored and the loop keeps waiting
        // until the consumer reports the image complete.
        while (!consumer.isImageCompleted())
        {
            // block this thread until the consumer
            // reports the image as completed
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            
            }
            Thread.yield();
        }
        
        return true;
    }

    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, ImageObserver obs)
    {
        // A null background selects the branch that sends flag 0 to the native layer.
        return drawImage(img, dx1, dy1, dx2, dy2, sx1, sy1, sx2, sy2, null, obs);
    }

    /**
     * Takes corner coordinates for both rectangles and turns them into position plus size; for the
     * source, sx1=5 and sx2=25 give a width of 20.
     */
    public boolean drawImage(Image img, int dx1, int dy1, int dx2, int dy2, int sx1, int sy1, int sx2, int sy2, Color backGround, ImageObserver obs)
    {

        checkState();

        JpNativeImageConsumer consumer = new JpNativeImageConsumer();
        ImageProducer producer = img.getSource();
        int imageID = -1;
        
        if (backGround !=null)
        {
            // Corners are turned into sizes. For example, dx1=10 and dx2=20 give a width of 10.
            imageID = NdrawImage(dx1, 
                                 dy1,
                                 dx2-dx1,
                                 dy2-dy1,
                                 sx1,
                                 sy1,
                                 sx2-sx1,
                                 sy2-sy1,
                                 1,
                                 backGround.getRGB());
        }
        else
        {
            imageID = NdrawImage(dx1,
                                 dy1,
                                 dx2-dx1,
                                 dy2-dy1,
                                 sx1,
                                 sy1,
                                 sx2-sx1,
                                 sy2-sy1,
                                 0,
                                 0);
        }
        
        // The consumer is initialised before production starts, for the same reason as in the
        // other drawImage.
        consumer.init(producer, imageID);
        producer.startProduction(consumer);
        
        while (!consumer.isImageCompleted())
        {
            // block this thread until the consumer
            // reports the image as completed
            try
            {
                Thread.sleep(10);
            }
            catch (InterruptedException e)
            {
            
            }
            Thread.yield();
        }
        
        return true;
    
    }

    /**
     * Receives the absolute origin fields, not the deltas, from translate, clipRect and setClip.
     */
    protected native int Ntranslate(int originX, int originY);

    /**
     * Returns an id that the image consumer uses to route pixels. A bgcolor of 1 means bgcolor_rgb
     * holds the background, and -1 source values mean no source rectangle is given.
     */
    protected native int NdrawImage(int dx,
                     int dy,
                     int dWidth,
                     int dHeight,
                     int sx,
                     int sy,
                     int sWidth,
                     int sHeight,
                     int bgcolor,
                     int bgcolor_rgb);
    protected native int NfillPolygon(int nPoints, int xPoints[],int yPoints[]);
    protected native int NdrawOval(int x, int y, int width, int height);
    protected native int NfillOval(int x, int y, int width, int height);
    protected native int NdrawPolygon(int nPoints, int xPoints[],int yPoints[]);
    protected native int NsetColor(int color);
    protected native int NfillRect(int x, int y, int width, int height);
    protected native int Ndraw3DRect(int x, int y, int width, int height, int raised);
    protected native int Nfill3DRect(int x, int y, int width, int height, int raised);
    protected native int NclearRect(int x, int y, int width, int height);
    protected native int NdrawArc(int x, int y, int width, int height, int startAngle, int arcAngle);
    protected native int NfillArc(int x, int y, int width, int height, int startAngle, int arcAngle);
    protected native int NdrawString(String string, int x, int y);
    protected native int NdrawLine(int x1, int y1, int x2, int y2);
    protected native int Ndispose();
    protected native int NclipRect(int x, int y, int width, int height);
    protected native int NgetFontMetrics(String name, int style, int size,
                          int ascent[], int descent[], int leading[], int max_ascent[],
                          int widths[], int max_descent[], int max_advance[]);
    protected native int NstringWidth(String string, String name, int style, int size);
    protected native int NdrawPolyline(int nPoints, int xPoints[],int yPoints[]);
    protected native int NdrawRect(int x, int y, int width, int height);
    protected native int NdrawRoundRect(int x,
                     int y,
                     int width,
                     int height,
                     int arcWidth,
                     int arcHeight);
    protected native int NfillRoundRect(int x,
                     int y,
                     int width,
                     int height,
                     int arcWidth,
                     int arcHeight);
    protected native int NcopyArea(int x,
                    int y,
                    int width,
                    int height,
                    int dx,
                    int dy);
    protected native int NsetClip(int x,
                   int y,
                   int width,
                   int height);
    protected native int NgetClipRect(int x[], int y[],
                       int width[], int height[]);
    protected native int NsetFont(String name,
                   int style,
                   int size);

    /**
     * Used only by checkState to resend a context's whole state in one call; when there is no
     * clipping rectangle, cx through ch are all zero.
     */
    protected native int NsetGCState(int ox,
                 int oy,
                 int cx,
                 int cy,
                 int cw,
                 int ch,
                 String fontname,
                 int fontstyle,
                 int fontsize,
                 int color);
}
