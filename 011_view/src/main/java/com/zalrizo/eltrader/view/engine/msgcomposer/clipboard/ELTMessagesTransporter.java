/*
 * Puts ELT messages on the clipboard in two forms. The string flavors carry the messages converted
 * to text by the registry's "xml" converter. The MESSAGE flavor carries the message array itself.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.clipboard;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

/**
 * ELTraderMessages transferring class used to put data
 * on the system clipboard.
 *
 */
public class ELTMessagesTransporter extends StringSelection {
    /**
     * Used to determine if data being transfered is
     * a collection of messages.
     */
    public static final DataFlavor MESSAGE = new DataFlavor(Object.class, Object.class.getName());

    /**
     * This is the array passed to the constructor, not a copy, and MESSAGE requests return it
     * as-is.
     */
    private ELTMessage[] messages = null;

    public ELTMessagesTransporter(ELTMessage[] messages) {
        // The XML text is built once, here, so the string flavors keep serving that snapshot even
        // if the array changes later.
        super(ELTStringMessageConverterRegistry.getInstance().getConverter("xml").convertToString(messages));
        this.messages = messages;
    }

    /**
     * @see StringSelection#getTransferData(DataFlavor)
     */
    public Object getTransferData(DataFlavor flavor)
                          throws UnsupportedFlavorException, IOException {
        // Requests for MESSAGE return the stored array. Every other flavor goes to
        // StringSelection, which throws UnsupportedFlavorException for flavors it does not hold.
        if (flavor.equals(MESSAGE))
            return messages;
        else
            return super.getTransferData(flavor);
    }

    /**
     * @see StringSelection#isDataFlavorSupported(DataFlavor)
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // MESSAGE is reported as supported on top of the flavors StringSelection itself accepts.
        if (flavor.equals(MESSAGE))
            return true;
        else
            return super.isDataFlavorSupported(flavor);
    }

}
