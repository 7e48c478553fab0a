/*
 * Builds a Swing form for editing tree map settings and converts between that form and
 * ITreeMapProperties objects. prepare creates three titled sections (general, labels, active node
 * style), lays them out and wires their listeners; initialize then fills the level list and resets
 * the per-level store. setProperties pushes a properties object into the controls, and
 * getProperties reads them back into a new TreeMapProperties. Per-level label colors and fonts
 * live in labelParameters, indexed like the level list; one shared font editor and one shared
 * color editor show whichever level is selected, and their values are flushed into the store when
 * the selection moves or properties are read. Two "Apply to all" check boxes switch those editors
 * between a global value and per-level values, and updateLevelControls and updateControls keep
 * enablement in line with the flat-mode, apply-all and highlight-style choices.
 */
package com.zalrizo.view.chart.treemap.edit;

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
 * Panel to edit properties of Tree Map Graph.
 *
 */
public class VTreeMapPropertiesEditPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private static final String SPLIT_METHOD_TOOLTIP = "Defines a way of building a lay-out.";
    private static final String SPACE_COLOR_TOOLTIP = "Defines color of space between nodes.";
    private static final String NON_LEAF_COLOR_TOOLTIP = "Defines color of non-leaves.";
    
    private VComboBox splitMethodBox;
    private JTextArea splitMethodDescription;
    private JCheckBox flatModeCheckBox;
    private JCheckBox compactModeCheckBox;
    
    private VComboBox labelStyleBox;

    private JRadioButton outlineRadio;
    private JRadioButton solidRadio;
    private JLabel highlightColorLabel;
    private VColorSelectorPanel highlightColorSelector;
    private JCheckBox paintOverChildrenCheckBox;
    
    private JLabel backgroundColorLabel;
    private VColorSelectorPanel backgroundColorSelector;
    
    private JLabel labelFontLabel;
    private VColorSelectorPanel labelColorSelector;
    private JLabel labelColorLabel;
    private VFontEditPanel labelFontSelector;
    private JCheckBox applyAllFontCheckBox;
    private JCheckBox applyAllColorCheckBox;
    private JList levelList;
    
    /**
     * One row per entry in the level list, at the same index. A row stays null until something is
     * stored for that level; otherwise it is a two-slot array with the Color in slot 0 and the
     * Font in slot 1. The whole array is null when the panel was initialized without level
     * identifiers, and the store and getProperties check for that case.
     */
    private Object[][] labelParameters;
    
    /**
     * Index of the level whose values the shared label editors currently show, or -1 for none; it
     * is assigned only in selectedLevelChanged, after the previous level's values have been
     * stored.
     */
    private int selectedLevel = -1;

    
    /**
     * Creates new instance of Tree Map Properties Edit Panel with no levels
     * information.
     */
    public VTreeMapPropertiesEditPanel() {
        // Null gives an empty level list, so the label color and font editors are enabled only
        // while their "Apply to all" box is ticked.
        this(null);
    }
    
    /**
     * Creates new instance of Tree Map Properties Edit Panel.
     *
     * @param levelIdentifiers identifiers for levels with specific label
     *      settings
     */
    public VTreeMapPropertiesEditPanel(Object[] levelIdentifiers) {
        // prepare must run first, because initialize reads levelList and its scroll-pane parent,
        // and both are created in prepare.
        prepare();
        initialize(levelIdentifiers);
    }

    /**
     * Builds Main panel.
     */
    protected void prepare() {
    	setLayout(new BorderLayout());
        
    	// Main panel
        JPanel tabbedPane = new JPanel(new GridBagLayout());
        
        // Components for General tab
        JLabel splitMethodLabel = new JLabel("Split method:");
        splitMethodLabel.setToolTipText(SPLIT_METHOD_TOOLTIP);
        splitMethodBox = new VComboBox(SplitType.values());
        splitMethodBox.setNullSelectionAllowed(false);
        
        splitMethodDescription = new JTextArea();
        splitMethodDescription.setLineWrap(true);
        splitMethodDescription.setWrapStyleWord(true);
        splitMethodDescription.setEditable(false);
        splitMethodDescription.setFont(splitMethodLabel.getFont());
        splitMethodDescription.setBorder(
                BorderFactory.createEmptyBorder(1, 2, 1, 2));
        splitMethodDescription.setBackground(
                UIManager.getColor("Label.background"));
        JScrollPane splitMethodScroll = new JScrollPane(splitMethodDescription);
        
        JPanel generalTab = new JPanel(new GridBagLayout());
        generalTab.setBorder(BorderFactory.createTitledBorder(" General "));
        
        // Components for Labels tab
        JPanel labelsTab = new JPanel(new GridBagLayout());
        labelsTab.setBorder(BorderFactory.createTitledBorder(" Labels "));

        JPanel activeNodeStyleTab = new JPanel(new GridBagLayout());
        activeNodeStyleTab.setBorder(BorderFactory.createTitledBorder(" Active Node Style "));
        
        // Layout General tab  
        JPanel generalTabContent = new JPanel(new GridBagLayout());
        // Description area is five label lines high
        splitMethodScroll.setPreferredSize(new Dimension(Integer.MAX_VALUE,
                splitMethodLabel.getPreferredSize().height * 5));
        // In the General content, the label and combo box sit in columns 0 and 1 at natural size.
        // The description scroll spans two grid rows in column 2, and its weightx of 1.0 gives it
        // all extra width.
        generalTabContent.add(splitMethodLabel, new GridBagConstraints(0, 0, 1, 1, 
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        generalTabContent.add(splitMethodBox, new GridBagConstraints(1, 0, 1, 1, 
                0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 0, 5, 5), 0, 0));
        generalTabContent.add(splitMethodScroll, new GridBagConstraints(2, 0, 1, 2, 
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 5, 5), 0, 0));
        generalTab.add(generalTabContent, new GridBagConstraints(0, 0, 2, 1, 
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));
        
        // Layout main panel
        tabbedPane.add(generalTab, new GridBagConstraints(0, 1, 1, 1, 
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        // The sections stack in grid rows 1 to 3 of a single column and each stretches
        // horizontally. The whole panel is added at NORTH of the BorderLayout, so any spare height
        // stays below the sections instead of stretching them.
        tabbedPane.add(labelsTab, new GridBagConstraints(0, 2, 3, 1, 
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));
        tabbedPane.add(activeNodeStyleTab, new GridBagConstraints(0, 3, 3, 1,
                1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

        add(tabbedPane, BorderLayout.NORTH);

        //
        // Controls for labels
        //
        // Create comps
        this.applyAllFontCheckBox = new JCheckBox("Apply to all");
        this.applyAllColorCheckBox = new JCheckBox("Apply to all");
        
        // Label style
        JLabel labelStyleLabel = new JLabel("Label style:");
        labelStyleBox = new VComboBox(LabelStyle.values());
        labelStyleBox.setNullSelectionAllowed(false);
        labelStyleLabel.setLabelFor(labelStyleBox);

        // Per level style
        levelList = new VList();
        // Warning!!! selection mode can't be MULTIPLE INTERVAL.
        // Otherwise the labelParameters array isn't going to correspond to
        // selected indexes.
        levelList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        labelColorLabel = new JLabel("Color:");
        labelColorSelector = new VColorSelectorPanel();
        labelColorLabel.setLabelFor(labelColorSelector);
        
        labelFontLabel = new JLabel("Font:");
        labelFontSelector = new VFontEditPanel(0);
        labelFontLabel.setLabelFor(labelFontSelector);
        
        JLabel applyToLevelsLabel = new JLabel("Levels:");
        JScrollPane levelScroll = new JScrollPane(levelList);
        
        // Place comps
        int labelsRow = 0;
        labelsTab.add(labelStyleLabel, new GridBagConstraints(0, labelsRow, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        labelsTab.add(labelStyleBox, new GridBagConstraints(1, labelsRow, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        
        labelsRow++;
        labelsTab.add(applyToLevelsLabel, new GridBagConstraints(0, labelsRow, 2, 1, 0.0, 0.0,
        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 5, 5), 0, 0));
        
        labelsRow++;
        // The level list spans columns 0 and 1 and five rows starting at row 2, below the style
        // row and the "Levels:" caption.
        labelsTab.add(levelScroll, new GridBagConstraints(0, labelsRow, 2, 5, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 5, 5, 5), 0, 0));
        
        // labelsRow is set back to 2 so the font and color editors line up beside the top of the
        // list rather than below it.
        labelsRow = 2;
        labelsTab.add(labelFontLabel, new GridBagConstraints(2, labelsRow, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        labelsTab.add(labelFontSelector, new GridBagConstraints(3, labelsRow, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        labelsTab.add(labelColorLabel, new GridBagConstraints(2, labelsRow + 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        labelsTab.add(labelColorSelector, new GridBagConstraints(3, labelsRow + 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        
        // The apply-all boxes carry weightx 1.0, so column 4 takes any extra width and the editors
        // stay packed to the left.
        labelsTab.add(applyAllFontCheckBox, new GridBagConstraints(4, labelsRow, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));
        labelsTab.add(applyAllColorCheckBox, new GridBagConstraints(4, labelsRow + 1, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 5, 5), 0, 0));

        //
        // Controls for highlight
        //
        highlightColorLabel = new JLabel("Color:");
        highlightColorSelector = new VColorSelectorPanel();
        highlightColorLabel.setLabelFor(highlightColorSelector);
        paintOverChildrenCheckBox = new JCheckBox("Paint over children");

        // Radio labels come from the style names. The ButtonGroup makes the two buttons exclusive,
        // but until one is chosen neither is selected, and getProperties maps that state to a
        // solid style.
        outlineRadio = new JRadioButton(ActiveNodeStyle.OUTLINE.getName());
        solidRadio = new JRadioButton(ActiveNodeStyle.SOLID.getName());
        ButtonGroup highlightButtonGroup = new ButtonGroup();
        highlightButtonGroup.add(outlineRadio);
        highlightButtonGroup.add(solidRadio);

        int row = 0;

        // row++ inside the constraints hands out rows 0 to 3: outline, its color, solid, then the
        // paint-over box. The left insets of 25 and 20 indent the color and paint-over rows so
        // they read as sub-options of the radio above them.
        activeNodeStyleTab.add(outlineRadio, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        activeNodeStyleTab.add(highlightColorLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 25, 0, 5), 0, 0));
        activeNodeStyleTab.add(highlightColorSelector, new GridBagConstraints(1, row++, 1, 1, 1.0, 0.0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        activeNodeStyleTab.add(solidRadio, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
        activeNodeStyleTab.add(paintOverChildrenCheckBox, new GridBagConstraints(0, row++, 2, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 20, 0, 5), 0, 0));
        
        //
        // Controls for General tab
        //
        backgroundColorLabel = new JLabel("Background color:");
        backgroundColorSelector = new VColorSelectorPanel();
        backgroundColorLabel.setLabelFor(backgroundColorSelector);
        flatModeCheckBox = new JCheckBox("Flat mode (no headers, no access to parent nodes)");
        compactModeCheckBox = new JCheckBox("Compact mode");
        
        // Row 0 of the General section already holds the split-method content, so these controls
        // start at row 1.
        row = 1;
        generalTab.add(flatModeCheckBox, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        row++;
        generalTab.add(compactModeCheckBox, new GridBagConstraints(0, row, 2, 1, 1.0, 0.0,
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        row++;
        generalTab.add(backgroundColorLabel, new GridBagConstraints(0, row, 1, 1, 0.0, 0.0, 
        		GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        generalTab.add(backgroundColorSelector, new GridBagConstraints(1, row, 1, 1, 1.0, 0.0, 
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        // Event listeners
        splitMethodBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
				// The selected split type's description replaces the text each time the box fires.
				// The caret is reset to 0 so a long description is shown from its start in the
				// scroll pane.
				SplitType method = (SplitType) splitMethodBox.getSelectedItem();
				splitMethodDescription.setText(method.getDescription());
				splitMethodDescription.setCaretPosition(0);
            }            
        });
        
        // Both radio buttons share one listener that only refreshes enablement; the chosen style
        // itself is read back from the radios in getProperties.
        ActionListener updateListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateControls();                
            }            
        };
        outlineRadio.addActionListener(updateListener);
        solidRadio.addActionListener(updateListener);
        
        levelList.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Adjusting events are skipped, so a drag through the list stores and restores
                // values once, for the row where it ends.
                if (!e.getValueIsAdjusting()) {                    
                    selectedLevelChanged(levelList.getSelectedIndex());
                }
            }            
        });
        
        flatModeCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Routes the click through setFlatMode so the tooltip, the font apply-all box and
                // dependent enablement all follow the check box.
                setFlatMode(flatModeCheckBox.isSelected());
            }
        });
        
        applyAllFontCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clicks go through the setters, which refresh enablement and, when apply-all is
                // turned off, load the selected level's own value into the editor.
                setApplyAllFont(applyAllFontCheckBox.isSelected());
            }
        });
        
        applyAllColorCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                setApplyAllColor(applyAllColorCheckBox.isSelected());
            }
        });
        
        // Defaults are set after the listeners are attached, so any action event from this
        // selection also fills the description text.
        splitMethodBox.setSelectedItem(SplitType.SQUARIFIED);
        labelStyleBox.setSelectedItem(LabelStyle.OUTLINE);
        
        highlightColorSelector.setColor(ITreeMapProperties.DEFAULT_HIGHLIGHT_COLOR);
        this.backgroundColorSelector.setColor(ITreeMapProperties.DEFAULT_BACKGROUND_COLOR);
    }
    
    /**
     * Initializes Tree Map Properties Edit panel.
     *
     * @param levelIdentifiers identifiers for levels with specific label
     *      settings
     */
    public void initialize(Object[] levelIdentifiers) {
        // The store is reset on every call and rebuilt only when identifiers are given, with one
        // null row per identifier.
        labelParameters = null;
        if (levelIdentifiers != null) {
            // The model reads straight from the given array without copying it, so the array's
            // length fixes the list size, and labelParameters is sized to match to keep the
            // indexes aligned.
            levelList.setModel(new AbstractListModel() {
            private static final long serialVersionUID = 1L;

			public int getSize() {
                    return levelIdentifiers.length;
                }
                
                public Object getElementAt(int index) {
                    return levelIdentifiers[index];
                }
            });
            labelParameters = new Object[levelIdentifiers.length][];
            
            // A null preferred size lets the list compute its own size; with no identifiers, a
            // zero size collapses the list area instead.
            levelList.setPreferredSize(null);
        } else {
            levelList.setModel(new DefaultListModel());
            levelList.setPreferredSize(new Dimension(0, 0));            
        }

        // The list's parent, the scroll pane's viewport, gets the list's preferred size with the
        // height capped at 75 pixels. For example, a list wanting 120 gets 75 and one wanting 40
        // keeps 40; longer lists scroll.
        Dimension listPreferredSize = levelList.getPreferredSize();
        listPreferredSize.height = listPreferredSize.height > 75 ?
                75 : listPreferredSize.height;
        levelList.getParent().setPreferredSize(listPreferredSize);

        // Clears the selection and resets selectedLevel and the label editors' enablement for the
        // new list.
        selectedLevelChanged(-1);
    }

    /**
     * Selects and display properties for current Tree Map extension.
     *
     * @param properties Tree Map extension properties
     */
    public void setProperties(ITreeMapProperties properties) {
        // A null argument is replaced by a fresh TreeMapProperties, so the controls are reset to
        // that object's defaults. Flat mode is applied first because setFlatMode forces
        // apply-all-font on when not in flat mode; the label section below then sets the apply-all
        // state again from the object.
        if (properties != null) {
            //
            // General
            //
            setFlatMode(properties.isFlatMode());
            compactModeCheckBox.setSelected(properties.isCompactMode());
            splitMethodBox.setSelectedItem(properties.getSplitMethod());
            labelStyleBox.setSelectedItem(properties.getLabelStyle());
            highlightColorSelector.setColor(properties.getHighlightColor());
            backgroundColorSelector.setColor(properties.getBackgroundColor());
            
            // SOLID clears paint-over explicitly, SOLID_OVER_CHILDREN sets it, and OUTLINE leaves
            // the box as it was; updateControls disables that box while outline is chosen.
            switch (properties.getHighlightStyle()) {
                case OUTLINE:
                    this.outlineRadio.setSelected(true);
                    break;
                case SOLID:
                    this.solidRadio.setSelected(true);
                    this.paintOverChildrenCheckBox.setSelected(false);
                    break;
                case SOLID_OVER_CHILDREN:
                    this.solidRadio.setSelected(true);
                    this.paintOverChildrenCheckBox.setSelected(true);
                    break;
                default:
                    break;
            }

            // Calling setSelected on the radios does not fire their action listeners, so
            // enablement is refreshed here directly.
            updateControls();
            
            //
            // Labels
            //
            ListModel model = levelList.getModel();
            
            // Each list identifier is looked up in the object, and any values found are merged
            // into the store, where a null color or font leaves that slot as it was. With no
            // identifiers the model is empty, so the loop never runs and the missing store is
            // never touched.
            for (int i = 0; i < model.getSize(); ++i) {
                Object identifier = model.getElementAt(i);
                ITreeMapLabelProperties labelProperties =
                        properties.getLabelProperties(identifier);
                
                if (labelProperties != null) {
                    storeLabelParameters(i, labelProperties.getColor(),
                            labelProperties.getFont());
                }
            }
            
            // A non-null global font means apply-all mode: the box is ticked first, then the font
            // is shown. When the font is null, turning apply-all off loads the selected level's
            // stored font into the editor, if a level is selected.
            if (properties.getLabelFont() != null) {
                setApplyAllFont(true);
                labelFontSelector.setFontValue(properties.getLabelFont());
            } else {
                setApplyAllFont(false);
            }
            
            // Same rule for color: a global color ticks apply-all and fills the editor, while null
            // switches to per-level mode.
            if (properties.getLabelColor() != null) {
                setApplyAllColor(true);
                labelColorSelector.setColor(properties.getLabelColor());
            } else {
                setApplyAllColor(false);
            }            
        } else {
            setProperties(new TreeMapProperties());
        }
    }
    
    /**
     * Creates Tree Map extension properties and fills its with information
     * from the panel fields. Returns created properties.
     *
     * @return created properties fron the panel fields
     */
    @SuppressWarnings("unchecked")
	public ITreeMapProperties getProperties() {
        // Builds a new object on each call; the panel keeps no reference to it, so later edits do
        // not affect a returned object.
        TreeMapProperties properties = new TreeMapProperties();
        
        properties.setSplitMethod((SplitType) splitMethodBox.getSelectedItem());
        
        properties.setLabelStyle(( LabelStyle ) labelStyleBox.getSelectedItem());
        
        ActiveNodeStyle style;
        // Any state other than outline being selected maps to a solid style, so with no radio
        // chosen the result is SOLID or SOLID_OVER_CHILDREN, depending on the paint-over box.
        if (!this.outlineRadio.isSelected()) {
            if (this.paintOverChildrenCheckBox.isSelected()) {
                style = ActiveNodeStyle.SOLID_OVER_CHILDREN;
            } else {
                style = ActiveNodeStyle.SOLID;
            }
        } else {
            style = ActiveNodeStyle.OUTLINE;
        }
        properties.setHighlightStyle(style);
        
        properties.setHighlightColor(highlightColorSelector.getColor());
        properties.setBackgroundColor(backgroundColorSelector.getColor());
        
        properties.setFlatMode(flatModeCheckBox.isSelected());
        properties.setCompactMode(compactModeCheckBox.isSelected());
        
        //
        // Labels
        //
        Font globalLabelFont = null;
        
        // The global font and color are written only when their apply-all box is ticked; otherwise
        // null is set, which setProperties reads back as per-level mode.
        if (applyAllFontCheckBox.isSelected()) {
            globalLabelFont = labelFontSelector.getFontValue();
        }
        
        properties.setLabelFont(globalLabelFont);        
        
        Color globalLabelColor = null;
        
        if (applyAllColorCheckBox.isSelected()) {
            globalLabelColor = labelColorSelector.getColor();
        }
        
        properties.setLabelColor(globalLabelColor);
        
        // Flushes the editors into the selected level's row first, so edits not yet committed by a
        // selection change are included.
        storeLabelParameters();
        if (labelParameters == null) {
            return properties;
        }
                
        // Every level gets an entry. A level with no stored row gets the interface default color
        // and font through getLabelColor and getLabelFont.
        for (int i = 0; i < labelParameters.length; ++i) {
            Object identifier = levelList.getModel().getElementAt(i);
            ITreeMapLabelProperties labelProperties = new TreeMapLabelProperties(
                    getLabelColor(i),
                    getLabelFont(i));
                    
            properties.addLabelProperties(identifier, labelProperties);
        }
        return properties;
    }
    
    /**
     * Selects flat mode for Tree Map Edit Panel.
     *
     * @param selected <code>true</code> if flat mode is selected
     */
    protected void setFlatMode(boolean selected) {
        // The background color means something different in each mode, so the tooltip is switched
        // along with it.
        backgroundColorLabel.setToolTipText(selected ? SPACE_COLOR_TOOLTIP :
            NON_LEAF_COLOR_TOOLTIP);
        flatModeCheckBox.setSelected(selected);
        // Per-level fonts are offered only in flat mode: outside it, the font apply-all box is
        // disabled and forced on.
        applyAllFontCheckBox.setEnabled(selected);
        if (!selected) {
            setApplyAllFont(true);
        }
        updateControls();
    }
    
    /**
     * Switches global label font option of Tree Map Edit Panel to specified one.
     *
     * @param selected <code>true</code> if global label font option is selected
     */
    protected void setApplyAllFont(boolean selected) {
        // updateLevelControls runs before the level's font is loaded so enablement is current.
        // When apply-all is turned off with a level selected, that level's stored font replaces
        // the global one in the editor.
        applyAllFontCheckBox.setSelected(selected);
        updateLevelControls();
        if (!selected && selectedLevel != -1) {
            labelFontSelector.setFontValue(getLabelFont(selectedLevel));
        }
    }
    
    /**
     * Switches global label color option of Tree Map Edit Panel to the
     * specified one.
     *
     * @param selected <code>true</code> if global label color option is
     *      seleted
     */
    protected void setApplyAllColor(boolean selected) {
        applyAllColorCheckBox.setSelected(selected);
        updateLevelControls();
        // Same as for the font: turning the global color off shows the selected level's stored
        // color.
        if (!selected && selectedLevel != -1) {
            labelColorSelector.setColor(getLabelColor(selectedLevel));
        }
    }
    
    /**
     * Stores current label font and color values for selected level.
     */
    protected void storeLabelParameters() {
        storeLabelParameters(selectedLevel);
    }
    
    /**
     * Stores current label font and color values for selected level.
     *
     * @param labelIndex number of level for storing
     */
    protected void storeLabelParameters(int labelIndex) {
        // Nothing is stored when no level is selected or the panel has no level store.
        if (labelIndex == -1 || labelParameters == null) {
            return;
        }
        
        // A field under apply-all yields null here, and the three-argument overload skips nulls,
        // so a global value never overwrites a level's own. For example, with color apply-all on
        // and font off, only slot 1 (the font) is written, and slot 0 keeps the earlier color.
        Color color = applyAllColorCheckBox.isSelected() ? null : 
            labelColorSelector.getColor();
        Font font = applyAllFontCheckBox.isSelected() ? null :
            labelFontSelector.getFontValue();
        
        storeLabelParameters(labelIndex, color, font);
    }
    
    /**
     * Stores specified parameters of color and font for selected level.
     *
     * @param levelIndex level number for storing
     * @param labelColor label color for selected level
     * @param labelFont label font for selected level
     */
    protected void storeLabelParameters(int levelIndex, Color labelColor, 
            Font labelFont) {
        // Rows are created on first store. This overload does not check for a null array; the
        // setProperties loop reaches it only when the list has entries, which initialize pairs
        // with a non-null array.
        if (labelParameters[levelIndex] == null) {
            labelParameters[levelIndex] = new Object[2];
        }
        
        // Null arguments leave the existing slot unchanged, so this method cannot clear a stored
        // value.
        if (labelColor != null) {
            labelParameters[levelIndex][0] = labelColor;
        }
        
        if (labelFont != null) {
            labelParameters[levelIndex][1] = labelFont;
        }
    }
    
    /**
     * Restores current label font and color values for selected level.
     *
     * @param labelIndex number of level for restoring
     */
    protected void restoreLabelParameters(int labelIndex) {
        // Only fields not under apply-all are loaded; otherwise the editor keeps showing the
        // global value.
        if (labelIndex == -1) {
            return;
        }

        if (!applyAllColorCheckBox.isSelected()) {
            labelColorSelector.setColor(getLabelColor(labelIndex));
        }
        
        if (!applyAllFontCheckBox.isSelected()) {
            labelFontSelector.setFontValue(getLabelFont(labelIndex));
        }
    }
    
    /**
     * Stores current label font and color for previously selected level and 
     * restores label parameters for current selected level.
     * 
     * @param index current selected level index 
     */
    protected void selectedLevelChanged(int index) {
        // The order matters: the editors still show the old level's values, so they are stored
        // under the old index before selectedLevel moves on. Reversing these steps would copy the
        // old values into the new level.
        storeLabelParameters(selectedLevel);        
        selectedLevel = index;
        // Keeps the list in step when this is called directly; when it is called from the list
        // listener, the index is already selected, so there is no new selection change.
        levelList.setSelectedIndex(index);
        restoreLabelParameters(index);
        updateLevelControls();
    }
    
    /**
     * Updates enable mode of color and font controls depending on labels 
     * options and selected level.
     */
    protected void updateLevelControls() {
        // Each editor is enabled when its apply-all box is on or a level row is selected.
        boolean levelSelected = levelList.getSelectedIndex() != -1;
        labelColorLabel.setEnabled(applyAllColorCheckBox.isSelected() || 
                levelSelected);
        labelColorSelector.setEnabled(applyAllColorCheckBox.isSelected() || 
                levelSelected);
        labelFontLabel.setEnabled(applyAllFontCheckBox.isSelected() || 
                levelSelected);
        labelFontSelector.setEnabled(applyAllFontCheckBox.isSelected() || 
        		levelSelected);
        
        // The list stays usable while at least one field is still per level. When both are global
        // it is disabled and cleared, and if a row was selected, the clear reaches
        // selectedLevelChanged through the list listener.
        levelList.setEnabled(!applyAllFontCheckBox.isSelected() ||
                !applyAllColorCheckBox.isSelected());
        if (!levelList.isEnabled()) {
            levelList.clearSelection();
        }
    }
    
    /**
     * Updates enable mode of controls depending on selected options.
     */
    protected void updateControls() {
        // Compact mode and paint-over are unavailable in flat mode, and the highlight color
        // applies only to the outline style.
        compactModeCheckBox.setEnabled(!flatModeCheckBox.isSelected());
        boolean outlineSelected = this.outlineRadio.isSelected();
        highlightColorLabel.setEnabled(outlineSelected);
        highlightColorSelector.setEnabled(outlineSelected);
        
        boolean solidSelected = this.solidRadio.isSelected();
        paintOverChildrenCheckBox.setEnabled(solidSelected && !flatModeCheckBox.isSelected());
    }

    /**
     * Returns label color for specified level. If no parameters are stored
     * for the level, the default color is returned.
     *
     * @param level level's number for obtaining label color
     * @return color of label for specified level
     */
    private Color getLabelColor(int level) {
        // For a stored row this returns slot 0 as is, which is null if only a font was ever stored
        // for that level.
        return labelParameters[level] == null ? ITreeMapLabelProperties.DEFAULT_COLOR :
                (Color) labelParameters[level][0];
    }
    
    /**
     * Returns label font for specified level. If no parameters are stored
     * for the level, the default font is returned.
     *
     * @param level level's number for obtaining label font
     * @return fon of label for specified level
     */
    private Font getLabelFont(int level) {
        // For a stored row this returns slot 1 as is, which is null if only a color was ever
        // stored for that level.
        return labelParameters[level] == null ? ITreeMapLabelProperties.DEFAULT_FONT :
            (Font) labelParameters[level][1];
    }
}
