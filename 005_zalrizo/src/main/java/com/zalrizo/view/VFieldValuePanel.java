/*
 * Shows a grid of field labels and field values, placed by a column layout from the parent class
 * and configured by a PanelStructure. setPanelStructure clears both component caches, applies
 * colours and font, picks the value renderer from the structure's renderer schema, and re-arranges
 * the panel. The fieldValueUpdated methods pull a value from the value provider, find or create
 * the cached component for that field, and refresh its text or painted value and its tooltip. When
 * a value renderer is present, values are painted as plain JLabel text or through the renderer.
 * The nested PanelStructure, FieldValuePanelLayoutConfig and LayoutComponentDescriptor classes
 * read and write this configuration as XML, and main builds a demo window that links the panel to
 * an editor, a random value provider and a timer.
 */
package com.zalrizo.view;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.report.view.util.edit.RPTVFieldValuePanelEditor;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.DefaultEqualComparator;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.presentation.PresentationEvent;
import com.zalrizo.view.presentation.PresentationUtil;
import com.zalrizo.view.renderer.DefaultFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.DefaultSchema;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;
import com.zalrizo.view.util.designer.palette.CustomLayoutEditorConfig;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.CellRendererPane;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Arrangement of cells is inherited from VLayoutPanel. This class supplies the label and value
 * component for a field name through the getFieldNameComponent and getFieldValueComponent hooks,
 * and keeps both kinds of component in maps keyed by field name.
 */
public class VFieldValuePanel extends VLayoutPanel implements IFieldValueLayoutContainer {
    private static final long serialVersionUID = 1L;

    /**
     * Shared zero-length array, returned when there is no structure and used when the XML has no
     * descriptor list.
     */
    public static final LayoutComponentDescriptor[] EMPTY_FIELDS = new LayoutComponentDescriptor[0];

    /**
     * Stays null until setPanelStructure is called. While it is null, the component lookups return
     * null and getLayoutComponentDescriptors returns EMPTY_FIELDS.
     */
    private PanelStructure panelStructure;

    private IValueProvider valueProvider;

    /**
     * Label cache keyed by field name. It is cleared on a structure change and on a presentation
     * change, so label text is re-read from the aliases or the presentation.
     */
    private Map<String, JLabel> labelCache =
            new HashMap<String, JLabel>();
    /**
     * Value component cache keyed by field name. It is cleared only in setPanelStructure, so value
     * components survive presentation changes.
     */
    private Map<String, Component> componentCache =
            new HashMap<String, Component>();

    /**
     * The schema's "All" renderer, kept so that reinitActualValueRenderer can derive
     * actualValueRenderer from it again.
     */
    private IValueRenderer rendererAll;
    /**
     * When null, values are shown as plain JLabels. When non-null, new value components are
     * FieldValueRenderer cells painted by this renderer.
     */
    private IValueRenderer actualValueRenderer;

    /**
     * One pane shared by all FieldValueRenderer cells, used to stamp renderer components onto them
     * during paint.
     */
    private CellRendererPane cellRendererPane;
    /**
     * Stored so that it can also be attached to each label and value component created later,
     * which lets clicks on child components reach the same listener as the panel.
     */
    private MouseListener mouseListener;

    /**
     * A null listener is allowed; in that case no listener is attached anywhere.
     */
    public VFieldValuePanel(MouseListener mouseListener) {
        if (mouseListener != null) {
            this.mouseListener = mouseListener;
            addMouseListener(mouseListener);
        }

        // A plain LayoutConfig gives the layout something to work with before a structure is set;
        // setPanelStructure replaces it.
        setLayoutConfig(new LayoutConfig());

        cellRendererPane = new CellRendererPane();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Clears the label cache when the panel becomes displayable, so labels are rebuilt with
        // the presentation text that is current at that moment.
        presentationChanged(null);
    }

    public Component getEditorComponent() {
        return this;
    }

    /**
     * Clears the caches first, so components built for the old field list or the old renderer are
     * not reused. With a null structure only the caches are cleared and the panel is revalidated;
     * colours, renderers and the layout config stay as they were.
     */
    public void setPanelStructure(PanelStructure panelStructure) {
        componentCache.clear();
        labelCache.clear();
        this.panelStructure = panelStructure;

        if (this.panelStructure != null) {
            // Null colours or font in the structure fall back to colours derived from the
            // look-and-feel keys, or to the class defaults.
            setBackground(this.panelStructure.getBackgroundColor() != null ?
                    this.panelStructure.getBackgroundColor() :
                    VColorUtilities.createDerivedColor("Label.background", DEFAULT_BACKGROUND_COLOR));
            setForeground(this.panelStructure.getForegroundColor() != null ?
                    this.panelStructure.getForegroundColor() :
                    VColorUtilities.createDerivedColor("Label.foreground", DEFAULT_FOREGROUND_COLOR));
            setFont(this.panelStructure.getFont() != null ?
                    this.panelStructure.getFont() :
                    DEFAULT_FONT);

            // Renderers are replaced only when the structure carries a schema. With a null schema,
            // the previous rendererAll and actualValueRenderer remain in effect.
            if (this.panelStructure.getRendererSchema() != null) {
                rendererAll = this.panelStructure.getRendererSchema().getRenderer("All");
                // Must run before arrangePanel, because component creation chooses between JLabel
                // and FieldValueRenderer based on actualValueRenderer.
                reinitActualValueRenderer();
            }

            // The layout config has to be in place before arrangePanel, since the arrangement
            // reads the field order and column settings from it.
            setLayoutConfig(this.panelStructure.getLayoutConfig());
            arrangePanel();
        }

        revalidate();
        repaint();
    }

    public void setValueProvider(IValueProvider valueProvider) {
        this.valueProvider = valueProvider;
    }

