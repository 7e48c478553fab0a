/*
 * Builds a form panel whose children are field editors (a name label plus a value component
 * supplied by subclasses), arranged in a grid by its own column layout manager. A LayoutConfig can
 * be read from and written to XML, and it picks the layout type, column count, field order and
 * label alignment. For non-Grid types, buildFieldsMatrix turns per-field column and row spans into
 * a cell matrix. arrangePanelImpl then adds one child per cell, using named hidden placeholders
 * for cells covered by a span and blank panels for empty cells. ColumnLayout sizes columns from
 * their widest child, lines up labels per column, stretches spanning editors over their
 * placeholders and places children row by row. The panel rebuilds all children when it gains an
 * ancestor, when its width reference component is resized or when the presentation changes, so a
 * config given to setLayoutConfig shows only after the next such rebuild.
 */
package com.zalrizo.view;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.Pair;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VLayoutPanel.ILayoutConfig.LabelAlignment;
import com.zalrizo.view.VLayoutPanel.ILayoutConfig.LayoutType;
import com.zalrizo.view.presentation.IPresentationListener;
import com.zalrizo.view.presentation.PresentationEvent;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.util.designer.XMLComponentDataConverter;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;
import javax.swing.text.JTextComponent;

/**
 * Basic panel which allows user to declare layout for components. Subclasses
 * typically have to implement getFieldNameComponent.
 */
public abstract class VLayoutPanel extends JPanel implements IPresentationListener {
    private static final long serialVersionUID = 1L;

    /**
     * Derived in the static block below as 4.5 times DEFAULT_EDITOR_HEIGHT with integer division;
     * for example, a height of 21 gives 189 / 2 = 94. The constructor sets it as the field width
     * of each panel's layout.
     */
    public static final int DEFAULT_EDITOR_WIDTH; 
    
    /**
     * Preferred height of a default JTextField, measured once when the class initializes; the
     * constructor sets it as the field height of each panel's layout.
     */
    public static final int DEFAULT_EDITOR_HEIGHT = new JTextField().getPreferredSize().height;

    static { 
      // Static initializers run in text order, so DEFAULT_EDITOR_HEIGHT is already set when this
      // runs.
      DEFAULT_EDITOR_WIDTH = (DEFAULT_EDITOR_HEIGHT * 9) / 2; 
    } 

    /**
     * Name prefix for hidden placeholder children: a cell covered by a span is added under this
     * prefix plus the spanning field's name, which is how ColumnLayout finds the cells to merge
     * into that editor.
     */
    protected static final String SPAN_PANEL = "<span>";

    /**
     * Layout name of a filler panel in a cell with no field; its minimum width is only HGAP.
     */
    protected static final String BLANK_PANEL = "<blank>";

    /**
     * Kind reported by getComponentKind for every child whose name neither equals BLANK_PANEL nor
     * starts with SPAN_PANEL, custom components included; such children are treated as editor
     * panels whose child 0 is the label.
     */
    protected static final String FIELD_EDITOR = "<editor>";

    /**
     * Encapsulates layout configuration
     */
    public interface ILayoutConfig {
        /**
         * Fixed and ShrinkingFixed place fields through buildFieldsMatrix using the configured
         * column count, and ShrinkingFixed also fits column widths to the available width. Grid
         * adds fields in plain order and lets the parent width choose the column count. Custom
         * takes its field names from a CustomLayoutEditorConfig.
         */
        public enum LayoutType {
            Fixed("Fixed grid"), ShrinkingFixed("Shrinking fixed grid"), Grid("Auto-floating grid"), Custom("Custom");

            private String description;

            private LayoutType(String description) {
                this.description = description;
            }

            public String getDescription() {
                return description;
            }
        }

        public enum LabelAlignment {
            Left, Right
        }

        /**
         * Returns layout type
         * 
         * @return
         */
        public LayoutType getLayoutType();

        /**
         * Returns number of columns in the view. Takes effect only in non-Grid
         * layout types
         * 
         * @return
         */
        public int getColumnsCount();

        /**
         * Returns array of field names which should be visible as editors. In
         * case of Fixed type this array defines the position in 2-dimensional
         * grid
         * 
         * @return
         */
        public String[] getFieldsOrder();

        public LabelAlignment getLabelAlignment();
        
        /**
         * In LayoutConfig this is set only for the Custom type; other types leave it null.
         */
        CustomLayoutEditorConfig getCustomLayoutConfig();

    }

    /**
     * Span of one field; the i-th descriptor given to buildFieldsMatrix belongs to the i-th name
     * in getFieldsOrder, so both arrays must be in the same order. A null descriptor counts as a
     * 1-by-1 cell.
     */
    public interface ILayoutComponentDescriptor {
        int getColumnSpan();
        
        int getRowSpan();
    }

    /**
     * Value form of ILayoutConfig that can be saved to and restored from XMLData; which fields
     * count for equality and which ones reach the XML depends on whether the type is Custom.
     */
    public static class LayoutConfig implements ILayoutConfig {
        /**
         * Root layout element name
         */
        public static final String LAYOUT_CONFIG_ELEM = "LayoutConfig";

        /**
         * Special field name which means no field is assigned
         */
        public static final String BLANK_FIELD = "_blank_";

        /**
         * Attribute names on the LayoutConfig root element; the XML constructor and toXml must use
         * the same keys for a non-Custom config to survive a save and a load.
         */
        private static final String LAYOUT_TYPE_KEY = "layoutType";

        private static final String COLUMNS_COUNT_KEY = "columnsCount";

        private static final String FIELDS_KEY = "fields";

        private static final String LABEL_ALIGNMENT_KEY = "labelAlignment";
        
        private int columnsCount;

        private LayoutType layoutType;

        /**
         * May hold null entries, each meaning an empty cell; in XML these are written as
         * BLANK_FIELD.
         */
        private String[] fieldsOrder;

        private LabelAlignment labelAlignment;
        
        private CustomLayoutEditorConfig customLayoutConfig;

        /**
         * Custom configs leave columnsCount at 0 and labelAlignment null; the field names come
         * from the editor config's metadata holder.
         */
        public LayoutConfig(CustomLayoutEditorConfig customLayoutConfig) {
          this.layoutType = LayoutType.Custom;  
          this.customLayoutConfig = customLayoutConfig;
          this.fieldsOrder = this.customLayoutConfig.getEditorComponentMetaDataHolder().getFieldNames();
        }
        
