/*
 * Edits the general properties of a report view spec in a Swing form: the caption's name, font,
 * colors and visibility flags, the close mode, the configurable actions, and a read-only resource
 * path. The constructor calls prepare, which builds the close-mode combo, creates the section
 * panels and stacks the ones from getPanelsToAdd vertically. setViewSpec copies a spec, or
 * defaults when it is null, into the widgets and into private fields that have no widget.
 * populateViewSpec writes the widget values and those fields back, so the title, include name,
 * hidden flag and persist flag pass through an edit unchanged. Subclasses can override the create
 * and get methods to change which sections appear and in what order.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.util.edit.RPTVConfigurableActionsEditingPanel;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VNonEditableTextField;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.plaf.windows.ColoredDashedBorder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.InputVerifier;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class RPTVViewGeneralPropertiesEditingPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * Shown in the resource field when a spec has no path; populateViewSpec turns this text, like
     * an empty field, back into a null path.
     */
    protected static final String UNKNOWN_RESOURCE_FILE_PATH = "<unknown>";

    protected JLabel nameLabel_ = new JLabel("Name:");
    protected JTextField nameTextField_ = new JTextField();
    protected JLabel nameFontLabel_ = new JLabel("Font:");
    protected VFontEditPanel nameFontEditor_ = new VFontEditPanel(0);

    protected VColorSelectorPanel captionBackgroundEditor_ = new VColorSelectorPanel(true);
    protected VColorSelectorPanel captionForegroundEditor_ = new VColorSelectorPanel(true);

    /**
     * All four check boxes start selected, which matches the defaults setViewSpec applies when
     * there are no header settings.
     */
    protected JCheckBox showQuickButtonsCheckBox_ = new JCheckBox("Show quick buttons", true);
    protected JCheckBox showNameCheckBox_ = new JCheckBox("Show name", true);
    protected JCheckBox showFilterInfoPaneCheckBox_ = new JCheckBox("Show filter info pane", true);
    protected JCheckBox showLiveUpdateStatusInfoPaneCheckBox_ = new JCheckBox("Show live update status", true);

    protected JPanel titlePanel_;
    protected JPanel miscellaneousPanel_;
    protected VComboBox<RPTReportViewCloseMode> closeButtonMode_;
    protected JPanel infoPanel_;
    protected JLabel resourceFilePathLabel_ = new JLabel("Resource path:");
    protected JTextField resourceFileField_ =
        new VNonEditableTextField(VNonEditableTextField.Style.BORDERLESS);
    protected RPTVConfigurableActionsEditingPanel actionsPanel_;

    /**
     * values() gives every close mode in declaration order; this sets the order of the combo's
     * choices.
     */
    protected static final RPTReportViewCloseMode[] CLOSE_MODES = RPTReportViewCloseMode.values();

    /**
     * These four fields have no editor widget: setViewSpec stores them and populateViewSpec writes
     * them back as they were.
     */
    private String viewTitle;
    private String viewIncludeName;
    private boolean hiddenByDefault;
    private boolean persistReportReferences;

    public RPTVViewGeneralPropertiesEditingPanel() {
        // prepare runs from the constructor, so an overriding subclass method runs before that
        // subclass's own field initializers have run.
        prepare();
    }

    protected void prepare() {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.Y_AXIS));

        // The combo is built before createPanels because createPropertiesPanel places it in its
        // grid and would otherwise add a null component.
        closeButtonMode_ = new VComboBox<RPTReportViewCloseMode>(CLOSE_MODES);
        closeButtonMode_.setNullSelectionAllowed(false);
        closeButtonMode_.setRenderer(new CloseModeComboboxRenderer());

        createPanels();
        for (JPanel panel : getPanelsToAdd()) {
            mainPanel.add(panel);
        }

        setLayout(new BorderLayout());
        // Placing the stack at NORTH keeps each section at its preferred height; any extra
        // vertical space stays empty below it.
        add(mainPanel, BorderLayout.NORTH);
    }

    protected JPanel[] getPanelsToAdd() {
        // This array sets the top-to-bottom order: caption, actions, miscellaneous, info.
        // createPanels must run first, since these getters return the fields it fills.
        return new JPanel[] { getTitlePanel(), getActionsPanel(), getMiscellaneousPanel(),
            getInfoPanel(), };
    }

    protected void createPanels() {
        titlePanel_ = createTitlePanel();
        miscellaneousPanel_ = createPropertiesPanel();
        infoPanel_ = createInfoPanel();
        // The actions panel is created last but shown second, because display order comes only
        // from getPanelsToAdd.
        actionsPanel_ = createActionsPanel();
    }

    protected JPanel getActionsPanel() {
        return actionsPanel_;
    }

    protected JPanel getTitlePanel() {
        return titlePanel_;
    }

    protected JPanel getMiscellaneousPanel() {
        return miscellaneousPanel_;
    }

    protected JPanel getInfoPanel() {
        return infoPanel_;
    }

    protected JPanel createTitlePanel() {
        JPanel titlePanel = new JPanel();
        titlePanel.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(" Caption "), BorderFactory.createEmptyBorder(2, 5, 2,
                5)));
        titlePanel.setLayout(new GridBagLayout());

        nameLabel_.setLabelFor(nameTextField_);
        titlePanel.add(nameLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // The name field is given the font editor's preferred width so the two controls in column
        // 1 line up.
        int prefferedWidth = (int) nameFontEditor_.getPreferredSize().getWidth();
        nameTextField_.setPreferredSize(new Dimension(prefferedWidth, nameTextField_
            .getPreferredSize().height));
        titlePanel.add(nameTextField_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        titlePanel.add(new JLabel("Foreground:"), new GridBagConstraints(0, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        titlePanel.add(captionForegroundEditor_, new GridBagConstraints(1, 1, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));
        titlePanel.add(new JLabel("Background:"), new GridBagConstraints(0, 2, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        titlePanel.add(captionBackgroundEditor_, new GridBagConstraints(1, 2, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0));

        titlePanel.add(nameFontLabel_, new GridBagConstraints(0, 3, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 0), 0, 0));
        titlePanel.add(nameFontEditor_, new GridBagConstraints(1, 3, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

        // The check boxes span both columns, and the left inset of -4 shifts them 4 pixels to the
        // left of the label column.
        titlePanel.add(showQuickButtonsCheckBox_, new GridBagConstraints(0, 4, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -4, 0, 0), 0, 0));
        titlePanel.add(showNameCheckBox_, new GridBagConstraints(0, 5, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -4, 0, 0), 0, 0));
        titlePanel.add(showFilterInfoPaneCheckBox_, new GridBagConstraints(0, 6, 2, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -4, 0, 0), 0, 0));
        titlePanel.add(showLiveUpdateStatusInfoPaneCheckBox_, new GridBagConstraints(0, 7, 2, 1, 0,
            0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, -4, 0, 0), 0, 0));

        // An empty label in column 2 with weightx 1 takes all spare width, so the two form columns
        // stay packed at the left.
        titlePanel.add(new JLabel(), new GridBagConstraints(2, 0, 1, 5, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        return titlePanel;
    }

    protected JPanel createPropertiesPanel() {
        JPanel outerPanel = new JPanel(new GridBagLayout());
        outerPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
            .createTitledBorder(" Miscellaneous "), BorderFactory.createEmptyBorder(0, 5, 2, 5)));

        outerPanel.add(new JLabel("View close mode:"), new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        outerPanel.add(closeButtonMode_, new GridBagConstraints(1, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // An empty panel with weightx 1 absorbs spare width, so the label and combo stay at the
        // left.
        outerPanel.add(new JPanel(), new GridBagConstraints(2, 0, 1, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));

        return outerPanel;
    }

    protected JPanel createInfoPanel() {
        JPanel outerPanel = new JPanel(new GridBagLayout());
        outerPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        resourceFileField_.setOpaque(false);
        // The field shows the unknown marker until setViewSpec supplies a path.
        resourceFileField_.setText(UNKNOWN_RESOURCE_FILE_PATH);
        outerPanel.add(resourceFilePathLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 5, 5), 0, 0));
        // A gridwidth and gridheight of 0 equal GridBagConstraints.REMAINDER, so the field takes
        // the rest of the row and stretches with weightx 1.
        outerPanel.add(resourceFileField_, new GridBagConstraints(1, 0, 0, 0, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 5, 0), 0, 0));

        return outerPanel;
    }

    public void setViewName(String name) {
        nameTextField_.setText(name);
    }

    public String getViewName() {
        return nameTextField_.getText();
    }

    public void resetInputVerifier() {
        // With no verifier, focus can leave the name field whatever text it holds.
        nameTextField_.setInputVerifier(null);
    }

    @Override
    public void setInputVerifier(InputVerifier i) {
        // The verifier is put on the name field rather than on this panel, so it checks the name
        // when focus leaves that field.
        nameTextField_.setInputVerifier(i);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the name field and its label follow the enabled state; the other editors stay
        // usable, and isEnabled reports only the field.
        nameTextField_.setEnabled(enabled);
        nameLabel_.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return nameTextField_.isEnabled();
    }

    /**
     * Each widget takes its value from the spec's header settings when they exist, or else a
     * default: the standard header font, all check boxes selected, and null colors. With a null
     * spec the name is empty, the close mode is REGULAR, hiddenByDefault is false and
     * persistReportReferences is true.
     */
    public void setViewSpec(RPTAbstractViewSpec viewSpec) {
        RPTViewHeaderSettings viewHeaderSettings =
            viewSpec != null ? viewSpec.getViewHeaderSettings() : null;
        // The title has no widget; it is kept only so that populateViewSpec can write it back.
        viewTitle = viewHeaderSettings != null ? viewHeaderSettings.getViewTitle() : null;

        // The default font is also used when settings exist but their font is null.
        nameFontEditor_.setFontValue((viewHeaderSettings != null)
            && (viewHeaderSettings.getViewHeaderFont() != null) ? viewHeaderSettings
            .getViewHeaderFont() : RPTViewHeaderSettings.DEFAULT_HEADER_FONT);
        showQuickButtonsCheckBox_.setSelected(viewHeaderSettings != null ? viewHeaderSettings
            .isQuickButtonsVisible() : true);
        showNameCheckBox_.setSelected(viewHeaderSettings != null ? viewHeaderSettings
            .isNameVisible() : true);
        captionBackgroundEditor_.setColor(viewHeaderSettings != null ? viewHeaderSettings
            .getBackground() : null);
        captionForegroundEditor_.setColor(viewHeaderSettings != null ? viewHeaderSettings
            .getForeground() : null);

        showLiveUpdateStatusInfoPaneCheckBox_.setSelected(viewHeaderSettings != null ? viewHeaderSettings
            .isShowLiveUpdatesIcon() : true);
        showFilterInfoPaneCheckBox_.setSelected(viewHeaderSettings != null ? viewHeaderSettings
            .isFilterInfoPaneVisible() : true);
        // It is cleared first so that a null spec does not keep the include name of a spec set
        // earlier.
        viewIncludeName = null;
        String resourceFilePath = null;
        if (viewSpec != null) {
            viewIncludeName = viewSpec.getViewIncludeName();
            resourceFilePath = viewSpec.getResourceFilePath();
            setViewName(viewSpec.getViewName());
            closeButtonMode_.setSelectedItem(viewSpec.getViewCloseMode());
            hiddenByDefault = viewSpec.isHiddenByDefault();
            persistReportReferences = viewSpec.isPersistReportReferences();
        } else {
            setViewName("");
            closeButtonMode_.setSelectedItem(RPTReportViewCloseMode.REGULAR);
            hiddenByDefault = false;
            persistReportReferences = true;
        }
        // A null or empty path is shown as the marker. For example, a path of "" displays
        // <unknown>, and populateViewSpec then stores null.
        resourceFileField_.setText((resourceFilePath == null) || resourceFilePath.isEmpty() ? UNKNOWN_RESOURCE_FILE_PATH
            : resourceFilePath);
        actionsPanel_
            .setConfigurableActionsSpec(viewSpec != null ? viewSpec.getConfigurableActionsSpec()
                : null);
    }

    /**
     * viewSpec must not be null. The title, include name, hidden flag and persist flag come from
     * the last setViewSpec call, or from the field defaults if it was never called. A new header
     * settings object is built from the widgets instead of changing the old one.
     */
    public void populateViewSpec(RPTAbstractViewSpec viewSpec) {
        viewSpec.setViewHeaderSettings(new RPTViewHeaderSettings(viewTitle, nameFontEditor_
            .getFontValue(), captionBackgroundEditor_.getColor(), captionForegroundEditor_
            .getColor(), showQuickButtonsCheckBox_.isSelected(), showNameCheckBox_.isSelected(),
            showFilterInfoPaneCheckBox_.isSelected(), showLiveUpdateStatusInfoPaneCheckBox_
                .isSelected()));
        viewSpec.setViewCloseMode((RPTReportViewCloseMode) closeButtonMode_.getSelectedItem());
        String resourceFilePath = resourceFileField_.getText();
        viewSpec.setResourceFilePath(resourceFilePath.isEmpty()
            || UNKNOWN_RESOURCE_FILE_PATH.equals(resourceFilePath) ? null : resourceFilePath);
        // The actions come back from the actions panel, which setViewSpec loaded with the spec's
        // configurable actions.
        viewSpec.setConfigurableActionsSpec(actionsPanel_.getConfigurableActionsSpec());
        viewSpec.setViewIncludeName(viewIncludeName);
        viewSpec.setHiddenByDefault(hiddenByDefault);
        viewSpec.setPersistReportReferences(persistReportReferences);
    }

    protected RPTVConfigurableActionsEditingPanel createActionsPanel() {
        return new RPTVConfigurableActionsEditingPanel();
    }

    /**
     * Shows each close mode by its string representation; a value that is not a close mode, such
     * as null, shows as an empty label.
     */
    private static class CloseModeComboboxRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
            String label = "";
            if (value instanceof RPTReportViewCloseMode) {
                label = RPTReportViewCloseMode.getStringRepresentation((RPTReportViewCloseMode) value);
            }
            // The superclass sets the text and the selection colors; this same component is then
            // returned with its border adjusted.
            super.getListCellRendererComponent(list, label, index, isSelected, cellHasFocus);
            setBorder(getBorder(isSelected, index));
            return this;
        }

        /**
         * Swing passes index -1 when the renderer paints the combo's own display area instead of
         * the popup list. Only in that case does a selected cell get the look-and-feel focus
         * border, and when that border is a ColoredDashedBorder its insets are set to this
         * renderer's insets.
         */
        protected Border getBorder(boolean isSelected, int index) {
            Border border = getBorder();
            if (isSelected && (index == -1)) {
                border = UIManager.getBorder("ComboBox.focusBorder");
                if (border instanceof ColoredDashedBorder) {
                    ((ColoredDashedBorder) border).setBorderInsets(getInsets());
                }
            }
            return border;
        }
    }

    /**
     * Shows an empty panel alone in a 600 by 500 frame under the look and feel named by
     * WINDOWS_LF; closing the frame ends the program.
     */
    public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

        JFrame frame = new JFrame();
        frame.setSize(600, 500);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        RPTVViewGeneralPropertiesEditingPanel panel = new RPTVViewGeneralPropertiesEditingPanel();
        frame.setTitle(panel.getClass().getSimpleName() + " test");
        frame.getContentPane().add(panel);
        frame.setVisible(true);
    }

}