    /**
     * Refreshes the fields in the current fieldsOrder. Requires a structure to be set, because
     * panelStructure is dereferenced without a check.
     */
    public void fieldValuesUpdated() {
        fieldValuesUpdated(panelStructure.getLayoutConfig().getFieldsOrder());
    }

    /**
     * Does nothing without a provider. Names that are not in fieldsOrder are skipped further down,
     * because getOrCreateValueComponent returns null for them.
     */
    public void fieldValuesUpdated(String[] fieldNames) {
        if (valueProvider != null) {
            for (String fieldName : fieldNames) {
                fieldValueUpdated(fieldName);
            }
        }
    }

    /**
     * Asks the provider for a fresh value on every call, so a provider whose values change gives a
     * new value each time.
     */
    public void fieldValueUpdated(String fieldName) {
        if (valueProvider != null) {
            fieldValueUpdated(fieldName, valueProvider.getValue(fieldName));
        }
    }

    /**
     * Creates the component if it is not cached yet. In fill-to-width mode every update
     * re-arranges the panel, because cell width follows the value's width; for example, a value
     * growing from "Tom" to a long text widens the cell.
     */
    public void fieldValueUpdated(String fieldName, Object value) {
        Component component = getOrCreateValueComponent(fieldName);
        if (component != null) {
            updateComponent(fieldName, component, value);
            if (isFillCellsToWidth()) {
                arrangePanel();
            }
        }
    }

    /**
     * Sets both field cell dimensions on the column layout and re-arranges. For example,
     * Dimension(100, 20) gives value cells 100 pixels wide and 20 pixels high.
     */
    public void setFieldComponentSize(Dimension size) {
        getColumnLayout().setFieldComponentWidth((int) size.getWidth());
        getColumnLayout().setFieldComponentHeight((int) size.getHeight());
        arrangePanel();
    }

    /**
     * Final, so subclasses change the result through createActualValueRenderer. Call it again
     * after rendererAll changes; existing cached components keep their type until the cache is
     * cleared.
     */
    public final void reinitActualValueRenderer() {
        actualValueRenderer = createActualValueRenderer(rendererAll);
    }

    /**
     * Clears only the labels, whose text depends on the presentation. Value components are kept.
     */
    public void presentationChanged(PresentationEvent e) {
        labelCache.clear();
        super.presentationChanged(e);
    }

    protected List<Pair<Component, String>> getCustomComponents() {
        return null;
    }

    /**
     * The returned descriptors are parallel to the layout config's fieldsOrder, one span
     * descriptor per field.
     */
    protected ILayoutComponentDescriptor[] getLayoutComponentDescriptors() {
        return panelStructure != null ? panelStructure.getLayoutComponentDescriptors() : EMPTY_FIELDS;
    }

    /**
     * Finds the field's position in fieldsOrder and returns the descriptor at the same position.
     * For example, order {Name, Age, Sex} and "Age" give index 1, so descriptors[1] is returned.
     * This relies on the descriptor array being at least as long as fieldsOrder.
     */
    protected ILayoutComponentDescriptor getLayoutComponentDescriptor(String fieldName) {
        if (panelStructure != null) {
            int index = UtilityFunctions.indexOfInArray(fieldName, panelStructure.getLayoutConfig().getFieldsOrder());
            return index >= 0 ? panelStructure.getLayoutComponentDescriptors()[index] : null;
        } else {
            return null;
        }
    }

    /**
     * Cached labels are restyled on every call with the panel's current foreground and font, so
     * colour or font changes reach labels built earlier. Left maps to LEFT; any other alignment
     * maps to RIGHT.
     */
    protected Component getFieldNameComponent(String fieldName, ILayoutConfig.LabelAlignment labelAlignment) {
        JLabel label = getFieldNameLabel(fieldName);
        if (label != null) {
            label.setHorizontalAlignment(labelAlignment == ILayoutConfig.LabelAlignment.Left ?
                    SwingConstants.LEFT : SwingConstants.RIGHT);

            label.setForeground(getForeground());
            label.setFont(getFont());
        }
        return label;
    }

    /**
     * Style is copied only in plain-label mode; in renderer mode colours and fonts come from the
     * renderer's component.
     */
    protected Component getFieldValueComponent(String fieldName) {
        Component component = getOrCreateValueComponent(fieldName);

        if (actualValueRenderer == null && component != null) {
            component.setForeground(getForeground());
            component.setFont(getFont());
        }
        
        return component;
    }

    /**
     * Builds the label text from the alias, or else the presentation of the field name, or else
     * the raw name, and appends a colon. For example, "Age" with alias "Years" becomes "Years:".
     * The layout config must be a FieldValuePanelLayoutConfig, or the cast fails.
     */
    private JLabel getFieldNameLabel(String fieldName) {
        if (panelStructure != null) {
            if (UtilityFunctions.indexOfInArray(fieldName, panelStructure.getLayoutConfig().getFieldsOrder()) >= 0) {
                JLabel label = labelCache.get(fieldName);
                if (label == null) {
                    Object presentation = ((FieldValuePanelLayoutConfig) panelStructure.getLayoutConfig()).
                            getFieldNameAliases().get(fieldName);
                    if (presentation == null) {
                        presentation = PresentationUtil.getPresentation(fieldName);
                    }
                    String labelText = presentation != null ? presentation.toString() : fieldName;
                    label = new JLabel(labelText + ":");

                    if (mouseListener != null) {
                        label.addMouseListener(mouseListener);
                    }

                    labelCache.put(fieldName, label);
                }
                return label;
            }
        }
        return null;
    }