        /**
         * Keeps the given array itself, not a copy.
         */
        public LayoutConfig(String[] fieldsOrder, LayoutType layoutType, int columnsCount, LabelAlignment labelAlignment) {
            this.columnsCount = columnsCount;
            this.layoutType = layoutType;
            this.fieldsOrder = fieldsOrder;
            this.labelAlignment = labelAlignment;
        }

        /**
         * Missing attributes fall back to Fixed, 3 columns, no fields and Left alignment; an
         * attribute holding an unknown enum name makes valueOf throw IllegalArgumentException.
         */
        public LayoutConfig(XMLData layoutConfigXML) {
            this.layoutType = LayoutType.valueOf(layoutConfigXML.getAttributeStringValue(LAYOUT_TYPE_KEY,
                LayoutType.Fixed.toString()));
            if (this.layoutType == LayoutType.Custom) {
              // Custom configs keep their field layout in a FieldLayout part; a conversion result
              // of null is rejected with IllegalArgumentException.
              XMLData customLayoutConfigXML = layoutConfigXML.getDocumentPart("FieldLayout", false);
              this.customLayoutConfig = XMLComponentDataConverter.xmlToConfig(customLayoutConfigXML);
              if (this.customLayoutConfig == null) {
                throw new IllegalArgumentException("Custom layout config is null");
              }
              this.fieldsOrder = this.customLayoutConfig.getEditorComponentMetaDataHolder().getFieldNames();
            } else {
              this.columnsCount = layoutConfigXML.getAttributeIntegerValue(COLUMNS_COUNT_KEY, 3);
              
              this.fieldsOrder = layoutConfigXML.getAttributeArrayValue(FIELDS_KEY, EmptyArrays.STRING_ARRAY);
              // Turns the BLANK_FIELD marker back into null in place, undoing what toXml writes,
              // so arrangePanelImpl sees an empty cell there.
              for (int i = 0; i < fieldsOrder.length; ++i) {
                  if (BLANK_FIELD.equals(fieldsOrder[i])) {
                      fieldsOrder[i] = null;
                  }
              }
              this.labelAlignment = LabelAlignment.valueOf(layoutConfigXML.getAttributeStringValue(LABEL_ALIGNMENT_KEY,
                  LabelAlignment.Left.toString()));
            }
        }

        /**
         * These defaults match the fallbacks of the XML constructor.
         */
        public LayoutConfig() {
            this.columnsCount = 3;
            this.layoutType = LayoutType.Fixed;
            this.fieldsOrder = EmptyArrays.STRING_ARRAY;
            this.labelAlignment = LabelAlignment.Left;
        }

        public int getColumnsCount() {
            return columnsCount;
        }

        /**
         * Returns the stored array itself, so a caller that changes the array changes this config.
         */
        public String[] getFieldsOrder() {
            return fieldsOrder;
        }

        public LayoutType getLayoutType() {
            return layoutType;
        }

        public LabelAlignment getLabelAlignment() {
            return labelAlignment;
        }

        /**
         * Custom configs compare only their editor configs; other types compare the column count,
         * the field order element by element and the label alignment. An object of any other
         * class, including another ILayoutConfig implementation, is never equal.
         */
        public boolean equals(Object anotherObject) {
            if (anotherObject instanceof LayoutConfig) {
                LayoutConfig config = (LayoutConfig) anotherObject;
                if (Objects.equals(layoutType, config.layoutType)) {
                  if (layoutType == LayoutType.Custom) {
                      return Objects.equals(customLayoutConfig, config.customLayoutConfig);
                  } else {
                      return columnsCount == config.columnsCount && Arrays.equals(fieldsOrder, config.fieldsOrder)
                              && labelAlignment == config.labelAlignment;
                  }
                }
            }
            return false;
        }

        /**
         * Custom configs write only the type plus, when present, the converted editor config as
         * child data; other types write the columns, fields and alignment as attributes.
         */
        public XMLData toXml() {
            XMLData data = new XMLData();
            data.setDocumentRoot(data.createNewElement(LAYOUT_CONFIG_ELEM));
            data.setAttributeValue(LAYOUT_TYPE_KEY, layoutType.toString());
            if (layoutType == LayoutType.Custom) {
              if (customLayoutConfig != null) {
                data.addData(XMLComponentDataConverter.configToXML(customLayoutConfig));
              }
            } else {
              data.setAttributeValue(COLUMNS_COUNT_KEY, columnsCount);
              // Works on a copy, so replacing null with BLANK_FIELD leaves this config's own array
              // unchanged; for example, {"a", null} is saved as {"a", BLANK_FIELD}.
              String[] fields = new String[fieldsOrder.length];  
              System.arraycopy(fieldsOrder, 0, fields, 0, fields.length);
              for (int i = 0; i < fields.length; ++i) {
                  if (fields[i] == null) {
                      fields[i] = BLANK_FIELD;
                  }
              }
              data.setAttributeValue(FIELDS_KEY, fields);
              data.setAttributeValue(LABEL_ALIGNMENT_KEY, labelAlignment.toString());
              
            }
            return data;
        }

        /**
         * Mixes all five fields with the usual multiplier 31. Non-Custom configs keep
         * customLayoutConfig null, so non-Custom configs that equals treats as equal also get the
         * same hash.
         */
        @Override
        public int hashCode() {
            int result = columnsCount;
            result = 31 * result + (layoutType != null ? layoutType.hashCode() : 0);
            
            result = 31 * result + (fieldsOrder != null ? Arrays.hashCode(fieldsOrder) : 0);
            result = 31 * result + (labelAlignment != null ? labelAlignment.hashCode() : 0);
            result = 31 * result + (customLayoutConfig != null ? customLayoutConfig.hashCode() : 0);
            return result;
        }

        public CustomLayoutEditorConfig getCustomLayoutConfig() {
          return customLayoutConfig;
        }
        
    }

    /**
     * Custom layout for panel
     */
    protected class ColumnLayout implements LayoutManager {
        /**
         * Gap before each column and between the label and the value in VFieldEditorPanel; VGAP is
         * added above each row.
         */
        protected static final int HGAP = 5;

