/*
 * Wraps one HTML string so a paste target can read it as HTML text, as an HTML Reader, or as a
 * plain string. Every flavor delivers the same unmodified content.
 */
package com.zalrizo.view.html;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.io.StringReader;

/**
 * Transferable that carries an HTML text to the clipboard: as text/html for applications that take
 * HTML and as a plain string for the others.
 */
public class HTMLSelection implements Transferable {

    private static final DataFlavor[] FLAVORS = {
        new DataFlavor("text/html;class=java.lang.String", "HTML"),
        new DataFlavor("text/html;class=java.io.Reader", "HTML"),
        DataFlavor.stringFlavor
    };

    private final String html;

    public HTMLSelection(String html) {
        this.html = html;
    }

    public DataFlavor[] getTransferDataFlavors() {
        // A clone is returned, so callers cannot alter the shared array.
        return FLAVORS.clone();
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        for (DataFlavor supported : FLAVORS) {
            // Flavors are matched with DataFlavor.equals, so the MIME type and the representation
            // class must both agree.
            if (supported.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        if (!isDataFlavorSupported(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }
        // Each Reader request gets a new StringReader positioned at the start; the other flavors
        // get the string itself.
        return java.io.Reader.class.isAssignableFrom(flavor.getRepresentationClass()) ? new StringReader(html) : html;
    }

}