    /**
     * Returns null for fields outside fieldsOrder or when there is no structure. Otherwise it
     * returns the cached component, or creates one: a JLabel when there is no renderer, else a
     * FieldValueRenderer seeded with the provider's current value (null if there is no provider).
     */
    private Component getOrCreateValueComponent(String fieldName) {
        if (panelStructure != null) {
            if (UtilityFunctions.indexOfInArray(fieldName, panelStructure.getLayoutConfig().getFieldsOrder()) >= 0) {
                Component component = componentCache.get(fieldName);
                if (component == null) {
                    if (actualValueRenderer == null) {
                        component = new JLabel();
                    } else {
                        Object value = null;
                        if (valueProvider != null) {
                            value = valueProvider.getValue(fieldName);
                        }
                        component = new FieldValueRenderer(fieldName);
                        ((FieldValueRenderer) component).setValue(value);
                    }

                    componentCache.put(fieldName, component);

                    if (mouseListener != null) {
                        component.addMouseListener(mouseListener);
                    }

                    // A new plain label is filled immediately with the provider's current value
                    // and tooltip, so it shows data before the first update call.
                    if (actualValueRenderer == null && valueProvider != null) {
                        Object value = valueProvider.getValue(fieldName);
                        if (value != null && component instanceof JLabel) {
                            ((JLabel) component).setText(value.toString());
                        }

                        updateComponent(fieldName, component, value);
                    }
                }
                return component;
            }
        }
        return null;
    }

    /**
     * A label gets the value's text, or "" for null. Its tooltip is set only when that text is
     * non-empty, so an earlier tooltip stays when the value becomes null or empty. A renderer cell
     * stores the value and repaints; its tooltip is taken from the rendered text.
     */
    private void updateComponent(String fieldName, Component component, Object value) {
        if (component instanceof JLabel) {
            String labelText = value != null ? value.toString() : "";
            ((JLabel) component).setText(labelText);
            if (labelText.length() > 0) {
                ((JLabel) component).setToolTipText(labelText);
            }
        } else if (component instanceof FieldValueRenderer) {
            ((FieldValueRenderer) component).setValue(value);
            component.repaint();

            if (value != null) {
                // FieldValueRenderer components are created only while actualValueRenderer is
                // non-null. The tooltip uses the renderer's formatted label text when the
                // component is a JLabel; otherwise it falls back to value.toString().
                Component rendererComponent = actualValueRenderer.getRendererComponent(fieldName, valueProvider,
                        panelStructure.getLayoutConfig().getFieldsOrder(), value, false);
                String text = rendererComponent instanceof JLabel ?
                        ((JLabel) rendererComponent).getText() : value.toString();
                if (text.length() > 0) {
                    ((FieldValueRenderer) component).setToolTipText(text);
                }
            }
        }
    }

    @Override
    protected int getParentContainerWidth() {
        // Reports 5 pixels less than the parent's width to the layout. For example, a parent 400
        // pixels wide gives 395.
        return super.getParentContainerWidth() - 5;
    }

    private boolean isFillCellsToWidth() {
        // Requires a non-null structure whose layout config is a FieldValuePanelLayoutConfig.
        return ((FieldValuePanelLayoutConfig) panelStructure.getLayoutConfig()).shouldFillCellsToWidth();
    }

    @Override
    protected ColumnLayout createColumnLayout()
    {
        // Column layout that sizes "<editor>" cells specially, uses a fixed top gap and lets every
        // component shrink.
        return new ColumnLayout() {
            private static final int TOP_GAP = 2;

            protected int getPrefComponentWidthImpl(Component component, String fieldName, boolean mergeCells)
            {
                // An "<editor>" cell is a container: child 0 is measured as is, and in fill mode
                // child 1 must be a FieldValueRenderer. Width = child 0 width + 5 + max(value
                // width + 10 in fill mode, or else cell width × weight when merging (× 1
                // otherwise), minimum width). For example, 60 + 5 + max(100 × 3, 50) = 365.
                if ("<editor>".equals(fieldName)) {
                    return ((Container) component).getComponent(0).getPreferredSize().width + 5 +
                        Math.max(isFillCellsToWidth() ?
                                ((FieldValueRenderer) ((Container) component).getComponent(1)).getPreferredValueWidth() + 5 + 5 :
                                    getFieldComponentWidth() * (mergeCells ? getComponentWeight(component) : 1),
                                getMinimumWidth());
                } else {
                    return super.getPrefComponentWidthImpl(component, fieldName, mergeCells);
                }
            }

            @Override
            protected int getCustomTopGap() {
                return TOP_GAP;
            }

            protected boolean isComponentShrinkable(Component component) {
                return true;
            }

            @Override
            protected boolean shrinkingStretchToWholeWidth() {
                return true;
            }
        };
    }

    /**
     * Adds to LayoutConfig a fit-cells-to-value-width flag and a map from field names to display
     * aliases. Both are stored in XML as an attribute and a child element.
     */
    public static class FieldValuePanelLayoutConfig extends LayoutConfig {
        private static final String FIT_CELLS_ATTR = "fitCellsToValueWidth";
        private static final String FIELD_NAME_ALIASES_ELEM = "FieldNameAliases";
        private static final String FIELD_ELEM = "Field";
        private static final String NAME_ATTR = "name";
        private static final String ALIAS_ATTR = "alias";

        /**
         * Read by isFillCellsToWidth in the panel. When true, cell widths follow value widths and
         * every value update re-arranges the panel.
         */
        private boolean fitCellsToWidth;

        /**
         * Maps a field name to the text used for its label instead of the name. The constructors
         * never leave it null.
         */
        private Map<String, String> fieldNameAliases;

        public FieldValuePanelLayoutConfig(CustomLayoutEditorConfig customLayoutEditorConfig) {
            super(customLayoutEditorConfig);
            fitCellsToWidth = false;
            fieldNameAliases = new HashMap<String, String>();
        }