        protected static final int VGAP = 5;

        /**
         * Text whose JTextField width getMinimumWidth uses as the smallest width of an editor
         * column that may shrink.
         */
        private static final String SAMPLE_TEXT = "100";

        /**
         * Starting sizes only; the VLayoutPanel constructor replaces both with
         * DEFAULT_EDITOR_WIDTH and DEFAULT_EDITOR_HEIGHT.
         */
        private int defaultFieldWidth = 135;

        private int defaultFieldHeight = 30;

        /**
         * A value of -1 means getMinimumWidth has not measured yet.
         */
        private int cachedMinimumWidth = -1;

        /**
         * Columns in which components are arranged
         */
        private int columnsCount;

        private LayoutType layoutType;

        /**
         * Widths for columns
         */
        private int[] columnWidths;

        /**
         * Heights for rows
         */
        private int[] rowHeights;

        /**
         * True once widths of columns have been calculated for the current
         * columns count
         */
        private boolean columnWidthsFixed;

        /**
         * True once heights of rows have been calculated for the current
         * columns count
         */
        private boolean rowHeightsFixed;

        /**
         * Layout names of added components (field name or special kind)
         */
        private Map<Component, String> componentNames;

        public ColumnLayout() {
            // columnWidths starts null, so layout falls back to the parent size or to an automatic
            // column count until setColumnsCount runs.
            componentNames = new HashMap<Component, String>();
        }

        void setColumnsCount(int columnsCount) {
            // Zero is rejected. A new count reallocates columnWidths and clears both fixed flags,
            // so the next layout pass measures columns and rows again.
            if (columnsCount == 0) {
                throw new IllegalArgumentException("column count should be greater than 0");
            }
            this.columnsCount = columnsCount;
            columnWidths = new int[columnsCount];
            columnWidthsFixed = false;
            rowHeightsFixed = false;
        }

        /**
         * Automatically calculates columns count
         */
        void calculateColumnCount(Container parent, int maxCount, int parentWidth) {
            // Tries 1, 2, ... columns until the total width exceeds parentWidth or maxCount is
            // passed, then keeps the last count that fit, but at least 1. For example, with every
            // column 155 wide including its gap, a width of 400 and maxCount 5: 1 column sums to
            // 155, 2 to 310 and 3 to 465, which is over 400, so colCount ends at 2.
            int colCount = 1;

            int columnWidthsSum = -1;

            do {
                columnWidthsSum = computeColumnWidths(parent, colCount, null);
                ++colCount;
            } while (columnWidthsSum <= parentWidth && colCount <= maxCount);

            // The loop's last increment overshoots by one; when the last tried count was also too
            // wide, one more is removed.
            --colCount;

            if (columnWidthsSum > parentWidth) {
                --colCount;
            }
            if (colCount == 0) {
                colCount = 1;
            }
            // The trial calls pass null, so nothing is stored, but each call also resets label
            // widths; this final call leaves labels sized for the chosen count. setColumnsCount
            // then allocates columnWidths and clears the fixed flags so the next layout fills
            // them.
            computeColumnWidths(parent, colCount, null);
            setColumnsCount(colCount);
        }

        void setLayoutType(LayoutType layoutType) {
            this.layoutType = layoutType;
        }

        public final void setFieldComponentWidth(int newWidth) {
            this.defaultFieldWidth = newWidth;
        }

        public final void setFieldComponentHeight(int newHeight) {
            this.defaultFieldHeight = newHeight;
        }

        protected int getFieldComponentWidth() {
            return defaultFieldWidth;
        }

        protected int getFieldComponentHeight() {
            return defaultFieldHeight;
        }

        /**
         * Hook for subclasses to adjust the reported width; by default it is the sum of column
         * widths and gaps.
         */
        protected int getPreferredLayoutWidth(int sizeOfColumns) {
            return sizeOfColumns;
        }

        public void addLayoutComponent(String name, Component comp) {
            // Container.add with a String constraint reaches here for a plain LayoutManager. Every
            // child must be added with a name, because getComponentKind calls startsWith on the
            // stored name.
            componentNames.put(comp, name);
        }

        public void removeLayoutComponent(Component comp) {
            componentNames.remove(comp);
        }

        public Dimension preferredLayoutSize(Container parent) {
            Dimension dim = new Dimension(0, 0);
            // Before the first setColumnsCount there are no columns to measure, so the parent's
            // current size is reported.
            if (columnWidths == null) {
                return parent.getSize();
            }
            int sizeOfColumns = computeColumnWidths(parent, columnsCount, columnWidths);
            // ShrinkingFixed widths depend on the available width, so they stay unfixed and
            // layoutContainer measures them again; other types keep the widths measured here.
            if (layoutType != LayoutType.ShrinkingFixed) {
                columnWidthsFixed = true;
            }
            dim.width = getPreferredLayoutWidth(sizeOfColumns);
            // Height is the top gap plus each row's height and one VGAP per row.
            dim.height += getCustomTopGap() + computeRowHeights(parent, columnsCount);
            // computeRowHeights has just refreshed rowHeights, so layoutContainer reuses them.
            rowHeightsFixed = true;
            return dim;
        }

        public Dimension minimumLayoutSize(Container parent) {
            // The minimum size equals the preferred size.
            return preferredLayoutSize(parent);
        }

