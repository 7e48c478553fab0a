/*
 * A titled panel offering two radio choices, Default and Specify, with an editor component beside
 * Specify. The editor is enabled only while Specify is selected and the panel is editable.
 * Selecting either button, swapping the editor and the initial layout all route through
 * checkSpecifyComponentState, which recomputes the editor's enabled state and focuses it when
 * enabled. The editor component can be replaced and defaults to a text field; the title lives in
 * the outer part of a compound border.
 */
package com.zalrizo.view.config;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.TitledBorder;

public class VSelectDefaultOrSpecifyPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Puts the editor in column 1 of the Specify row, where it takes the spare width; one instance
     * is reused because GridBagLayout stores a copy of constraints on add.
     */
    protected static final GridBagConstraints SPECIFY_COMPONENT_CONSTRAINS = new GridBagConstraints(
            1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0);

    protected static final String DFLT_DEFAULT_BUTTON_TEXT = "Default";
    protected static final String DFLT_SPECIFY_BUTTON_TEXT = "Specify:";

    protected GridBagLayout mainLayout_ = new GridBagLayout();
    protected ButtonGroup buttonGroup_ = new ButtonGroup();
    protected JRadioButton defaultRadioButton_ = new JRadioButton();
    protected JRadioButton specifyRadioButton_ = new JRadioButton();

    /**
     * Stays a text field until setSpecifyEditorComponent replaces it; main casts it back to
     * JTextField.
     */
    protected JComponent specifyEditorComponent_ = new JTextField();
    private boolean editable = true;

    public VSelectDefaultOrSpecifyPanel() {
        this(true);
    }

    public VSelectDefaultOrSpecifyPanel(boolean editable) {
        initComponents();
        // The flag already starts true, so passing true changes nothing and the state from
        // initComponents stands; passing false disables all three controls.
        setEditable(editable);
    }

    public void setDefaultButtonText(String defaultText) {
        defaultRadioButton_.setText(defaultText);
    }

    public void setSpecifyButtonText(String specifyText) {
        specifyRadioButton_.setText(specifyText);
    }

    /**
     * Passing the current component does nothing. Otherwise the old one is removed and the new one
     * takes the same grid cell, then its enabled state is recomputed, which may take focus.
     */
    public void setSpecifyEditorComponent(JComponent specifyEditorComponent) {
        if (specifyEditorComponent_ == specifyEditorComponent) {
            return;
        }

        remove(specifyEditorComponent_);
        specifyEditorComponent_ = specifyEditorComponent;
        add(specifyEditorComponent_, SPECIFY_COMPONENT_CONSTRAINS);
        revalidate();
        repaint();

        checkSpecifyComponentState();
    }

    public JRadioButton getDefaultRadioButton() {
        return defaultRadioButton_;
    }

    public JRadioButton getSpecifyRadioButton() {
        return specifyRadioButton_;
    }

    public JComponent getSpecifyEditorComponent() {
        return specifyEditorComponent_;
    }

    /**
     * Looks for the TitledBorder as the outside of a compound border, then the inside; a border of
     * any other shape is left as is. The constructor's border has the titled part outside.
     */
    public void setTitleBorderText(String newText) {
        Border border = getBorder();

        if (border instanceof CompoundBorder) {
            CompoundBorder compoundBorder = (CompoundBorder) border;
            border = compoundBorder.getOutsideBorder();

            if (!(border instanceof TitledBorder)) {
                border = compoundBorder.getInsideBorder();
            }
        }

        if (border instanceof TitledBorder) {
            ((TitledBorder) border).setTitle(newText);
        }
    }

    public void setEditable(boolean editable) {
        if (isEditable() != editable) {
            this.editable = editable;
            defaultRadioButton_.setEnabled(this.editable);
            specifyRadioButton_.setEnabled(this.editable);
            // The editor needs both flags: with Default selected it stays disabled even after
            // editable turns on.
            specifyEditorComponent_.setEnabled(this.editable && specifyRadioButton_.isSelected());
        }
    }

    public boolean isEditable() {
        return editable;
    }

    /**
     * Focus lands on the panel, then moves into the editor if it is enabled, which means Specify
     * is selected.
     */
    public void requestFocus() {
        super.requestFocus();
        if (specifyEditorComponent_ != null && specifyEditorComponent_.isEnabled()) {
            specifyEditorComponent_.requestFocus();
        }
    }

    /**
     * Only SELECTED events matter; the group also fires DESELECTED on the other button, which
     * would otherwise run the check twice per switch.
     */
    protected void defaultRadioButton__itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            checkSpecifyComponentState();
        }
    }

    protected void specifyRadioButton__itemStateChanged(ItemEvent e) {
        if (e.getStateChange() == ItemEvent.SELECTED) {
            checkSpecifyComponentState();
        }
    }

    /**
     * Requesting focus here means that choosing Specify moves the caret into its editor.
     */
    protected void checkSpecifyComponentState() {
        specifyEditorComponent_.setEnabled(specifyRadioButton_.isSelected() && isEditable());
        if (specifyEditorComponent_.isEnabled()) {
            specifyEditorComponent_.requestFocus();
        }
    }

    private void initComponents() {
        setLayout(mainLayout_);
        setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(""), BorderFactory
                .createEmptyBorder(0, 5, 5, 5)));
        defaultRadioButton_.setMnemonic('D');
        defaultRadioButton_.setText(DFLT_DEFAULT_BUTTON_TEXT);
        defaultRadioButton_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                defaultRadioButton__itemStateChanged(e);
            }
        });
        // The listener is already attached, so this selection runs the check too. The field
        // initializers have set the editor and the editable flag by then.
        defaultRadioButton_.setSelected(true);
        specifyRadioButton_.setMnemonic('S');
        specifyRadioButton_.setText(DFLT_SPECIFY_BUTTON_TEXT);
        specifyRadioButton_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                specifyRadioButton__itemStateChanged(e);
            }
        });

        buttonGroup_.add(defaultRadioButton_);
        buttonGroup_.add(specifyRadioButton_);
        // Recomputes the state explicitly after grouping; with Default selected, the editor starts
        // disabled.
        checkSpecifyComponentState();
        add(defaultRadioButton_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        add(specifyRadioButton_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        add(specifyEditorComponent_, SPECIFY_COMPONENT_CONSTRAINS);
    }

    /**
     * Standalone demo that shows a titled panel with preset text in a frame and prints any setup
     * exception.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            JFrame frame = new JFrame("Test frame");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            JComponent contentPane = (JComponent) frame.getContentPane();
            contentPane.setLayout(new BorderLayout());
            VSelectDefaultOrSpecifyPanel testPanel = new VSelectDefaultOrSpecifyPanel(true);
            testPanel.setTitleBorderText(" Test Panel Text ");
            ((JTextField) testPanel.getSpecifyEditorComponent()).setText("Text_text");
            contentPane.add(testPanel, BorderLayout.NORTH);
            contentPane.add(new JPanel(), BorderLayout.CENTER);
            frame.setSize(200, 300);
            frame.setVisible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
