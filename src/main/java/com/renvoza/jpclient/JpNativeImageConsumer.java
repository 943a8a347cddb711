package com.renvoza.jpclient;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.util.Hashtable;

/**
 * Image consumer that passes image data to the native print implementation
 *
 */
class JpNativeImageConsumer implements ImageConsumer {

	/**
	 * Passed as the type to the native model calls, telling whether the model is the base one or a
	 * per-call override.
	 */
	public static final int MAJOR_COLOR = 0;
	public static final int CURRENT_COLOR = 1;
	public static final int BYTE_PIXELS = 0;
	public static final int INTEGER_PIXELS = 1;

	/**
	 * The image producer
	 */
	protected ImageProducer m_imgProducer;
	/**
	 * Drawing image jobid for this consumer
	 */
	protected int m_di_jobid;
	/**
	 * The base color model of the image
	 */
	protected ColorModel m_baseColorModel;
	/**
	 * Flag indicating if this image is completed
	 */
	protected boolean bImageCompleted;

	/**
	 * Sets the input image hints
	 * @param nhints the hints
	 */
	public void setHints(int nhints) {

		NsetHints( m_di_jobid, nhints );

	}

	/**
	 * Completes the image
	 * @param di_jobid is the drawing job id
	 * @param status is the status code
	 * @return the native status code
	 */
	protected native int NimageComplete( int di_jobid, int status );

	/**
	 * Sees if this image is completed
	 * @return true if completed
	 */
	public boolean isImageCompleted() {
		return bImageCompleted;
	}

	/**
	 * Sets the hints
	 * @param di_jobid is the drawing job id
	 * @param nhints is the hints code
	 * @return the native status code
	 */
	protected native int NsetHints( int di_jobid, int nhints );

	/**
	 * Sends the index color model
	 * @param di_jobid the drawing image job id
	 * @param operation details whether major color model or current color model
	 * @param pixelsize is the pixel size
	 * @param mapSize is the color map size
	 * @param blue is the blue color array
	 * @param green is the green color array
	 * @param red is the red color array
	 * @return the native status code
	 */
	protected native int NsendIndexModel( int di_jobid, int operation, int pixelsize, int mapSize, byte blue[], byte green[], byte red[] );

	/**
	 * Sets the pixels
	 * @param x is the image pixel x offset 
	 * @param y is the image pixel y offset
	 * @param w is the image pixel width
	 * @param h is the image pixel height
	 * @param model is the color model
	 * @param pixels is the color pixels
	 * @param off column offset
	 * @param scansize is the width of image
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, byte pixels[], int off, int scansize) {

		// Only a model different from the base one is sent as current color before the pixels.
		if( model != m_baseColorModel )
			sendColorModel( model, CURRENT_COLOR );
		// The byte array goes through whole, and off and scansize are left to the native side to
		// apply.
		NsetPixels( m_di_jobid, x, y, w, h, off, scansize, BYTE_PIXELS, pixels );

	}

	/**
	 * Sets the pixels
	 * @param x is the image pixel x offset 
	 * @param y is the image pixel y offset
	 * @param w is the image pixel width
	 * @param h is the image pixel height
	 * @param model is the color model
	 * @param colors is the color pixels
	 * @param off is the column offset
	 * @param scansize is the width of the image
	 */
	public void setPixels(int x, int y, int w, int h, ColorModel model, int colors[], int off, int scansize) {

		if( model != m_baseColorModel )
			sendColorModel( model, CURRENT_COLOR );

		int noff=0;
		// Covers off and then whole scan lines from index 0, as the native side applies off here
		// as it does to byte pixels, so colors must hold at least off+h*scansize entries.
		int n = off+h*scansize;
		// Four bytes per pixel, so 10 by 2 pixels from off 0 become 80 bytes.
		byte pix[] = new byte[n*4];

		// Convert to blue, green, red, pad byte format
		for(int i=0;i<n;i++) {
			// The native order is blue, green, red, pad, which differs from the red, green, blue
			// order sent over the network.
			pix[noff++] = (byte)model.getBlue(colors[i]);
			pix[noff++] = (byte)model.getGreen(colors[i]);
			pix[noff++] = (byte)model.getRed(colors[i]);
			pix[noff++] = 0;
		}

		NsetPixels( m_di_jobid, x, y, w, h, off, scansize, INTEGER_PIXELS, pix );			

	}

