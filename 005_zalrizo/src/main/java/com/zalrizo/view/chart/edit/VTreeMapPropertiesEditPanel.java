/*
 * Swing panel that edits treemap settings: split method, flat mode, background colour, label
 * style, per-level label colour and font, and highlight style. setProperties copies an
 * ITreeMapProperties into the controls, and getProperties builds a new TreeMapProperties from
 * them. The colour and font editors are shared by every level, so labelParameters_ keeps each
 * level's values and previousLevelIndex_ records which level the editors show. Changing the list
 * selection stores the editors into the old level's slot and then loads the new one. The
 * constructors run prepare before initialize, because initialize sizes the list's scroll-pane
 * viewport that prepare creates.
 */
package com.zalrizo.view.chart.edit;

import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VList;
import com.zalrizo.view.chart.treemap.ActiveNodeStyle;
import com.zalrizo.view.chart.treemap.ITreeMapLabelProperties;
import com.zalrizo.view.chart.treemap.ITreeMapProperties;
import com.zalrizo.view.chart.treemap.LabelStyle;
import com.zalrizo.view.chart.treemap.SplitType;
import com.zalrizo.view.chart.treemap.TreeMapLabelProperties;
import com.zalrizo.view.chart.treemap.TreeMapProperties;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Panel to edit the properties of the TreeMap.
 */
public class VTreeMapPropertiesEditPanel extends JPanel {

    private static final String SPLIT_TYPE_TOOLTIP = "Defines a way of building a lay-out.";

    /**
     * Tooltip texts for the background colour label; setFlatMode picks between them.
     */
    private static final String BACKGROUND_TOOLTIP_FLAT = "Defines color of space between nodes.";

    private static final String BACKGROUND_TOOLTIP_NON_FLAT = "Defines color of non-leaves.";

    private VComboBox splitTypeSelector_;

    private JTextArea splitTypeDescriptor_;

    private JCheckBox flatModeCheckbox_;

    private VComboBox labelStyleSelector_;

    private JRadioButton outlineHighlightChoice_;

    private JRadioButton solidHighlightChoice_;

    private JLabel selectionColorLabel_;

    private VColorSelectorPanel selectionColorChooser_;

    private JCheckBox paintOverChildrenCheckbox_;

    private JLabel backColorLabel_;

    private VColorSelectorPanel backColorChooser_;

    private JLabel labelFontLabel_;

    private VColorSelectorPanel labelColorChooser_;

    private JLabel labelColorLabel_;

    private VFontEditPanel labelFontEditor_;

    private JCheckBox applyAllFontCheckbox_;

    private JCheckBox applyAllColorCheckbox_;

    /**
     * Lists the level identifiers given to initialize; a row's index is also its index in
     * labelParameters_.
     */
    private JList levelList_;

    /**
     * One entry per level, in list order, or null when no identifiers were given; an entry stays
     * null until something is stored and otherwise holds a Color in slot 0 and a Font in slot 1.
     */
    private Object[][] labelParameters_;

    /**
     * Index of the level whose colour and font the shared editors currently show, or -1 when none
     * is shown.
     */
    private int previousLevelIndex_ = -1;

    /**
     * Creates a new instance of VTreeMapPropertiesEditPanel.
     */
    public VTreeMapPropertiesEditPanel() {
        // A null identifier array gives an empty level list and no per-level label storage.
        this(null);
    }

    /**
     * Creates a new instance of VTreeMapPropertiesEditPanel.
     * 
     * @param levelIdentifiers list of nodes' levels
     */
    public VTreeMapPropertiesEditPanel(Object[] levelIdentifiers) {
        // prepare must come first: initialize reads the list's parent viewport and calls
        // selectedLevelChanged, which both need the components built here.
        prepare();
        initialize(levelIdentifiers);
    }

