/*
 * Walks a JpPrinterList's printers array from index 0 up to printersCount. That count is read anew
 * on every call, so printers added during the walk are returned too. nextElement reads under the
 * list's lock and throws NoSuchElementException after the last entry.
 */
package com.renvoza.jpclient;

import java.util.Enumeration;
import java.util.NoSuchElementException;

final class JpPrinterEnumerator
        implements Enumeration {
    JpPrinterList printerList;
    int count;

    public Object nextElement() {
        synchronized (printerList) {
            if (count < printerList.printersCount) {
                return printerList.printers[count++];
            } else {
                throw new NoSuchElementException("JpPrinterPapersEnumerator");
            }
        }
    }

    public boolean hasMoreElements() {
        if (count >= printerList.printersCount) {
            return false;
        } else {
            return true;
        }
    }

    JpPrinterEnumerator(JpPrintJob printjob, JpPrinterList pl, int c) {
        printerList = pl;
        count = 0;
    }
}
