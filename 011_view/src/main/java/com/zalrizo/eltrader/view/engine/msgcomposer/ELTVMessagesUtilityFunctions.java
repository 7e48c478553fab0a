package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTConnectionUnavailableException;
import com.zalrizo.eltrader.engine.ELTConnectionUnknownException;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.message.ELTInvalidMessageException;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.eltrader.message.conversion.IELTStringMessageConverter;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFieldGroup;
import com.zalrizo.eltrader.message.fieldgroup.indexed.ELTIndexedFixValidator;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.ExecutionPercentageChangedEvent;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.PersistentStorageException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.RunnableProgressNotifier;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Static helpers that let message editors load, export, send and post messages, with dialogs for
 * every user choice.
 */
public class ELTVMessagesUtilityFunctions {
    /**
     * Modes are compared to these flags with ==, so callers pass them as the boolean send/post
     * argument.
     */
    public static boolean SEND_MESSAGES_MODE = true;
    public static boolean POST_MESSAGES_MODE = false;

    public static String FILTER_PREFIX = "*.";
    public static String FIX_MESSAGE_FILE_EXTENSION = "fix";
    public static String FIX_MESSAGE_FILE_FILTER = FILTER_PREFIX + FIX_MESSAGE_FILE_EXTENSION;
    public static String FIX_MESSAGE_FILE_DESCRIPTION = "FIX Message(s) (" + FIX_MESSAGE_FILE_FILTER + ")";
    public static String XML_MESSAGE_FILE_EXTENSION = "xml";
    public static String XML_MESSAGE_FILE_FILTER = FILTER_PREFIX + XML_MESSAGE_FILE_EXTENSION;
    public static String XML_MESSAGE_FILE_DESCRIPTION = "XML Message(s) (" + XML_MESSAGE_FILE_FILTER + ")";

    private ELTVMessagesUtilityFunctions() {
    }

    /**
     * This method shows open dialog used by message editors with multiple
     * selection enabled.
     *
     * @param frame parent frame
     * @return array of selected file names
     */
    public static String[] showLoadMessagesDialog(Frame frame) {
        return showLoadMessagesDialog(frame, true);
    }

    /**
     * This method shows open dialog used by message editors.
     *
     * @param frame         parent frame
     * @param multiSelected if true multiple selection is enabled
     * @return array of selected file names
     */
    public static String[] showLoadMessagesDialog(Frame frame, boolean multiSelected) {
        VCompoundBrowser browser = new VCompoundBrowser(VCompoundBrowser.FILE_AND_DIR);
        browser.setMultiSelectionEnabled(multiSelected);
        browser.setDialogTitle("Open " + (multiSelected ? "Files" : "File"));
        browser.removeAcceptAllFilter();
        browser.addChoosableFileFilter(XML_MESSAGE_FILE_FILTER, XML_MESSAGE_FILE_DESCRIPTION);
        browser.addChoosableFileFilter(FIX_MESSAGE_FILE_FILTER, FIX_MESSAGE_FILE_DESCRIPTION);
        browser.getFileSystemPane().setFileSelectionMode(JFileChooser.FILES_ONLY);
        // A cancelled dialog gives an empty array, not null.
        return browser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION ? browser.getSelectedNames() : new String[0];
    }

    /**
     * This function loads messages from specified files.
     *
     * @param frame   parent frame
     * @param fileSet files to be loaded
     * @return array of loaded messages
     * @throws ResourceLoaderException
     */
    public static ELTMessage[] loadMessages(Frame frame, String[] fileSet) throws ResourceLoaderException {
        List messages = new ArrayList();
        for (String file : fileSet) {
            // Messages keep the order of fileSet. A file that fails with a dialog adds nothing,
            // and the remaining files are still loaded.
            messages.addAll(loadMessagesFromFile(frame, file));
        }
        return (ELTMessage[]) messages.toArray(new ELTMessage[messages.size()]);
    }