        public void layoutContainer(Container parent) {
            // When no column count has been set yet, for example for a Grid panel whose parent had
            // no width at arrange time, one is picked here from the field count and the parent
            // width.
            if (columnWidths == null) {
                calculateColumnCount(parent, getColumnComponentCount(), getParentContainerWidth());
            }
            if (!columnWidthsFixed) {
                computeColumnWidths(parent, columnsCount, columnWidths);
            }
            if (!rowHeightsFixed) {
                computeRowHeights(parent, columnsCount);
            }
            // Children are placed row by row: child i goes to row i / columnsCount and column i %
            // columnsCount, the same order in which arrangePanelImpl added the matrix cells.
            int xPos = HGAP;
            int yPos = getCustomTopGap();
            int colIndex = 0;
            int rowIndex = 0;
            int count = parent.getComponentCount();

            for (int i = 0; i < count; i++) {
                Component c = parent.getComponent(i);
                 //the layout manager may handle the layout of components (which should not show up on panel)
                if (isComponentInColumns()) {
                    rowIndex = i / columnsCount;
                    colIndex = i % columnsCount;
                    if (colIndex == 0) {
                        xPos = HGAP;
                        // Each new row starts VGAP below the bottom of the previous row; with a
                        // top gap of 0, VGAP 5 and row heights of 30, rows start at y 5, 40 and
                        // 75.
                        yPos += VGAP + (rowIndex > 0 ? rowHeights[rowIndex - 1] : 0);
                    }
                    Dimension componentSize = getColumnComponentSize(c, parent, colIndex, rowIndex, i);
                    c.setBounds(xPos, yPos, (int) componentSize.getWidth(), (int) componentSize.getHeight());
                    // The next column starts after this column's own width even when the child
                    // spans further; the covered columns hold hidden placeholders that get zero
                    // width.
                    xPos += columnWidths[colIndex] + HGAP;
                } else {
                    layoutCustomComponent();
                }
            }
        }

        /**
         * Returns gap from top border. The method may be changed by subclasses
         */
        protected int getCustomTopGap() {
            // The default top gap is 0; the first row still starts VGAP below it.
            return 0;
        }

        protected Dimension getColumnComponentSize(Component component, Container parent, int colIndex, int rowIndex,
            int componentIndex) {
            // Span placeholders are hidden and get zero width. Any other child starts at its
            // column width, grows by HGAP plus the next column's width for each directly following
            // placeholder named for it in the same row, and grows by VGAP plus the field height
            // for each such placeholder directly below it. For example, with 3 columns and cells
            // [A, <span>A, B], A is columnWidths[0] + 5 + columnWidths[1] wide.
            String componentName = getComponentName(component);
            String componentKind = getComponentKind(component);
            int componentWidth = 0;
            int componentHeight = getPrefComponentHeight(component);

            if (SPAN_PANEL.equals(componentKind)) {
                component.setVisible(false);
            } else {
                int componentsCount = parent.getComponentCount();
                componentWidth = columnWidths[colIndex];
                // Scans to the end, but only cells in the same row count; the first one that is
                // not this field's placeholder ends the stretch.
                for (int i = componentIndex + 1; i < componentsCount; ++i) {
                    if (i / columnsCount == rowIndex) {
                        Component nextComponent = parent.getComponent(i);
                        if (SPAN_PANEL.equals(getComponentKind(nextComponent))
                            && getComponentName(nextComponent).equals(SPAN_PANEL + componentName)) {
                            int nextComponentColIndex = i % columnsCount;
                            componentWidth += HGAP + columnWidths[nextComponentColIndex];
                        } else {
                            break;
                        }
                    }
                }
                for (int i = componentIndex + 1; i < componentsCount; ++i) {
                    if (i % columnsCount == colIndex) {
                        Component nextComponent = parent.getComponent(i);
                        if (SPAN_PANEL.equals(getComponentKind(nextComponent))
                            && getComponentName(nextComponent).equals(SPAN_PANEL + componentName)) {
                            // Row spans add the fixed field height, not the measured height of the
                            // covered row.
                            componentHeight += VGAP + getFieldComponentHeight();
                        } else {
                            break;
                        }
                    }
                }
            }
            return new Dimension(componentWidth, componentHeight);
        }

        private int getPrefComponentWidth(Component component, boolean forceShrinkable) {
            return getPrefComponentWidthImpl(component, getComponentKind(component), forceShrinkable);
        }

        /**
         * Calculates preferred width for the specified component. The
         * implementation may be overridden by subclasses
         * 
         * @param component
         *            - component
         * @param componentKind
         *            - component kind. Basically either editor component or
         *            special panel
         * @param shrinkable
         *            - if true, the component can be shrinked
         * @return
         */
        protected int getPrefComponentWidthImpl(Component component, String componentKind, boolean shrinkable) {   
            // Every kind gets the configured field width by default; overrides may differ by kind
            // or by the shrinkable flag, which the callers here always pass as false.
            if (BLANK_PANEL.equals(componentKind) || SPAN_PANEL.equals(componentKind)) { 
                return getFieldComponentWidth();
            }
            return getFieldComponentWidth();
        }

        private int getPrefComponentHeight(Component component) {
            return getPrefComponentHeightImpl(component, getComponentKind(component));
        }

        /**
         * Calculates preferred height for the specified component. The
         * implementation may be overridden by subclasses
         * 
         * @param component
         *            - component
         * @param componentKind
         *            - component kind. Basically either editor component or
         *            special panel
         * @return
         */
        protected int getPrefComponentHeightImpl(Component component, String componentKind) {
            // Every child, placeholder or editor, reports the configured field height, so by
            // default all rows are equally tall.
            return getFieldComponentHeight();
        }

        /**
         * Returns minimum width for component to be resized
         * 
         * @return
         */
        protected int getMinimumWidth() {
            // Measures once and caches the result for the life of this layout.
            if (cachedMinimumWidth == -1) {
                JTextField testField = new JTextField(SAMPLE_TEXT);
                cachedMinimumWidth = testField.getPreferredSize().width;
            }
            return cachedMinimumWidth;
        }

        private int getMinComponentWidth(Component component, boolean forceShrinkable) {
            return getMinimumComponentWidth(component, getComponentKind(component), forceShrinkable);
        }

        /**
         * Calculates minimum width for the specified component. The
         * implementation may be overridden by subclasses
         * 
         * @param component
         *            - component
         * @param componentKind
         *            - component kind. Basically either editor component or
         *            special panel
         * @return
         */
        protected int getMinimumComponentWidth(Component component, String componentKind, boolean forceShrinkable) {
            // Filler and placeholder cells can shrink to HGAP; editors can shrink to the width of
            // a text field showing SAMPLE_TEXT.
            if (BLANK_PANEL.equals(componentKind) || SPAN_PANEL.equals(componentKind)) {
                return HGAP;
            }
            return getMinimumWidth();
        }