        /**
         * Copies the given alias map, so later changes made by the caller do not reach this
         * config. A null map gives an empty one.
         */
        public FieldValuePanelLayoutConfig(String[] fieldsOrder, ILayoutConfig.LayoutType layoutType,
                                           int columnsCount, ILayoutConfig.LabelAlignment labelAlignment, boolean fitCellsToWidth,
                                           Map<String, String> fieldNameAliases) {
            super(fieldsOrder, layoutType, columnsCount, labelAlignment);
            this.fitCellsToWidth = fitCellsToWidth;
            this.fieldNameAliases = fieldNameAliases != null ?
                    new HashMap<String, String>(fieldNameAliases) : new HashMap<String, String>();
        }

        /**
         * The flag defaults to false and the alias element is optional. Each Field child adds one
         * name-to-alias entry; a repeated name keeps the last alias read.
         */
        public FieldValuePanelLayoutConfig(XMLData xmlData) {
            super(xmlData);
            fitCellsToWidth = xmlData.getAttributeBooleanValue(FIT_CELLS_ATTR, false);

            fieldNameAliases = new HashMap<String, String>();
            XMLData fieldNameAliasesData = xmlData.getDocumentPart(FIELD_NAME_ALIASES_ELEM, false);
            if (fieldNameAliasesData != null) {
                XMLData[] dataFields = fieldNameAliasesData.getChildrenByTagName(FIELD_ELEM);
                for (XMLData dataField : dataFields) {
                    fieldNameAliases.put(dataField.getAttributeStringValue(NAME_ATTR),
                            dataField.getAttributeStringValue(ALIAS_ATTR));
                }
            }
        }

        public FieldValuePanelLayoutConfig() {
            fitCellsToWidth = false;
            fieldNameAliases = new HashMap<String, String>();
        }

        /**
         * The flag attribute is written only when true, which matches the false default on read.
         * The alias element is omitted when the map is empty; the order of Field elements follows
         * HashMap iteration.
         */
        public XMLData toXml() {
            XMLData xmlData = super.toXml();
            if (fitCellsToWidth) {
                xmlData.setAttributeValue(FIT_CELLS_ATTR, true);
            }

            if (fieldNameAliases.size() > 0) {
                XMLData fieldNameAliasesData = new XMLData();
                fieldNameAliasesData.setDocumentRoot(fieldNameAliasesData.createNewElement(FIELD_NAME_ALIASES_ELEM));

                for (String fieldName : fieldNameAliases.keySet()) {
                    XMLData fieldData = new XMLData();
                    fieldData.setDocumentRoot(fieldData.createNewElement(FIELD_ELEM));
                    fieldData.setAttributeValue(NAME_ATTR, fieldName);
                    fieldData.setAttributeValue(ALIAS_ATTR, fieldNameAliases.get(fieldName));
                    fieldNameAliasesData.addData(fieldData);
                }

                xmlData.addData(fieldNameAliasesData);
            }

            return xmlData;
        }

        public boolean shouldFillCellsToWidth() {
            return fitCellsToWidth;
        }

        /**
         * Returns a copy, so changes to the returned map do not affect this config.
         */
        public Map<String, String> getFieldNameAliases() {
            return new HashMap<String, String>(fieldNameAliases);
        }
    }

    /**
     * Column and row span for one field cell. Instances compare and hash by these two numbers.
     */
    public static class LayoutComponentDescriptor implements ILayoutComponentDescriptor {
        public static final String DESCRIPTOR_ELEM = "ComponentDescriptor";
        public static final String COL_SPAN_ATTR = "columnSpan";
        public static final String ROW_SPAN_ATTR = "rowSpan";

        private int columnSpan;
        private int rowSpan;

        public LayoutComponentDescriptor(int columnSpan, int rowSpan) {
            this.columnSpan = columnSpan;
            this.rowSpan = rowSpan;
        }

        /**
         * Missing span attributes default to 1.
         */
        public LayoutComponentDescriptor(XMLData xmlData) {
            columnSpan = xmlData.getAttributeIntValue(COL_SPAN_ATTR, 1);
            rowSpan = xmlData.getAttributeIntValue(ROW_SPAN_ATTR, 1);
        }

        public int getColumnSpan() {
            return columnSpan;
        }

        public int getRowSpan() {
            return rowSpan;
        }

        @Override
        public boolean equals(Object o) {
            // Compares only the spans. Any LayoutComponentDescriptor subclass instance with equal
            // spans also counts as equal.
            if (o instanceof LayoutComponentDescriptor) {
                return columnSpan == ((LayoutComponentDescriptor) o).getColumnSpan() &&
                        rowSpan == ((LayoutComponentDescriptor) o).getRowSpan();
            } else {
                return false;
            }
        }

        /**
         * Both span attributes are written, even when they equal the default of 1.
         */
        public XMLData toXml() {
            XMLData xmlData = XMLData.newInstance(DESCRIPTOR_ELEM);
            xmlData.setAttributeValue(COL_SPAN_ATTR, columnSpan);
            xmlData.setAttributeValue(ROW_SPAN_ATTR, rowSpan);

            return xmlData;
        }

        @Override
        public int hashCode() {
            // Example: spans (3, 1) give 31 × 3 + 1 = 94.
            int result = columnSpan;
            result = 31 * result + rowSpan;
            return result;
        }
    }

    /**
     * Bundles everything setPanelStructure needs: layout config, per-field span descriptors,
     * renderer schema, colours and font. It can be built directly, read from XML, or left empty.
     */
    public static class PanelStructure {
        public static final String ROOT_ELEMENT = "FieldLayoutPanelConfig";
        private static final String COMPONENT_DESCRIPTOR_LIST_ELEM = "ComponentDescriptorList";
        private static final String BACKGROUND_COLOR_ATTR = "backgroundColor";
        private static final String FOREGROUND_COLOR_ATTR = "foregroundColor";
        private static final String FONT_ATTR = "font";

        private FieldValuePanelLayoutConfig layoutConfig;
        private ILayoutComponentDescriptor[] layoutComponentDescriptors;
        private IRendererSchema rendererSchema;
        private Color backgroundColor;
        private Color foregroundColor;
        private Font font;