    /**
     * This method loads messages from given file doing some checks first.
     *
     * @see #loadMessages(java.awt.Frame, String[])
     */
    public static List<ELTMessage> loadMessagesFromFile(final Frame frame, final String file) throws ResourceLoaderException {
        final List<ELTMessage> result = new ArrayList<ELTMessage>();
        final String fileExt = UtilityFunctions.getFileExt(file);
        // The extension is lowercased before lookup, so "FIX" and "fix" resolve to the same
        // converter. An unknown extension shows the load-failure dialog. A converter that cannot
        // read from a string is only logged and yields an empty list.
        final IELTStringMessageConverter converter = ELTStringMessageConverterRegistry.getInstance().getConverter(fileExt.toLowerCase());
        if (converter != null) {
            if (converter.doesSupportFromString()) {
                final ELTMessage[] loadedMessages;
                try {
                    // Only runtime failures are caught here. A ResourceLoaderException from
                    // ResourceLoader.load leaves the method, and loadMessages then stops at this
                    // file.
                    loadedMessages = converter.convertFromString(UtilityFunctions.bytesToString(ResourceLoader.load(file)));
                } catch (RuntimeException exc) {
                    showError(exc, VUtilityFunctions.getHtmlInitString() + "Failed to load message(s) from file " + file
                            + "<br>" + ((exc.getMessage() != null) ? exc.getMessage() : "Unknown error</html>"),
                            frame);
                    // Nothing from a file that fails to convert is kept.
                    return result;
                }
                // A single null entry rejects the whole file, so a file is never loaded partially.
                for (ELTMessage loadedMessage : loadedMessages) {
                    if (loadedMessage == null) {
                        showLoadFailure(file, frame);
                        return result;
                    }
                }
                Collections.addAll(result, loadedMessages);
            } else {
                ELTSystem.getLogFacility().error().write("Format '" + fileExt + "' is not supported!");
            }
        } else {
            showLoadFailure(file, frame);
        }
        return result;
    }

    private static void showLoadFailure(final String file, final Frame frame) {
        final String message = VUtilityFunctions.getHtmlInitString() + "Failed to load message(s) from:<br>" +
                file + "<br>Possibly file has inadmissible format.</html>";
        // This exception is never thrown. It only carries the current thread name into the logged
        // and displayed details.
        showError(new Exception("Thread: " + Thread.currentThread().getName()), message, frame);
    }

