/*
 * Builds a Swing editor for table display settings, laid out as two titled columns: a main column
 * (font scale, row height, background, bottom alignment, grid options) and a header column
 * (visibility, wrapping, colours, font). The constructor runs prepare(). prepare() calls the
 * create methods, which lay out the sub-panels and also assign the control fields, and then fills
 * gridOptions_ through addGridControl. setGeneralTableInfo copies a T into the controls, picks
 * defaults for null or override colours, recomputes which dependent controls are enabled and
 * finally calls the subclass hook. Listeners keep dependent controls enabled or disabled as check
 * boxes change; reading values back is left to getGeneralTableInfo in subclasses.
 */
package com.zalrizo.view.table.edit;

import com.zalrizo.report.view.util.table.RPTRendererSchemaManager;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.framework.VFontScaleEditor;
import com.zalrizo.view.table.IGeneralTableInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;

/**
 * Represents an editor panel for IGeneralTableInfo objects.
 * 
 * Inheritors implement getGeneralTableInfo(),
 * createEmptyGeneralTableInfo() and
 * setGeneralTableInfoImpl(IGeneralTableInfo) and may add
 * their own components to the panel.
 */
public abstract class VAbstractGeneralTableInfoEditorPanel<T extends IGeneralTableInfo> extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Tab page name.
     */
    public static final String PAGE_NAME = "General";

    /**
     * None of these controls are created at declaration; the create methods called from prepare()
     * assign them, so they stay null until the constructor has run prepare().
     */
    protected JCheckBox headerVisibleBox_;
    protected JCheckBox autoShowHeaderCheckBox_;
    protected VSpinEdit rowHeightControl_;
    protected JCheckBox gridVisibleBox_;
    protected VColorSelectorPanel backgroundColorSelector_;
    protected JLabel backgroundColorLabel_;
    protected VColorSelectorPanel gridColorSelector_;
    protected JLabel gridColorLabel_;
    protected JCheckBox verticalAlignmentCheckbox_;
    protected VColorSelectorPanel headerBackgroundColorSelector_;
    protected JLabel headerBackgroundColorLabel_;
    protected VColorSelectorPanel headerForegroundColorSelector_;
    protected JLabel headerForegroundColorLabel_;
    protected JLabel headerFontLabel_;
    protected VFontEditPanel headerFontEditor_;
    protected JCheckBox headerWrappingBox_;
    protected JCheckBox headerBreakWordsBox_;
    protected JCheckBox headerMaxNumOfLinesBox_;
    protected VSpinEdit headerMaxLinesSpinner_;
    protected VFontScaleEditor fontScaleEditor_;
    protected JCheckBox headerScalingCheckBox_;
    /**
     * Vertical BoxLayout container made by createGridOptionsPanel in createMainPanel;
     * addGridControl appends to it, so it must be assigned before any addGridControl call.
     */
    protected JPanel gridOptions_;

    /**
     * Creates new panel instance.
     */
    public VAbstractGeneralTableInfoEditorPanel() {
        // Overrides of prepare() or the create methods run here, inside the superclass
        // constructor, before any subclass field initializers have run.
        prepare();
    }

    /**
     * Creates empty IGeneralTableInfo implementation instance.
     * 
     * @return IGeneralTableInfo implementation instance.
     */
    public abstract T createEmptyGeneralTableInfo();

    /**
     * Builds the panel layout; called from the constructor.
     */
    protected void prepare() {
        // Creating main content panel
        JPanel contentPanel = createContainerPanel();
        // The content sits in NORTH, so extra vertical space in this panel goes below it rather
        // than stretching the two columns.
        setLayout(new BorderLayout());
        add(contentPanel, BorderLayout.NORTH);
        
        // Creating grid color control
        JPanel gridColorPanel = new JPanel(new GridBagLayout());
        // gridColorLabel_ and gridColorSelector_ already exist at this point because
        // createContainerPanel reached createMainContentPanel; moving this block above that call
        // would add null components.
        gridColorPanel.add(gridColorLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        // Only the selector column has weightx 1.0, so spare width goes to its cell and the label
        // keeps its preferred width.
        gridColorPanel.add(gridColorSelector_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        // Adding grid color control
        addGridControl(gridVisibleBox_);
        // addGridControl writes into gridOptions_, which createMainPanel set during
        // createContainerPanel above; the check box ends up above the colour row in the vertical
        // box.
        addGridControl(gridColorPanel);
    }

    /**
     * Creates container panel with inner panels.
     * 
     * @return JPanel instance.
     */
    protected JPanel createContainerPanel() {
        JPanel mainPanel = createMainPanel();
        JPanel headerPanel = createHeaderPanel();
        // Main and header panels sit side by side in one row; both have weightx 1.0, so extra
        // width is split evenly, and the 5-pixel right inset on the main panel is the gap between
        // them.
        JPanel result = new JPanel(new GridBagLayout());
        // Adding panels
        result.add(mainPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 5), 0, 0));
        result.add(headerPanel, new GridBagConstraints(1, 0, 1, 1, 1.0, 0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        return result;
    }

    /**
     * Creates panel with data from header.
     * 
     * @return JPanel instance with data from header.
     */
    protected JPanel createHeaderPanel() {
        // Creating controls for data
        headerVisibleBox_ = new JCheckBox("Visible");
        // An ActionListener fires only on user clicks or doClick, not on setSelected, which is why
        // setGeneralTableInfo sets the auto-show enabled state itself.
        headerVisibleBox_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Auto-show only makes sense while the header is hidden: ticking Visible disables
                // the auto-show box and clears it, and unticking re-enables it without reselecting
                // it.
                autoShowHeaderCheckBox_.setEnabled(!headerVisibleBox_.isSelected());
                if (headerVisibleBox_.isSelected()) {
                    autoShowHeaderCheckBox_.setSelected(false);
                }
            }

        });

        autoShowHeaderCheckBox_ = new JCheckBox("Show when mouse is close to header area");
        // The visible box starts unselected, so auto-show starts enabled.
        autoShowHeaderCheckBox_.setEnabled(!headerVisibleBox_.isSelected());

        headerBackgroundColorSelector_ = new VColorSelectorPanel(true);
        headerBackgroundColorLabel_ = new JLabel("Background:");
        headerForegroundColorSelector_ = new VColorSelectorPanel(true);
        headerForegroundColorLabel_ = new JLabel("Foreground:");
        headerFontLabel_ = new JLabel("Font:");
        headerFontEditor_ = new VFontEditPanel(VFontEditPanel.SMALL_VIEW_MODE, true);
        headerBreakWordsBox_ = new JCheckBox("Break words if needed");
        headerMaxNumOfLinesBox_ = new JCheckBox("Max number of lines");
        headerMaxLinesSpinner_ = new VSpinEdit(false);
        // The maximum line count is limited to the range 2 to 5, with checking switched on by
        // setCheckMinMax.
        headerMaxLinesSpinner_.setMinValue(2);
        headerMaxLinesSpinner_.setMaxValue(5);
        headerMaxLinesSpinner_.setCheckMinMax(true);
        headerWrappingBox_ = new JCheckBox("Wrap field names");
        // The break-words and max-lines boxes are usable only while wrapping is on, and the
        // spinner only when wrapping and max-lines are both selected.
        headerWrappingBox_.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (headerWrappingBox_.isSelected()) {
                    headerBreakWordsBox_.setEnabled(true);
                    headerMaxNumOfLinesBox_.setEnabled(true);
                    if (headerMaxNumOfLinesBox_.isSelected()) {
                        headerMaxLinesSpinner_.setEnabled(true);
                    } else {
                        headerMaxLinesSpinner_.setEnabled(false);
                    }
                } else {
                    headerBreakWordsBox_.setEnabled(false);
                    headerMaxNumOfLinesBox_.setEnabled(false);
                    headerMaxLinesSpinner_.setEnabled(false);
                }
            }

        });
        // This listener looks only at the max-lines box; the wrapping listener above is what
        // disables the spinner again when wrapping is off.
        headerMaxNumOfLinesBox_.addChangeListener(new ChangeListener() {

            public void stateChanged(ChangeEvent e) {
                if (headerMaxNumOfLinesBox_.isSelected()) {
                    headerMaxLinesSpinner_.setEnabled(true);
                } else {
                    headerMaxLinesSpinner_.setEnabled(false);
                }
            }

        });
        
        // The wrapping box is already unselected, so setSelected(false) triggers no state change
        // and the listener does not run; the dependent controls are therefore disabled explicitly
        // in the next lines.
        headerWrappingBox_.setSelected(false);
        headerBreakWordsBox_.setEnabled(false);
        headerMaxNumOfLinesBox_.setEnabled(false);
        headerMaxLinesSpinner_.setEnabled(false);

        // Creating main panel
        JPanel headerPanel = new JPanel(new GridBagLayout());

        // Adding checkboxes
        headerPanel.add(headerVisibleBox_, new GridBagConstraints(0, 0, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        // A left inset of 10 indents the dependent options (auto-show, break words, max lines)
        // under the box that controls them.
        headerPanel.add(autoShowHeaderCheckBox_, new GridBagConstraints(0, 1, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 3, 0), 0, 0));
        
        // Wrappig checkboxes
        headerPanel.add(headerWrappingBox_, new GridBagConstraints(0, 2, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 0, 0));
        headerPanel.add(headerBreakWordsBox_, new GridBagConstraints(0, 3, 3, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        headerPanel.add(headerMaxNumOfLinesBox_, new GridBagConstraints(0, 4, 2, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 3, 5), 0, 0));
        // The spinner shares row 4 with the max-lines box, which spans two columns, and ipadx 10
        // widens it beyond its preferred size.
        headerPanel.add(headerMaxLinesSpinner_, new GridBagConstraints(2, 4, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 3, 0), 10, 0));
        
        // Adding controls
        headerPanel.add(headerForegroundColorLabel_, new GridBagConstraints(0, 5, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        headerPanel.add(headerForegroundColorSelector_, new GridBagConstraints(1, 5, 3, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
        headerPanel.add(headerBackgroundColorLabel_, new GridBagConstraints(0, 6, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        headerPanel.add(headerBackgroundColorSelector_, new GridBagConstraints(1, 6, 3, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 0), 0, 0));
        headerPanel.add(headerFontLabel_, new GridBagConstraints(0, 7, 1, 1, 0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        headerPanel.add(headerFontEditor_, new GridBagConstraints(1, 7, 3, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        // This empty filler panel has weighty 1.0, so it takes all spare height and keeps the
        // header controls packed at the top.
        headerPanel.add(new JPanel(), new GridBagConstraints(0, 8, 4, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // Setting border
        headerPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(" Header "),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        return headerPanel;
    }

    /**
     * Creates panel with data from main panel.
     * 
     * @return JPanel instance with data from main panel.
     */
    protected JPanel createMainPanel() {
        // Creating main content panel
        JPanel contentPanel = createMainContentPanel();
        // Creating grid options panel
        gridOptions_ = createGridOptionsPanel();
        // Creating main panel
        JPanel mainPanel = new JPanel(new GridBagLayout());
        // Adding panels
        mainPanel.add(contentPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        // The separator and grid options panel span two columns, while contentPanel spans one;
        // with a single real column the result is the same full width.
        mainPanel.add(new JSeparator(), new GridBagConstraints(0, 1, 2, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        mainPanel.add(gridOptions_, new GridBagConstraints(0, 2, 2, 1, 1.0, 0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
        // This filler takes the spare height, as in the header panel, so the main controls stay at
        // the top.
        mainPanel.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        // Setting border
        mainPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(" Main "),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        return mainPanel;
    }

    /**
     * Creates panel with data from main content panel.
     * 
     * @return JPanel instance with data from main content panel.
     */
    protected JPanel createMainContentPanel() {
        // Creating controls for data
        rowHeightControl_ = new VSpinEdit(false);
        // Row height is limited to the range 5 to 100, with checking switched on.
        rowHeightControl_.setMinValue(5);
        rowHeightControl_.setMaxValue(100);
        rowHeightControl_.setCheckMinMax(true);
        gridVisibleBox_ = new JCheckBox("Grid visible");
        backgroundColorSelector_ = new VColorSelectorPanel(true);
        backgroundColorLabel_ = new JLabel("Background:");
        gridColorSelector_ = new VColorSelectorPanel(true);
        gridColorLabel_ = new JLabel("Grid color:");
        verticalAlignmentCheckbox_ = new JCheckBox("Align to bottom");
        // Grid colour controls follow the Grid visible box; setGeneralTableInfo repeats this
        // because setSelected with an unchanged value fires no change event.
        gridVisibleBox_.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				gridColorLabel_.setEnabled(gridVisibleBox_.isSelected());
				gridColorSelector_.setEnabled(gridVisibleBox_.isSelected());
			}
		});
        fontScaleEditor_ = new VFontScaleEditor("Scale, %:");
        headerScalingCheckBox_ = new JCheckBox("Enable header scaling");
        // Creating main panel
        JPanel contentPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every row. GridBagLayout stores a copy when a
        // component is added, including the insets, so later changes affect only components added
        // afterwards, never earlier ones.
        GridBagConstraints gbc = new GridBagConstraints();
        // REMAINDER ends the row after the component, so the scale editor, the scaling box and the
        // separator each take a full row.
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.anchor = GridBagConstraints.WEST;
        // Scale
        contentPanel.add(fontScaleEditor_, gbc);
        // Scaling checkbox
        gbc.insets.left = 10;
        contentPanel.add(headerScalingCheckBox_, gbc);
        // Adding separator
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // HORIZONTAL fill with zero left inset makes the separator span the full width without the
        // indent used by the scaling check box.
        gbc.insets.left = 0;
        contentPanel.add(new JSeparator(), gbc);
        // Adding row height
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        // From here on every component gets these insets, since nothing resets them.
        gbc.insets.set(5, 5, 0, 0);
        contentPanel.add(new JLabel("Row height:"), gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        gbc.ipadx = 10;
        // gridwidth 1 on the label and REMAINDER on the spinner put both on one row, and weightx
        // 1.0 gives the spinner's cell the spare width.
        contentPanel.add(rowHeightControl_, gbc);
        // Adding background
        gbc.gridwidth = 1;
        gbc.weightx = 0;
        gbc.ipadx = 0;
        contentPanel.add(backgroundColorLabel_, gbc);
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.weightx = 1.0;
        // Resetting weightx to 0 for the label and back to 1.0 for the selector gives the
        // background row the same label-and-control split as the row-height row.
        contentPanel.add(backgroundColorSelector_, gbc);
        // Adding vertical alignment
        contentPanel.add(verticalAlignmentCheckbox_, gbc);
        // The alignment box inherits REMAINDER and weightx 1.0, so it takes a row of its own under
        // the background colour.
        return contentPanel;
    }

    /**
     * Creates grid options panel. Should be overrided at
     * inheritors for grid options add.
     * 
     * @return grid options panel.
     */
    protected JPanel createGridOptionsPanel() {
        JPanel gridOptionsPanel = new JPanel();
        // Y_AXIS BoxLayout stacks added controls top to bottom in the order addGridControl is
        // called; base controls come first because prepare() adds them.
        gridOptionsPanel.setLayout(new BoxLayout(gridOptionsPanel, BoxLayout.Y_AXIS));
        return gridOptionsPanel;
    }

    /**
     * Returns the edited IGeneralTableInfo object.
     */
    public abstract T getGeneralTableInfo();

    /**
     * Sets IGeneralTableInfo object for visualization / editing.
     * 
     * @param info T object.
     */
    public void setGeneralTableInfo(T info) {
        // A null argument is replaced by the subclass's empty instance, so every getter below, and
        // the subclass hook, always receives a non-null object.
        if (info == null) {
            info = createEmptyGeneralTableInfo();
        }
        // Adding data to panel
        headerVisibleBox_.setSelected(info.isHeaderVisible());
        this.autoShowHeaderCheckBox_.setSelected(info.isAutoShowHeaderMode());
        // setSelected does not fire the visibility ActionListener, so the auto-show enabled state
        // is recomputed here.
        this.autoShowHeaderCheckBox_.setEnabled(!headerVisibleBox_.isSelected());
        rowHeightControl_.setValue(info.getRowHeight());
        gridVisibleBox_.setSelected(info.isGridVisible());
        // Enabled states are set directly because the grid box's ChangeListener does not run when
        // the selection value is unchanged.
        gridColorLabel_.setEnabled(gridVisibleBox_.isSelected());
        backgroundColorSelector_.setColor(info.getBackgroundColor());
        // Avoiding UI resources
        gridColorSelector_.setColor(info.getGridColor() instanceof UIResource ? null : info.getGridColor());
        gridColorSelector_.setEnabled(gridVisibleBox_.isSelected());
        verticalAlignmentCheckbox_.setSelected(info.isAlignedToBottom());
        // Setting header background
        Color headerBackground = info.getHeaderBackgroundColor();
        // The default header colour is shown in two cases: the colour is null and the selector has
        // no visible none option, or it is a ColorWrapper marked as an override. For example, null
        // with the none option visible leaves null in the selector.
        boolean setTableColor = (headerBackground == null &&
                !headerBackgroundColorSelector_.isNoneColorVisible()) ||
                (headerBackground instanceof RPTRendererSchemaManager.ColorWrapper &&
                        ((RPTRendererSchemaManager.ColorWrapper) headerBackground).isOverrideColor());
        headerBackgroundColorSelector_.setColor(setTableColor ?
                IGeneralTableInfo.DEFAULT_HEADER_BACKGROUND : headerBackground);
        // Setting header foreground
        Color headerForeground = info.getHeaderForegroundColor();
        // Same rule as for the header background, applied to the foreground colour and its
        // default.
        setTableColor = (headerForeground == null &&
                !headerForegroundColorSelector_.isNoneColorVisible()) ||
                (headerForeground instanceof RPTRendererSchemaManager.ColorWrapper &&
                        ((RPTRendererSchemaManager.ColorWrapper) headerForeground).isOverrideColor());
        headerForegroundColorSelector_.setColor(setTableColor ?
                IGeneralTableInfo.DEFAULT_HEADER_FOREGROUND : headerForeground);
        // Setting header font
        headerFontEditor_.setFontValue(info.getHeaderFont() == null && !headerFontEditor_.isNullFontAllowed() ? IGeneralTableInfo.DEFAULT_HEADER_FONT : info.getHeaderFont());
        // Setting font scale
        this.fontScaleEditor_.setFontScale(info.getFontScale());
        headerScalingCheckBox_.setSelected(info.isHeaderScalingEnabled());
        // Setting header wrapping
        headerWrappingBox_.setSelected(info.isHeaderTextWrappingEnabled());
        headerBreakWordsBox_.setSelected(info.isHeaderWordBreakingEnabled());
        // A stored value of 0 means no line limit: the max-lines box is cleared. Any other value,
        // for example 3, ticks the box and puts the value into the spinner.
        int lines = info.getHeaderMaxTextLines();
        if (lines != 0) {
            headerMaxNumOfLinesBox_.setSelected(true);
            headerMaxLinesSpinner_.setValue(lines);
        } else {
            headerMaxNumOfLinesBox_.setSelected(false);
            headerMaxLinesSpinner_.setEnabled(false);
        }
        
        // The wrapping-dependent enabled states are applied again here because the ChangeListener
        // does not run if wrapping already had the new value; only when wrapping is off is the
        // spinner disabled here.
        if (headerWrappingBox_.isSelected()) {
            headerBreakWordsBox_.setEnabled(true);
            headerMaxNumOfLinesBox_.setEnabled(true);
        } else {
            headerBreakWordsBox_.setEnabled(false);
            headerMaxNumOfLinesBox_.setEnabled(false);
            headerMaxLinesSpinner_.setEnabled(false);
        }

        // Setting data to specific panels
        setGeneralTableInfoImpl(info);
    }

    /**
     * This method should be overrided to add panel components
     * to dialog.
     * 
     * @param info IGeneralTableInfo object for visualization / editing.
     */
    protected abstract void setGeneralTableInfoImpl(T info);

    /**
     * Adds a component to grid options panel.
     * 
     * @param component JComponent instance.
     */
    public void addGridControl(JComponent component) {
        // BoxLayout on the Y axis lines components up by their alignmentX; giving each component
        // LEFT_ALIGNMENT keeps mixed controls flush left instead of centred.
        component.setAlignmentX(Component.LEFT_ALIGNMENT);
        gridOptions_.add(component);
    }

}