        /**
         * Stores the given objects and array as passed, without copying them.
         */
        public PanelStructure(FieldValuePanelLayoutConfig layoutConfig,
                              ILayoutComponentDescriptor[] layoutFlags,
                              IRendererSchema rendererSchema,
                              Color backgroundColor,
                              Color foregroundColor,
                              Font font) {
            this.layoutConfig = layoutConfig;
            this.layoutComponentDescriptors = layoutFlags;
            this.rendererSchema = rendererSchema;
            this.backgroundColor = backgroundColor;
            this.foregroundColor = foregroundColor;
            this.font = font;
        }

        /**
         * Descends into the root element. A missing LayoutConfig child gives default settings, and
         * a missing descriptor list gives no descriptors.
         */
        public PanelStructure(XMLData xmlData, String metaDataName) {
            xmlData = xmlData.getDocumentPart(ROOT_ELEMENT);

            XMLData layoutConfigPart = xmlData.getDocumentPart("LayoutConfig");
            layoutConfig = layoutConfigPart != null ?
                    new FieldValuePanelLayoutConfig(layoutConfigPart) :
                    new FieldValuePanelLayoutConfig();

            XMLData layoutFlagListPart = xmlData.getDocumentPart(COMPONENT_DESCRIPTOR_LIST_ELEM, false);
            if (layoutFlagListPart != null) {
                XMLData[] layoutFlagsData = layoutFlagListPart.getChildrenByTagName(LayoutComponentDescriptor.DESCRIPTOR_ELEM);
                layoutComponentDescriptors = new LayoutComponentDescriptor[layoutFlagsData.length];
                for (int i = 0; i < layoutFlagsData.length; i++) {
                    layoutComponentDescriptors[i] = new LayoutComponentDescriptor(layoutFlagsData[i]);
                }
            } else {
                layoutComponentDescriptors = EMPTY_FIELDS;
            }

            // For non-Custom layouts the field and descriptor counts must match. For example, 6
            // fields and 5 descriptors throw IllegalArgumentException with both counts in the
            // message.
            if (layoutConfig.getLayoutType() != ILayoutConfig.LayoutType.Custom &&
                    layoutConfig.getFieldsOrder().length != layoutComponentDescriptors.length) {
                throw new IllegalArgumentException("Incorrect layout panel XML config: field count is " +
                    layoutConfig.getFieldsOrder().length + " while component descriptors count is " + layoutComponentDescriptors.length);
            }

            // The schema is created here for both default and stored schemas, so a structure read
            // from XML always has a non-null renderer schema.
            rendererSchema = createRendererSchema(xmlData, metaDataName);

            // Colour and font attributes are optional. Null leaves the panel's look-and-feel
            // fallbacks in effect.
            String backgroundColorStr = xmlData.getAttributeStringValue(BACKGROUND_COLOR_ATTR, null);
            backgroundColor = backgroundColorStr != null ? VColorUtilities.stringToColor(backgroundColorStr) : null;
            String foregroundColorStr = xmlData.getAttributeStringValue(FOREGROUND_COLOR_ATTR, null);
            foregroundColor = foregroundColorStr != null ? VColorUtilities.stringToColor(foregroundColorStr) : null;
            String fontStr = xmlData.getAttributeStringValue(FONT_ATTR, null);
            font = fontStr != null ? VUtilityFunctions.stringToFont(fontStr) : null;
        }

        /**
         * Empty structure with a default config, no descriptors, and null schema, colours and
         * font. Applying it keeps the panel's previous renderers and uses the fallback colours.
         */
        public PanelStructure() {
            layoutConfig = new FieldValuePanelLayoutConfig();
            layoutComponentDescriptors = EMPTY_FIELDS;
        }

        public ILayoutConfig getLayoutConfig() {
            return layoutConfig;
        }

        public ILayoutComponentDescriptor[] getLayoutComponentDescriptors() {
            return layoutComponentDescriptors;
        }

        public IRendererSchema getRendererSchema() {
            return rendererSchema;
        }

        public Color getBackgroundColor() {
            return backgroundColor;
        }

        public Color getForegroundColor() {
            return foregroundColor;
        }

        public Font getFont() {
            return font;
        }

        /**
         * Compares fields through DefaultEqualComparator, and compares the descriptor arrays with
         * UtilityFunctions.propertiesEqual.
         */
        public boolean equals(Object obj) {
            if (obj instanceof PanelStructure) {
                return DefaultEqualComparator.getInstance().isEqual(layoutConfig, ((PanelStructure) obj).layoutConfig) &&
                        DefaultEqualComparator.getInstance().isEqual(backgroundColor, ((PanelStructure) obj).backgroundColor) &&
                        DefaultEqualComparator.getInstance().isEqual(foregroundColor, ((PanelStructure) obj).foregroundColor) &&
                        DefaultEqualComparator.getInstance().isEqual(font, ((PanelStructure) obj).font) &&
                        UtilityFunctions.propertiesEqual(layoutComponentDescriptors,
                                ((PanelStructure) obj).layoutComponentDescriptors) &&
                        DefaultEqualComparator.getInstance().isEqual(rendererSchema, ((PanelStructure) obj).rendererSchema);
            } else {
                return false;
            }
        }

