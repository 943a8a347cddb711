package com.renvoza.jpclient;

import java.awt.image.ColorModel;
import java.awt.image.DirectColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.awt.image.IndexColorModel;
import java.io.IOException;
import java.util.Hashtable;

/**
 * Image consumer that forwards image data to a network print job
 *
 */
class JpImageConsumer implements ImageConsumer {

	/**
	 * Tags sent as the third header field of the color model message to tell the server which
	 * table follows.
	 */
	public static final int DIRECT_COLOR = 0;
	public static final int INDEX_COLOR = 1;
	public static final int BYTE_PIXELS = 0;
	public static final int INTEGER_PIXELS = 1;

	/**
	 * Every command is one text line followed by a flush and then an int reply read before the
	 * next step, so client and server stay in lock step.
	 */
	private static final String JP_IMAGE_COMPLETE		= "IMAGECOMPLETE"; 
	private static final String JP_IMAGE_CURRENT_COLOR 	= "IMAGECURRENTCOLOR";
	private static final String JP_IMAGE_DIM 			= "IMAGEDIM";
	private static final String JP_IMAGE_HINTS 			= "IMAGEHINTS";
	private static final String JP_IMAGE_MAJOR_COLOR 	= "IMAGEMAJORCOLOR";
	private static final String JP_IMAGE_PIXELS 		= "IMAGEPIXELS";

	/**
	 * The image producer
	 */
	protected ImageProducer imgProducer;
	/**
	 * The printjob
	 */
	protected JpNetworkPrintJob printjob;
	/**
	 * Drawing image jobid for this consumer
	 */
	protected int di_jobid;
	/**
	 * The base color model of the image
	 */
	protected ColorModel baseColorModel;
	/**
	 * Flag indicating if this image is completed
	 */
	protected boolean bImageCompleted;

	/**
	 * Sets the input image hints
	 * @param nhints the hints
	 */
	public void setHints(int nhints) {

		// The reply is read only to keep the stream in step; its value is not checked.
		try {
			printjob.sout.println(JP_IMAGE_HINTS + " " + di_jobid + " " + nhints );
			printjob.sout.flush();
			printjob.sin.readInt();
		}
		catch( IOException ex ) {}

	}

	/**
	 * Sees if this image is completed
	 * @return true if completed
	 */
	public boolean isImageCompleted() {
		return bImageCompleted;
	}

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

		try {
			// A per-call model that differs from the one given to setColorModel is sent as the
			// current color before the pixels, so the server decodes them with it.
			if( model != baseColorModel )
				sendColorModel( model, JP_IMAGE_CURRENT_COLOR );

			printjob.sout.println(JP_IMAGE_PIXELS + " " + di_jobid + " "
			 						+ x + " " + y + " " + w + " " + h + " "
			 						+ off + " " + scansize + " " + BYTE_PIXELS );
			printjob.sout.flush();
			printjob.sin.readInt();

			// Sends scansize*h bytes from off; the server also gets off in the header. For example
			// scansize 100 and h 3 give 300 bytes.
			printjob.dstream.write( pixels, off, scansize*h );
			printjob.dstream.flush();

			// The first reply acknowledges the header and the second the pixel data.
			printjob.sin.readInt();
		}
		catch( IOException ex ) {}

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

