/*
 * Shows ELT messages read-only as syntax-colored FIXML. addMessages converts each message through
 * the protocol's FIXML converter and pulls the XML text out of the result. It reformats that text
 * with XMLData and appends it, under a quoted name header, to the current text; conversion errors
 * are appended and logged instead. The combined text is then re-parsed through FIXMLEditorKit on
 * the Swing event thread, which replaces the document. The action provider is created on first
 * request and released in uninitialize, which removeNotify also calls.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.fixml;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTBadMessageFormatException;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.ELTDefaultMessageEditorActionProvider;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageEditorActionProvider;
import com.zalrizo.recorddata.RDConfigurationException;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * This is an editor for the FIXML messages. It is supports syntax coloring.
 * It does not allow editing.
 *
 */
public class ELTVFixmlMessageEditor extends JEditorPane implements IELTMessageEditor {
    
    private static final long serialVersionUID = 1L;
    
    /** Indicates how many white space characters go in between the messages. */
    protected static final String MSG_DIVIDER = "\n\n";
    
    /** Indicates fixml child tag indent. */
    protected static final int FIXML_LEVEL_INDENT = 2;
    
    /**
     * Created on the first getActionProvider call; it stays null until then, so uninitialize has
     * nothing to release if no provider was ever requested.
     */
    private IELTMessageEditorActionProvider actionProvider = null;

    /**
     * Constructs fixml editor.
     */
    public ELTVFixmlMessageEditor() {
        // The kit must be registered before setContentType, so that the content type resolves to
        // FIXMLEditorKit rather than a default kit.
        setEditorKitForContentType("text/fixml", new FIXMLEditorKit());
        setContentType("text/fixml");
        // Goes to the superclass directly, because the overridden setEditable ignores its
        // argument.
        super.setEditable(false);
    }
    
    /**
     * Never allow editing.
     * @see javax.swing.text.JTextComponent#setEditable(boolean)
     */
    public void setEditable(boolean editable) {
        // Any caller's request is replaced by false, so the pane stays read-only whatever is
        // passed in.
        super.setEditable(false);
    }
    
    /**
     * None of the editor types is currently supported.
     */
    public Object getEditorType() {
        return null;
    }
    
    /**
     * @see IELTMessageEditor#getEditorComponent()
     */
    public JComponent getEditorComponent() {
        return this;
    }
    
    /**
     * @see IELTMessageEditor#getActionProvider()
     */
    public IELTMessageEditorActionProvider getActionProvider() {
        // The provider is created lazily, and later calls return the same instance.
        if (actionProvider == null)
            actionProvider = new ELTDefaultMessageEditorActionProvider();
        return actionProvider;
    }
    
    /**
     * @see IELTMessageEditor#removeAllMessages()
     */
    public void removeAllMessages() {
        try {
            Document document = getDocument();
            // Removing from offset 0 over the whole length empties the document. An already empty
            // document gives a zero-length remove.
            document.remove(0, document.getLength());
        } catch (BadLocationException e) {
            // shouldn't happen, ignore
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor#getMessageCount()
     */
    public int getMessageCount() {
        return 0;
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor#getMessageNumber(com.zalrizo.eltrader.message.ELTMessage)
     */
    public int getMessageNumber(ELTMessage message) {
        return -1;
    }

    /**
     * @see IELTMessageEditor#addMessages(ELTMessage[])
     */
    public void addMessages(ELTMessage[] msgs) {
        // Starts from the text already shown, because parseAndShowText re-reads the whole buffer
        // into a new document; earlier messages survive only by being included here.
        final StringBuffer textBuffer = new StringBuffer(getText());
        String content = null;
        XMLData msgData = null;
        int i = 0;
        int count = msgs.length;
        for (i = 0; i < count; i++) {
            ELTMessage msg = msgs[i];
            try {
                // Throws CannotConvertToFIXMLException with a readable reason. That reason, rather
                // than any XML, then goes into the buffer.
                String fixmlString = getFixmlString(msg);
                msgData = XMLData.valueOfWithException(fixmlString);
                
                // always initially append the message name
                textBuffer.append("Message ").append(createMessageName(msg));
                // The content is reformatted by XMLData, with FIXML_LEVEL_INDENT passed as the
                // indent.
                content = msgData.stringValue(1, false, FIXML_LEVEL_INDENT);
                // append the content:
                textBuffer.append(content);
            } catch (XMLBadDataException e) {
                // A null message is treated as empty text, so nothing is appended or logged for
                // it.
                content = e.getMessage() == null ? "" : e.getMessage();
                if (content.length() > 0) {
                    textBuffer.append(content);
                    ELTSystem.getLogFacility().error().write(content);
                }
            } catch (CannotConvertToFIXMLException e) {
                content = e.getMessage() == null ? "" : e.getMessage();
                if (content.length() > 0) {
                    textBuffer.append(content);
                    ELTSystem.getLogFacility().error().write(content);
                }
            } finally {
                // Placed in finally so the divider follows failed messages too. For messages A and
                // B the buffer grows by "Message 'A'...\n\nMessage 'B'..." with no divider after
                // the last one.
                if (i < count - 1)
                    textBuffer.append(MSG_DIVIDER);                
            }
        }    
        
        // An empty array leaves the display untouched and skips the re-parse.
        if (count == 0)
            return;
        
        // Document replacement must run on the event thread. A call already on that thread parses
        // immediately; any other thread queues the work.
        if (SwingUtilities.isEventDispatchThread()) {
            parseAndShowText(textBuffer);
        }
        else {
            // The buffer is final so the queued Runnable can use it; nothing else appends to it
            // after this point.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    parseAndShowText(textBuffer);
                }
            });
        }
        
    }
    