    /**
     * This function sends messages (by default) or posts message (if sendMessages set to false)
     * specified in the editor.
     *
     * @param editor        editor containing messages
     * @param sendMessages  true - send all messages; false - post them
     * @return true if sending was in a whole successful, false otherwise
     */
    public static boolean showSendMessagesDialog(IELTMessageEditor editor, boolean sendMessages) {
        String actionName = sendMessages == SEND_MESSAGES_MODE ? "send" : "post";
        Frame frame = getEditorFrame(editor);

        // An empty editor ends the operation before the mode dialog is shown.
        if (editor.getMessageCount() <= 0) {
            JOptionPane.showMessageDialog(frame, "No messages to " + actionName, "Info", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        ELTVChooseSelectedModeDialog dialog = new ELTVChooseSelectedModeDialog(frame,
                sendMessages == SEND_MESSAGES_MODE ? "Send" : "Post", true);
        if (dialog.showModal() != JOptionPane.OK_OPTION) {
            return false;
        }

        // "All" or "selected" comes from the dialog, and an empty or null result is reported
        // below.
        ELTMessage[] messages = dialog.isAllSelected() ? editor.getAllMessages() : editor.getSelectedMessages();
        if (messages == null || messages.length == 0) {
            JOptionPane.showMessageDialog(frame, "Please select messages to " + actionName, "Info", JOptionPane.INFORMATION_MESSAGE);
            return false;
        }
        List messageList = new ArrayList();

        for (ELTMessage message : messages) {
            if (message == null) {
                ELTSystem.getLogFacility().error().write("ELTMessage is NULL - ignoring");
                continue;
            }

            // field 16584 is kept as it was before the validation
            ELTValue sendingTime = message.getFieldValueIfSet(16584);
            // The value is cloned before validation so that anything checkIfMessageBodyIsValid
            // does to this field cannot change the copy restored below.
            if (sendingTime != null) {
                sendingTime = (ELTValue) sendingTime.clone();
            }

            // Validation may change field 16584; it is put back below.
            String validationResult = message.checkIfMessageBodyIsValid();

            // restoring field 16584
            if (sendingTime != null) {
                message.setFieldValue(16584, sendingTime);
            } else {
                // The field was unset before validation, so any value validation set is removed
                // again.
                message.getFields().removeField(16584);
            }
            if (validationResult != null) {
                String msg = "Cannot " + actionName + " message #" +
                        editor.getMessageNumber(message) + " (" + message.getMetaData().getMessageName() + ")," +
                        " it isn't valid: \n " + formatInvalidMessages(validationResult) + "\nOK to " + actionName +
                        " the remaining messages?";
                // NO aborts the whole operation, including messages already accepted. YES, or
                // closing the dialog, only skips this message.
                if (JOptionPane.showConfirmDialog(frame, msg, "Confirm", JOptionPane.YES_NO_OPTION) ==
                        JOptionPane.NO_OPTION) {
                    return false;
                }
            } else {
                messageList.add(message);
            }
        }

        // Null and invalid messages have been dropped. If none are left, sendMessages reports "No
        // valid messages".
        messages = (ELTMessage[]) messageList.toArray(new ELTMessage[messageList.size()]);
        return sendMessages == SEND_MESSAGES_MODE ?
                sendMessages(messages, editor) : postMessages(messages, editor);
    }

    /**
     * This function sends messages to the ELTSystem. It also checks connection version.
     *
     * @param messages messages that will be sent
     * @param editor   messages editor - used to show dialogs and mapping between messages and its number
     * @return true if sending was in a whole successful, false otherwise
     */
    public static boolean sendMessages(ELTMessage[] messages, IELTMessageEditor editor) {
        return sendMessages(messages, editor, SEND_MESSAGES_MODE);
    }

    /**
     * This function posts messages to the ELTSystem. Admin messages are skipped.
     * It also checks connection version.
     *
     * @param messages messages that will be posted
     * @param editor   messages editor - used to show dialogs and mapping between messages and its number
     * @return true if sending was in a whole successful, false otherwise
     */
    public static boolean postMessages(ELTMessage[] messages, IELTMessageEditor editor) {
        Frame frame = getEditorFrame(editor);
        boolean adminMessages = false;
        // The loop stops at the first admin message. It only decides whether the warning and
        // filtering are needed.
        for (int i = 0; i < messages.length && !adminMessages; i++) {
            adminMessages = messages[i].isAdminType();
        }
        if (adminMessages) {
            JOptionPane.showMessageDialog(frame, "Admin messages cannot be posted and will be skipped", "Warning",
                    JOptionPane.WARNING_MESSAGE);
            List nonAdmins = new ArrayList();
            for (ELTMessage message : messages) {
                if (!message.isAdminType()) {
                    nonAdmins.add(message);
                }
            }
            // The warning is shown once, before filtering, however many admin messages there are.
            messages = (ELTMessage[]) nonAdmins.toArray(new ELTMessage[nonAdmins.size()]);
        }
        return sendMessages(messages, editor, POST_MESSAGES_MODE);
    }

    /**
     * This function sends/posts messages to the ELTSystem. It also checks connection version.
     *
     * @param messages     messages that will be sent
     * @param editor       messages editor - used to show dialogs and mapping between messages and its number
     * @param sendMessages true - messages will be sent; false - messages will be posted
     * @return true if sending was in a whole successful, false otherwise
     */
    public static boolean sendMessages(ELTMessage[] messages, IELTMessageEditor editor, boolean sendMessages) {
        Frame frame = getEditorFrame(editor);
        String actionName = sendMessages == SEND_MESSAGES_MODE ? "send" : "post";
        if (messages == null || (messages != null && messages.length == 0)) {
            JOptionPane.showMessageDialog(frame, "No valid messages to " + actionName, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }

        ELTVSendMessageDialog dialog = new ELTVSendMessageDialog(frame,
                (sendMessages == SEND_MESSAGES_MODE ? "Send" : "Post") + " Messages", true, false);
        if (dialog.showModal() != JOptionPane.OK_OPTION) {
            return false;
        }
        ELTConnectionName connectionName = dialog.getSelectedConnectionName();
        List<ELTMessage> validMessages = new ArrayList<ELTMessage>();
        StringBuilder builder = new StringBuilder();

        // Without an editor, entries show the message name without a number.
        boolean isMapAvailable = editor != null;
        for (ELTMessage message : messages) {
            if (ELTEngineUtil.isMessageMatchesToConnectionVersion(message, connectionName)) {
                validMessages.add(message);
            } else {
                // -1 marks "no number", and only the name is printed.
                int messageNumber = -1;
                if (isMapAvailable) {
                    messageNumber = editor.getMessageNumber(message);
                }
                String messageName = message.getMetaData().getMessageName();
                builder.append("message " + ((messageNumber != -1) ? ("#" + messageNumber + " (" + messageName + ")") : messageName));
                builder.append(",\n");
            }
        }
        int len = builder.length();
        if (len > 0) {
            // Each entry ends with ",\n", so this swaps the last comma for a period and keeps the
            // newline; "message #3 (Order),\n" becomes "message #3 (Order).\n".
            builder.setCharAt(len - 2, '.');
            String message = "Cannot " + actionName + " message(s) on connection " + connectionName.getName() +
                    ". Protocol version mismatch.\n" + builder.toString();
            if (validMessages.isEmpty()) {
                JOptionPane.showMessageDialog(frame, message + "\nNo valid messages left to " + actionName,
                        "Info", JOptionPane.INFORMATION_MESSAGE);
                return false;
            } else {
                message += "\nOK to " + actionName + " the remaining messages?";
                // As in the validation prompt, only NO aborts. Closing the dialog proceeds with
                // the valid messages.
                if (JOptionPane.showConfirmDialog(frame, message, "Confirm", JOptionPane.YES_NO_OPTION)
                        == JOptionPane.NO_OPTION) {
                    return false;
                }
            }
        }
        messages = validMessages.toArray(new ELTMessage[validMessages.size()]);
        return sendOrPostInBackground(messages, connectionName, sendMessages, editor);
    }

    /**
     * This method shows export dialog used by message editors. Selected file name is
     * returned, or null if no file was chosen.
     *
     * @param msgEditor editor containing messages
     * @return selected file name
     */
    public static String showExportMessagesDialog(IELTMessageEditor msgEditor) {
        // The holder stays empty if the user cancels or nothing is exported, so the method then
        // returns null.
        ObjectHolder holder = new ObjectHolder();
        Frame frame = getEditorFrame(msgEditor);
        if (msgEditor.getMessageCount() > 0) {
            ELTVChooseSelectedModeDialog modeDialog = new ELTVChooseSelectedModeDialog(frame, "Export", true);
            if (modeDialog.showModal() == JOptionPane.OK_OPTION) {
                ELTMessage[] saveSet = modeDialog.isAllSelected() ? msgEditor.getAllMessages() : msgEditor.getSelectedMessages();
                if (saveSet != null && saveSet.length > 0) {
                    saveMessages(saveSet, holder, msgEditor);
                } else if (modeDialog.isSelectedSelected()) {
                    JOptionPane.showMessageDialog(frame, "Please select messages to export", "Info",
                            JOptionPane.INFORMATION_MESSAGE);
                }
            }
        } else {
            JOptionPane.showMessageDialog(frame, "No messages to be exported", "Info", JOptionPane.INFORMATION_MESSAGE);
        }
        return (String) holder.getObject();
    }

    /**
     * This method saves messages to file. First it calls {@link #chooseResourceName} and if it returns
     * some not null fileName then messages are saved to the this file in specified format.
     *
     * @param messages array of message to be saved
     * @param msgEditor editor containing this messages.
     * @return 0 if messages were saved, otherwise a non-zero value
     */
    public static int saveMessages(ELTMessage[] messages, IELTMessageEditor msgEditor) {
        return saveMessages(messages, null, msgEditor);
    }

    /**
     * This method saves messages to file. First it calls {@link #chooseResourceName} and if it returns
     * some not null fileName then messages are saved to the this file in specified format.
     *
     * @param messages  array of message to be saved
     * @param fileNameHolder stores name of the file where messages are finally stored. Can be null.
     * @param msgEditor editor containing this messages.
     * @return 0 if messages were saved, otherwise a non-zero value
     */
    public static int saveMessages(ELTMessage[] messages, ObjectHolder<String> fileNameHolder, IELTMessageEditor msgEditor) {
        return saveMessages(messages, fileNameHolder, msgEditor, false);
    }

    /**
     * This method saves messages to file  & displays warnings.
     * @param messages
     * @param fileNameHolder
     * @param msgEditor
     * @param promptOnly selects the options offered when some messages cannot be stored in FIX format
     * @return 0 if messages were saved, otherwise a non-zero value
     */
    public static int saveMessages(ELTMessage[] messages, final ObjectHolder<String> fileNameHolder, final IELTMessageEditor msgEditor, boolean promptOnly) {
        // If the holder already has a name, no save dialog is shown and that file is written
        // directly.
        final String fileName = fileNameHolder != null ?
                fileNameHolder.getObject() : null;
        String resourcePath = fileName;
        if (fileName == null) {
            resourcePath = chooseResourceName(msgEditor);
            if (fileNameHolder != null) {
                // The chosen path, or null on cancel, is stored before any checks or saving. A
                // later failure still leaves the name in the holder.
                fileNameHolder.setObject(resourcePath);
            }
            if (resourcePath == null)
                // canceled
            {
                return JFileChooser.CANCEL_OPTION;
            }
        }
        final Frame parentFrame = getEditorFrame(msgEditor);
        int retVal = JFileChooser.APPROVE_OPTION;
        // The extension is lowercased so that both the FIX check and the converter lookup ignore
        // case.
        String resourceExtension = UtilityFunctions.getFileExt(resourcePath).toLowerCase();
        // Only FIX files get the subgroup check. XML files are saved with every message.
        if (resourceExtension.equals(FIX_MESSAGE_FILE_EXTENSION)) {
            ObjectHolder holder = new ObjectHolder(messages);
            retVal = handleFixFormatIssues(holder, parentFrame, promptOnly);
            // Results follow JOptionPane: -1 (closed) and 1 (No) map to CANCEL_OPTION, and 2
            // (Cancel) is passed through so callers can tell it apart. 0 falls through with retVal
            // equal to APPROVE_OPTION.
            switch (retVal) {
                case -1:
                case 1:
                    return JFileChooser.CANCEL_OPTION;
                case 2:
                    return 2;
            }
            //noinspection unchecked
            messages = (ELTMessage[]) holder.getObject();
        }
        final ELTMessage[] messagesToSave = messages;
        final String finalResource = resourcePath;

        final String progressMsgText = "Saving..." + UtilityFunctions.getFileName(resourcePath);
        final IELTStringMessageConverter converter = ELTStringMessageConverterRegistry.getInstance().getConverter(resourceExtension);
        try {
            VUtilityFunctions.executeAndWait(parentFrame, new Runnable() {
                @Override
                public void run() {
                    try {
                        ResourceLoader.getInstance().saveResource(finalResource, UtilityFunctions.stringToBytes(converter.convertToString(messagesToSave)));
                    } catch (ResourceLoaderException e) {
                        showError(e, parentFrame);
                        // The error is already logged and shown at this point. The bare exception
                        // only marks the failure for the catch around executeAndWait.
                        throw new RuntimeException();
                    }
                }
            }, progressMsgText);
        } catch (RuntimeException rte) {
            // errors already shown by the saving task
            // but we need to indicate that saving failed
            retVal = JFileChooser.CANCEL_OPTION;
        }
        return retVal;
    }

    /**
     * This method shows save dialog used by message editors. Returns null if operation
     * cancelled, otherwise the selected resource path.
     *
     * @param msgEditor editor containing messages
     * @return ResourceName selected by user
     */
    protected static String chooseResourceName(IELTMessageEditor msgEditor) {
        String retVal = null;
        VCompoundBrowser browser = new VCompoundBrowser(VCompoundBrowser.FILE_AND_DIR);
        browser.setAddDefaultExtensionAnyway(true);
        browser.removeAcceptAllFilter();
        browser.addChoosableFileFilter(XML_MESSAGE_FILE_FILTER, XML_MESSAGE_FILE_DESCRIPTION);
        browser.addChoosableFileFilter(FIX_MESSAGE_FILE_FILTER, FIX_MESSAGE_FILE_DESCRIPTION);
        browser.setDialogTitle("Save Messages As");

        if (browser.showSaveDialog(getEditorFrame(msgEditor)) == JFileChooser.APPROVE_OPTION) {
            retVal = browser.getSelectedResourcePath();
        }

        return retVal;
    }

    /**
     * This method drops messages whose subgroup fields are not first in their subgroups
     * (needed by FIX specs) and in case there are such messages warns user.
     * @param holder holds the messages; on 0 it receives the valid messages only
     * @param frame parent frame
     * @param promptOnly selects the options offered in the warning
     * @return 0 - ok, save the valid messages;
     *         -1, 1 or 2 - do not save
     */
    private static int handleFixFormatIssues(ObjectHolder<ELTMessage[]> holder,
                                         Frame frame,
                                         boolean promptOnly) {
        // validate that subgroups fields ARE FIRST fields in fix format
        int retVal = 0;
        // The holder is replaced only when the user accepts saving the valid subset. Otherwise it
        // keeps the original array.
        ELTMessage[] messages = holder.getObject();
        List<ELTMessage> validSet = new ArrayList<ELTMessage>();
        for (ELTMessage message : messages) {
            if (checkSubgroupFields(message)) {
                validSet.add(message);
            }
        }
        if (validSet.size() < messages.length) {
            // The warning is strict when every message fails the check and nothing would be left
            // to save.
            boolean strictWarning = validSet.isEmpty();
            retVal = showFixFormatWarning(strictWarning, promptOnly, frame);
            if (retVal == 0) {
                holder.setObject(validSet.toArray(new ELTMessage[validSet.size()]));
            }
        }
        return retVal;
    }

    private static LocalMessageSender messageSender;

    /**
     * Sends messages using message sender. Messages are posted to engine in worker thread.
     *
     * @param messages messages to be sent
     * @param connection connection to send the messages on
     * @param sendMode  True - send messages, False - post them
     * @param msgEditor caller
     * @return always true
     */
    private static boolean sendOrPostInBackground(ELTMessage[] messages, ELTConnectionName connection,
                                               boolean sendMode, IELTMessageEditor msgEditor) {
        // One shared sender is re-initialized on every call, so send or post runs must not
        // overlap.
        if (messageSender == null) {
            messageSender = new LocalMessageSender();
        }
        // The editor must be a Component, and that cast is done here.
        messageSender.initialize(messages, connection, sendMode, (Component) msgEditor);
        VUtilityFunctions.executeAndWait(getEditorFrame(msgEditor), messageSender, "Working...");
        return true;
    }

    /**
     *
     * @param showStrictWarning
     * @param warning
     * @param frame
     * @return options as described by {@link #handleFixFormatIssues}
     */
    private static int showFixFormatWarning(boolean showStrictWarning, boolean warning, Frame frame) {
        // Strict with promptOnly gives OK/Cancel. Strict without it gives a plain warning (-1).
        // Otherwise promptOnly gives Yes/No/Cancel, and without it Yes/No.
        int optionType = showStrictWarning ?
                (warning ? JOptionPane.OK_CANCEL_OPTION : -1) : (warning ?
                JOptionPane.YES_NO_CANCEL_OPTION : JOptionPane.YES_NO_OPTION);
        String question = "Some messages miss first fields in sub-groups and cannot be stored in FIX format";
        question += showStrictWarning ? "" : ".\nOK to save the rest messages in FIX format?";
        int retVal;
        if (optionType == -1) {
            JOptionPane.showMessageDialog(frame, question, "Warning", JOptionPane.WARNING_MESSAGE);
            retVal = -1;
        } else {
            retVal = JOptionPane.showOptionDialog(frame, question, "Warning", optionType,
                    JOptionPane.WARNING_MESSAGE, null, null, null);
            // In strict mode no message is valid, so OK must not mean "save the rest"; it becomes
            // -1, the same as closing.
            if (showStrictWarning && retVal == 0) {
                retVal = -1;
            }
        }
        return retVal;
    }


    /**
     * This method checks whether subgroup fields of the given message
     * are first in their subgroups (needed by FIX specs) and logs the error if they are not.
     * @param message message
     * @return true if message groups and fields order valid otherwise false
     */
    private static boolean checkSubgroupFields(ELTMessage message) {
        ObjectHolder errorHolder = new ObjectHolder();
        boolean isValid = ELTIndexedFixValidator.isFirstFieldSetInSubgroups(
                (ELTIndexedFieldGroup) (Object) message.getFields().getInternalContent(), errorHolder);
        if (!isValid) {
            // The validator puts its error text into errorHolder, and that text is logged here.
            ELTSystem.getLogFacility().error().write(errorHolder.getObject());
        }
        return isValid;
    }

    /**
     * This method simply reformats invalid message string.
     * @param validationResult checking result (result of ELTMessage#checkIfMessageBodyIsValid)
     * @return reformatted string
     */
    private static String formatInvalidMessages(String validationResult) {
        // The message is split on commas and each item is put on its own line with a closing
        // period: "x is missing,y is invalid" becomes "x is missing,\ny is invalid.\n".
        String[] tokens = UtilityFunctions.getTokens(validationResult, ",");
        StringBuffer buff = new StringBuffer();
        for (int i = 0; i < tokens.length - 1; i++) {
            buff.append(tokens[i]);
            buff.append(",\n");
        }
        buff.append(tokens[tokens.length - 1]);
        // No period is added if the last item already ends with one.
        if (buff.charAt(buff.length() - 1) != '.') {
            buff.append('.');
        }
        buff.append("\n");

        return buff.toString();
    }

    private static Frame getEditorFrame(IELTMessageEditor  editor) {
        return VUtilityFunctions.getParentFrame((Component) editor);
    }

    /**
     * This method logs exception and shows error to the user.
     *
     * @param exc error info
     * @param comp parent component
     */
    private static void showError(final Throwable exc, final Component comp) {
        showError(exc, exc.getMessage(), comp);
    }

    private static void showError(final Throwable exc, final String message, final Component comp) {
        showErrors(new Throwable[] {exc}, message, comp);
    }

    /**
     * This method logs exceptions and shows error to the user.
     * @param exceptions list of error stacks
     * @param message
     * @param comp parent component
     */
    private static void showErrors(final Throwable[] exceptions, final String message, final Component comp) {
        // Logging comes first, so the errors are recorded even if the dialog cannot be shown.
        ELTSystem.getLogFacility().error().write(0, exceptions);
        // The dialog must be built on the event thread. From the worker, invokeAndWait blocks the
        // sender until the user closes it.
        if (SwingUtilities.isEventDispatchThread()) {
            VUtilityFunctions.showErrorsWithDetails(comp, message, "Error", exceptions);
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        VUtilityFunctions.showErrorsWithDetails(comp, message, "Error", exceptions);
                    }
                });
            } catch (Exception exc) {
                ELTSystem.getLogFacility().error().write(exc);
            }
        }
    }

    /**
     * Worker that sends or posts the prepared messages on one connection, reports progress per
     * message, and shows all failures together at the end.
     */
    protected static class LocalMessageSender extends RunnableProgressNotifier {
        /**
         * The label color is read once, when the class is loaded.
         */
        private final static Color labelColor = UIManager.getColor("Label.foreground");
        private final static Color errorColor = Color.red;
        private final static UserTicket systemTicket = UserTicket.getSystemTicket();

        private ELTMessage[] messages;
        private ELTConnectionName connectionName;
        private Component component;
        private boolean sendMode;

        public LocalMessageSender() {
        }

        public
        void initialize(ELTMessage[] messages, ELTConnectionName connectionName, boolean sendMode, Component component) {
            this.messages = messages;
            this.connectionName = connectionName;
            this.sendMode = sendMode;
            this.component = component;
        }

        public
        void run() {
            List<Exception> exceptions = new ArrayList<Exception>();
            String message = VMessagingFacility.formatMessage(describeAction(true) + "...", labelColor);
            boolean errorOccurred = false;
            int success = 0, processed = 0;
            // Thread.interrupted() also clears the interrupt flag. processed is incremented in the
            // loop header, so it counts only messages actually attempted before an interrupt
            // stopped the loop.
            for (int i = 0, len = messages.length; i<len && !Thread.interrupted(); i++, processed++) {
                try {
                    ELTMessage curMessage = messages[i];
                    sendOrPost(curMessage);
                    success++;
                } catch (Exception exc) {
                    exceptions.add(exc);
                    // clear the sending time of the failed message
                    ELTValue dateTime = messages[i].getFieldValueIfSet(52);
                    if (dateTime != null) {
                        dateTime.clear();
                    }
                    if (!errorOccurred) {
                        message = VMessagingFacility.formatMessage("Some error occurred!", errorColor);
                        errorOccurred = true;
                    }
                }
                // The percentage uses integer division: with 3 messages it reports 33, 66, then
                // 100. The label switches to "Done" only if every message succeeded.
                fireExecutionPercentageChangedEvent(new ExecutionPercentageChangedEvent(this,
                        (i + 1) * 100 / len, (success < messages.length) ? message : "Done"));
            }
            // let the completed progress stay visible for a moment
            if (messages.length != 0) {
                // The pause happens only after a fully successful run, and an interrupt during the
                // sleep is ignored.
                if (success == messages.length) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException ex) {
                    }
                }
            }
            if (!exceptions.isEmpty()) {
                String errorMessage = "Error(s) occurred during " + describeAction(false) + ". " +
                        success + " of " + processed + " message(s) were " + (sendMode == SEND_MESSAGES_MODE ?
                        "sent" : "posted") + " successfully.";
                showErrors(exceptions.toArray(new Throwable[exceptions.size()]), errorMessage, component);
            }
        }

        private
        void sendOrPost(ELTMessage message) throws com.zalrizo.security.SecurityException, PersistentStorageException,
                ELTConnectionUnknownException, ELTConnectionUnavailableException, ELTNotConnectedException,
                ELTInvalidMessageException {
            ELTEngineProxy proxy = ELTSystem.getEngineProxy();
            // if sendingTime isn't already set or sending messages is set
            // we always update it just before sending
            if ((sendMode == SEND_MESSAGES_MODE) || !message.isFieldSet(52)) {
                message.populateSendingTime();
            }
            if (sendMode == SEND_MESSAGES_MODE) {
                // Admin messages take their own proxy call in send mode. Post mode passes every
                // message to postInternalMessage.
                if (message.isAdminType()) {
                    proxy.sendAdminMessage(systemTicket, connectionName, message);
                } else {
                    proxy.sendMessage(systemTicket, connectionName, message);
                }
            } else {
                proxy.postInternalMessage(systemTicket, connectionName, message);
            }
        }

        private String describeAction(boolean firstUpper) {
            String action = sendMode == SEND_MESSAGES_MODE ? (firstUpper ? "Send" : "send") : (firstUpper ? "Post" : "post");
            action += "ing messages";
            return action;
        }
    }
}