		try {
			if( model != baseColorModel )
				sendColorModel( model, JP_IMAGE_CURRENT_COLOR );

			printjob.sout.println(JP_IMAGE_PIXELS + " " + di_jobid + " "
			 						+ x + " " + y + " " + w + " " + h + " "
			 						+ off + " " + scansize + " " + INTEGER_PIXELS );
			printjob.sout.flush();
			printjob.sin.readInt();
            int noff=0;
            // Covers whole scan lines from off, so colors must hold at least off+h*scansize
            // entries.
            int n   = h*scansize;
            // Four bytes per pixel, so 100 by 3 pixels become 1200 bytes.
            byte[] pix = new byte[n*4];

            // Convert to red, green, blue, pad byte format
            for(int i=0;i<n;i++) {
                pix[noff++] = (byte)model.getRed(colors[off+i]);
                pix[noff++] = (byte)model.getGreen(colors[off+i]);
                pix[noff++] = (byte)model.getBlue(colors[off+i]);
                // The fourth byte is left 0 as padding and alpha is not sent.
                pix[noff++] = 0;
            }

			printjob.dstream.write( pix, 0, n*4 );
			printjob.dstream.flush();

			printjob.sin.readInt();
		}
		catch( IOException ex ) {}

	}

	/**
	 * Sets the dimensions and creates the graphics context to draw
	 * @param width is the pixel width
	 * @param height is the pixel height
	 */
	public void setDimensions(int width, int height) {

		try {
			printjob.sout.println(JP_IMAGE_DIM + " " + di_jobid + " " + width + " " + height );
			printjob.sout.flush();
			printjob.sin.readInt();
		}
		catch( IOException ex ) {}

	}

	/**
	 * Sets the properties
	 * @param properties is a hash table
	 */
	public void setProperties(Hashtable properties) {
	}

	/**
	 * Completes the image
	 */
	public void imageComplete(int status) {
		
		try {
			printjob.sout.println(JP_IMAGE_COMPLETE + " " + di_jobid + " " + status );
			printjob.sout.flush();
			printjob.sin.readInt();				// wait for a reply from the server to continue
		}
		catch( IOException ex ) {}

		// Detaching comes before the completed flag is set, and both happen even if the send
		// failed.
		imgProducer.removeConsumer(this);
		bImageCompleted = true;

	}

	/**
	 * Init a new image drawing job
	 * @param imgProducer a the image producer
	 * @param printjob the printjob
	 * @param di_jobid is the drawing job id
	 */
	public void init( ImageProducer imgProducer, JpPrintJob printjob, int di_jobid ) {
		this.imgProducer = imgProducer;
		// Only a network print job is allowed here; any other job type throws ClassCastException.
		this.printjob = (JpNetworkPrintJob)printjob;
		this.di_jobid = di_jobid;
		this.bImageCompleted = false;
	}

	/**
	 * @param model the color model
	 */
	public void setColorModel( ColorModel model ) {
		baseColorModel = model;
		sendColorModel( model, JP_IMAGE_MAJOR_COLOR );
	}

	/**
	 * Sends the color model
	 * @param model is the color model
	 * @param operation tells if major color or current color
	 */
	protected void sendColorModel( ColorModel model, String operation ) {

		try {
			if( model instanceof DirectColorModel ) {
				DirectColorModel dcm = (DirectColorModel)model;
				// The masks go in the order alpha, blue, green, red after the pixel size.
				printjob.sout.println(operation + " " + di_jobid + " " + DIRECT_COLOR + " "
						  		+ dcm.getPixelSize() + " " + dcm.getAlphaMask() + " " 
						  		+ dcm.getBlueMask() + " " + dcm.getGreenMask() + " " 
						  			+ dcm.getRedMask() );
				printjob.sout.flush();
				printjob.sin.readInt();
			}
			else {
				// Any model that is not direct is taken to be indexed and throws
				// ClassCastException otherwise.
				IndexColorModel icm = (IndexColorModel)model;
				int size = icm.getMapSize();
				byte buf[] = new byte[size];

				printjob.sout.println(operation + " " + di_jobid + " " + INDEX_COLOR + " " 
						  		+ icm.getPixelSize() + " " + size + " " + icm.getTransparentPixel() + " "
						  			+ 0 + " " + 0 );
				printjob.sout.flush();
				printjob.sin.readInt();
				// One buffer is reused for each table, sent in the order alpha, blue, green, red,
				// with a reply after each.
				icm.getAlphas(buf);
				printjob.dstream.write(buf,0,size);
				printjob.dstream.flush();
				printjob.sin.readInt();

				icm.getBlues(buf);
				printjob.dstream.write(buf,0,size);
				printjob.dstream.flush();
				printjob.sin.readInt();

				icm.getGreens(buf);
				printjob.dstream.write(buf,0,size);
				printjob.dstream.flush();
				printjob.sin.readInt();

				icm.getReds(buf);
				printjob.dstream.write(buf,0,size);
				printjob.dstream.flush();
				printjob.sin.readInt();
			}
		}
		catch( IOException ex ) {

		}

	}

}