        /**
         * Gets width of area where shrinking layout should be calculated.
         * Usually it's width of container.
         * 
         * @return
         */
        protected int getAreaWidthForShrinkingLayout() {
            // Defaults to the width of this panel's parent, the same width used to pick Grid
            // column counts.
            return getParentContainerWidth();
        }

        /**
         * Returns weight of component. Usually it's 1, but components which
         * takes more than one cell adds more
         */
        protected int getComponentWeight(Component component) {
            // Column span from the field's descriptor for editors outside Grid layouts; 1 for Grid
            // layouts, fillers, placeholders and fields without a descriptor.
            int result = 1;
            if (layoutType != LayoutType.Grid && FIELD_EDITOR.equals(getComponentKind(component))) {
                String componentName = componentNames.get(component);
                ILayoutComponentDescriptor descriptor = VLayoutPanel.this.getLayoutComponentDescriptor(componentName);
                if (descriptor != null) {
                    result = descriptor.getColumnSpan();
                }
            }
            return result;
        }

        protected final String getComponentName(Component component) {
            return componentNames.get(component);
        }

        /**
         * Returns component kind. By default may be <code>FIELD_EDITOR</code>,
         * <code>BLANK_PANEL</code> or <code>SPAN_PANEL</code>>
         */
        protected String getComponentKind(Component component) {
            // A name equal to BLANK_PANEL marks a filler, a name starting with SPAN_PANEL marks a
            // placeholder, and any other name, custom components included, marks an editor. A
            // child added without a name has no entry, so startsWith throws NullPointerException.
            String componentName = componentNames.get(component);
            return BLANK_PANEL.equals(componentName) ? componentName
                : componentName.startsWith(SPAN_PANEL) ? SPAN_PANEL : FIELD_EDITOR;
        }

        /**
         * Specifies whether actual component (not for layout management purposes) is
         * in columns
         * 
         * @return
         */
        protected boolean isComponentInColumns() {
            // Takes no component, so the answer holds for all children at once; when an override
            // returns false, layoutContainer calls layoutCustomComponent for each child, and the
            // width and height passes leave children out of their maxima.
            return true;
        }

        /**
         * Called for component not in columns ({@link #isComponentInColumns()} returns false)
         */
        protected void layoutCustomComponent() {
            
        }

        /**
         * Indicates if component is shrinkable. Simple components like
         * <code>JTextField</code>, <code>JTextArea</code>,
         * <code>JEditorPane</code>, <code>JFormattedTextField</code> and
         * <code>JPasswordField</code> are shrinkable by default.
         * 
         * @param c
         *            - component
         * @return
         */
        protected boolean isComponentShrinkable(Component c) {
            String componentKind = getComponentKind(c);
            // Text components and filler or placeholder panels count as shrinkable. Editor panels
            // from createFieldEditorPanel are JPanels, so by default any column holding one keeps
            // its preferred width.
            return (c instanceof JTextComponent || BLANK_PANEL.equals(componentKind) || SPAN_PANEL
                .equals(componentKind));
        }

        /**
         * Method used in shrinking layout. It returns if columns should be
         * stretched to use the whole allotted space or should not be stretched
         * more than their getPrefComponentWidth(). By default returns false
         * (should not be stretched)
         */
        protected boolean shrinkingStretchToWholeWidth() {
            // When false, a shrinkable column gets extra width only up to its preferred width.
            return false;
        }

        /**
         * Calculates width of columns
         */
        private int computeColumnWidths(Container parent, int colCount, int[] targetWidths) {
            // Works in two passes. First, in each column, every editor's child 0 (the label) gets
            // as its preferred width the largest minimum width among the visible labels of that
            // column, so labels line up; this runs on every call, including trial calls. Then each
            // column's width is its largest preferred child width, stored only when targetWidths
            // is given, and the sum of the widths plus one HGAP per column is returned. Child j
            // belongs to column j % colCount.
            int count = parent.getComponentCount();
            int columnsWidthSum = 0;
           
            //handle width of editor fields
            for (int i = 0; i < colCount; ++i) {
               
                int maxFirstColWidth = 0;
                for (int j = i; j < count; j += colCount) {
                    Component c = parent.getComponent(j);   
                    try {
                        if (FIELD_EDITOR.equals(getComponentKind(c))) {
                            // Editor panels must be Containers with the label as child 0, as
                            // createFieldEditorPanel builds them; a failing cast or index is
                            // rethrown with the child's layout name added.
                            Container editorPanel = (Container) c;
                            int componentWidth = editorPanel.getComponent(0).getMinimumSize().width;
                            if (editorPanel.getComponent(0).isVisible() && componentWidth > maxFirstColWidth) {
                                maxFirstColWidth = componentWidth;
                            }
                        }
                    }
                    catch(RuntimeException e) {
                        throw new RuntimeException("Problem with component '" + componentNames.get(c) + "'", e);
                    }
                }
                for (int j = i; j < count; j += colCount) {
                    Component c = parent.getComponent(j);
                    try {
                        if (FIELD_EDITOR.equals(getComponentKind(c))) {
                            Container editorPanel = (Container) c;
                            Component fieldComponent = editorPanel.getComponent(0);
                            // Only the width changes; each label keeps its preferred height.
                            fieldComponent.setPreferredSize(new Dimension(maxFirstColWidth, fieldComponent
                                .getPreferredSize().height));
                        }
                    }
                    catch(RuntimeException e) {
                        throw new RuntimeException("Problem with component '" + componentNames.get(c) + "'", e);
                    }
                }
            }
            
            // Shrinking layouts replace the preferred-width pass entirely.
            if (layoutType == LayoutType.ShrinkingFixed) {
                return shrinkColumnWidths(parent, colCount, targetWidths);
            }

            for (int i = 0; i < colCount; ++i) {
                int maxFirstColWidth = 0;
                for (int j = i; j < count; j += colCount) {
                    Component c = parent.getComponent(j);
                    if (isComponentInColumns()) {
                        maxFirstColWidth = Math.max(maxFirstColWidth, getPrefComponentWidth(c, false));
                    }
                }
                
                if (targetWidths != null) {
                    targetWidths[i] = maxFirstColWidth;
                }
                columnsWidthSum += maxFirstColWidth + HGAP;
            }
            return columnsWidthSum;
        }