        /**
         * Writes the layout config, then the schema, then the descriptor list (even when empty),
         * then the optional colour and font attributes. A descriptor of another
         * ILayoutComponentDescriptor type stops the write with UnsupportedOperationException.
         */
        @SuppressWarnings("unchecked")
		public XMLData toXml() {
            XMLData xmlData = XMLData.newInstance(ROOT_ELEMENT);
            xmlData.addData(layoutConfig.toXml());
            saveRendererSchema(rendererSchema, xmlData);

            XMLData layoutFlagListData = new XMLData();
            layoutFlagListData.setDocumentRoot(layoutFlagListData.createNewElement(COMPONENT_DESCRIPTOR_LIST_ELEM));
            for (ILayoutComponentDescriptor descr : layoutComponentDescriptors) {
                if (descr instanceof LayoutComponentDescriptor) {
                    layoutFlagListData.addData(((LayoutComponentDescriptor) descr).toXml());
                } else {
                    throw new UnsupportedOperationException("Unknown ILayoutComponentDescriptor impl");
                }
            }
            xmlData.addData(layoutFlagListData);

            if (backgroundColor != null) {
                xmlData.setAttributeValue(BACKGROUND_COLOR_ATTR, VColorUtilities.colorToString(backgroundColor));
            }
            if (foregroundColor != null) {
                xmlData.setAttributeValue(FOREGROUND_COLOR_ATTR, VColorUtilities.colorToString(foregroundColor));
            }
            if (font != null) {
                xmlData.setAttributeValue(FONT_ATTR, VUtilityFunctions.fontToString(font));
            }

            return xmlData;
        }
        
        /**
         * Overridable hook; a null schema writes nothing.
         */
        protected void saveRendererSchema(IRendererSchema schema, XMLData xmlData) {
        	if (schema != null) {
        		schema.save(xmlData);
        	}
        }

        /**
         * Returns a DefaultSchema when the global permission forces format defaults or the XML
         * marks the schema as default. Otherwise it builds a RendererSchema and loads it from the
         * XML; either way it is named by the metadata name.
         */
        private static RendererSchema createRendererSchema(XMLData xmlData, String fieldsMetaDataname) {
            RendererSchema result;
            if (DefaultFormatsUsagePermission.isAlwaysUseFormatDefaults() ||
                    RendererSchema.isDefaultSchema(xmlData)) {
                result = new DefaultSchema(fieldsMetaDataname);
            } else {
                result = new RendererSchema(fieldsMetaDataname);
                result.load(xmlData);
            }
            return result;
        }

		@Override
		public int hashCode() {
			// Mixes the six fields with multiplier 31 in declaration order; null fields contribute
			// 0 and the array uses Arrays.hashCode.
			final int prime = 31;
			int result = (layoutConfig == null) ? 0 : layoutConfig.hashCode();
			result = prime * result + ((layoutComponentDescriptors == null) ? 0 : Arrays.hashCode(layoutComponentDescriptors));
			result = prime * result + ((rendererSchema == null) ? 0 : rendererSchema.hashCode());
	        result = prime * result + ((backgroundColor == null) ? 0 : backgroundColor.hashCode());
	        result = prime * result + ((foregroundColor == null) ? 0 : foregroundColor.hashCode());
			result = prime * result + ((font == null) ? 0 : font.hashCode());
			return result;
		}
		
    }

    /**
     * Value cell with no child components. Each paint stamps the outer panel's actualValueRenderer
     * component through the shared cellRendererPane, using the outer valueProvider and the current
     * fieldsOrder.
     */
    private class FieldValueRenderer extends JPanel {
        private static final long serialVersionUID = 1L;

        private String fieldName;
        private Object value;

        public FieldValueRenderer(String fieldName) {
            this.fieldName = fieldName;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        @Override
        public void paint(Graphics g) {
            // The renderer component is fetched on each paint, so the current value and the
            // current schema formatting both apply.
            Component component = getRenderedComponent();

            // Passing true validates the stamped component after it is sized to the cell's full
            // width and height.
            cellRendererPane.paintComponent(g, component, this, 0, 0,
                    getWidth(),
                    getHeight(), true);

            // Detaches the stamped component from the pane after painting, so the pane does not
            // keep it between paints.
            cellRendererPane.removeAll();
        }

        /**
         * Used by the "<editor>" width rule in fill mode; like paint, it needs actualValueRenderer
         * to be non-null.
         */
        int getPreferredValueWidth() {
            return getRenderedComponent().getPreferredSize().width;
        }

        private Component getRenderedComponent() {
            return actualValueRenderer.getRendererComponent(fieldName, valueProvider,
                    panelStructure.getLayoutConfig().getFieldsOrder(), value, false);
        }
    }

    /**
     * Hook that returns the renderer unchanged. Subclasses may wrap or replace it, and a null
     * result switches new components to plain JLabel mode.
     */
    protected IValueRenderer createActualValueRenderer(IValueRenderer renderer) {
        return renderer;
    }

    protected final IValueProvider getValueProvider() {
        return valueProvider;
    }