    /**
     * Initializes visual presentation of a panel.
     */
    protected void prepare() {
        setLayout(new BorderLayout());

        JPanel mainPanel = new JPanel(new GridBagLayout());

        // creating components
        JLabel splitTypeLabel = new JLabel("Split method:");
        splitTypeLabel.setToolTipText(SPLIT_TYPE_TOOLTIP);
        splitTypeSelector_ = new VComboBox(SplitType.values());
        // Null selection is disallowed, so the description listener can cast the selected item
        // straight to SplitType.
        splitTypeSelector_.setNullSelectionAllowed(false);

        splitTypeDescriptor_ = new JTextArea();
        splitTypeDescriptor_.setLineWrap(true);
        splitTypeDescriptor_.setWrapStyleWord(true);
        splitTypeDescriptor_.setEditable(false);
        splitTypeDescriptor_.setFont(splitTypeLabel.getFont());
        splitTypeDescriptor_.setBorder(BorderFactory.createEmptyBorder(1, 2, 1, 2));
        splitTypeDescriptor_.setBackground(UIManager.getColor("Label.background"));
        JScrollPane splitTypeDescriptorScrollPane = new JScrollPane(splitTypeDescriptor_);

        // information about split type
        JPanel generalPanel = new JPanel(new GridBagLayout());
        generalPanel.setBorder(BorderFactory.createTitledBorder(" General "));
        JPanel splitTypePanel = new JPanel(new GridBagLayout());
        // The height is five times the label's preferred height, so about five lines of
        // description fit before the text area scrolls.
        splitTypeDescriptorScrollPane.setPreferredSize(new Dimension(Integer.MAX_VALUE, splitTypeLabel.getPreferredSize().height * 5));
        splitTypePanel.add(splitTypeLabel, new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        splitTypePanel.add(splitTypeSelector_, new GridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        // The description spans two grid rows and takes all extra width (weightx 1, fill BOTH), so
        // it stretches beside the selector.
        splitTypePanel.add(splitTypeDescriptorScrollPane, new GridBagConstraints(2, 0, 1, 2, 1d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 5, 5), 0, 0));
        generalPanel.add(splitTypePanel, new GridBagConstraints(0, 0, 2, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        // labels
        JPanel labelsPanel = new JPanel(new GridBagLayout());
        labelsPanel.setBorder(BorderFactory.createTitledBorder(" Labels "));

        // highlight style
        JPanel highlightPanel = new JPanel(new GridBagLayout());
        highlightPanel.setBorder(BorderFactory.createTitledBorder(" Highlight Style "));

        // adding panels
        mainPanel.add(generalPanel, new GridBagConstraints(0, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(labelsPanel, new GridBagConstraints(0, 2, 3, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        mainPanel.add(highlightPanel, new GridBagConstraints(0, 3, 3, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        add(mainPanel, BorderLayout.NORTH);

        // creating components for labels' subpanel
        applyAllFontCheckbox_ = new JCheckBox("Apply to all");
        // Each checkbox decides whether one colour or one font applies to every level, overriding
        // the per-level values.
        applyAllColorCheckbox_ = new JCheckBox("Apply to all");
        JLabel labelStyleLabel = new JLabel("Label style:");
        labelStyleSelector_ = new VComboBox(LabelStyle.values());
        labelStyleSelector_.setNullSelectionAllowed(false);
        labelStyleLabel.setLabelFor(labelStyleSelector_);

        levelList_ = new VList();
        levelList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        labelColorLabel_ = new JLabel("Color:");
        labelColorChooser_ = new VColorSelectorPanel();
        labelColorLabel_.setLabelFor(labelColorChooser_);

        labelFontLabel_ = new JLabel("Font:");
        labelFontEditor_ = new VFontEditPanel(0);
        labelFontLabel_.setLabelFor(labelFontEditor_);

        JLabel listLabel = new JLabel("Levels:");
        JScrollPane listScrollPane = new JScrollPane(levelList_);

        // filling panels
        labelsPanel.add(labelStyleLabel, new GridBagConstraints(0, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(labelStyleSelector_, new GridBagConstraints(1, 0, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(listLabel, new GridBagConstraints(0, 1, 2, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(listScrollPane, new GridBagConstraints(0, 2, 2, 5, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(labelFontLabel_, new GridBagConstraints(2, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(labelFontEditor_, new GridBagConstraints(3, 2, 1, 1, 0d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(labelColorLabel_, new GridBagConstraints(2, 3, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(labelColorChooser_, new GridBagConstraints(3, 3, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(applyAllFontCheckbox_, new GridBagConstraints(4, 2, 1, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        labelsPanel.add(applyAllColorCheckbox_, new GridBagConstraints(4, 3, 1, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));

        // creating components for highlight style's subpanel
        selectionColorLabel_ = new JLabel("Color:");
        selectionColorChooser_ = new VColorSelectorPanel();
        selectionColorLabel_.setLabelFor(selectionColorChooser_);
        paintOverChildrenCheckbox_ = new JCheckBox("Paint over children");
        outlineHighlightChoice_ = new JRadioButton(ActiveNodeStyle.OUTLINE.getName());
        solidHighlightChoice_ = new JRadioButton(ActiveNodeStyle.SOLID.getName());
        // The group keeps the two highlight radio buttons mutually exclusive; the paint-over
        // checkbox refines the solid choice.
        ButtonGroup highlightStyleGroup = new ButtonGroup();
        highlightStyleGroup.add(outlineHighlightChoice_);
        highlightStyleGroup.add(solidHighlightChoice_);

        // filling panel
        highlightPanel.add(outlineHighlightChoice_, new GridBagConstraints(0, 0, 2, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        highlightPanel.add(selectionColorLabel_, new GridBagConstraints(0, 1, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));
        highlightPanel.add(selectionColorChooser_, new GridBagConstraints(1, 1, 1, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        highlightPanel.add(solidHighlightChoice_, new GridBagConstraints(0, 2, 2, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        highlightPanel.add(paintOverChildrenCheckbox_, new GridBagConstraints(0, 3, 2, 1, 1d, 0d,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 5), 0, 0));

        // creating components for general subpanel
        backColorLabel_ = new JLabel("Background color:");
        backColorChooser_ = new VColorSelectorPanel();
        backColorLabel_.setLabelFor(backColorChooser_);
        flatModeCheckbox_ = new JCheckBox("Flat mode (no headers, no access to parent nodes)");

        // filling panel
        generalPanel.add(flatModeCheckbox_, new GridBagConstraints(0, 1, 2, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        generalPanel.add(backColorLabel_, new GridBagConstraints(0, 2, 1, 1, 0d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        generalPanel.add(backColorChooser_, new GridBagConstraints(1, 2, 1, 1, 1d, 0d, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));

        // setting listeners
        splitTypeSelector_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // The text area is read-only, so this listener is the only place its text is set.
                SplitType type = (SplitType) splitTypeSelector_.getSelectedItem();
                splitTypeDescriptor_.setText(type.getDescription());
                // Resetting the caret scrolls long descriptions back to their first line.
                splitTypeDescriptor_.setCaretPosition(0);
            }
        });
        ActionListener highlightStyleListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                updateHighlightControls();
            }
        };
        outlineHighlightChoice_.addActionListener(highlightStyleListener);
        solidHighlightChoice_.addActionListener(highlightStyleListener);

        levelList_.addListSelectionListener(new ListSelectionListener() {

            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped, so levels are stored and restored only once the
                // selection settles.
                if (!e.getValueIsAdjusting()) {
                    selectedLevelChanged(levelList_.getSelectedIndex());
                }
            }
        });

        flatModeCheckbox_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // User clicks go through setFlatMode so tooltip, enabled states and the forced
                // apply-all font stay consistent.
                setFlatMode(flatModeCheckbox_.isSelected());
            }
        });

        applyAllFontCheckbox_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setApplyAllFont(applyAllFontCheckbox_.isSelected());
            }
        });

        applyAllColorCheckbox_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                setApplyAllColor(applyAllColorCheckbox_.isSelected());
            }
        });

        // setting defaults
        splitTypeSelector_.setSelectedItem(SplitType.SQUARIFIED);
        labelStyleSelector_.setSelectedItem(LabelStyle.OUTLINE);
        selectionColorChooser_.setColor(ITreeMapProperties.DEFAULT_HIGHLIGHT_COLOR);
        backColorChooser_.setColor(ITreeMapProperties.DEFAULT_BACKGROUND_COLOR);
    }

    /**
     * Initializes the content of a panel for the given nodes' level identifiers.
     * 
     * @param levelIdentifiers nodes' levels
     */
    public void initialize(final Object[] levelIdentifiers) {
        // Old per-level storage is dropped, because its indices belonged to the previous
        // identifier list.
        labelParameters_ = null;
        if (levelIdentifiers != null) {
            // The model reads the caller's array directly, so later changes to that array show up
            // in the list.
            levelList_.setModel(new AbstractListModel() {

                public int getSize() {
                    return levelIdentifiers.length;
                }

                public Object getElementAt(int i) {
                    return levelIdentifiers[i];
                }
            });
            labelParameters_ = new Object[levelIdentifiers.length][];
            // Clearing the fixed preferred size lets the list size itself to its rows again.
            levelList_.setPreferredSize(null);
        } else {
            levelList_.setModel(new DefaultListModel());
            // An empty list is given zero size, so its viewport below gets a zero preferred size.
            levelList_.setPreferredSize(new Dimension(0, 0));
        }
        Dimension prefSize = levelList_.getPreferredSize();
        // The viewport height is capped at 75 pixels: a list wanting 120 gets 75, one wanting 40
        // keeps 40.
        prefSize.height = (prefSize.height > 75) ? 75 : prefSize.height;
        // The parent is the JScrollPane viewport created in prepare, so the scroll pane, not the
        // list, takes the capped size.
        levelList_.getParent().setPreferredSize(prefSize);
        // Passing -1 clears the selection and resets previousLevelIndex_, leaving the editors
        // without a level.
        selectedLevelChanged(-1);
    }

    /**
     * Sets the content of the given properties to a panel.
     * 
     * @param props TreeMap properties
     */
    public void setProperties(ITreeMapProperties props) {
        // A null argument falls through to the else branch, which loads a default
        // TreeMapProperties.
        if (props != null) {
            // Flat mode is applied first because it decides whether the apply-all font checkbox is
            // enabled and may force it on; the label font check below then sets its final state.
            setFlatMode(props.isFlatMode());
            splitTypeSelector_.setSelectedItem(props.getSplitMethod());
            labelStyleSelector_.setSelectedItem(props.getLabelStyle());
            selectionColorChooser_.setColor(props.getHighlightColor());
            backColorChooser_.setColor(props.getBackgroundColor());
            // Setting the radio buttons in code fires no ActionEvent, so the highlight listener
            // does not run and updateHighlightControls is called explicitly after the switch.
            switch (props.getHighlightStyle()) {
            // OUTLINE leaves the paint-over checkbox as it was; only the solid cases set it.
            case OUTLINE:
                outlineHighlightChoice_.setSelected(true);
                break;
            case SOLID:
                solidHighlightChoice_.setSelected(true);
                paintOverChildrenCheckbox_.setSelected(false);
                break;
            case SOLID_OVER_CHILDREN:
                solidHighlightChoice_.setSelected(true);
                paintOverChildrenCheckbox_.setSelected(true);
                break;
            default:
                break;
            }
            updateHighlightControls();
            ListModel listModel = levelList_.getModel();
            for (int i = 0; i < listModel.getSize(); i++) {
                // Level properties are looked up by the identifier shown at each list row, so
                // storage index i matches list row i.
                ITreeMapLabelProperties labelProps = props.getLabelProperties(listModel.getElementAt(i));
                if (labelProps != null) {
                    // This three-argument overload skips null values, so a level whose colour is
                    // null keeps any colour already stored.
                    storeLabelParameters(i, labelProps.getColor(), labelProps.getFont());
                }
            }

            // A non-null global font means one font for all levels: apply-all is switched on and
            // the editor shows that font.
            if (props.getLabelFont() != null) {
                setApplyAllFont(true);
                labelFontEditor_.setFontValue(props.getLabelFont());
            } else {
                // Switching apply-all off loads the stored font of the currently shown level, if
                // any, into the editor.
                setApplyAllFont(false);
            }

            if (props.getLabelColor() != null) {
                setApplyAllColor(true);
                labelColorChooser_.setColor(props.getLabelColor());
            } else {
                setApplyAllColor(false);
            }

        } else {
            // Recursion ends here because the new instance is never null.
            setProperties(new TreeMapProperties());
        }
    }

    /**
     * Returns the current panel content as a TreeMap properties instance.
     * 
     * @return TreeMap properties with all panel settings
     */
    public ITreeMapProperties getProperties() {
        TreeMapProperties props = new TreeMapProperties();
        props.setSplitMethod((SplitType) splitTypeSelector_.getSelectedItem());
        props.setLabelStyle((LabelStyle) labelStyleSelector_.getSelectedItem());
        // Outline selected gives OUTLINE; otherwise a checked paint-over box gives
        // SOLID_OVER_CHILDREN and an unchecked one SOLID. The checkbox value is read even while it
        // is disabled, for example in flat mode.
        props.setHighlightStyle(!outlineHighlightChoice_.isSelected() ? (paintOverChildrenCheckbox_.isSelected() ? ActiveNodeStyle.SOLID_OVER_CHILDREN
                : ActiveNodeStyle.SOLID)
                : ActiveNodeStyle.OUTLINE);
        props.setHighlightColor(selectionColorChooser_.getColor());
        props.setBackgroundColor(backColorChooser_.getColor());
        props.setFlatMode(flatModeCheckbox_.isSelected());

        // The global font and colour are set only while their apply-all box is checked; null
        // otherwise.
        props.setLabelFont(applyAllFontCheckbox_.isSelected() ? labelFontEditor_.getFontValue() : null);
        props.setLabelColor(applyAllColorCheckbox_.isSelected() ? labelColorChooser_.getColor() : null);

        // Flushes the editors into the shown level's slot first, or edits made since the last
        // selection change would be missing from the result.
        storeLabelParameters();
        if (labelParameters_ != null) {
            for (int i = 0; i < labelParameters_.length; i++) {
                // Each level receives its stored colour and font, or the interface defaults when
                // its entry is null; if only one slot was ever stored, the other is passed as
                // null.
                props.addLabelProperties(levelList_.getModel().getElementAt(i), new TreeMapLabelProperties(
                        getStoredLabelColor(i), getStoredLabelFont(i)));
            }
        }
        return props;
    }

    // configuring GUI

    protected void setFlatMode(boolean value) {
        // In flat mode the background fills the gaps between nodes; otherwise it colours the
        // non-leaf nodes.
        backColorLabel_.setToolTipText(value ? BACKGROUND_TOOLTIP_FLAT : BACKGROUND_TOOLTIP_NON_FLAT);
        flatModeCheckbox_.setSelected(value);
        // The apply-all font box is usable only in flat mode; outside flat mode a single font is
        // forced below.
        applyAllFontCheckbox_.setEnabled(value);
        // setSelected on the checkbox fires no ActionEvent, so this does not loop back through the
        // checkbox listener.
        if (!value) {
            setApplyAllFont(true);
        }
        // The paint-over checkbox depends on flat mode, so its enabled state is refreshed here.
        updateHighlightControls();
    }

    protected void setApplyAllFont(boolean value) {
        applyAllFontCheckbox_.setSelected(value);
        updateLevelControls();
        // updateLevelControls may clear the list selection, which routes through
        // selectedLevelChanged(-1) and sets previousLevelIndex_ to -1. Only a level still shown
        // afterwards gets its stored font loaded; switching apply-all on keeps the editor content
        // as the global font.
        if (!value && previousLevelIndex_ != -1) {
            labelFontEditor_.setFontValue(getStoredLabelFont(previousLevelIndex_));
        }
    }

    protected void setApplyAllColor(boolean value) {
        applyAllColorCheckbox_.setSelected(value);
        updateLevelControls();
        // Mirrors setApplyAllFont for colour: when the shared colour is turned off, the shown
        // level's stored colour is loaded back.
        if (!value && previousLevelIndex_ != -1) {
            labelColorChooser_.setColor(getStoredLabelColor(previousLevelIndex_));
        }
    }

    /**
     * Stores the current level's parameters to the internal storage.
     */
    protected void storeLabelParameters() {
        // Saves whatever the editors show for the level recorded in previousLevelIndex_.
        storeLabelParameters(previousLevelIndex_);
    }

    /**
     * Stores the level's parameters to the internal storage.
     */
    protected void storeLabelParameters(int levelIndex) {
        if (levelIndex != -1 && labelParameters_ != null) {
            // Attributes under apply-all are passed as null and so leave the level's stored value
            // untouched. With apply-all colour on and font off, only slot 1 (font) is written.
            storeLabelParameters(levelIndex, !applyAllColorCheckbox_.isSelected() ? labelColorChooser_.getColor()
                    : null, !applyAllFontCheckbox_.isSelected() ? labelFontEditor_.getFontValue() : null);
        }
    }

    protected void storeLabelParameters(int levelIndex, Color color, Font font) {
        // Entries are created lazily; labelParameters_ must be non-null and levelIndex within its
        // length.
        if (labelParameters_[levelIndex] == null) {
            labelParameters_[levelIndex] = new Object[2];
        }
        // Null arguments are ignored, so a stored colour or font can be replaced but never cleared
        // here.
        if (color != null) {
            labelParameters_[levelIndex][0] = color;
        }
        if (font != null) {
            labelParameters_[levelIndex][1] = font;
        }
    }

    /**
     * Returns the level's parameters to a panel for a given level.
     */
    protected void restoreLabelParameters(int levelIndex) {
        // With -1 the editors keep their current content.
        if (levelIndex != -1) {
            // Attributes under apply-all keep the shared value in the editor instead of the
            // level's stored one.
            if (!applyAllColorCheckbox_.isSelected()) {
                labelColorChooser_.setColor(getStoredLabelColor(levelIndex));
            }
            if (!applyAllFontCheckbox_.isSelected()) {
                labelFontEditor_.setFontValue(getStoredLabelFont(levelIndex));
            }
        }
    }

    /**
     * Updates the new selected level index.
     */
    protected void selectedLevelChanged(int newSelectedIndex) {
        // Storing must happen before previousLevelIndex_ is overwritten, or the old level's edits
        // would be saved under the new level.
        storeLabelParameters(previousLevelIndex_);
        previousLevelIndex_ = newSelectedIndex;
        // Keeps the list in step when the change comes from code, as in initialize with -1.
        levelList_.setSelectedIndex(newSelectedIndex);
        // Restores before updating enabled states, so a newly enabled editor already shows the new
        // level's values.
        restoreLabelParameters(newSelectedIndex);
        updateLevelControls();
    }

    /**
     * Enables/disables controls, depending on whether labels font/colour can be changed.
     */
    protected void updateLevelControls() {
        // Each editor is enabled when its apply-all box is checked or a level is selected.
        // Example: font apply-all on, colour off, no selection, so the font editor is enabled, the
        // colour editor disabled and the list enabled.
        boolean hasSelection = levelList_.getSelectedIndex() != -1;

        labelColorLabel_.setEnabled(applyAllColorCheckbox_.isSelected() || hasSelection);
        labelColorChooser_.setEnabled(applyAllColorCheckbox_.isSelected() || hasSelection);
        labelFontLabel_.setEnabled(applyAllFontCheckbox_.isSelected() || hasSelection);
        labelFontEditor_.setEnabled(applyAllFontCheckbox_.isSelected() || hasSelection);
        // The list is disabled only when both font and colour are applied to all, since then no
        // per-level value can be edited.
        levelList_.setEnabled(!applyAllFontCheckbox_.isSelected() || !applyAllColorCheckbox_.isSelected());
        if (!levelList_.isEnabled()) {
            // Clearing the selection notifies the list listener, which calls
            // selectedLevelChanged(-1) and stores the shown level's values first.
            levelList_.clearSelection();
        }
    }

    /**
     * Enables/disables controls, depending on selected highlighting style.
     */
    protected void updateHighlightControls() {
        selectionColorLabel_.setEnabled(outlineHighlightChoice_.isSelected());
        selectionColorChooser_.setEnabled(outlineHighlightChoice_.isSelected());
        // The highlight colour applies only to outline highlighting, and painting over children
        // only to solid highlighting outside flat mode.
        paintOverChildrenCheckbox_
                .setEnabled(solidHighlightChoice_.isSelected() && !flatModeCheckbox_.isSelected());
    }

    private Color getStoredLabelColor(int index) {
        // A level with no entry gets the interface default colour; an entry whose colour slot was
        // never set returns null.
        return labelParameters_[index] == null ? ITreeMapLabelProperties.DEFAULT_COLOR
                : ((Color) labelParameters_[index][0]);
    }

    private Font getStoredLabelFont(int index) {
        // A level with no entry gets the interface default font; an entry whose font slot was
        // never set returns null.
        return labelParameters_[index] == null ? ITreeMapLabelProperties.DEFAULT_FONT
                : ((Font) labelParameters_[index][1]);
    }
}