        /**
         * Calculates height of rows and returns height of layout
         * 
         * @param parent
         * @param colCount
         * @return
         */
        private int computeRowHeights(Container parent, int colCount) {
            // The row count rounds up, so 7 children in 3 columns give 3 rows. Each row is as tall
            // as its tallest child, the sum includes one VGAP per row, and rowHeights is replaced
            // on every call.
            int count = parent.getComponentCount();
            int rowsHeightSum = 0;
            int rowCount = (int) Math.ceil((1.0 * count) / colCount);
            int[] targetHeights = new int[rowCount];
            int i = 0;
            for (int row = 0; row < targetHeights.length; row++) {
                int maxRowHeight = 0;
                for (int column = 0; column < colCount && i < count; column++, i++) {
                    Component c = parent.getComponent(i);
                    if (isComponentInColumns()) {
                        maxRowHeight = Math.max(maxRowHeight, getPrefComponentHeight(c));
                    }
                }
                targetHeights[row] = maxRowHeight;
                rowsHeightSum += maxRowHeight + VGAP;
            }
            rowHeights = targetHeights;
            return rowsHeightSum;
        }

        /**
         * Calculates width of columns for shrinking layout
         */
        private int shrinkColumnWidths(Container parent, int colCount, int[] targetWidths) {
            // Starts each column at its minimum width when every child in it is shrinkable,
            // otherwise at its largest preferred width, then shares the space left in the area
            // width equally among the shrinkable columns. Without a target array, the widths go to
            // a local array and only the sum is used.
            int count = parent.getComponentCount();
            int columnsWidthSum = 0;
            int totalWidth = 0;
            int totalPreferredWidth = 0;
            int layoutWidth = getAreaWidthForShrinkingLayout();
           
            if (targetWidths == null) {
                targetWidths = new int[colCount];
            }
            boolean[] shrinkableColumns = new boolean[colCount];
            int shrkableCount = 0;
            Arrays.fill(shrinkableColumns, true);
            for (int i = 0; i < colCount; ++i) {
                int maxFirstColWidth = 0;
                for (int j = i; j < count; j += colCount) {
                    Component c = parent.getComponent(j);
                    if (isComponentInColumns()) {
                        boolean shrinkable = isComponentShrinkable(c);
                        // One non-shrinkable child makes the whole column fixed, so the scan stops
                        // there.
                        shrinkableColumns[i] &= shrinkable;
                        if (!shrinkable) {
                            break;
                        }
                    }
                }
                if (shrinkableColumns[i]) {
                    shrkableCount++;
                }
                for (int j = i; j < count; j += colCount) {
                    Component c = parent.getComponent(j);
                    if (isComponentInColumns()) {
                        maxFirstColWidth = Math.max(maxFirstColWidth, shrinkableColumns[i] ? getMinComponentWidth(c,
                            false) : getPrefComponentWidth(c, false));
                    }
                }
                targetWidths[i] = maxFirstColWidth;
                columnsWidthSum += maxFirstColWidth + HGAP;
            }
            totalWidth = columnsWidthSum;
            totalPreferredWidth = columnsWidthSum;
            if (layoutWidth > totalPreferredWidth && shrkableCount > 0) {
                // For example, 101 spare pixels over 2 shrinkable columns give 50 each, and the 1
                // pixel left over goes to the first column that is not capped.
                int eachColumnExtra = (layoutWidth - totalPreferredWidth) / shrkableCount;
                int remains = layoutWidth - totalPreferredWidth - eachColumnExtra * shrkableCount;
                for (int i = 0; i < colCount; ++i) {
                    if (shrinkableColumns[i]) {
                        int maxFirstColWidth = 0;
                        for (int j = i; j < count; j += colCount) {
                            Component c = parent.getComponent(j);
                            if (isComponentInColumns()) {
                                maxFirstColWidth = Math.max(maxFirstColWidth, getPrefComponentWidth(c, false));
                            }
                        }
                        if (!shrinkingStretchToWholeWidth()) {
                            // Worked case: with an area of 400, column A fixed at 135 and column B
                            // shrinkable with minimum 5 and preferred 135, the columns sum to 150
                            // with gaps. B may take 250 more but is capped at 135, so the total is
                            // 280. With stretching on, B becomes 255 and the total 400. The
                            // continue skips the remainder step for a capped column.
                            if (targetWidths[i] + eachColumnExtra > maxFirstColWidth) {
                                totalWidth += maxFirstColWidth - targetWidths[i];
                                targetWidths[i] = maxFirstColWidth;
                                continue;
                            }
                        }
                        targetWidths[i] += eachColumnExtra;
                        totalWidth += eachColumnExtra;
                        if (remains > 0) {
                            targetWidths[i] += 1;
                            totalWidth += 1;
                            --remains;
                        }
                    }
                }
            }
            // The sum keeps one HGAP per column, so callers can compare it directly with sums from
            // computeColumnWidths.
            return totalWidth;
        }

    }

    /**
     * Two-slot panel for one field, with the label in WEST and the value in CENTER separated by
     * HGAP; ColumnLayout relies on the label being child 0.
     */
    protected static class VFieldEditorPanel extends JPanel {
        private static final long serialVersionUID = 3369846012075212438L;

        public VFieldEditorPanel() {
            super(new BorderLayout(ColumnLayout.HGAP, 0));
        }
    }

    /**
     * Null until setLayoutConfig is called; with no config, the panel shows only custom components
     * in one column.
     */
    private ILayoutConfig layoutConfig;

    private ColumnLayout columnLayout;

    public VLayoutPanel() {
        // Rebuilds the panel when it gains an ancestor and then on every resize of
        // getWidthRefAncestor(). An override of that method must return the same component at add
        // time and at removal time, so the listener is detached from the component it was attached
        // to.
        class Arranger extends ComponentAdapter implements AncestorListener {

            public void ancestorAdded(AncestorEvent event) {
                arrangePanel();
                getWidthRefAncestor().addComponentListener(this);
            }

            @Override
            public void ancestorRemoved(AncestorEvent event) {
                getWidthRefAncestor().removeComponentListener(this);
            }

            @Override
            public void ancestorMoved(AncestorEvent event) {
            }

            @Override
            public void componentResized(ComponentEvent e) {
                arrangePanel();
            }

        }
        addAncestorListener(new Arranger());
        // createColumnLayout is an overridable hook called from this constructor, so an override
        // runs before the subclass's own field initializers.
        this.columnLayout = createColumnLayout();
        columnLayout.setFieldComponentHeight(DEFAULT_EDITOR_HEIGHT);
        columnLayout.setFieldComponentWidth(DEFAULT_EDITOR_WIDTH);
        setLayout(this.columnLayout);
        PresentationUtil.attachToPresentationRegistry(this);
    }

