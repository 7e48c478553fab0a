/*
 * Builds an editor for renderer-schema defaults with two parts: a general style panel at the top
 * that supplies the new values, and below it a grid of seven attribute rows. In the grid the user
 * picks which attributes to apply to all fields and, for each one, an optional "only if" value.
 * Each row holds an apply check box, an "only if" check box and an attribute editor, added in that
 * order, so getCell finds every cell by its position alone. Listeners keep the grid consistent:
 * the "only if" box follows the apply box, the editor follows both, and the whole-font row
 * excludes the three single font-attribute rows. getFormatChanges reads both parts into a
 * FormatStyleChanges value object.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFontEditPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IFormatStyleChanges;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class VRendererSchemaDefaultsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * The row indices are also the loop index in buildDefaultsPanel and positions in its
     * attributeNames array, so their order must match that array's order.
     */
    private static final int FOREGROUND_ROW = 0;
    private static final int BACKGROUND_ROW = 1;
    private static final int ALIGNMENT_ROW = 2;
    private static final int FONT_ROW = 3;
    private static final int FONT_NAME_ROW = 4;
    private static final int FONT_SIZE_ROW = 5;
    private static final int FONT_STYLE_ROW = 6;
    /**
     * These are the rows whose apply boxes are mutually exclusive with the apply box of FONT_ROW.
     */
    private static final List<Integer> fontAttributeRows = Arrays.asList(FONT_NAME_ROW, FONT_SIZE_ROW, FONT_STYLE_ROW);
    /**
     * The column indices are offsets inside a row's three components, so they must stay 0, 1 and 2
     * in the order the components are added.
     */
    private static final int APPLY_COLUMN = 0;
    private static final int ONLY_IF_COLUMN = 1;
    private static final int ATTRIBUTE_COLUMN = 2;

    private RendererSchema rendererSchema;
    /**
     * Supplies the values to apply (colors, alignment, font) that getFormatChanges reads; the grid
     * supplies only the flags and the "only if" values.
     */
    private VStyleSettingsPanel styleSettingsPanel;
    /**
     * A grid of 7 rows of 3 cells followed by one filler panel; it is created in
     * buildDefaultsPanel.
     */
    private JPanel attributePanel;

    public VRendererSchemaDefaultsPanel(RendererSchema rendererSchema) {
        super(new BorderLayout());
        this.rendererSchema = rendererSchema;
        // Looks up the field settings for this schema from the renderer system singleton, keyed by
        // the schema's settings key; only the style panel receives them.
        IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(this.rendererSchema.getRendererSettingsKey());
        this.styleSettingsPanel = new VStyleSettingsPanel();
        this.styleSettingsPanel.init(fieldsMetaDataRendererSettings, rendererSchema);
        this.styleSettingsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" General "),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));    
        // init hands over the settings and the schema before reset is called.
        this.styleSettingsPanel.reset();
        // This must run before the add calls below, because it is what creates attributePanel.
        buildDefaultsPanel(); 
        add(this.styleSettingsPanel, BorderLayout.NORTH);
        add(this.attributePanel, BorderLayout.CENTER);
    }

    private void buildDefaultsPanel() {
        // Labels in row order, so label i names row i, and the array length of 7 sets how many
        // rows are built.
        String[] attributeNames = {"foreground", "background", "alignment", "font", "font name", "font size", "font style"};
        int numberOfAttributes = attributeNames.length;
        // The font-name row sets this and the later font-style row reads it to size its buttons;
        // rows are built in index order, so the value is ready in time, while the reverse order
        // would give 0 by 0 buttons.
        int fontNameHeight = 0;
        this.attributePanel = new JPanel(new GridBagLayout());
        this.attributePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Default Values "),
                                                                 BorderFactory.createEmptyBorder(0,5,5,5)));
        // These three constraint objects are reused for every row and only gridy changes;
        // GridBagLayout copies the constraints on each add, so later changes leave earlier cells
        // alone. Only the attribute column has weightx 1.0, so it takes any extra width.
        GridBagConstraints applyConstraints = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints onlyIfConstraints = new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0);
        GridBagConstraints attributeConstraints = new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 0), 0, 0);
        for (int i = 0; i < numberOfAttributes; i++) {
            // Each pass creates new check boxes, and the anonymous listeners capture these locals,
            // so each listener acts on its own row.
            JCheckBox applyCheckBox = new JCheckBox("Apply " + attributeNames[i] + " to all fields");
            JCheckBox onlyIfCheckBox = new JCheckBox("only if");            
            JComponent attributeComponent;
            attributeConstraints.gridy = i;
            onlyIfConstraints.gridy = i;
            applyConstraints.gridy = i;
            switch (i) {
                case FOREGROUND_ROW:
                    VColorSelectorPanel foregroundPanel = new VColorSelectorPanel();
                    foregroundPanel.setColor(this.rendererSchema.getDefaultForegroundColor());
                    attributeComponent = foregroundPanel;
                    break;
                case BACKGROUND_ROW:
                    VColorSelectorPanel backgroundPanel = new VColorSelectorPanel();
                    backgroundPanel.setColor(this.rendererSchema.getDefaultBackgroundColor());
                    attributeComponent = backgroundPanel;
                    break;
                case ALIGNMENT_ROW:
                    VAlignmentPanel alignmentPanel = new VAlignmentPanel();
                    alignmentPanel.setAlignment(this.rendererSchema.getDefaultAlignment());
                    attributeComponent = alignmentPanel;
                    break;
                case FONT_ROW:
                    VFontEditPanel fontEditPanel = new VFontEditPanel(VFontEditPanel.SMALL_VIEW_MODE);
                    fontEditPanel.setFontValue(this.rendererSchema.getDefaultFont());
                    // the full font and the single font attributes exclude each other
                    applyCheckBox.addActionListener(new ActionListener() {
                        public void actionPerformed(ActionEvent e) {
                            boolean fontActive = applyCheckBox.isSelected();
                            // This runs at click time, when all rows already exist, so getCell
                            // resolves. Ticking the whole-font box disables the three
                            // single-attribute apply boxes and unticking it enables them again;
                            // their selection state is left as it is.
                            for (int row : fontAttributeRows) {
                                ((JCheckBox) getCell(row, APPLY_COLUMN)).setEnabled(!fontActive);
                            }
                        }                        
                    });
                    attributeComponent = fontEditPanel;
                    break;
                case FONT_NAME_ROW:
                    // Lists every font family name from the local graphics environment.
                    VComboBox fontNameComboBox = new VComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
                    fontNameComboBox.setNullSelectionAllowed(false);
                    fontNameComboBox.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
                    new VFontEditPanel.ExamplePopup(fontNameComboBox);
                    // The combo box's preferred height is kept to size the style toggles in
                    // FONT_STYLE_ROW.
                    fontNameHeight = fontNameComboBox.getPreferredSize().height;
                    fontNameComboBox.setSelectedItem(this.rendererSchema.getDefaultFont().getName());
                    attributeComponent = fontNameComboBox;
                    break;
                case FONT_SIZE_ROW:
                    // Offers sizes 5 to 20 inclusive: the array length is 20 - 5 + 1 = 16 and
                    // entry j holds j + 5, so index 0 is 5 and index 15 is 20.
                    int size = 5;
                    Integer[] fontSizes = new Integer[20 - size + 1];
                    for (int j = 0; j < fontSizes.length; j++) {
                        fontSizes[j] = j + size;
                    }
                    VComboBox fontSizeComboBox = new VComboBox(fontSizes);
                    fontSizeComboBox.setNullSelectionAllowed(false);
                    // Setting the minimum size to the preferred size stops the grid from shrinking
                    // this combo box.
                    fontSizeComboBox.setMinimumSize(fontSizeComboBox.getPreferredSize());
                    // The int size is autoboxed to an Integer so it can equal one of the Integer
                    // items.
                    fontSizeComboBox.setSelectedItem(this.rendererSchema.getDefaultFont().getSize());
                    attributeComponent = fontSizeComboBox;
                    break;
                case FONT_STYLE_ROW:
                    // Square buttons that are as tall as the font-name combo box.
                    Dimension dim = new Dimension(fontNameHeight, fontNameHeight);
                    attributeComponent = new VFontStylePanel(dim, this.rendererSchema.getDefaultFont());
                    break;
                default:
                    // Every value from 0 to 6 has its own case, so this default only keeps
                    // attributeComponent definitely assigned.
                    attributeComponent = new JButton();
            }
            // Added for each of the three font-attribute rows. After any click, the whole-font
            // apply box stays disabled while at least one of the three is ticked, and it is
            // enabled again once all three are clear. For example, ticking size and then name
            // keeps it disabled, and clearing both enables it.
            if (fontAttributeRows.contains(i)) {
                applyCheckBox.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        boolean deactivate = false;
                        for (int row : fontAttributeRows) {
                            if (((JCheckBox) getCell(row, APPLY_COLUMN)).isSelected()) {
                                deactivate = true;
                                break;
                            }
                        }
                        ((JCheckBox) getCell(FONT_ROW, APPLY_COLUMN)).setEnabled(!deactivate);
                    }                        
                });
            }
            // Each row starts inactive, so only its apply box can be used.
            onlyIfCheckBox.setEnabled(false);
            // For the style row this depends on VFontStylePanel.setEnabled passing the state on to
            // its toggle buttons.
            attributeComponent.setEnabled(false);
            // Adding apply, then only-if, then the editor fixes each cell at index row * 3 +
            // column; any other component inserted into attributePanel before these would shift
            // every index getCell uses.
            this.attributePanel.add(applyCheckBox, applyConstraints);
            this.attributePanel.add(onlyIfCheckBox, onlyIfConstraints);
            this.attributePanel.add(attributeComponent, attributeConstraints);
            // Both boxes of the row share this listener. The only-if box is usable while apply is
            // ticked, and the editor only while both are ticked. For example, with apply on and
            // only-if off the editor stays disabled; unticking apply disables both but keeps the
            // only-if box's selection.
            ActionListener listener = new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    onlyIfCheckBox.setEnabled(applyCheckBox.isSelected());
                    attributeComponent.setEnabled(applyCheckBox.isSelected() && onlyIfCheckBox.isSelected());
                }                
            };
            applyCheckBox.addActionListener(listener);
            onlyIfCheckBox.addActionListener(listener);
        }
        // A filler in row 7 that spans all three columns and takes the spare vertical space
        // (weighty 1.0, fill BOTH), which keeps the rows at the top. It is added last, at index
        // 21, so it shifts no cell.
        attributePanel.add(new JPanel(), new GridBagConstraints(0, numberOfAttributes, 3, 1, 0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }
    
    /**
     * Gets the component in the given row and column of the grid, which has three columns per row.
     */
    private Component getCell(int row, int column) {
        // For example, FONT_SIZE_ROW 5 and ATTRIBUTE_COLUMN 2 give index 5 * 3 + 2 = 17.
        return this.attributePanel.getComponent(row * 3 + column);
    }

    /**
     * Only valid for the apply and only-if columns; in the attribute column the cast to JCheckBox
     * fails.
     */
    private boolean isCellChecked(int row, int column) {
        return ((JCheckBox) getCell(row, column)).isSelected();
    }

    /**
     * The new values come from styleSettingsPanel, the apply and only-if flags from the grid's
     * first two columns, and the only-if comparison values from the grid's editors. Each flag is
     * read as the box holds it, whether the box is enabled or not.
     */
    public IFormatStyleChanges getFormatChanges() {
        String fontName = ((VComboBox) getCell(FONT_NAME_ROW, ATTRIBUTE_COLUMN)).getSelectedItem().toString();
        // The cast holds because the size combo box was filled with Integer items.
        int fontSize =  ((Integer) ((VComboBox) getCell(FONT_SIZE_ROW, ATTRIBUTE_COLUMN)).getSelectedItem()).intValue();
        VFontStylePanel fontStylePanel = (VFontStylePanel) getCell(FONT_STYLE_ROW, ATTRIBUTE_COLUMN);
        // BOLD (1) and ITALIC (2) are separate bits, so adding them equals OR-ing them: both give
        // 3, neither gives 0, which is PLAIN.
        int bold = fontStylePanel.isBold() ? Font.BOLD : 0;
        int italic = fontStylePanel.isItalic() ? Font.ITALIC : 0;
        // Combines the name, size and style editors into one Font, used as the comparison value
        // for the single font-attribute rows.
        Font fontFromComboBoxes = new Font(fontName, bold + italic, fontSize);
        // The arguments must follow the constructor's order, where the flags run background,
        // foreground, alignment, full font, name, style, size; style comes before size here,
        // unlike the row order.
        return new FormatStyleChanges(this.styleSettingsPanel.getBackgroundColor(),
                this.styleSettingsPanel.getForegroundColor(),
                this.styleSettingsPanel.getAlignment(),
                this.styleSettingsPanel.getFontValue(),
                isCellChecked(BACKGROUND_ROW, APPLY_COLUMN),
                isCellChecked(FOREGROUND_ROW, APPLY_COLUMN),
                isCellChecked(ALIGNMENT_ROW, APPLY_COLUMN),
                isCellChecked(FONT_ROW, APPLY_COLUMN),
                isCellChecked(FONT_NAME_ROW, APPLY_COLUMN),
                isCellChecked(FONT_STYLE_ROW, APPLY_COLUMN),
                isCellChecked(FONT_SIZE_ROW, APPLY_COLUMN),
                isCellChecked(BACKGROUND_ROW, ONLY_IF_COLUMN),
                isCellChecked(FOREGROUND_ROW, ONLY_IF_COLUMN),
                isCellChecked(ALIGNMENT_ROW, ONLY_IF_COLUMN),
                isCellChecked(FONT_ROW, ONLY_IF_COLUMN),
                isCellChecked(FONT_NAME_ROW, ONLY_IF_COLUMN),
                isCellChecked(FONT_STYLE_ROW, ONLY_IF_COLUMN),
                isCellChecked(FONT_SIZE_ROW, ONLY_IF_COLUMN),
                ((VColorSelectorPanel) getCell(BACKGROUND_ROW, ATTRIBUTE_COLUMN)).getColor(),
                ((VColorSelectorPanel) getCell(FOREGROUND_ROW, ATTRIBUTE_COLUMN)).getColor(),
                ((VAlignmentPanel) getCell(ALIGNMENT_ROW, ATTRIBUTE_COLUMN)).getAlignment(),
                ((VFontEditPanel) getCell(FONT_ROW, ATTRIBUTE_COLUMN)).getFontValue(),
                fontFromComboBoxes);
    }

    /**
     * Holds one defaults change: the new values, an apply flag and an only-if flag per attribute,
     * and the only-if comparison values. All fields are set once in the constructor and there are
     * no setters.
     */
    static class FormatStyleChanges implements IFormatStyleChanges {
        private Color backgroundColor;
        private Color foregroundColor;
        private Color changeBackgroundColorOnlyIfValue;
        private Color changeForegroundColorOnlyIfValue;
        private int alignment;
        private int changeAlignmentOnlyIfValue;
        private Font font;
        /**
         * The name, style and size only-if flags all share this one Font as their comparison
         * value.
         */
        private Font changeFontOnlyIfValue;
        /**
         * The comparison value for the whole-font row, taken from that row's font editor.
         */
        private Font changeFullFontOnlyIfValue;
        private boolean changeBackgroundColor;
        private boolean changeForegroundColor;
        private boolean changeAlignment;
        private boolean changeFullFont;
        private boolean changeFontName;
        private boolean changeFontStyle;
        private boolean changeFontSize;
        private boolean changeBackgroundColorOnlyIf;
        private boolean changeForegroundColorOnlyIf;
        private boolean changeAlignmentOnlyIf;
        private boolean changeFullFontOnlyIf;
        private boolean changeFontNameOnlyIf;
        private boolean changeFontStyleOnlyIf;
        private boolean changeFontSizeOnlyIf;

        /**
         * A long positional list of same-typed parameters, where two swapped booleans would still
         * compile, so callers must keep the exact order.
         */
        FormatStyleChanges(Color backgroundColor, Color foregroundColor, int alignment, Font font,
                boolean changeBackgroundColor, boolean changeForegroundColor, boolean changeAlignment, boolean changeFullFont, boolean changeFontName, boolean changeFontStyle, boolean changeFontSize,
                boolean changeBackgroundColorOnlyIf, boolean changeForegroundColorOnlyIf, boolean changeAlignmentOnlyIf, boolean changeFullFontOnlyIf, boolean changeFontNameOnlyIf, boolean changeFontStyleOnlyIf, boolean changeFontSizeOnlyIf,
                Color changeBackgroundColorOnlyIfValue, Color changeForegroundColorOnlyIfValue, int changeAlignmentOnlyIfValue, Font changeFullFontOnlyIfValue, Font changeFontOnlyIfValue) {
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
            this.changeBackgroundColorOnlyIfValue = changeBackgroundColorOnlyIfValue;
            this.changeForegroundColorOnlyIfValue = changeForegroundColorOnlyIfValue;
            this.alignment = alignment;
            this.changeAlignmentOnlyIfValue = changeAlignmentOnlyIfValue;
            this.font = font;
            this.changeFontOnlyIfValue = changeFontOnlyIfValue;
            this.changeFullFontOnlyIfValue = changeFullFontOnlyIfValue;
            this.changeBackgroundColor = changeBackgroundColor;
            this.changeForegroundColor = changeForegroundColor;
            this.changeAlignment = changeAlignment;
            this.changeFullFont = changeFullFont;
            this.changeFontName = changeFontName;
            this.changeFontStyle = changeFontStyle;
            this.changeFontSize = changeFontSize;
            this.changeBackgroundColorOnlyIf = changeBackgroundColorOnlyIf;
            this.changeForegroundColorOnlyIf = changeForegroundColorOnlyIf;
            this.changeAlignmentOnlyIf = changeAlignmentOnlyIf;
            this.changeFullFontOnlyIf = changeFullFontOnlyIf;
            this.changeFontNameOnlyIf = changeFontNameOnlyIf;
            this.changeFontStyleOnlyIf = changeFontStyleOnlyIf;
            this.changeFontSizeOnlyIf = changeFontSizeOnlyIf;
        }

        public Color getBackgroundColor() {
            return backgroundColor;
        }
    
        public Color getForegroundColor() {
            return foregroundColor;
        }
    
        public Color getChangeBackgroundColorOnlyIfValue() {
            return changeBackgroundColorOnlyIfValue;
        }
    
        public Color getChangeForegroundColorOnlyIfValue() {
            return changeForegroundColorOnlyIfValue;
        }
    
        public int getAlignment() {
            return alignment;
        }
    
        public int getChangeAlignmentOnlyIfValue() {
            return changeAlignmentOnlyIfValue;
        }
    
        public Font getFont() {
            return font;
        }
    
        public Font getChangeFontOnlyIfValue() {
            return changeFontOnlyIfValue;
        }
    
        public Font getChangeFullFontOnlyIfValue() {
            return changeFullFontOnlyIfValue;
        }
    
        public boolean isChangeBackgroundColor() {
            return changeBackgroundColor;
        }
    
        public boolean isChangeForegroundColor() {
            return changeForegroundColor;
        }
    
        public boolean isChangeAlignment() {
            return changeAlignment;
        }
    
        public boolean isChangeFullFont() {
            return changeFullFont;
        }
    
        public boolean isChangeFontName() {
            return changeFontName;
        }
    
        public boolean isChangeFontStyle() {
            return changeFontStyle;
        }
    
        public boolean isChangeFontSize() {
            return changeFontSize;
        }
    
        public boolean isChangeBackgroundColorOnlyIf() {
            return changeBackgroundColorOnlyIf;
        }
    
        public boolean isChangeForegroundColorOnlyIf() {
            return changeForegroundColorOnlyIf;
        }
    
        public boolean isChangeAlignmentOnlyIf() {
            return changeAlignmentOnlyIf;
        }
    
        public boolean isChangeFullFontOnlyIf() {
            return changeFullFontOnlyIf;
        }
    
        public boolean isChangeFontNameOnlyIf() {
            return changeFontNameOnlyIf;
        }
    
        public boolean isChangeFontStyleOnlyIf() {
            return changeFontStyleOnlyIf;
        }
    
        public boolean isChangeFontSizeOnlyIf() {
            return changeFontSizeOnlyIf;
        }
    }

    /**
     * Two toggle buttons, one for bold and one for italic, that show and edit a font style.
     */
    private static class VFontStylePanel extends JPanel {
        private static final long serialVersionUID = 1L;

        /**
         * This field initializer runs before the constructor body, so boldToggle already exists
         * when it is configured there; italicToggle is created in the constructor itself.
         */
        private final JToggleButton boldToggle = new JToggleButton(VUtilityFunctions.loadImageIcon(VFontEditPanel.class, "images/BoldFontIcon.gif", 22, 22));
        private final JToggleButton italicToggle;

        /**
        * Creates a new VFontStylePanel instance
        *
        * @param buttonDim - dimension of the toggle buttons.
        * @param font - font whose style is shown initially.
        */
        public VFontStylePanel(Dimension  buttonDim, Font font) {
            // Horizontal gap 3 and vertical gap 5.
            super(new FlowLayout(FlowLayout.LEFT, 3, 5));
           
            // build the bold toggle button
            boldToggle.setRequestFocusEnabled(false);
            // Both the preferred and the minimum size are set so the layout keeps the button at
            // the given size.
            boldToggle.setPreferredSize(buttonDim);
            boldToggle.setMinimumSize(buttonDim);
            // The toggles start from the given font's style.
            boldToggle.setSelected(font.isBold());
           
            // build the italic toggle button
            italicToggle = new JToggleButton(VUtilityFunctions.loadImageIcon(VFontEditPanel.class, "images/ItalicFontIcon.gif", 22, 22));
            // Turning off request-focus keeps a mouse click from moving keyboard focus onto the
            // toggle.
            italicToggle.setRequestFocusEnabled(false);
            italicToggle.setPreferredSize(buttonDim);
            italicToggle.setMinimumSize(buttonDim);
            italicToggle.setSelected(font.isItalic());
           
            // construct the panel
            add(boldToggle);
            add(italicToggle);
        }
       
        /**
        * Indicates whether this component is enabled.
        * @see java.awt.Component#setEnabled(boolean)
        */ 
        public void setEnabled(boolean enabled) {
            // JPanel.setEnabled does not pass the state to child components, so it is forwarded to
            // both toggles here.
            super.setEnabled(enabled);
         
            // enable the toggle buttons
            boldToggle.setEnabled(enabled);
            italicToggle.setEnabled(enabled);
        }     
           
        /**
        * Gets whether the new font style is bold.
        *
        * @return true when the new font style is bold;
        *           false otherwise.
        */
        public boolean isBold() {
            // getFormatChanges reads this to build the style bits.
            return boldToggle.isSelected();
        }
       
        /**
        * Gets whether the new font style is italic.
        *
        * @return true when the new font style is italic;
        *           false otherwise.
        */
        public boolean isItalic() {
            return italicToggle.isSelected();
        }
    }
}