    /**
     * Demo: prepares a directory and a renderer schema resource, then opens a frame with an editor
     * on the left and this panel on the right. Failures during setup are printed and startup
     * continues.
     */
    public static void main(String[] args) {
        try {
            
        	System.setProperty("directoryUserHomeBase", "Test");
            GlobalSystem.setUserTicket(null, "Test");
            String schemaResourcePath = "Test/Test/renderer/_LayoutTestRenderer.format";
            DirectorySystem.initializeDefault("C://Temp");
            // The schema resource is stored only when it is absent, so an existing one is kept.
            if (!SimpleDirectoryAccess.containsResource(schemaResourcePath)) {
                SimpleDirectoryAccess.storeResource(schemaResourcePath, new IDirectoryResource() {
                    public byte[] getDirectoryValue() {
                        // The schema text is stored as bytes produced by
                        // UtilityFunctions.stringToBytes.
                        return UtilityFunctions.stringToBytes("schema_name=Default\n" +
                                        "Default_level_names=\n" +
                                        "Default_All_info_Defaults_for_date_type_fmt=MM.dd.yyyy|GMT\n" +
                                        "Default_All_info_Defaults_for_date_type_fmt_type=Simple Date Format\n" +
                                        "Default_All_info_Name_ruleType=None\n" +
                                        "Default_All_info_Name_ruleType_ANY_VALUES_fore=Window Text\n" +
                                        "Default_All_info_Name_ruleType_ANY_VALUES_back=Control\n" +
                                        "Default_All_info_Age_ruleType=None\n" +
                                        "Default_All_info_Age_ruleType_ANY_VALUES_fore=Window Text\n" +
                                        "Default_All_info_Age_ruleType_ANY_VALUES_back=Control\n" +
                                        "Default_All_info_Sex_ruleType=None\n" +
                                        "Default_All_info_Sex_ruleType_ANY_VALUES_fore=Window Text\n" +
                                        "Default_All_info_Sex_ruleType_ANY_VALUES_back=Control\n" +
                                        "Default_All_info_City_ruleType=None\n" +
                                        "Default_All_info_City_ruleType_ANY_VALUES_fore=Window Text\n" +
                                        "Default_All_info_City_ruleType_ANY_VALUES_back=Control\n" +
                                        "Default_All_info_FavoriteBeer_ruleType=None\n" +
                                        "Default_All_info_FavoriteBeer_ruleType_ANY_VALUES_fore=Window Text\n" +
                                        "Default_All_info_FavoriteBeer_ruleType_ANY_VALUES_back=Control\n" +
                                        "Default_All_info_Birthdate_ruleType=None\n" +
                                        "Default_All_info_Birthdate_ruleType_ANY_VALUES_fore=Window Text\n"
                        );
                    }
                });
            }

            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The panel starts with no listener and an empty structure; the real structure is applied
        // after the editor is configured.
        final VFieldValuePanel panel = new VFieldValuePanel(null);
        panel.setPanelStructure(new PanelStructure());

        // Metadata for the six demo fields. The name and sex fields are limited to value lists
        // with display info.
        FieldsMetaData fieldsMetaData = new FieldsMetaData();
        fieldsMetaData.setName("TestFieldsMetadata");

        final String nameField = "Name";
        final String ageField = "Age";
        final String sexField = "Sex";
        final String birthdateField = "Birthdate";
        final String cityField = "City";
        final String favoriteBeerField = "FavoriteBeer";

        final String[] fields = new String[] { nameField, ageField, sexField, birthdateField, cityField,
                favoriteBeerField };

        // Raw map from field name to an Object[] of candidate Values, from which the provider
        // picks one at random.
        final Map fieldToValues = new HashMap();
        fieldToValues.put(nameField, new Object[] {
                new Value("Semen", Value.typeAlphaNumeric),
                new Value("Cate", Value.typeAlphaNumeric),
                new Value("Tom", Value.typeAlphaNumeric),
                new Value("Lida", Value.typeAlphaNumeric),
                new Value("Shurik", Value.typeAlphaNumeric)});
        fieldToValues.put(ageField, new Object[] {
                new Value("50", Value.typeInteger),
                new Value("21", Value.typeInteger),
                new Value("41", Value.typeInteger),
                new Value("40", Value.typeInteger),
                new Value("23", Value.typeInteger)
        });
        fieldToValues.put(sexField, new Object[] {
                new Value("M", Value.typeAlphaNumeric),
                new Value("F", Value.typeAlphaNumeric),
        });
        fieldToValues.put(birthdateField, new Object[] {
                new Value("19580109", Value.typeDate),
                new Value("19871228", Value.typeDate),
                new Value("19851231", Value.typeDate),
                new Value("19680720", Value.typeDate),
                new Value("19670819", Value.typeDate),
        });
        fieldToValues.put(cityField, new Object[] {
                new Value("Dnipro", Value.typeAlphaNumeric),
                new Value("Kyiv", Value.typeAlphaNumeric),
                new Value("Chicago", Value.typeAlphaNumeric),
                new Value("New York", Value.typeAlphaNumeric),
                new Value("Urypinsk", Value.typeAlphaNumeric),
        });
        fieldToValues.put(favoriteBeerField, new Object[] {
                new Value("Hoegaarden", Value.typeAlphaNumeric),
                new Value("Blanche de Brusselles", Value.typeAlphaNumeric),
                new Value("Leffe", Value.typeAlphaNumeric),
                new Value("Chimay", Value.typeAlphaNumeric),
                new Value("Budweiser", Value.typeAlphaNumeric),
                new Value("Grolsh", Value.typeAlphaNumeric),
                new Value("Pilsener Urquell", Value.typeAlphaNumeric),
                new Value("Amstel", Value.typeAlphaNumeric),
                new Value("Chernigivske", Value.typeAlphaNumeric)
        });

        AbstractFieldMetaData nameFieldMetaData = new AbstractFieldMetaData(nameField);
        nameFieldMetaData.setIdentifier(nameField);
        nameFieldMetaData.setType(Value.typeAlphaNumeric);
        nameFieldMetaData.addValueInfo("Semen", "Semen Gorbunkov");
        nameFieldMetaData.addValueInfo("Cate", "Catrine Baning");
        nameFieldMetaData.addValueInfo("Tom", "Thomas Crown");
        nameFieldMetaData.addValueInfo("Lida","Lida");
        nameFieldMetaData.addValueInfo("Shurik","Shurik");
        nameFieldMetaData.setValidationStyle(Value.validationValueList);
        fieldsMetaData.addFieldMetaData(nameFieldMetaData);

        AbstractFieldMetaData ageFieldMetaData = new AbstractFieldMetaData(ageField);
        ageFieldMetaData.setIdentifier(ageField);
        ageFieldMetaData.setType(Value.typeInteger);
        fieldsMetaData.addFieldMetaData(ageFieldMetaData);

        AbstractFieldMetaData sexFieldMetaData = new AbstractFieldMetaData(sexField);
        sexFieldMetaData.setType(Value.typeAlphaNumeric);
        sexFieldMetaData.setIdentifier(sexField);
        sexFieldMetaData.addValueInfo("M", "Male");
        sexFieldMetaData.addValueInfo("F", "Female");
        sexFieldMetaData.setValidationStyle(Value.validationValueList);
        fieldsMetaData.addFieldMetaData(sexFieldMetaData);

        AbstractFieldMetaData birthdateMetaData = new AbstractFieldMetaData(birthdateField);
        birthdateMetaData.setIdentifier(birthdateField);
        birthdateMetaData.setType(Value.typeDate);
        fieldsMetaData.addFieldMetaData(birthdateMetaData);

        AbstractFieldMetaData cityFieldMetaData = new AbstractFieldMetaData(cityField);
        cityFieldMetaData.setIdentifier(cityField);
        cityFieldMetaData.setType(Value.typeAlphaNumeric);
        fieldsMetaData.addFieldMetaData(cityFieldMetaData);

        AbstractFieldMetaData favoriteBeerFieldMetaData = new AbstractFieldMetaData(favoriteBeerField);
        favoriteBeerFieldMetaData.setIdentifier(favoriteBeerField);
        favoriteBeerFieldMetaData.setType(Value.typeAlphaNumeric);
        fieldsMetaData.addFieldMetaData(favoriteBeerFieldMetaData);

        final String rendererName = "LayoutTestRenderer";

        DefaultFieldsMetaDataRendererSettings rendererSettings = new DefaultFieldsMetaDataRendererSettings(rendererName,
                fieldsMetaData);
        RendererSystem.getInstance().registerFieldsMetaData(rendererName, rendererSettings);

        final RPTVFieldValuePanelEditor editor = new RPTVFieldValuePanelEditor(rendererName, fields);

        panel.setValueProvider(new IValueProvider<String, Object>() {
            public Object getValue(String fieldIdentifier) {
                Object[] values = (Object[]) fieldToValues.get(fieldIdentifier);
                if (values != null) {
                    // The index is Math.random() times the length, truncated, so it is always in
                    // 0..length-1. For example, with 5 values, 0.99 × 5 = 4.95 gives index 4.
                    // Names without candidates return "<unknown>".
                    return values[(int) (Math.random() * values.length)];
                } else {
                    return "<unknown>";
                }
            }
        });
        
        // Gives value cells 100 by 20 pixels before the field structure arrives.
        panel.setFieldComponentSize(new Dimension(100, 20));

        // Swing Timer that fires on the event thread every second and refreshes one random field,
        // which exercises fieldValueUpdated.
        new Timer(1000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                int fieldIndex = (int) (Math.random() * fields.length);
                panel.fieldValueUpdated(fields[fieldIndex]);
            }
        }).start();