    public void setLayoutConfig(ILayoutConfig layoutConfig) {
        // Only stores the config; nothing changes on screen until the next arrangePanel.
        this.layoutConfig = layoutConfig;
    }
    
    
    public void presentationChanged(PresentationEvent presentationEvent) {
      // Any presentation change rebuilds every child, just as a resize does.
      arrangePanel();
    }
    
    /**
     * Calls arrangePanelImpl to rearrange the panel
     */
    protected void arrangePanel() {
        // The order matters. arrangePanelImpl removes all children and adds the cells, custom
        // components are appended after them under their given names, and only then is the column
        // count set, because calculateColumnCount measures the children just added. revalidate
        // then lays out the new children.
        arrangePanelImpl();
        List<Pair<Component, String>> customComponents = getCustomComponents();
        if (customComponents != null) {
          for(Pair<Component, String> componentWithName : customComponents) {
            add(componentWithName.getFirst(), componentWithName.getSecond());
          }         
        }
        initColumnLayout();
        revalidate();
        repaint();
    }

    protected void arrangePanelImpl() {
        // Every child is rebuilt, so label and value components are requested from the subclass
        // again on each arrange; without a config the layout falls back to Grid.
        removeAll();
        columnLayout.setLayoutType(layoutConfig != null ? layoutConfig.getLayoutType() : LayoutType.Grid);
        if (layoutConfig == null) {
            return;
        }
        if (layoutConfig.getLayoutType() != LayoutType.Grid) {
            
            // buildFieldsMatrix returns null for a column count of zero or less, which is the case
            // for a Custom LayoutConfig, and then no cells are added here.
            int[][] fieldMatrix = buildFieldsMatrix(layoutConfig.getColumnsCount(), getLayoutComponentDescriptors());
            for (int row = 0; fieldMatrix != null && row < fieldMatrix.length; ++row) {
                for (int index : fieldMatrix[row]) {
                    JPanel editorPanel = null;
                    MouseListener[] mouseListeners = null;
                    // Matrix values: a positive i means field i - 1 starts here, a negative -i
                    // means the cell is covered by field i - 1, and 0 means an empty cell. A
                    // positive index whose field name is null becomes a filler.
                    String fieldName = index > 0 ? layoutConfig.getFieldsOrder()[index - 1] : null;
                    
                    if (index < 0) {
                        editorPanel = new JPanel();
                        editorPanel.setVisible(false);
                        add(editorPanel, SPAN_PANEL + layoutConfig.getFieldsOrder()[-index - 1]);
                    } else if (index > 0 && fieldName != null) {
                        // When the subclass gives no label component, createFieldEditorPanel
                        // returns null and no child is added for this cell, so the children that
                        // follow move one cell back in the row order.
                        editorPanel = createFieldEditorPanel(fieldName);
                        if (editorPanel != null) {
                            add(editorPanel, fieldName);
                        }
                    } else {
                        editorPanel = new JPanel();
                        add(editorPanel, BLANK_PANEL);
                    }
                    if (editorPanel != null) {
                        // Each cell gets this panel's current mouse listeners and background, so
                        // the same listener objects also receive mouse events on the cells.
                        mouseListeners = getMouseListeners();
                        for (MouseListener listener : mouseListeners) {
                            editorPanel.addMouseListener(listener);
                        }
                        editorPanel.setBackground(getBackground());
                    }
                }
            }
        } else {
            // Grid layouts add fields in plain order, one child each, and ignore spans; placement
            // follows the computed column count.
            for (String fieldName : layoutConfig.getFieldsOrder()) {
                JPanel editorPanel = null;
                MouseListener[] mouseListeners = null;

                if (fieldName != null) {
                    editorPanel = createFieldEditorPanel(fieldName);
                    if (editorPanel != null) {
                        add(editorPanel, fieldName);
                    }
                } else {
                    editorPanel = new JPanel();
                    add(editorPanel, BLANK_PANEL);
                }
                if (editorPanel != null) {
                    mouseListeners = getMouseListeners();
                    for (MouseListener listener : mouseListeners) {
                        editorPanel.addMouseListener(listener);
                    }
                    editorPanel.setBackground(getBackground());
                }

            }
        }
    }

    protected JPanel createFieldEditorPanel(String fieldName) {
        JPanel editorPanel = null;

        // The label alignment is passed straight through; for a Custom LayoutConfig it is null.
        Component fieldNameComponent = getFieldNameComponent(fieldName, layoutConfig.getLabelAlignment());
        if (fieldNameComponent != null) {
            editorPanel = new VFieldEditorPanel();
            editorPanel.setName(fieldName);
            // The label is added first so it becomes child 0, which computeColumnWidths reads to
            // align labels per column.
            editorPanel.add(fieldNameComponent, BorderLayout.WEST);
            editorPanel.add(getFieldValueComponent(fieldName), BorderLayout.CENTER);
        }
        return editorPanel;
    }

    /**
     * Returns component, which represents name of field and used to create label
     * in editor panel.
     */
    protected abstract Component getFieldNameComponent(String fieldName, LabelAlignment labelAlignment);

    protected abstract Component getFieldValueComponent(String fieldName);
    
    protected abstract ILayoutComponentDescriptor[] getLayoutComponentDescriptors();

    protected abstract ILayoutComponentDescriptor getLayoutComponentDescriptor(String fieldName);
    
    protected abstract List<Pair<Component, String>> getCustomComponents();
    
