package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.view.engine.framework.ELTVSelectedMessageTextPanel;
import com.zalrizo.eltrader.view.engine.framework.ELTVSelectedMessageTreePanel;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTMsgSelectionEvent;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTMsgSelectionListener;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.html.HTMLUtils;

import java.io.IOException;

import javax.swing.JTextPane;

/**
 * A set of various utility methods, common for different ELTrader view modules.
 */
public class ELTVEngineToolsUtil {
    /**
     * Fixed set of field tags, which are shown in the message view.
     */
    public static final int[] MESSAGE_VIEW_FIXED_FIELDS = {
            16576, 16582,
            16580, 35,
            16575, 34,
            43 };
    private static final char FIELD_SEPARATOR = '|';

    /**
     * Returns fixed set of field tags, which are shown in the message view.
     * 
     * @return fixed set of field tags, which are shown in the message view.
     */
    public static String[] getMessageViewFixedFieldNames() {
        return ELTUtilityFunctions.getFieldsByTags(MESSAGE_VIEW_FIXED_FIELDS);
    }

    public static IELTMsgSelectionListener createTextAndTreeMsgSelectionListener(
            final ELTVSelectedMessageTextPanel msgTextPanel,
            final ELTVSelectedMessageTreePanel msgTreePanel) {
        return new TextAndTreeMsgSelectionListener(msgTextPanel, msgTreePanel);
    }

    protected static class TextAndTreeMsgSelectionListener implements
            IELTMsgSelectionListener {

        protected final ELTVSelectedMessageTextPanel msgTextPanel_;
        protected final ELTVSelectedMessageTreePanel msgTreePanel_;

        public TextAndTreeMsgSelectionListener(
                final ELTVSelectedMessageTextPanel msgTextPanel,
                final ELTVSelectedMessageTreePanel msgTreePanel) {
            msgTextPanel_ = msgTextPanel;
            msgTreePanel_ = msgTreePanel;
        }

        public void processMsgSelectionEvent(final ELTMsgSelectionEvent event) {
            processMsgSelectionEventAsText(event);
            processMsgSelectionEventAsTree(event);
        }

        protected void processMsgSelectionEventAsText(
                final ELTMsgSelectionEvent event) {
            final JTextPane textPane = msgTextPanel_.getTextPane();
            String text = null;
            if (event.getAction() == 0) {
                ELTMessage[] msgs = event.getMessages();
                try {
                    text = getMessagesAsHtml(msgs);
                } catch (IOException e) {
                    (ELTSystem.isInitialized() ? ELTSystem
                            .getLogFacility() : GlobalSystem.getLogFacility())
                            .error().write(e);
                }
            }
            if (text != null && text.length() > 0) {
                textPane.setContentType("text/html");
                textPane.setText(text);
            } else {
                textPane.setContentType("text/plain");
                textPane.setText("");
            }
            textPane.setCaretPosition(0);
        }

        protected void processMsgSelectionEventAsTree(
                final ELTMsgSelectionEvent event) {
            msgTreePanel_.clearMessages();
            if (event.getAction() == 0) {
                msgTreePanel_.setMessages(event.getMessages());
            }
        }
    }

    public static String getMessagesAsHtml(ELTMessage[] msgs)
            throws IOException {
        final StringBuffer buf = new StringBuffer();
        for (int i = 0; i < msgs.length; i++) {
            String version = msgs[i].protocolVersion();
            final boolean isUserDefinedVersion = ELTEngineUtil
                    .isUserDefinedProtocolVersion(version);
            if (isUserDefinedVersion) {
                msgs[i].setAppProtocolVersion(msgs[i]
                        .wireProtocolVersion());
            }
            boolean received = ELTUtilityFunctions
                    .isMessageFromCounterParty(msgs[i]);
            buf.append("<b>").append(received ? "Received:" : "Sent:").append(
                    "</b><br>");
            buf.append(HTMLUtils.escapeControlCharacters(msgs[i].stringValue()));
            buf.append("<p><b>").append("Logged:").append("</b><br>");
            buf
                    .append(HTMLUtils.escapeControlCharacters(msgs[i]
                            .stringValueUnordered()));
            buf.append("<p><b>").append("Verbose:").append("</b><br>");
            if (isUserDefinedVersion) {
                msgs[i].setAppProtocolVersion(version);
            }
            buf.append(HTMLUtils.escapeControlCharacters(msgs[i].toString()));
            if (i + 1 < msgs.length) {
                buf
                        .append("<p><div style='height: 1px; font-size:0; border-top:1px dashed;'></div><p>");
            }
        }
        String text = buf.toString();
        text = text.replace(" = ", String.valueOf('='));
        text = text.replace('\u0001', FIELD_SEPARATOR);
        text = text.replace(String.valueOf(FIELD_SEPARATOR), " | ");
        return text;
    }

    private ELTVEngineToolsUtil() {
    }
}
