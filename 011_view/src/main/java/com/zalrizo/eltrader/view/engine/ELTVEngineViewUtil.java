/*
 * Static helpers for the engine view that open the modal connection dialogs, provide the shared
 * event console, read the refresh preference, report tool start errors, and check or pick names
 * for resource files. Each dialog method builds its dialog on the frame supplied by the engine
 * view action data provider, stores it in a static field, blocks in showModal, reads the result
 * only when OK was pressed, and then clears the field. Resource naming works in two steps:
 * existing reference names are checked against a MessageFormat pattern, and new names are found by
 * probing ResourceLoader until a path is free.
 */
package com.zalrizo.eltrader.view.engine;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.connection.ELTVExpandedLogonDialog;
import com.zalrizo.eltrader.view.engine.connection.ELTVResendMessagesDialog;
import com.zalrizo.eltrader.view.engine.connection.ELTVSequenceNumbersDialog;
import com.zalrizo.eltrader.view.engine.connection.ELTVServerChooseDialog;
import com.zalrizo.eltrader.view.engine.providers.ELTEngineViewActionDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.DefaultMessageCollector;
import com.zalrizo.view.IMessageCollector;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.notification.VEventConsole;
import com.zalrizo.view.notification.jms.JMSVEventConsole;

import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ELTVEngineViewUtil {
    /**
     * Maps a raw resource name to the file name actually stored; createResourcePath applies it to
     * both the original and the duplicated names.
     */
    public static interface IResourceNameGenerator {
        public String generate(String name);
    }

    protected static final String EVENT_CONSOLE_TITLE = "Event Console";
    /**
     * Each of these fields holds its dialog only while that dialog is shown modally, and its show
     * method sets it back to null afterwards; a second call simply replaces it.
     */
    protected static ELTVExpandedLogonDialog ExpandedLogonDialog_ = null;
    protected static ELTVSequenceNumbersDialog SequenceNumbersDialog_ = null;
    protected static ELTVServerChooseDialog ServerChooseDialog_ = null;
    protected static ELTVResendMessagesDialog ResendMessagesDialog_ = null;

    public static String MAX_FIX_TAG_PATTERN;
    static {
        // Digit count of the largest allowed tag, computed as floor(log10(max)) + 1; for a maximum
        // of 5000, log10 is about 3.699, so the array has 4 chars and the pattern becomes "0000".
        char[] chars = new char[(int) (Math.log(ELTEngineUtil.getMaxAllowedFieldTag()) / Math.log(10)) + 1];
        Arrays.fill(chars, '0');
        MAX_FIX_TAG_PATTERN = String.valueOf(chars);
    }

    private ELTVEngineViewUtil() {
    }

    /**
     * Returns the "name" attribute of the chosen server, or null when the dialog is cancelled or
     * OK is pressed with no server selected.
     */
    public static String showServerChooseDialog(ELTConnectionName connectionName) {
        String selectedServer = null;

        XMLData[] serversConfigData = ELTEngineUtil.getServersConfigData(connectionName);

        Frame parentFrame = ELTEngineViewActionDataProvider.getInstance().getParentFrame();

        // Create dialog
        ServerChooseDialog_ = new ELTVServerChooseDialog(parentFrame, "Connect", true);

        // Show dialog
        ServerChooseDialog_.setServersData(serversConfigData);

        int modalValue = ServerChooseDialog_.showModal();
        if (modalValue == JOptionPane.OK_OPTION) {
            XMLData serverData = ServerChooseDialog_.getSelectedServer();
            if (serverData != null) {
                selectedServer = serverData.getAttributeStringValue("name");
            }
        }

        // Empty reference
        ServerChooseDialog_ = null;

        return (selectedServer);
    }

    /**
     * Open dialog with FIX fields of connection
     */
    public static ELTFieldGroup showAdvancedLogonDialog(ELTConnectionName connectionName) {
        boolean isOK = false;
        ELTFieldGroup result = null;

        ELTEngineViewActionDataProvider dataProvider = ELTEngineViewActionDataProvider.getInstance();

        ELTVEngineViewFrame parentFrame = dataProvider.getParentEngineViewFrame();
        // The wait status covers fetching the logon parameters from the engine, which happens
        // before the dialog is visible.
        parentFrame.setWaitStatus("Advanced Logon... dialog for " + connectionName + " is loading...", true);

        // Create dialog
        ExpandedLogonDialog_ = new ELTVExpandedLogonDialog(parentFrame, true);

        // Obtain logon message
        ELTFieldGroup fixFields = ELTEngineUtil.getConnectionLogonParameters(UserTicket.getSystemTicket(), dataProvider.getEngineProxy(),
                connectionName);

        // Create LogonMessage object
        ELTMessage logonMsg = ELTMessage.valueOf(fixFields);

        // Set message into dialog
        ExpandedLogonDialog_.setLogonMessage(logonMsg);

        // Set forbidden logon fields
        ExpandedLogonDialog_.setForbiddenLogonFields(ELTEngineUtil.getForbiddenLogonFields());

        // Status is reset before showModal blocks, so the frame does not stay in the wait state
        // while the user edits.
        parentFrame.setReadyStatus();

        // Show dialog
        int modalValue = ExpandedLogonDialog_.showModal();
        isOK = (modalValue == JOptionPane.OK_OPTION);

        if (isOK) {
            // Null is returned on cancel, which lets callers tell "no change" apart from an edited
            // field group.
            result = ExpandedLogonDialog_.getFieldGroup();
        }

        // Empty reference
        ExpandedLogonDialog_ = null;

        return (result);
    }

    public static void showSequenceNumbersDialog(ELTConnectionName connectionName, boolean isEnable) {
        boolean isOK = false;

        ELTEngineViewActionDataProvider dataProvider = ELTEngineViewActionDataProvider.getInstance();

        // Create dialog
        SequenceNumbersDialog_ = new ELTVSequenceNumbersDialog(dataProvider.getParentFrame(), "Sequence Numbers", isEnable);

        try {
            ELTEngineProxy engineProxy = dataProvider.getEngineProxy();
            int[] seqNums = engineProxy.getSeqNum(UserTicket.getSystemTicket(), connectionName);

            // -99999 marks an unset sequence number
            SequenceNumbersDialog_.setInSequenceNumber(seqNums[0] != -99999 ? seqNums[0] : 1);
            SequenceNumbersDialog_.setOutSequenceNumber(seqNums[1] != -99999 ? seqNums[1] : 1);

            // Show dialog
            int modalValue = SequenceNumbersDialog_.showModal();
            isOK = (modalValue == JOptionPane.OK_OPTION);

            if (isOK) {
                // The dialog values are cast to int to match setSeqNum; the system ticket is used
                // for both the read and the write.
                engineProxy.setSeqNum(UserTicket.getSystemTicket(), connectionName, (int) SequenceNumbersDialog_.getInSequenceNumber(),
                        (int) SequenceNumbersDialog_.getOutSequenceNumber());
            }
        } catch (Exception e) {
            // Any failure in reading, showing or writing is reported to the user and logged rather
            // than rethrown, so the dialog field below is always cleared.
            String message = "Operation falied: " + ((e.getMessage() != null) ? e.getMessage() : "Unknown error");
            JOptionPane.showMessageDialog(dataProvider.getParentFrame(), message, "Error", JOptionPane.ERROR_MESSAGE);

            ELTSystem.getLogFacility().error().write(e);
        }

        // Empty reference
        SequenceNumbersDialog_ = null;
    }

    public static void showResendMessagesDialog(ELTConnectionName connectionName) {
        Frame parentFrame = ELTEngineViewActionDataProvider.getInstance().getParentFrame();

        // Create dialog
        ResendMessagesDialog_ = new ELTVResendMessagesDialog(parentFrame, connectionName);

        // Show dialog
        ResendMessagesDialog_.showModal();

        // Empty reference
        ResendMessagesDialog_ = null;
    }

    /**
     * @return true if event console is already initialized
     */
    public static boolean isEventConsoleInitialized() {
        return (JMSVEventConsole.isInitialized());
    }

    public static VEventConsole getEventConsole() {
        // Lazy creation: the first call initializes the JMS console with the fixed title and the
        // application logo, and later calls return the same instance.
        if (!JMSVEventConsole.isInitialized()) {
            // Create JMSViewEventConsole
            JMSVEventConsole.initialize(EVENT_CONSOLE_TITLE);

            // Set application logo
            JMSVEventConsole.getInstance().setIconImage(ViewSystem.getApplicationLogoImage());

        }

        return (JMSVEventConsole.getInstance());
    }

    public static long readViewRefreshInterval() {
        // Falls back to 5000 when the user has no stored "refreshInterval" value.
        return (UserPreferences.getInstance().getLong("refreshInterval", 5000));
    }

    /**
     * Logs the summary together with every stack trace, then shows an error box whose options are
     * the look-and-feel OK text plus a Details button that opens the full traces.
     */
    private static void showStartError(String objectName, Throwable[] errors) {
        String errorMessage = "Cannot start tool: " + objectName;

        String errorString = getStackTraces(errors);

        ELTSystem.getLogFacility().error().write(errorMessage + ". " + errorString);

        JButton showDetails = new JButton("Details...");
        showDetails.setMnemonic(java.awt.event.KeyEvent.VK_D);
        showDetails.addActionListener(new ShowDetailsAction(errorString));

        String okName = UIManager.getString("OptionPane.okButtonText");
        Object[] options = new Object[] { okName, showDetails };

        // The custom options array replaces the buttons implied by YES_NO_OPTION, and okName is
        // the default choice.
        JOptionPane.showOptionDialog(getParentFrame(), errorMessage, "Error", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE,
                null, options, okName);
    }

    /**
     * Joins the printed stack traces of all errors, with a newline between entries but none after
     * the last; two errors give trace1 + "\n" + trace2, and an empty array gives "".
     */
    private static String getStackTraces(Throwable[] errors) {
        StringBuffer buffer = new StringBuffer();
        StringWriter stringWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(stringWriter);

        for (int i = 0; i < errors.length; i++) {
            // One StringWriter is reused, so its buffer must be emptied first or each trace would
            // also repeat all earlier ones.
            stringWriter.getBuffer().setLength(0);
            errors[i].printStackTrace(writer);
            writer.flush();

            buffer.append(stringWriter.toString());

            if (i < errors.length - 1) {
                buffer.append('\n');
            }
        }

        return buffer.toString();
    }

    /**
     * Keeps the joined trace text and, on click, shows it in a read-only 15-row, 75-column text
     * area inside a scroll pane.
     */
    private static class ShowDetailsAction implements ActionListener {
        String errorString_;

        public ShowDetailsAction(String errorString) {
            errorString_ = errorString;
        }

        public void actionPerformed(ActionEvent event) {
            JTextArea detailsTextArea = new JTextArea(errorString_, 15, 75);
            detailsTextArea.setBackground(SystemColor.control);
            detailsTextArea.setEditable(false);
            detailsTextArea.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

            JScrollPane scrollPane = new JScrollPane();
            scrollPane.setViewportView(detailsTextArea);

            JOptionPane.showMessageDialog(getParentFrame(), scrollPane, "Details", JOptionPane.ERROR_MESSAGE);
        }
    }

    private static Frame getParentFrame() {
        return (ELTEngineViewActionDataProvider.getInstance().getParentFrame());
    }

    /**
     * Flags every config whose "reference" file name differs from patternString formatted with the
     * config's typeIdProp value; with pattern "{0}.xml" and value "Orders", a reference ending in
     * "Other.xml" is reported. Configs without a reference are skipped.
     */
    public static void checkForNonConventionalResourceNames(Iterable<ConfigElement> toolConfigs, final String patternString,
            String typeIdProp) {
        IMessageCollector warnings = null;

        for (ConfigElement scenario : toolConfigs) {
            String fileName = scenario.getPropStringValue(typeIdProp);
            String refFile = scenario.getPropStringValue("reference");

            if (refFile != null && !UtilityFunctions.getFileName(refFile).equals(MessageFormat.format(patternString, fileName))) {
                if (warnings == null) {
                    // The collector is created on the first mismatch and is labelled with the
                    // identifier of that first mismatching config only.
                    warnings = new DefaultMessageCollector(scenario.getIdentifier().toString(), "Resource");
                }

                warnings.addMessage(fileName, refFile);
            }
        }

        if (warnings != null && !warnings.isEmpty()) {
            try {
                final IMessageCollector finalWarnings = warnings;

                Runnable warningRunnable = new Runnable() {
                    public void run() {
                        VErrorDetailsDialog.showMessage(VFrame.getTopmostFrame(),
                                "Some included resource names don't satisfy naming convention.", "Warning", VErrorDetailsDialog.OK_OPTION,
                                VErrorDetailsDialog.WARNING_MESSAGE, new VDetailsPanel(finalWarnings));
                    }
                };

                // The dialog must run on the event dispatch thread; invokeAndWait blocks the
                // caller until the warning is closed.
                if (SwingUtilities.isEventDispatchThread()) {
                    warningRunnable.run();
                }
                else {
                    SwingUtilities.invokeAndWait(warningRunnable);
                }
            } catch (Exception e) {
                // If the dialog cannot be shown, for example because the wait is interrupted, the
                // same warnings are written to the log instead.
                GlobalSystem.getLogFacility().error().write(
                        "Some included resource names don't satisfy naming convention: " + UtilityFunctions.arrayToString(warnings.getDescriptions(), ", "));
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
    }

    /**
     * Returns directory + generated name when that path is free; otherwise it offers a duplicate
     * name and prompts until the user enters an allowed name whose path is free. The directory is
     * concatenated as given, so it has to carry its own trailing separator.
     */
    public static String createResourcePath(String originalResName, String directory, final IResourceNameGenerator nameGenerator) {
        String suggestedResName = nameGenerator.generate(originalResName);

        String resPath = directory + suggestedResName;

        if (!isResourceFree(resPath)) {
            // NameDuplicator gets the pattern originalResName + "{0}" and a validator that runs
            // each candidate through the generator before checking the path, so the suggestion is
            // free in its generated form.
            String duplicateName = nameGenerator.generate(NameDuplicator.duplicateName(suggestedResName, originalResName + "{0}",
                    new NameDuplicator.INameValidator() {
                        public boolean isNameUnique(String newName) {
                            return (isResourceFree(directory + nameGenerator.generate(newName)));
                        }
                    }));

            // ask for a new name until it is unique and allowed
            boolean confirmed = true;
            String enteredName;

            do {
                // The message shows the most recently rejected path, because resPath is updated
                // after each entry.
                enteredName = askForInput("Resource \"" + resPath + "\" already exists.\n" + "Enter new resource name for \"" + originalResName
                        + "\":", duplicateName);

                if (enteredName != null) {
                    // The entered name is used as typed, without the name generator.
                    resPath = directory + enteredName;
                }

                // A cancelled prompt (null) is not accepted either, so the loop only ends with a
                // usable path.
                confirmed = (enteredName != null && UtilityFunctions.isFileNameAllowed(enteredName) && isResourceFree(resPath));

            } while (!confirmed);
        }

        return (resPath);
    }

    /**
     * Reports whether nothing exists yet at the path; a lookup failure is logged and counts as
     * occupied, so callers keep asking rather than reuse a path that could not be checked.
     */
    private static boolean isResourceFree(String path) {
        boolean free = false;

        try {
            // resource must not exist yet
            free = !ResourceLoader.doesResourceExist(path);

        } catch (ResourceLoaderException e) {
            GlobalSystem.getLogFacility().error().write(e);

            free = false;
        }

        return (free);
    }

    private static String askForInput(Object message, Object initialValue) {
        String result = null;

        JOptionPane pane = new JOptionPane(message, JOptionPane.ERROR_MESSAGE, JOptionPane.DEFAULT_OPTION);
        pane.setWantsInput(true);
        pane.setInitialSelectionValue(initialValue);

        JDialog dialog = pane.createDialog(VFrame.getTopmostFrame(), "Error");

        // Focus is placed on the input field only after createDialog has built the dialog around
        // the pane.
        pane.selectInitialValue();

        // createDialog returns a modal dialog, so setVisible blocks until the user closes it.
        dialog.setVisible(true);
        dialog.dispose();

        Object selectedValue = pane.getInputValue();

        // The input value stays UNINITIALIZED_VALUE when the dialog is closed without confirming,
        // and that case maps to null.
        if (selectedValue != JOptionPane.UNINITIALIZED_VALUE) {
            result = (String) selectedValue;
        }

        return (result);
    }
}
