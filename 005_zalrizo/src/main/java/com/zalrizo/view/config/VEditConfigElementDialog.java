/*
 * A dialog that hosts one config element editor in its center. Below it sit OK and Cancel (or a
 * lone Close when read-only), a template selector, and, for advanced-capable editors, an Advanced
 * button that opens a nested dialog of the same class. Construction builds the buttons and the
 * selector/consumer pair; the editor must be installed with setConfigElementEditor before
 * setConfigElement, since both the type check and the load go through editor_. OK runs
 * performCheck, has the editor fill configElement_ in place and closes with OK; Cancel closes with
 * CANCEL without writing back. Settings persistence is keyed by the editor's class name.
 */
package com.zalrizo.view.config;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.template.ConfigElementTemplate;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.template.selector.DefaultTemplateSelector;
import com.zalrizo.view.template.selector.ITemplateSelector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VEditConfigElementDialog extends VDialog implements ChangeListener {
    private static final long serialVersionUID = 1L;

    public static final String EDITABLE_CANCEL_BUTTON_TEXT = "Cancel";
    public static final String NON_EDITABLE_CANCEL_BUTTON_TEXT = "Close";
    protected static final String CONFIG_ELEMENT_TEMPLATE_SELECTOR_ID = "ConfigElementTemplateSelectorId";
    protected static final String ADVANCED_TITLE_PREFIX = "Advanced ";
    protected static final String MORE_TITLE_PREFIX = "More ";
    protected static final int SELECT_EDITOR_MODE_POSITION = 0;
    protected static final int ADVANCED_BUTTON_POSITION = 0;

    // protected members
    protected ConfigElement configElement_;
    /**
     * Whether edits can be committed; it decides which buttons exist and is pushed down to the
     * editor and to any advanced dialog.
     */
    protected boolean editable_;
    /**
     * Set only through setConfigElementEditor and null until then, so most methods need it
     * installed first.
     */
    protected ITemplateConfigElementEditor editor_;
    protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel();
    protected BorderLayout mainLayout_ = new BorderLayout();
    protected JButton cancelButton_ = new JButton();
    protected JButton okButton_ = new JButton();
    protected JButton advancedButton_ = null;
    /**
     * Created on the first Advanced click and reused afterwards, so its editor keeps its state
     * between openings.
     */
    protected VEditConfigElementDialog advancedDialog_ = null;

    /**
     * The negative top inset pulls the buttons 5 pixels up, into the layout's 5-pixel vertical
     * gap.
     */
    protected static final Border BUTTON_PANEL_BORDER = BorderFactory.createEmptyBorder(-5, 0, 0, 0);
    protected static final Border CENTER_PANEL_BORDER = BorderFactory.createEmptyBorder(5, 5, 0, 5);

    protected ITemplateConsumer templateConsumer_;
    protected ITemplateSelector templateSelector_;

    public VEditConfigElementDialog() {
        this((Frame) null, "", true, true);
    }

    public VEditConfigElementDialog(Frame anOwner, String aTitle, boolean aModal, boolean anEditable) {
        super(anOwner, aTitle, aModal);
        editable_ = anEditable;
        prepare();
    }

    public VEditConfigElementDialog(Dialog anOwner, String aTitle, boolean aModal, boolean anEditable) {
        super(anOwner, aTitle, aModal);
        editable_ = anEditable;
        prepare();
    }

    /**
     * When the element's identifier differs from the editor's element type, a child of that type
     * is looked up and used instead. If none is found, a warning is logged and the mismatched
     * element is still handed to the editor. The chosen element becomes configElement_, the object
     * OK later fills in place.
     */
    public void setConfigElement(ConfigElement aConfigElement) {
        if (!aConfigElement.getIdentifier().equals(editor_.getElementType())) {
            String dialogName = getTitle();
            String analyzeDescription = "Config element types mismatch: editorType=" + editor_.getElementType() + " vs. paramType=" + aConfigElement.getIdentifier();
            ConfigElement metaModelElement = aConfigElement.getChild(editor_.getElementType(), true);
            if (metaModelElement != null) {
                aConfigElement = metaModelElement;
                ViewSystem.getLogFacility().debug().write(dialogName, analyzeDescription + " --> replacing with a child element");
            } else {
                ViewSystem.getLogFacility().warning().write(
                                                                analyzeDescription + " --> child element was not found");
            }
        }
        configElement_ = aConfigElement;
        editor_.setConfigElement(configElement_);
    }

    /**
     * Installs the editor through the plain overload first, so editor_ is set before it is cast
     * back. The Advanced button is built once and put at index 0, which pushes the template
     * selector added by initButtons to index 1. Its enabled state then follows the editor's change
     * events through stateChanged.
     */
    public void setConfigElementEditor(IAdvancedModeConfigElementEditor anEditorAndPanel) {
        setConfigElementEditor((ITemplateConfigElementEditor) anEditorAndPanel);

        // creates advancedButton_
        if (advancedButton_ == null) {
            advancedButton_ = new JButton();
            advancedButton_.setText("Advanced...");
            advancedButton_.setMnemonic('V');
            advancedButton_.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    advancedButton__actionPerformed(e);
                }
            });
            advancedButton_.setEnabled(((IAdvancedModeConfigElementEditor) editor_).isAdvancedModeEnabled());
            buttonPanel_.add(advancedButton_, ADVANCED_BUTTON_POSITION);
        }

        ((IAdvancedModeConfigElementEditor) editor_).addChangeListener(this);
    }

    /**
     * Places the editor's component in the center of the content pane.
     */
    public void setConfigElementEditor(ITemplateConfigElementEditor aEditor) {
        editor_ = aEditor;
        JComponent editorComponent = editor_.getEditorComponent();

        // adds border
        Border cBorder = editor_.getEditorComponent().getBorder();
        // An editor with no border gets just the 5-pixel inset; otherwise the inset wraps its
        // border as the outer part of a compound border, so both show.
        editorComponent.setBorder((cBorder == null) ? CENTER_PANEL_BORDER : BorderFactory.createCompoundBorder(CENTER_PANEL_BORDER, cBorder));

        getContentPane().add(editorComponent, BorderLayout.CENTER);
    }

    /**
     * Rebuilds the button row only on a real change. Turning editable on removes Cancel and
     * re-adds it after OK, keeping the order OK, Cancel, and reinserts the selector after the
     * Advanced button if one exists. Turning it off drops OK and the selector and leaves Close.
     * The editor is cast to Component, and any advanced dialog follows the new state.
     */
    public void setEditable(boolean anEditable) {
        if (isEditable() == anEditable) {
            return;
        }

        editable_ = anEditable;
        cancelButton_.setText(editable_ ? EDITABLE_CANCEL_BUTTON_TEXT : NON_EDITABLE_CANCEL_BUTTON_TEXT);
        // Mnemonic 0 clears it, so Cancel has none while Close gets C, matching initButtons.
        cancelButton_.setMnemonic(editable_ ? (char) 0 : 'C');
        if (editable_) {
            buttonPanel_.removeButton(cancelButton_);
            buttonPanel_.addButton(okButton_);
            buttonPanel_.addButton(cancelButton_);
            buttonPanel_.add(getTemplateComponent(), SELECT_EDITOR_MODE_POSITION + (advancedButton_ == null ? 0 : 1));
        } else {
            buttonPanel_.remove(getTemplateComponent());
            buttonPanel_.removeButton(okButton_);
        }
        ((Component) editor_).setEnabled(editable_);

        if (advancedDialog_ != null) {
            advancedDialog_.setEditable(editable_);
        }
    }

    public boolean isEditable() {
        return editable_;
    }

    /**
     * Only sources that are advanced editors are handled; other sources are ignored.
     */
    public void stateChanged(ChangeEvent e) {
        Object source = e.getSource();
        if (source instanceof IAdvancedModeConfigElementEditor) {
            stateChanged((IAdvancedModeConfigElementEditor) source);
        }
    }

    /**
     * Relies on advancedButton_ existing, which holds because this dialog registers as a listener
     * only after building that button.
     */
    public void stateChanged(IAdvancedModeConfigElementEditor anAdvancedModeConfigElementEditor) {
        advancedButton_.setEnabled(anAdvancedModeConfigElementEditor.isAdvancedModeEnabled());
    }

    /**
     * Unregisters from an advanced editor before disposing, so the editor stops notifying this
     * dialog.
     */
    public void dispose() {
        if (editor_ instanceof IAdvancedModeConfigElementEditor) {
            ((IAdvancedModeConfigElementEditor) editor_).removeChangeListener(this);
        }

        super.dispose();
    }

    /**
     * The selector builds its component around templateConsumer_, so prepare must create both
     * before initButtons calls this.
     */
    public Component getTemplateComponent() {
        return templateSelector_.getSelectorComponent(templateConsumer_);
    }

    // private
    private void onCancelButtonClicked(ActionEvent e) {
        // The subclass hook runs first, then the result is recorded before the dialog hides;
        // nothing is written back to configElement_.
        cancelButtonPressed();
        modalResult_ = CANCEL;
        setVisible(false);
    }

    // protected
    protected ITemplateSelector createTemplateSelector() {
        // Saving a template is gated on the same check as OK; when it fails, the super save is
        // skipped and 1 is returned.
        return new DefaultTemplateSelector(CONFIG_ELEMENT_TEMPLATE_SELECTOR_ID) {
            private static final long serialVersionUID = 1L;

            protected int performSaveAction() {
                return VEditConfigElementDialog.this.performCheck() ? super.performSaveAction() : 1;
            }

        };
    }

    protected ITemplateConsumer createTemplateConsumer() {
        return new ConfigElementTemplateConsumer();
    }

    protected void cancelButtonPressed() {
    }

    /**
     * A failed check leaves the dialog open with nothing written. On success the editor fills
     * configElement_ in place, so the caller's object holds the edits before the hook runs and the
     * dialog hides with OK.
     */
    private void onOkButtonClicked(ActionEvent e) {
        if (performCheck()) {
            editor_.fillConfigElement(configElement_);
            okButtonPressed();
            modalResult_ = OK;
            setVisible(false);
        }
    }

    protected void okButtonPressed() {
    }

    /**
     * The nested dialog is owned by this dialog, is modal and starts with the same editable state.
     * An advanced editor that itself supports advanced mode goes through the advanced overload, so
     * it gets its own Advanced button.
     */
    protected void advancedButton__actionPerformed(ActionEvent e) {
        if (advancedDialog_ == null) {
            advancedDialog_ = new VEditConfigElementDialog(this, "", true, editable_);
            ITemplateConfigElementEditor advancedEditor = ((IAdvancedModeConfigElementEditor) editor_).getAdvancedEditor();
            if (advancedEditor instanceof IAdvancedModeConfigElementEditor) {
                // support nested advanced editors
                advancedDialog_.setConfigElementEditor((IAdvancedModeConfigElementEditor) advancedEditor);
            } else {
                advancedDialog_.setConfigElementEditor(advancedEditor);
            }

        }
        // The title is recomputed on each opening from this dialog's current title.
        advancedDialog_.setTitle(composeAdvancedDialogTitle());
        // Pushes the current edits into configElement_ first so the advanced editor starts from
        // them; read-only dialogs skip this because their edits are never committed.
        if (editable_) {
            editor_.fillConfigElement(configElement_);
        }
        // Both dialogs share the same element object, so OK in the nested dialog fills it
        // directly.
        advancedDialog_.setConfigElement(configElement_);
        // On cancel the element was left untouched, so reloading it discards whatever was typed
        // into the advanced editor before its next opening.
        if (advancedDialog_.showModal() == CANCEL) {
            advancedDialog_.setConfigElement(configElement_);
        }
    }

    /**
     * An editor-supplied title wins. Otherwise the prefix avoids doubling: a title of Connection
     * gives Advanced Connection, and from that dialog the next level gives More Advanced
     * Connection.
     */
    protected String composeAdvancedDialogTitle() {
        String dialogTitle = ((IAdvancedModeConfigElementEditor) editor_).getAdvancedEditor().getDialogTitle();
        if (dialogTitle == null) {
            String prefix = !getTitle().startsWith(ADVANCED_TITLE_PREFIX) ? ADVANCED_TITLE_PREFIX : MORE_TITLE_PREFIX;
            dialogTitle = prefix + getTitle();
        }
        return dialogTitle;
    }

    /**
     * Editor settings are keyed by the editor's runtime class name, so each editor class keeps its
     * own entry; the interface default does nothing with them.
     */
    protected void restoreSettings() {
        super.restoreSettings();
        editor_.restoreSettings(editor_.getClass().getName());
    }

    protected void saveSettings() {
        super.saveSettings();
        editor_.saveSettings(editor_.getClass().getName());
    }

    /**
     * Called from every constructor, before any editor is installed. The selector and consumer
     * must exist before initButtons, which asks for the template component when the dialog is
     * editable.
     */
    protected void prepare() {
        templateSelector_ = createTemplateSelector();
        templateConsumer_ = createTemplateConsumer();
        initButtons();
        setDefaultButton(okButton_);
        setCancelButton(cancelButton_);
        pack();
    }

    private void initButtons() {
        mainLayout_.setHgap(5);
        mainLayout_.setVgap(5);
        cancelButton_.setText("Cancel");
        cancelButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onCancelButtonClicked(e);
            }
        });

        okButton_.setText("OK");
        okButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                onOkButtonClicked(e);
            }
        });

        // When editable, OK comes first and the template selector is then inserted at index 0
        // ahead of it, with Cancel appended last. When read-only, there is only a Close button
        // with mnemonic C.
        if (editable_) {
            buttonPanel_.addButton(okButton_);
            buttonPanel_.add(getTemplateComponent(), SELECT_EDITOR_MODE_POSITION);
        } else {
            cancelButton_.setText(NON_EDITABLE_CANCEL_BUTTON_TEXT);
            cancelButton_.setMnemonic('C');
        }
        buttonPanel_.addButton(cancelButton_);

        // Focus goes to the editor on opening and on each reactivation, but only once an editor is
        // installed and edits are allowed; the editor must be a JComponent.
        addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent e) {
                focusEditorIfEditable();
            }

            public void windowActivated(WindowEvent e) {
                focusEditorIfEditable();
            }

            private void focusEditorIfEditable() {
                if (editable_ && editor_ != null) {
                    ((JComponent) editor_).requestFocus();
                }
            }
        });

        buttonPanel_.setBorder(BUTTON_PANEL_BORDER);
        getContentPane().setLayout(mainLayout_);
        getContentPane().add(buttonPanel_, BorderLayout.SOUTH);
    }

    protected Frame getParentFrame(Dialog theDialog) {
        return VUtilityFunctions.getParentFrame(theDialog);
    }

    protected boolean performCheck() {
        return editor_.performCheck();
    }

    /**
     * Bridges the template selector to the editor: templates are typed by the editor's element
     * type and carry a ConfigElement.
     */
    public class ConfigElementTemplateConsumer implements ITemplateConsumer {
        public Object getTemplateType() {
            return editor_.getElementType();
        }

        public ITemplate getTemplate(Object anId) {
            // The editor writes into a clone, so saving a template leaves configElement_
            // unchanged.
            ConfigElement template = configElement_.clone();
            editor_.fillTemplateElement(template);
            ConfigElementTemplate result = new ConfigElementTemplate(getTemplateType(), anId);
            result.setConfigElement(template);
            return result;
        }

        public void setTemplate(ITemplate aTemplate) throws CannotConsumeTemplateException {
            // Any other template class is rejected, with both types in the exception. An accepted
            // template only loads into the editor; configElement_ changes only if OK is pressed
            // later.
            if (!(aTemplate instanceof ConfigElementTemplate)) {
                throw new CannotConsumeTemplateException(getTemplateType(), aTemplate.getType());
            }
            editor_.setTemplateElement(((ConfigElementTemplate) aTemplate).getConfigElement());
        }

    }
}
