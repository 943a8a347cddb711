/*
 * Walks a JpPrinterFonts from index 0 up to its current fontCount, so fonts added during the walk
 * are returned too. nextElement locks the same object that addFont synchronizes on, so a read and
 * an add do not interleave. nextElement throws NoSuchElementException past the end.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class JpPrinterFontsEnumerator implements Enumeration {
    JpPrinterFonts fs;
    int count;

    public Object nextElement()
    {
        synchronized ( fs )
        {
            if ( count < fs.fontCount )
                return fs.fonts[count++];
            else
                throw new NoSuchElementException( "JpPrinterFontsEnumerator" );
        }
    }
 
    public boolean hasMoreElements()
    {
        if ( count >= fs.fontCount )
            return false;
        else
            return true;
    }

    JpPrinterFontsEnumerator( JpPrintJob pj, JpPrinterFonts f, int c )
    {
        fs = f;
        count = 0;
    }
}
