/*
 * Wraps clipboard text in a StringSelection and adds one or more extra flavors, each carrying an
 * in-memory object. Subclasses pass the text to the constructor and supply their flavors and a
 * getData lookup. getTransferDataFlavors lists the subclass flavors ahead of the plain string
 * flavors. getTransferData asks the subclass first and only falls back to the StringSelection text
 * when getData answers null.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.clipboard;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

public abstract class ELTAbstractTransporter extends StringSelection {
    
    public ELTAbstractTransporter(String data) {
        super(data);
    }
    
    /**
     * Flavors whose data comes from getData; they are listed ahead of the string flavors.
     */
    abstract DataFlavor[] getTransporterFlavors();
    
    /**
     * Must return null for any flavor it does not handle, since null is the signal to fall back to
     * the string data.
     */
    abstract Object getData(DataFlavor flavor);
    
    /* (non-Javadoc)
     * @see java.awt.datatransfer.Transferable#getTransferData(java.awt.datatransfer.DataFlavor)
     */
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException {
        // A null from the subclass means the flavor is not its own; StringSelection then serves
        // its string flavors or throws UnsupportedFlavorException for anything else.
        Object result = getData(flavor);
        if (result == null) {
            result = super.getTransferData(flavor);
        }
        return result;
    }
    
    /* (non-Javadoc)
     * @see java.awt.datatransfer.Transferable#getTransferDataFlavors()
     */
    public DataFlavor[] getTransferDataFlavors() {
        DataFlavor[] flavors = getTransporterFlavors();
        DataFlavor[] superFlavors = super.getTransferDataFlavors();
        // The result array has room for both sets, with subclass flavors in slots 0 to
        // flavors.length-1 and string flavors after them.
        DataFlavor[] result = new DataFlavor[superFlavors.length + flavors.length];
        System.arraycopy(flavors, 0, result, 0, flavors.length);
        System.arraycopy(superFlavors, 0, result, flavors.length, superFlavors.length);
        return result; 
    }
    
    /* (non-Javadoc)
     * @see java.awt.datatransfer.Transferable#isDataFlavorSupported(java.awt.datatransfer.DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Rebuilds the combined list on each call and scans it with equals, so the answer always
        // matches getTransferDataFlavors.
        DataFlavor[] flavors = getTransferDataFlavors();
        for (int i = 0; i < flavors.length; i++) {
            if (flavors[i].equals(flavor)) {
                return true;
            }
        }
        return false;
    }
    
}