    /**
     * Initializes layout manager
     */
    protected void initColumnLayout() {
        // Non-Grid types with a positive column count use it. Otherwise, Grid and Custom included,
        // the count is computed from the parent width, but only once the parent has a width; until
        // then the previous count, or none, stays. With no config the layout uses one column.
        if (layoutConfig != null) {
            if (layoutConfig.getLayoutType() != LayoutType.Grid && layoutConfig.getColumnsCount() > 0) {
                columnLayout.setColumnsCount(layoutConfig.getColumnsCount());
            } else if (getParent() != null && getParent().getWidth() > 0) {
                int componentCount = layoutConfig.getFieldsOrder().length;
                columnLayout.calculateColumnCount(this, componentCount, getParentContainerWidth());
            }
        } else {
            columnLayout.setColumnsCount(1);
        }
    }

    /**
     * Returns width of parent component
     * 
     * @return
     */
    protected int getParentContainerWidth() {
        // Callers need the panel to have a parent.
        return getParent().getWidth();
    }

    /**
     * Returns component, which width is used to calculate grid of layout
     * 
     * @return
     */
    protected Component getWidthRefAncestor() {
        // Resizes of this component trigger arrangePanel through the ancestor listener set up in
        // the constructor.
        return getParent();
    }

    protected int getColumnComponentCount() {
        // The field count, used as the upper limit for automatically computed columns.
        return layoutConfig.getFieldsOrder().length;
    }

    /**
     * Creates column layout for panel
     * 
     * @return
     */
    protected ColumnLayout createColumnLayout() {
        // Override to supply a ColumnLayout subclass with other sizing hooks.
        return new ColumnLayout();
    }

    protected final ColumnLayout getColumnLayout() {
        return columnLayout;
    }

    /**
     * Generates fields matrix
     */
    public static int[][] buildFieldsMatrix(int columnsCount, ILayoutComponentDescriptor[] descriptors) {
        // Places descriptors left to right and top to bottom, each at the first free block
        // starting just after the previous start cell; it returns null for zero or negative
        // columns or no descriptors. Example with 3 columns and spans A 2x1, B 1x2, C 1x1 and D
        // 1x1: the rows become [1, -1, 2] and [3, 4, -2], and the three spare rows are cut.
        int[][] result = null;
        
        if (columnsCount > 0 && descriptors .length > 0) {
            // Sizes the matrix for the case where every field sits in rows of its own; unused rows
            // are cut at the end.
            int rowCount = descriptors .length;
          
            //count additional rows
            for (ILayoutComponentDescriptor descriptor : descriptors) {
              int rowSpan = descriptor != null ? descriptor.getRowSpan() : 1;
              if (rowSpan > 1) {
                  rowCount += rowSpan - 1;
              }
            }
            result = new int[rowCount][];
            for (int i = 0; i < rowCount; ++i) {
                result[i] = new int[columnsCount];
            }
            int row = 0;
            int col = 0;
            
           
            for (int i = 0; i < descriptors.length; ++i) {
               
                int cellsCount = descriptors[i] != null ? descriptors[i].getColumnSpan() : 1;
                // Column spans wider than the grid are clamped; row spans are not.
                if (cellsCount > columnsCount) {
                    cellsCount = columnsCount;
                }
                int cellsVerticalCount = descriptors[i] != null ? descriptors[i].getRowSpan() : 1;
                
                // The search resumes at the cell after the previous field's start cell.
                int[] nextStart = findFreeSlot(result, row, col, cellsVerticalCount, cellsCount);
                row = nextStart[0];
                col = nextStart[1];
               
                //vertical span
                for (int m = 0; m < cellsVerticalCount; ++m) {
                    //horizontal span
                  for (int j = 0; j < cellsCount; ++j) {
                      //NOTE: negative values mark cells covered by the spanning component
                      result[row + m][col + j] = -(i + 1);
                  }
                }
                //result[row][col] means begin of field editor
                result[row][col] = i + 1;
                // Moves on by one cell only; findFreeSlot skips the rest of a wide field's cells
                // because they are already non-zero.
                col += 1;
                if (col == columnsCount) {
                    col = 0;
                    ++row;
                }
            }
            
            //cut last empty rows
            int emptyRowsCount = 0;
            boolean finish = false;
            // Trailing all-zero rows are dropped, but row 0 is never dropped.
            for (int i = result.length - 1; i > 0; --i) {
                for (int j = 0; j < result[i].length; ++j) {
                    if (result[i][j] != 0) {
                        finish = true;
                        break;
                    }
                }
                if (finish) {
                    break;
                }
                ++emptyRowsCount;
            }
            if (emptyRowsCount > 0) {
                int[][] newResult = new int[result.length - emptyRowsCount][];
                // Copies row references, not the rows themselves.
                System.arraycopy(result, 0, newResult, 0, newResult.length);
                result = newResult;
            }
        }
        return result;
    }
    
    /**
     * finds free slot in matrix to put field editor component or blank space around (in case of row or column span)
     * @param matrix - the matrix
     * @param rowStart - search start in given row
     * @param colStart - search start in given column (only for the first row searched)
     * @param verticalCellCount - component vertical cell span
     * @param horizontalCellCount - component horizontal cell span
     * @return row/col index
     */
    private static int[] findFreeSlot(int[][] matrix, int rowStart, int colStart, int verticalCellCount, int horizontalCellCount) {
        // Scans row by row from (rowStart, colStart), using colStart only in the first row, for
        // the first position whose whole block is zero and fits inside the row width. Rows past
        // the end of the matrix are not checked, so a row span reaching past the last row still
        // fits. When nothing fits, {0, 0} is returned.
        int newRow = 0;
        int newCol = 0;
        boolean fits = false;
        for (int i = rowStart; i < matrix.length; ++i) {
            for (int j = colStart; j < matrix[i].length; ++j) {
                //does not fit across horizontal "line"
                if (j + horizontalCellCount  > matrix[i].length) {
                    continue;
                }
                fits = true;
                for (int m = i; m < i + verticalCellCount && m < matrix.length; ++m) {
                    for (int k = j; k < j + horizontalCellCount && k < matrix[m].length; ++k) {
                        if (matrix[m][k] != 0) {
                          fits = false;
                          break;
                        }
                    }
                }
                if (!fits) {
                    continue;
                }
                newRow = i;
                newCol = j;
                fits = true;
                break;
            }
            if (fits) {
                break;
            }
            colStart = 0;
        }
        return new int[] { newRow, newCol };
    }
}
