/*
 * Provides a Swing panel that edits network settings held in two configuration elements. The
 * system element holds the license key resource, the global name space and the default object
 * middleware; the engine network element holds the FIXML resource, the FIX metadata resource and
 * the authenticator class. Construction enables or disables the controls by the editable flag,
 * then wires listeners and lays out a three-column grid. Callers load both elements through the
 * two setters and later call fillConfigElements, which writes back into whichever elements were
 * loaded, so both setters must run first. Every text change and combo item change notifies the
 * registered IEditorListener instances through fireDataChanged.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.VEditConfigElementDialog;
import com.zalrizo.view.dataedit.EditorEvent;
import com.zalrizo.view.dataedit.IEditorListener;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.HashMap;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.EventListenerList;

/**
 * Editor for network related aspects of the engine configuration.
 *
 */
public class ELTVNetworkEditor extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Name of browse push button.
     */
    protected static final String BROWSE_BUTTON_NAME = "Browse...";

    /**
     * Panel used to embed the controls.
     */
    protected JPanel controlPanel_ = new JPanel();

    /**
     * Object middleware combo.
     */
    protected JComboBox defaultObjectMiddleware_ = new JComboBox();

    /**
     * Editable aspect of object.
     */
    protected boolean editable_;

    /**
     * Main border of this panel.
     */
    protected Border mainBorder_ = BorderFactory.createEmptyBorder(5, 5, 5, 5);

    /**
     * Layout of this panel.
     */
    protected BorderLayout mailLayout_ = new BorderLayout();

    /**
     * Layout of inner panel that contains the controls.
     */
    protected GridBagLayout controlPanelLayout_ = new GridBagLayout();

    /**
     * Label for name space.
     */
    protected JLabel globalNameSpaceLabel_ = new JLabel();

    /**
     * Label for license key.
     */
    protected JLabel licenseKeyResourceName_ = new JLabel();

    /**
     * Label for default object middleware.
     */
    protected JLabel defaultObjectMiddlewareLabel_ = new JLabel();

    /**
     * Middleware properties push button.
     */
    protected JButton middlewarePropsButton_ = new JButton();

    /**
     * Label for Metadata resource file.
     */
    protected JLabel fixMetaDataResourceLabel_ = new JLabel();

    /**
     * Label for FIXML resource file.
     */
    protected JLabel fixmlResourceLabel_ = new JLabel();

    /**
     * Label for AuthenticationImplementationClass.
     */
    protected JLabel authenticationImplementationClassLabel_ = new JLabel();

    /**
     * Global name space.
     */
    protected JTextField globalNameSpace_ = new ValidTextField();

    /**
     * Authentication Implementation class.
     */
    protected JTextField authenticationImplementationClass_ = new JTextField();

    /**
     * Metadata resource file.
     */
    protected JTextField fixMetaDataResource_ = new JTextField();

    /**
     * License key resource file.
     */
    protected JTextField licenseKeyResource_ = new JTextField();

    /**
     * FIXML resource file.
     */
    protected JTextField fixmlResource_ = new JTextField();

    /**
     * Metadata resource file browse button.
     */
    protected JButton fixMetaDataBrowseButton_ = new JButton();

    /**
     * FIXML resource file browse button.
     */
    protected JButton fixmlBrowseButton_ = new JButton();

    /**
     * License key resource file browse button.
     */
    protected JButton browseButton_ = new JButton();

    /**
     * EngineNetwork ConfigElement backing editor.
     */
    protected ConfigElement engineNetwork_;

    /**
     * System ConfigElement backing editor.
     */
    protected ConfigElement system_;

    /**
     * @see #addEditorListener
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * A single DocumentListener shared by all five text fields. Any insert, remove or attribute
     * change in any of them fires dataChanged with this panel as the source. This includes the
     * setText calls made while loading configuration, so listeners are notified during loading
     * too.
     */
    private EditorListenerAdapter editorListener = new EditorListenerAdapter();

    /**
     * Constructor initializing editor to specified aspect.
     *
     * @param editable <code>TRUE</code> if engine configuration is to be edited and not just viewed
     */
    public ELTVNetworkEditor(boolean editable) {
        // Must be assigned before preparePanel runs, because preparePanel reads it to set the
        // enabled state of each control.
        editable_ = editable;

        // preparePanel only calls setEnabled, and initComponents does not repeat those calls
        // except for the properties button. Swapping the two calls would therefore not change the
        // result.
        preparePanel();
        initComponents();
    }

    /**
     * Loads the engine network configuration into the editor.
     *
     * @param element engine network configuration element
     */
    public void setEngineNetworkConfigElement(ConfigElement element) {
        // The element must be non-null, and it is kept so fillConfigElements can write back into
        // it. A missing property loads as an empty string, which matches fillConfigElements
        // clearing a property whose field is empty.
        engineNetwork_ = element;

        fixmlResource_.setText(element.getPropStringValue("fixmlDtdResource", ""));
        fixMetaDataResource_.setText(element.getPropStringValue("fixMetaDataResource", ""));
        authenticationImplementationClass_.setText(element.getPropStringValue("authenticatorImplementationClass", ""));
    }

    /**
     * Loads the system configuration into the editor.
     *
     * @param element system configuration element
     */
    public void setSystemConfigElement(ConfigElement element) {
        system_ = element;

        // The element must be non-null. Both text fields get an empty string when the property is
        // absent. globalNameSpace_ is a ValidTextField, but setText does not pass through its key
        // check, so loaded values are shown unvalidated.
        licenseKeyResource_.setText(system_.getPropStringValue("licenseKeyResource", ""));
        globalNameSpace_.setText(system_.getPropStringValue("globalNameSpace", ""));

        // Clearing and refilling the combo changes its selection, which can fire item events and
        // so dataChanged while loading.
        defaultObjectMiddleware_.removeAllItems();
        String defaultObjectMW = system_.getPropStringValue("defaultObjectMiddleware", "");
        // An absent or empty default falls back to "RMI", both for selection and for the single
        // item added when no middleware list exists.
        if (defaultObjectMW.isEmpty()) {
            defaultObjectMW = "RMI";
        }
        // With an ObjectMiddlewareList child, the combo holds each ObjectMiddleware child's kind
        // in document order, and its enabled state is left as preparePanel set it. Without that
        // child, the combo holds only the default, and both the combo and the properties button
        // are disabled.
        final ConfigElement mwListRoot = system_.getChild("ObjectMiddlewareList");
        if (mwListRoot != null) {
            final List mwList = mwListRoot.getChildren("ObjectMiddleware");
            for (int i = 0; i < mwList.size(); i++) {
                final ConfigElement mwElement = (ConfigElement) mwList.get(i);
                final String item = mwElement.getPropStringValue("kind");
                defaultObjectMiddleware_.addItem(item);
            }
        } else {
            defaultObjectMiddleware_.addItem(defaultObjectMW);
            defaultObjectMiddleware_.setEnabled(false);
            middlewarePropsButton_.setEnabled(false);
        }
        // On a non-editable JComboBox, selecting a value that is not among the items leaves the
        // current selection. For example, with kinds A and B and a default of C, A stays selected,
        // and fillConfigElements would then store A.
        defaultObjectMiddleware_.setSelectedItem(defaultObjectMW);
    }

    /**
     * Creates components of this panel.
     */
    private void initComponents() {
        // All five text fields report to the same adapter, so listeners cannot tell which field
        // changed.
        globalNameSpace_.getDocument().addDocumentListener(editorListener);
        authenticationImplementationClass_.getDocument().addDocumentListener(editorListener);
        fixMetaDataResource_.getDocument().addDocumentListener(editorListener);
        licenseKeyResource_.getDocument().addDocumentListener(editorListener);
        fixmlResource_.getDocument().addDocumentListener(editorListener);
        // An item change fires a DESELECTED and then a SELECTED event, so one user choice normally
        // yields two dataChanged notifications.
        defaultObjectMiddleware_.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                ELTVNetworkEditor.this.fireDataChanged(ELTVNetworkEditor.this);
            }
        });
        // The grid places labels in column 0, fields in column 1 and buttons in column 2. Rows run
        // as name space 0, license 1, metadata 2, FIXML 3, authenticator 4 and middleware 5.
        // Position comes from gridx and gridy, not from the order of the add calls.
        controlPanel_.setLayout(controlPanelLayout_);
        globalNameSpaceLabel_.setLabelFor(globalNameSpace_);
        globalNameSpaceLabel_.setText("Global name space:");
        globalNameSpaceLabel_.setDisplayedMnemonic('g');
        licenseKeyResourceName_.setLabelFor(licenseKeyResource_);
        licenseKeyResourceName_.setText("License key:");
        licenseKeyResourceName_.setDisplayedMnemonic('l');
        browseButton_.setText(BROWSE_BUTTON_NAME);
        // The zero top and bottom margins keep each Browse button no taller than the text field
        // beside it in the same row.
        browseButton_.setMargin(new Insets(0, 14, 0, 14));
        browseButton_.setMnemonic('r');
        browseButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                browseButton__actionPerformed(e);
            }
        });
        defaultObjectMiddlewareLabel_.setLabelFor(defaultObjectMiddleware_);
        defaultObjectMiddlewareLabel_.setText("Object middleware:");
        defaultObjectMiddlewareLabel_.setDisplayedMnemonic('m');
        fixMetaDataResourceLabel_.setLabelFor(fixMetaDataResource_);
        fixMetaDataResourceLabel_.setText("FIX Metadata:");
        fixMetaDataResourceLabel_.setDisplayedMnemonic('f');
        fixmlResourceLabel_.setLabelFor(fixmlResource_);
        fixmlResourceLabel_.setText("FIXML Resource:");
        fixmlResourceLabel_.setDisplayedMnemonic('x');
        fixMetaDataBrowseButton_.setText(BROWSE_BUTTON_NAME);
        fixMetaDataBrowseButton_.setMargin(new Insets(0, 14, 0, 14));
        fixMetaDataBrowseButton_.setMnemonic('o');
        fixMetaDataBrowseButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fixMetaDataBrowseButton__actionPerformed(e);
            }
        });
        fixmlBrowseButton_.setText(BROWSE_BUTTON_NAME);
        fixmlBrowseButton_.setMargin(new Insets(0, 14, 0, 14));
        fixmlBrowseButton_.setMnemonic('w');
        fixmlBrowseButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fixmlBrowseButton__actionPerformed(e);
            }
        });
        authenticationImplementationClassLabel_.setLabelFor(authenticationImplementationClass_);
        authenticationImplementationClassLabel_.setText("Authenticator:");
        authenticationImplementationClassLabel_.setDisplayedMnemonic('a');
        middlewarePropsButton_.setMargin(new Insets(0, 14, 0, 14));
        middlewarePropsButton_.setMnemonic('p');
        middlewarePropsButton_.setText("Properties...");
        middlewarePropsButton_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                middlewarePropsButton__actionPerformed(e);
            }
        });
        // preparePanel never touches this button, so it stays enabled in view-only mode. There it
        // opens the properties dialog with editable_ false. It is disabled only by
        // setSystemConfigElement when no middleware list exists.
        middlewarePropsButton_.setEnabled(true);
        // Only the column-1 fields get weightx 1, so all extra width goes to them while labels and
        // buttons keep their preferred widths.
        controlPanel_.add(globalNameSpaceLabel_,
                new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 5, 5), 0, 0));
        controlPanel_.add(globalNameSpace_, new GridBagConstraints(1, 0, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        // The combo sits at row 5, column 1, beside its label and the properties button added
        // further down.
        controlPanel_.add(defaultObjectMiddleware_, new GridBagConstraints(1, 5, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        controlPanel_.add(licenseKeyResourceName_,
                new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 5, 5), 0, 0));
        controlPanel_.add(licenseKeyResource_, new GridBagConstraints(1, 1, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        controlPanel_.add(browseButton_, new GridBagConstraints(2, 1, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        controlPanel_.add(defaultObjectMiddlewareLabel_,
                new GridBagConstraints(0, 5, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 5, 5), 0, 0));
       controlPanel_.add(fixMetaDataResourceLabel_,
                new GridBagConstraints(0, 2, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 5, 5), 0, 0));
        controlPanel_.add(fixmlResourceLabel_,
                new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,
                        5, 5, 5), 0, 0));
        controlPanel_.add(fixMetaDataResource_, new GridBagConstraints(1, 2, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        controlPanel_.add(fixMetaDataBrowseButton_, new GridBagConstraints(2, 2, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        controlPanel_.add(fixmlResource_, new GridBagConstraints(1, 3, 1, 1, 1, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        controlPanel_.add(fixmlBrowseButton_, new GridBagConstraints(2, 3, 1, 1, 0, 0, GridBagConstraints.CENTER,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        controlPanel_.add(authenticationImplementationClass_, new GridBagConstraints(1, 4, 1, 1, 1, 0,
                GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        controlPanel_.add(authenticationImplementationClassLabel_, new GridBagConstraints(0, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        controlPanel_.add(middlewarePropsButton_, new GridBagConstraints(2, 5, 1, 1, 0, 0,
            GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        // Placing the grid at NORTH keeps it at its preferred height at the top instead of
        // stretching it over the whole panel.
        this.setLayout(mailLayout_);
        this.setBorder(mainBorder_);
        this.add(controlPanel_, BorderLayout.NORTH);
    }

    /**
     * Enables or disables the controls according to the editable aspect.
     */
    protected void preparePanel() {
        // Each label is disabled along with its field, so in view-only mode the whole row appears
        // greyed out.
        licenseKeyResource_.setEnabled(editable_);
        licenseKeyResourceName_.setEnabled(editable_);
        globalNameSpace_.setEnabled(editable_);
        globalNameSpaceLabel_.setEnabled(editable_);
        browseButton_.setEnabled(editable_);
        fixmlBrowseButton_.setEnabled(editable_);
        fixmlResource_.setEnabled(editable_);
        fixmlResourceLabel_.setEnabled(editable_);
        fixMetaDataBrowseButton_.setEnabled(editable_);
        fixMetaDataResource_.setEnabled(editable_);
        fixMetaDataResourceLabel_.setEnabled(editable_);
        authenticationImplementationClass_.setEnabled(editable_);
        authenticationImplementationClassLabel_.setEnabled(editable_);
        defaultObjectMiddleware_.setEnabled(editable_);
        defaultObjectMiddlewareLabel_.setEnabled(editable_);
    }

    /**
     * Responds to license key resource file push button.
     *
     * @param e event
     */
    void browseButton__actionPerformed(ActionEvent e) {
        // The accept-all filter is removed, so only the *.lic filter is offered.
        VCompoundBrowser vcb = new VCompoundBrowser(VCompoundBrowser.DIR_ONLY);
        vcb.setDialogTitle("Select License Key Resource");
        vcb.removeAcceptAllFilter();
        vcb.addChoosableFileFilter("*.lic", "License Key Resource (*.lic)");

        // Only an approved choice replaces the field text, and a cancel leaves it unchanged. The
        // setText call fires dataChanged through the document listener.
        int result = vcb.showOpenDialog(VUtilityFunctions.getParentFrame(this));
        if (result == JFileChooser.APPROVE_OPTION) {
            licenseKeyResource_.setText(vcb.getSelectedName());
        }
    }

    /**
     * Responds to Metadata resource file push button.
     *
     * @param e event
     */
    void fixMetaDataBrowseButton__actionPerformed(ActionEvent e) {
        VCompoundBrowser vcb = new VCompoundBrowser(VCompoundBrowser.DIR_ONLY);
        vcb.setDialogTitle("Select FIX Metadata Resource");
        vcb.removeAcceptAllFilter();
        vcb.addChoosableFileFilter("FIXMetaData.xml", "FIX Metadata Resource");

        int result = vcb.showOpenDialog(VUtilityFunctions.getParentFrame(this));
        if (result == JFileChooser.APPROVE_OPTION) {
            fixMetaDataResource_.setText(vcb.getSelectedName());
        }
    }

    /**
     * Responds to FIXML resource file push button.
     *
     * @param e event
     */
    void fixmlBrowseButton__actionPerformed(ActionEvent e) {
        // Same flow again, filtered to FIXML.xml, and the result goes to the FIXML field.
        VCompoundBrowser vcb = new VCompoundBrowser(VCompoundBrowser.DIR_ONLY);
        vcb.setDialogTitle("Select FIXML Resource");
        vcb.removeAcceptAllFilter();
        vcb.addChoosableFileFilter("FIXML.xml", "FIXML Resource");

        int result = vcb.showOpenDialog(VUtilityFunctions.getParentFrame(this));
        if (result == JFileChooser.APPROVE_OPTION) {
            fixmlResource_.setText(vcb.getSelectedName());
        }
    }

    /**
     * Responds to middleware properties push button.
     *
     * @param e event
     */
    void middlewarePropsButton__actionPerformed(ActionEvent e) {
        // The dialog's editable flag follows editable_, so in view-only mode the middleware
        // properties are shown but not editable.
        VEditConfigElementDialog dlg = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this),
                "Object Middleware Properties", true, editable_);
        // The same editor class is installed whichever middleware kind is selected in the combo.
        dlg.setConfigElementEditor(new ELTVRmiMiddlewareEditor(editable_));
        // Passes the ObjectMiddleware child whose kind attribute equals the current combo
        // selection, or null when there is no list or no match.
        dlg.setConfigElement(findObjectMiddleware(defaultObjectMiddleware_.getSelectedItem().toString()));
        dlg.showModal();
        // showModal returns only after the dialog closes, and the dialog is then disposed to
        // release its window resources.
        dlg.dispose();
    }

    /**
     * Transfers data from UI to the configuration elements.
     */
    public void fillConfigElements() {
        // A non-empty text is stored, and an empty one removes the property. This keeps absent and
        // empty equivalent, matching the empty default used when loading.
        String license = licenseKeyResource_.getText();
        if (license.length() > 0) {
            system_.setPropStringValue("licenseKeyResource", license);
        } else {
            system_.clearProp("licenseKeyResource");
        }
        String ns = globalNameSpace_.getText();
        // Unlike the other fields, the name space goes through the if-not-equal-to-default setter
        // with an empty default, not the explicit set-or-clear pair.
        system_.setPropStringValueIfNotEqualToDefault("globalNameSpace", ns, "");

        // The cast holds because every item added in setSystemConfigElement is a String. A null or
        // empty selection falls back to "RMI", the same default used when loading.
        String defaultObjectMW = (String) defaultObjectMiddleware_.getSelectedItem();
        if (defaultObjectMW != null && defaultObjectMW.length() > 0) {
            system_.setPropStringValueIfNotEqualToDefault("defaultObjectMiddleware", defaultObjectMW, "");
        } else {
            system_.setPropStringValueIfNotEqualToDefault("defaultObjectMiddleware", "RMI", "");
        }

        // The remaining three fields belong to the engine network element and follow the same rule
        // of storing non-empty text and clearing the property otherwise.
        String fixmlResource = fixmlResource_.getText();
        if (fixmlResource.length() > 0) {
            engineNetwork_.setPropStringValue("fixmlDtdResource", fixmlResource);
        } else {
            engineNetwork_.clearProp("fixmlDtdResource");
        }
        String metaDataResource = fixMetaDataResource_.getText();
        if (metaDataResource.length() > 0) {
            engineNetwork_.setPropStringValue("fixMetaDataResource", metaDataResource);
        } else {
            engineNetwork_.clearProp("fixMetaDataResource");
        }
        String authenticatorClass = authenticationImplementationClass_.getText();
        if (authenticatorClass.length() > 0) {
            engineNetwork_.setPropStringValue("authenticatorImplementationClass", authenticatorClass);
        } else {
            engineNetwork_.clearProp("authenticatorImplementationClass");
        }
    }

    /**
     * Locates configuration element of object middleware.
     *
     * @param name name of middleware
     * @return configuration element; null if not found
     */
    private ConfigElement findObjectMiddleware(String name) {
        // Stays null when the system element has no ObjectMiddlewareList.
        ConfigElement rVal = null;
        ConfigElement mwList = system_.getChild("ObjectMiddlewareList");
        if (mwList != null) {
            // The lookup matches a child named ObjectMiddleware whose kind attribute equals name.
            HashMap mwAttributes = new HashMap();
            mwAttributes.put("kind", name);
            ConfigElement mw = mwList.getChild("ObjectMiddleware", mwAttributes);
            if (mw != null) {
                rVal = mw;
            }
        }
        return rVal;
    }

    /**
     * Add EditorListener.
     *
     * @param l the EditorListener to add
     */
    public void addEditorListener(IEditorListener l) {
        // Listeners are stored under the IEditorListener class key, and fireDataChanged fetches
        // them by that same key.
        listenerList.add(IEditorListener.class, l);
    }

    /**
     * Remove EditorListener.
     *
     * @param l the EditorListener to remove
     */
    public void removeEditorListener(IEditorListener l) {
        // Removal uses the same class key as addEditorListener.
        listenerList.remove(IEditorListener.class, l);
    }

    /**
     * Notify all listeners that have registered interest for notification of edit events.
     *
     * @param obj data source object indicator
     *
     * @see EventListenerList
     */
    protected void fireDataChanged(Object obj) {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListeners(IEditorListener.class);

        // Notify the listeners in registration order; the event is created lazily
        EditorEvent event = null;
        // A single EditorEvent instance is shared by every listener in one notification. No event
        // is built when nothing is registered.
        for (int i = 0; i < listeners.length; i++) {
            if (event == null) {
                event = new EditorEvent(obj);
            }
            ((IEditorListener) listeners[i]).dataChanged(event);
        }
    }

    /**
     * Text field that accepts only valid strings (letters, digits or underscores, not starting with a digit).
     */
    public static class ValidTextField extends JTextField {
        private static final long serialVersionUID = 1L;

        /**
         * Flag if we should beep on invalid field.
         */
        private boolean beepOnInvalid = true;

        /**
         * Initializing constructor.
         */
        public ValidTextField() {
            // The no-argument form beeps on rejected keys.
            this(true);
        }

        /**
         * Initializing constructor with beep option.
         *
         * @param beepOnInvalid if <code>TRUE</code> and key pressed is invalid then we beep
         */
        public ValidTextField(boolean beepOnInvalid) {
            this.beepOnInvalid = beepOnInvalid;
        }

        /**
         * Process key event looking for whether input remains valid.
         *
         * @param e key press
         *
         * @see java.awt.Component#processKeyEvent
         */
        @Override
        protected void processKeyEvent(KeyEvent e) {
            // The text and caret are captured before the key is applied, so a rejected key can be
            // rolled back. For example, typing '-' after "ab" gives "ab-", which isValid rejects,
            // so "ab" is restored. Typing '1' into an empty field gives "1", which is rejected for
            // its leading digit.
            String s = getText();
            int oldCaretPosition = getCaretPosition();
            super.processKeyEvent(e);
            if (!isValid(getText())) {
                setText(s);
                // Restoring the text moves the caret, so it is put back where it was before the
                // key.
                setCaretPosition(oldCaretPosition);
                if (beepOnInvalid) {
                    // The beep is the only feedback for a rejected key, and it is skipped when
                    // constructed with false.
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        }

        /**
         * Validates string.
         *
         * @param text text string to validate
         *
         * @return <code>TRUE</code> if string consists of letters, digits or underscores and does not start with a digit
         */
        public static boolean isValid(String text) {
            // Null or empty text counts as valid, so the field may be cleared completely.
            boolean rVal = true;
            if (text != null && text.length() > 0) {
                // A leading digit rejects the whole string at once. For example, "1a" fails while
                // "a1" can pass.
                if (Character.isDigit(text.charAt(0))) {
                    rVal = false;
                } else {
                    for (int i = 0; i < text.length() && rVal; i++) {
                        // Characters above 'z' are rejected before the letter test. Together with
                        // the isLetter, isDigit and underscore tests, this limits accepted
                        // characters to ASCII letters, ASCII digits and '_'. For example, "_a1"
                        // passes, while "é" and "a-b" fail.
                        if (text.charAt(i) > 'z') {
                            rVal = false;
                        } else if (!Character.isLetter(text.charAt(i)) && !Character.isDigit(text.charAt(i))
                            && text.charAt(i) != '_') {
                            rVal = false;
                        }
                    }
                }
            }
            return rVal;
        }
    }

    /**
     * Stub class to allow indication of editing without having to clutter up the class interface with DocumentListener
     * overrides.
     *
     */
    private class EditorListenerAdapter implements DocumentListener {
        /**
         * All three callbacks map to the same notification. Replacing non-empty text with setText
         * fires a remove and then an insert, so listeners receive two dataChanged calls.
         */
        @Override
        public void insertUpdate(DocumentEvent e) {
            fireDataChanged(ELTVNetworkEditor.this);
        }

        @Override
        public void removeUpdate(DocumentEvent e) {
            fireDataChanged(ELTVNetworkEditor.this);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            fireDataChanged(ELTVNetworkEditor.this);
        }
    }
}
