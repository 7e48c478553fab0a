/*
 * Converts a send-message action spec to and from an XML string that stores every setting as an
 * attribute of one element. specToString always writes the command template, the servant name
 * template and both selection flags, but writes the header and footer only when the spec has them.
 * stringToSpec reads the attributes back with defaults and turns a missing or blank header or
 * footer into null. It also forces the per-command flag to false whenever multiple selection is
 * off, so the two directions agree on what a stored string means.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 * The implementation of {@link IActionSpecConverter} for {@link RPTSendCommBrokerMessageActionSpec}.
 */
public class RPTSendCommBrokerMessageActionSpecConverter implements IActionSpecConverter<RPTSendCommBrokerMessageActionSpec> {

    /**
     * These attribute names are the stored format, so renaming one stops strings saved under the
     * old name from being read back.
     */
    private static final String SERVANT_NAME_ATTR               = "servantName";
    private static final String COMMAND_ATTR                    = "command";
    private static final String FOOTER_ATTR                     = "footer";
    private static final String HEADER_ATTR                     = "header";
    private static final String NEW_MESSAGE_FOR_EACH_COMMAND_ATTR = "newMessageForEachCommand";
    private static final String SUPPORT_MULTIPLE_SELECTION_ATTR = "supportMultipleSelection";

    public RPTSendCommBrokerMessageActionSpecConverter() {
    }

    @Override
    public Class<RPTSendCommBrokerMessageActionSpec> getSpecClass() {
        return RPTSendCommBrokerMessageActionSpec.class;
    }

    @Override
    public String specToString(RPTSendCommBrokerMessageActionSpec spec) {
        XMLData xmlData = new XMLData();

        xmlData.setAttributeValue(COMMAND_ATTR, spec.getCommandTemplate());
        xmlData.setAttributeValue(SERVANT_NAME_ATTR, spec.getServantNameTemplate());
        // Both flags are written every time, even when the per-command flag will be ignored on
        // reading.
        xmlData.setAttributeValue(SUPPORT_MULTIPLE_SELECTION_ATTR, spec.isSupportMultipleSelection());
        xmlData.setAttributeValue(NEW_MESSAGE_FOR_EACH_COMMAND_ATTR, spec.isNewMessageForEachCommand());

        // Omitting the attribute makes stringToSpec fall back to "" and then to null, so a spec
        // with no header reads back with no header.
        if (spec.hasHeader()) {
            xmlData.setAttributeValue(HEADER_ATTR, spec.getHeader());
        }
        if (spec.hasFooter()) {
            xmlData.setAttributeValue(FOOTER_ATTR, spec.getFooter());
        }

        return xmlData.stringValue();
    }

    @Override
    public RPTSendCommBrokerMessageActionSpec stringToSpec(String str) {
        XMLData xmlData = XMLData.valueOf(str);
        String command = xmlData.getAttributeStringValue(COMMAND_ATTR, "");
        String servantName = xmlData.getAttributeStringValue(SERVANT_NAME_ATTR,"");
        // A string with no such attribute is read as supporting multiple selection, which matches
        // the editor's initial ticked state.
        boolean supportMultipleSelection = xmlData.getAttributeBooleanValue(SUPPORT_MULTIPLE_SELECTION_ATTR, true);

        boolean newMessageForEachCommand;
        // The per-command flag only counts when multiple selection is on; for example, stored
        // values false and true read back as false and false.
        if (supportMultipleSelection) {
            newMessageForEachCommand = xmlData.getAttributeBooleanValue(NEW_MESSAGE_FOR_EACH_COMMAND_ATTR, false);
        } else {
            newMessageForEachCommand = false;
        }

        String header = xmlData.getAttributeStringValue(HEADER_ATTR, "");
        // A whitespace-only value such as "  " is treated like an absent header and becomes null.
        if (header.trim().isEmpty()) {
            header = null;
        }

        String footer = xmlData.getAttributeStringValue(FOOTER_ATTR, "");
        if (footer.trim().isEmpty()) {
            footer = null;
        }

        return new RPTSendCommBrokerMessageActionSpec(command, servantName, supportMultipleSelection,
                newMessageForEachCommand, header, footer);
    }
}
