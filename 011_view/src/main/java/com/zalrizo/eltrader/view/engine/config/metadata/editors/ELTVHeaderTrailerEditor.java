/*
 * Edits header and trailer metadata by reusing the messages metadata editor. An XML document is
 * treated as Header or Trailer by which document part it contains, and both map to message type
 * "*". On restore, the Header node and then the Trailer node are added under the tree root.
 * New-item creation is switched off, and "paste" is named in an actions-state event after the base
 * update.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.util.xml.XMLData;

public class ELTVHeaderTrailerEditor extends ELTVMessagesMetadataEditor
{


    private static final long serialVersionUID = 1L;
    private static final String HISTORY_PREFIX = "hrd_trlr_md_editor_";
    private static String HEADER_TYPE = "*";
    private static String TRAILER_TYPE = "*";

    public ELTVHeaderTrailerEditor()
    {
        super();
        // Uses its own messages metadata provider as the header/trailer provider.
        setHeaderTrailerMetadataProvider(getMessagesMetadataProvider());
    }

    protected String getMessageName(XMLData fixDrop)
    {
        String messageName = null;
        // Header is checked first, so a document with both parts counts as Header, and one with
        // neither gives null.
        if (fixDrop.getDocumentPart("Header", true) != null)
        {
            messageName = "Header";
        }
        else if (fixDrop.getDocumentPart("Trailer", true) != null)
        {
            messageName = "Trailer";
        }
        return messageName;
    }

    protected String getMessageType(XMLData fixDrop)
    {
        String messageType = null;
        if (fixDrop.getDocumentPart("Header", true) != null)
        {
            messageType = HEADER_TYPE;
        }
        else if (fixDrop.getDocumentPart("Trailer", true) != null)
        {
            messageType = TRAILER_TYPE;
        }
        return messageType;
    }

    protected void restoreMessagesFromXml(XMLData sourceTree)
    {
        // Header is added before Trailer; each call passes the message count as it stands at that
        // moment as the position.
        tree_.addNodeToParent(tree_.getRoot(), restoreHeaderFromXml(sourceTree.getDocumentPart("Header")), tree_.getMessageCount());
        tree_.addNodeToParent(tree_.getRoot(), restoreTrailerFromXml(sourceTree.getDocumentPart("Trailer")), tree_.getMessageCount());
    }

    protected boolean isNewMenuItemNeeded()
    {
        return false;
    }

    protected void updateActionsStatusImpl(Object selectedObject)
    {
        super.updateActionsStatusImpl(selectedObject);
        // Runs after the base update, passing "paste" in the second array and nothing in the
        // first.
        fireActionsStateChangedEvent(new String[]{}, new String[]{"paste"});
    }

    protected String getHistoryPrefix()
    {
         return HISTORY_PREFIX;
    }

}
