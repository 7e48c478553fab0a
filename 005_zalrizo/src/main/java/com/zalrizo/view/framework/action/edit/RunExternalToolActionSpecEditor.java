/*
 * Builds the Swing panel that edits run-external-tool action specifications: a command-line field,
 * a browse button and a wait checkbox. The constructor checks the "ExternalTools" permission once
 * and disables the whole panel when it is refused. setActionSpec copies a spec's resource name and
 * sync flag into the controls. getActionSpec builds a new spec from them. checkEditorData rejects
 * a blank command line. The browse button opens a file chooser, created on first use, that fills
 * the field with the chosen file's absolute path.
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Specialized editor of specifications of actions to run an external tool.
 */
public class RunExternalToolActionSpecEditor implements IActionSpecEditor {

    /**
     * Wildcard patterns tested against each file name by the chooser's default filter; the
     * description below lists the same three.
     */
    private static final String[] EXECUTABLE_PATTERNS = new String[] { "*.bat", "*.exe", "*.com" };
    private static final String EXECUTABLE_FILTER_DESCRIPTION = "All executable files (*.bat; *.exe; *.com)";
    private static final String FILE_CHOOSER_TITLE = "Select Associated File";

    private JPanel panel;
    private JTextField commandLineField;
    private JCheckBox waitCheckBox;
    private JButton browseButton;
    private VFileChooser fileChooser;
    /**
     * Computed once at construction and never re-checked, so a later permission change does not
     * reach an open editor.
     */
    private boolean permitted;

    public RunExternalToolActionSpecEditor() {
        permitted = SecurityService.checkPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(),
                "ExternalTools", ActionPermission.createExecutionParameterContainer());
        // Must follow the permission check, because prepare ends with setEnabled, which reads the
        // permitted flag.
        prepare();
    }

    public RunExternalToolActionSpecEditor(IActionSpec actionSpec) {
        // Delegating first builds the controls, so setActionSpec has fields to write into.
        this();
        setActionSpec(actionSpec);
    }

    protected void prepare() {
        panel = new JPanel(new GridBagLayout());

        JLabel commandLineLabel = new JLabel("Command line:");
        commandLineField = new JTextField();
        browseButton = createBrowseButton();
        waitCheckBox = new JCheckBox("Wait for the end");
        // The field takes weightx 1 and horizontal fill, so it stretches while the button stays at
        // its natural width to its right.
        panel.add(commandLineLabel, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(commandLineField, new GridBagConstraints(0, 1, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        panel.add(browseButton, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        panel.add(waitCheckBox, new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // This empty filler spans both columns with weighty 1 and absorbs extra height, keeping
        // the controls pinned to the top.
        panel.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 0, 1, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

        // Runs after every component is added, so the recursive call reaches all of them.
        setEnabled();
    }

    protected void setEnabled() {
        VUtilityFunctions.setEnabledRecursively(getEditorComponent(), permitted);
    }

    protected VFileChooser createFileChooser() {
        VFileChooser fileChooser = new VFileChooser();
        fileChooser.setDialogTitle(FILE_CHOOSER_TITLE);
        FileFilter executableFileFilter = new FileFilter() {

            public boolean accept(File f) {
                for (int i = 0; i < EXECUTABLE_PATTERNS.length; i++) {
                    // A directory passes on the first iteration, so folders stay visible and can
                    // be browsed into.
                    if (UtilityFunctions.isStringLike(f.getName(), EXECUTABLE_PATTERNS[i], true) ||
                        f.isDirectory()) {
                        return true;
                    }
                }
                return false;
            }

            public String getDescription() {
                return EXECUTABLE_FILTER_DESCRIPTION;
            }

        };
        fileChooser.addChoosableFileFilter(executableFileFilter);
        // The all-files filter stays available, but the next line makes the executable filter the
        // one selected initially.
        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.setFileFilter(executableFileFilter);
        return fileChooser;
    }

    protected VFileChooser getFileChooser() {
        // Created on the first browse and reused for later clicks.
        if (fileChooser == null) {
            fileChooser = createFileChooser();
        }
        return fileChooser;
    }

    protected JButton createBrowseButton() {
        JButton btn = new JButton("Browse...");
        btn.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                VFileChooser fileChooser = getFileChooser();
                int retVal = fileChooser.showOpenDialog(panel);
                // 0 means the dialog was approved
                if (retVal == 0) {
                    File f = fileChooser.getSelectedFile();
                    // Guards against an approved dialog that reports no selected file, leaving the
                    // field unchanged.
                    if (f != null) {
                        commandLineField.setText(f.getAbsolutePath());
                    }
                }
            }

        });
        return btn;
    }

    public Class getActionSpecClass() {
        return RPTRunExternalToolActionSpec.class;
    }

    public Component getEditorComponent() {
        return panel;
    }

    public void setActionSpec(IActionSpec actionSpec) {
        // A null argument also fails instanceof, so it raises the same IllegalArgumentException.
        if (!(actionSpec instanceof RPTRunExternalToolActionSpec)) {
            throw new IllegalArgumentException("Given specification must be instance of " + getActionSpecClass());
        }
        commandLineField.setText(((RPTRunExternalToolActionSpec) actionSpec).getResourceName());
        waitCheckBox.setSelected(((RPTRunExternalToolActionSpec) actionSpec).isSynchExecution());
    }

    public IActionSpec getActionSpec() {
        // Builds a fresh spec on every call from the untrimmed text; it does not validate, so
        // callers run checkEditorData first.
        return new RPTRunExternalToolActionSpec(commandLineField.getText(), waitCheckBox.isSelected());
    }

    public void checkEditorData() throws ActionConfigurationException {
        // Trimming makes whitespace-only input fail. For example, "   " trims to length 0 and
        // throws.
        if (commandLineField.getText().trim().length() == 0) {
            throw new ActionConfigurationException("Command line is required.");
        }
    }

}