    /**
     * Currently always returns null, since messages are not stored in memory
     * once parsed.
     * @see com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor#getAllMessages()
     */
    public ELTMessage[] getAllMessages() {
        // NOT CURRENTLY SUPPORTED
        return null;
    }
    
    /**
     * @see com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor#getSelectedMessages()
     */
    public ELTMessage[] getSelectedMessages() {
        // NOT CURRENTLY SUPPORTED
        return null;
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor#messagesChangedExternally()
     */
    public void messagesChangedExternally() {
        throw new UnsupportedOperationException();
    }
    
    /*
     * (non-Javadoc)
     * @see IELTMessageEditor#saveSettings(Object)
     */
    public void saveSettings(Object settings) {
        // noop
    }
    
    /*
     * (non-Javadoc)
     * @see IELTMessageEditor#restoreSettings(Object)
     */
    public void restoreSettings(Object settings) {
        // noop
    }
    
    /**
     * @see IELTMessageEditor#uninitialize()
     */
    public void uninitialize() {
        if (actionProvider != null)
            actionProvider.uninitialize();
    }
    
    public void removeNotify() {
        super.removeNotify();
        uninitialize();
    }
    
    /**
     * JTextComponent.read builds a fresh document from the kit, fills it through
     * FIXMLEditorKit.read and installs it, replacing the current content.
     */
    protected void parseAndShowText(StringBuffer textBuffer) {
        try {
            read(new StringReader(textBuffer.toString()), null);
        } catch (IOException e) {
            // Read failures are only logged, and the previous document stays shown.
            ELTSystem.getLogFacility().error().write(e.getMessage());
        }        
    }
    
    /**
     * Wraps the metadata message name in single quotes, for example 'X', for use in headers and
     * error texts.
     */
    protected String createMessageName(ELTMessage message) {
        return new StringBuilder("'").
            append(message.getMetaData().getMessageName()).
            append("'").toString();
    }
    
    /**
     * Looks up the FIXML converter for the message's own protocol version and returns the string
     * held in the converted message. The two failure types are turned into
     * CannotConvertToFIXMLException carrying a user-facing text.
     */
    protected String getFixmlString(ELTMessage msg) throws CannotConvertToFIXMLException {
        XMLData msgData = null;    
        String protocolVersion = msg.protocolVersion();
        StringBuffer clientMsg = new StringBuffer();
        try {
            String fixmlString = ELTSystem.protocol().getMessageFormatConverter("FIXML", protocolVersion)
                .convertFromFix(msg).getFieldValueIfSet(213).stringValue();    // fixml message string at tag 213
            return fixmlString;
                    
        } catch (UnsupportedOperationException e) {
            // The converter's own reason is appended after the quoted message name.
            clientMsg.append("Message ").append(createMessageName(msg)).append(" cannot be converted into FIXML: ").append(e.getMessage());
            throw new CannotConvertToFIXMLException(clientMsg.toString());
        } catch (ELTBadMessageFormatException e) {
            clientMsg.append("Message ").append(createMessageName(msg)).append(" cannot be converted into FIXML");
            // For an unknown message type the text says why, for example "Message 'X' cannot be
            // converted into FIXML, because it is admin message".
            if (e.getType() == ELTBadMessageFormatException.UNKNOWN_MESSAGE_TYPE) {
                clientMsg.append(", because it is ").append(msg.isAdminType() ? "admin" : "user-defined").
                    append(" message");                
            }
            throw new CannotConvertToFIXMLException(clientMsg.toString());
        }
    }
    
    /**
     * Its message is the text addMessages appends to the display and writes to the error log.
     */
    protected static class CannotConvertToFIXMLException extends Exception {
        private static final long serialVersionUID = 1L;
        public CannotConvertToFIXMLException(String message) {
            super(message);
        }
    }
    
    /**
     * Standalone test harness. It parses options, initializes the global, ELT and view systems,
     * and shows the editor in a frame with a button that loads messages from a file.
     */
    public static void main(String[] args) {
        try {
            System.out.println("Initializing...");
            CmdArgParser cmdParser = new CmdArgParser(args);
            Map<String, int[]> validOptions = new HashMap<String, int[]>(5, 1.0f);
            // Registers the accepted options; "bootstrapDataFile" takes a value and "h" does not.
            validOptions.put("bootstrapDataFile", new int[] { 1, 1 });
            validOptions.put("h", new int[] { 0, 0 });
    
            cmdParser.setValidOptionMetaData(validOptions);
    
            // An invalid command line or -h prints the usage syntax built from the same option map
            // and exits before any initialization.
            if (!cmdParser.isValid() || cmdParser.isOptionSet("h")) {
                System.out.println("Usage: vbj " + ELTVFixmlMessageEditor.class.getName() + CmdArgParser.generateValidSyntax(validOptions));
                return;
            }
            
            String bootstrapFile = cmdParser.getOptionValue("bootstrapDataFile");
            XMLData bootstrapData = new XMLData(bootstrapFile);

            System.out.println("Initializing Global system...");
            // Initialization failures are only printed, and the harness still goes on to build the
            // window.
            GlobalSystem.initialize(bootstrapData, "EngineView");
    
            System.out.println("Initializing ELTSystem system...");
            ELTSystem.initialize();
            
            ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
    
            System.out.println("Done initializing");
        } catch (BadConfigFileException e) {
            System.out.println(e);
        } catch (RDConfigurationException e) {
            System.out.println(e);
        }
        
        System.out.println("Start");
        
        try {
            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        } catch (Exception e) {
            System.out.println(e);
        }

        // On exit the frame fully uninitializes GlobalSystem when initialization got that far;
        // otherwise it releases only the user preferences.
        final VFrame frame = new VFrame() {

            private static final long serialVersionUID = 1L;

            protected void exit() {
                if (GlobalSystem.isInitialized())
                    GlobalSystem.uninitialize();
                else
                    GlobalSystem.uninitializeUserPreferences();

                super.exit();
            }
        };

        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                frame.dispose();
            }
        });

        frame.setTitle("Test");
        // Closing is left to the window listener above, which disposes the frame.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.getContentPane().setLayout(new BorderLayout());
        
        final ELTVFixmlMessageEditor editor = new ELTVFixmlMessageEditor();
        JScrollPane editorScr = new JScrollPane();
        editorScr.setViewportView(editor);
        frame.getContentPane().add(editorScr, BorderLayout.CENTER);
        
        JButton button = new JButton("Show");
        button.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                try {
                    File file = new File("D:/Example/Projects/Releases/Example/FIXEngine5.0/release/testmessages/1.fix");
                    // Messages are loaded on each click and appended to what the editor already
                    // shows.
                    List messages = ELTEngineUtil.loadMessagesFromFile(file);
                    editor.addMessages((ELTMessage[]) messages.toArray(new ELTMessage[messages.size()]));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            
        });
        frame.getContentPane().add(button, BorderLayout.SOUTH);
        
        frame.setVisible(true);
    }

}