	/**
	 * Sets the pixels
	 * @param di_jobid is the drawing job id
	 * @param x is the image pixel x offset 
	 * @param y is the image pixel y offset
	 * @param w is the image pixel width
	 * @param h is the image pixel height
	 * @param off column offset
	 * @param scansize is the width of image
	 * @param operation is the whether integer or byte pixels used
	 * @param pixels is the array of pixels
	 * @return the native status code
	 */
	protected native int NsetPixels( int di_jobid, int x, int y, int w, int h, int off, int scansize, int operation, byte pixels[] );

	/**
	 * Sets the dimensions and creates the graphics context to draw
	 * @param width is the pixel width
	 * @param height is the pixel height
	 */
	public void setDimensions(int width, int height) {

		NsetDimensions( m_di_jobid, width, height );

	}

	/**
	 * Sets the properties
	 * @param properties is a hash table
	 */
	public void setProperties(Hashtable properties) {
	}

	/**
	 * @param di_jobid is the drawing job id
	 * @param width is the pixel width
	 * @param height is the pixel height
	 * @return the native status code
	 */
	protected native int NsetDimensions( int di_jobid, int width, int height );

	/**
	 * Completes the image
	 */
	public void imageComplete(int status) {
				
		// The native status is ignored, and the producer is detached and the flag set whatever it
		// returns.
		NimageComplete( m_di_jobid, status );				
		m_imgProducer.removeConsumer(this);
		bImageCompleted = true;

	}

	/**
	 * Init a new image drawing job
	 * @param imgProducer a the image producer
	 * @param di_jobid is the drawing job id
	 */
	public void init( ImageProducer imgProducer, int di_jobid ) {
		this.m_imgProducer = imgProducer;
		this.m_di_jobid = di_jobid;
		this.bImageCompleted = false;
	}

	/**
	 * @param model the color model
	 */
	public void setColorModel( ColorModel model ) {
		m_baseColorModel = model;
		// Stored before sending so later setPixels calls can compare against it by identity.
		sendColorModel( model, MAJOR_COLOR );
	}

	/**
	 * Sends the color model
	 * @param model is the color model
	 * @param type tells if major color or current color
	 */
	protected void sendColorModel( ColorModel model, int type ) {

		if( model instanceof DirectColorModel ) {
			DirectColorModel dcm = (DirectColorModel)model;
			// No alpha mask is passed, unlike the network form.
			NsendDirectModel( m_di_jobid, type, dcm.getPixelSize(), dcm.getBlueMask(), dcm.getGreenMask(), dcm.getRedMask() );
		}
		else {
			// Any model that is not direct is taken to be indexed and throws ClassCastException
			// otherwise.
			IndexColorModel icm = (IndexColorModel)model;
			int size = icm.getMapSize();
			byte bblue[] = new byte[size];
			byte bgreen[] = new byte[size];
			byte bred[] = new byte[size];
			// Three separate arrays are filled because the native call takes all tables at once;
			// alpha is not sent.
			icm.getBlues(bblue);
			icm.getGreens(bgreen);
			icm.getReds(bred);
			NsendIndexModel( m_di_jobid, type, icm.getPixelSize(), size, bblue, bgreen, bred );
		}
	}

	/**
	 * Send the direct color model
	 * @param di_jobid the drawing image job id
	 * @param type details whether major color model or current color model
	 * @param pixelsize is the pixel size
	 * @param blue is the blue color mask
	 * @param green is the green color mask
	 * @param red is the red color mask
	 * @return the native status code
	 */
	protected native int NsendDirectModel( int di_jobid, int type, int pixelsize, int blue, int green, int red );

}