        // Six fields in a fixed three-column layout with left-aligned labels. The last field spans
        // three columns. Six descriptors match the six fields, and the schema is cloned from the
        // registered settings.
        editor.setPanelStructure(new PanelStructure(
                new FieldValuePanelLayoutConfig(fields, ILayoutConfig.LayoutType.Fixed, 3,
                        ILayoutConfig.LabelAlignment.Left, false, null),
                new ILayoutComponentDescriptor[] {
                        new LayoutComponentDescriptor(1, 1),
                        new LayoutComponentDescriptor(1, 1),
                        new LayoutComponentDescriptor(1, 1),
                        new LayoutComponentDescriptor(1, 1),
                        new LayoutComponentDescriptor(1, 1),
                        new LayoutComponentDescriptor(3, 1),
                        },
                RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererName).
                    getRendererSchema("Default").clone(),
                null,
                null,
                null));

        // The panel adopts the structure the editor holds, which rebuilds its caches.
        panel.setPanelStructure(editor.getPanelStructure());

        JButton applyButton = new JButton("Apply >>");

        // Pushes the editor's current structure to the panel, clearing and rebuilding its
        // components.
        applyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                panel.setPanelStructure(editor.getPanelStructure());
            }
        });

        final String panelFileName = "file://C:\\Temp\\panel.xml";
        JButton saveToFileButton = new JButton("Save to " + panelFileName);

        // Writes the editor's structure as XML text; save failures are printed.
        saveToFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                try {
                    ResourceLoader.save(panelFileName, editor.getPanelStructure().
                            toXml().stringValue(true).getBytes());
                } catch (ResourceLoaderException e1) {
                    e1.printStackTrace();
                }
            }
        });

        JButton loadFromFileButton = new JButton("Load from " + panelFileName);

        // Reads the XML back through the PanelStructure constructor, which throws
        // IllegalArgumentException on mismatched counts, then routes it through the editor to the
        // panel.
        loadFromFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                XMLData xmlData = new XMLData(panelFileName);
                PanelStructure loadedStructure = new PanelStructure(xmlData, rendererName);
                editor.setPanelStructure(loadedStructure);
                panel.setPanelStructure(editor.getPanelStructure());
            }
        });

        JPanel confPanel = new JPanel(new GridBagLayout());
        JPanel leftPanel = new JPanel(new BorderLayout());

        // An empty panel in column 0 with horizontal weight 1 takes the spare width and pushes the
        // three buttons to the right.
        confPanel.add(new JPanel(), new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.EAST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 5, 0, 0), 0, 0));
        confPanel.add(loadFromFileButton, new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        confPanel.add(saveToFileButton, new GridBagConstraints(2, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        confPanel.add(applyButton, new GridBagConstraints(3, 0, 1, 1, 0, 0, GridBagConstraints.EAST,
                GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        confPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        leftPanel.add(editor.getEditorComponent(), BorderLayout.CENTER);
        leftPanel.add(confPanel, BorderLayout.SOUTH);

        // Editor and buttons go on the left, and the scrolling panel on the right.
        JFrame frame = new JFrame("VFieldValuePanel Test");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        JScrollPane scroll = new JScrollPane(panel);
        scroll.setViewportBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, scroll);
        frame.setBounds(400, 400, 1200, 600);
        frame.setContentPane(splitPane);
        frame.setVisible(true);
        // A proportional divider location needs the split pane's size, so it is set after the
        // frame is visible.
        splitPane.setDividerLocation(0.6);
    }

}
