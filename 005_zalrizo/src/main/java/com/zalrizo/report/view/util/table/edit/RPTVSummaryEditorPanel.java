/*
 * Builds a Swing editor that lets the user pick which table fields get a summary and how each one
 * is calculated, with optional check boxes for the summary mode and a combo box for its location.
 * initialize must run first: it stores the field and summary metadata and gives the table model
 * its base field ids, which are filtered against that metadata. setFieldInfos then loads clones of
 * the caller's field infos into the model. The model shows the base ids followed by extra ids
 * derived from those infos. Edits in the check and "Calculate as" columns change the infos in
 * place or replace them. getFieldInfos returns clones of the persistent ones. Column widths are
 * saved to UserPreferences when the panel is removed and restored on the next first layout.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.view.util.table.IRPTSummaryFieldInfo;
import com.zalrizo.report.view.util.table.RPTPredefinedSummaryFieldInfo;
import com.zalrizo.report.view.util.table.RPTSummaryFieldInfoHolder;
import com.zalrizo.util.CircularIterator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.IToolTipValueProvider;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.TableCellRendererProxy;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VTable;
import com.zalrizo.view.editors.VCheckBoxCellEditor;
import com.zalrizo.view.presentation.PresentationValueConverter;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaData;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryLocation;
import com.zalrizo.view.record.tablesummary.spreadsheet.SummaryMode;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EventObject;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.AbstractCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RPTVSummaryEditorPanel extends JPanel {

    private static final long serialVersionUID = 1L;
    /**
     * First entry of every "Calculate as" combo; choosing it makes the editor return an info with
     * no metadata name.
     */
    private static final String DEFAULT_ALGO_NAME = "Default";
    /**
     * Shown in the presentation label and tooltip when no summary field metadata matches the
     * field.
     */
    private static final String NONE_TEXT = "<none>";

    /**
     * These indices must match the order of COLUMN_NAMES and the switch cases in FieldsTableModel.
     */
    public static final int CHECK_COLUMN_INDEX = 0;
    public static final int FIELD_COLUMN_INDEX = 1;
    public static final int ALGO_COLUMN_INDEX = 2;
    public static final String[] COLUMN_NAMES = {
        "", "Field", "Calculate as"
    };
    protected VTable fieldsTable_;
    protected FieldsTableModel tableModel_;
    protected JLabel locationLabel_;
    protected VComboBox locationComboBox_;
    protected SummaryModeEditor modeEditor_;

    /**
     * When true, the mode editor, location label and location combo are never created, so the
     * members that read or set them may only be used while this is false.
     */
    private final boolean hideSummaryControls;

    /**
     * Set by initialize and read by the table model's filtering, the algorithm cells and the
     * tooltip, so it must be set before any rows are filled or painted.
     */
    private ISummaryMetaData summaryMetaData;
    private IFieldsMetaData fieldsMetaData;
    /**
     * The editor and the renderer are separate instances, so painting other rows does not
     * reconfigure the component that is being edited.
     */
    private FieldAlgoRepresentative algoEditor, algoRenderer;
    /**
     * Strikethrough variant of the renderer font, built lazily for extra rows and reset by
     * updateUI so it is rebuilt from the new look-and-feel font.
     */
    private Font strikeFont;

    public RPTVSummaryEditorPanel() {
        this.hideSummaryControls = false;
        prepare();
    }

    public RPTVSummaryEditorPanel(boolean hideSummaryControls) {
        this.hideSummaryControls = hideSummaryControls;
        prepare();
    }

    /**
     * Builds the table with its renderers, editors and tooltip, then adds the mode and location
     * controls unless hideSummaryControls is set; the constructors call it before any metadata
     * exists.
     */
    protected void prepare() {
        setLayout(new BorderLayout(5, 5));
        tableModel_ = new FieldsTableModel();
        fieldsTable_ = new VTable(tableModel_) {
            
            private static final long serialVersionUID = 1L;

            // Becomes true after the first real layout, so later layouts keep whatever widths the
            // user has set.
            private boolean columnsSized;
            
            @Override
            public void doLayout() {

                // Sizing is skipped while the user drags a column border (resizingColumn non-null)
                // and once the columns have been sized.
                TableColumn resizingColumn = getTableHeader().getResizingColumn();
                if(getWidth() > 0 && resizingColumn == null && !columnsSized) {
                    TableColumn tc0 = getColumnModel().getColumn(CHECK_COLUMN_INDEX);
                    tc0.setWidth(30);
                    tc0.setMinWidth(30);
                    tc0.setMaxWidth(30);
                    tc0.setResizable(false);

                    // Widths saved by removeNotify under the class-specific key; when none are
                    // stored, the field column gets a width of 150 with a range of 150 to 300.
                    int[] sizes = (int[]) UserPreferences.getInstance().get(getColumnSizesKey());
                    if(sizes == null) {
                        TableColumn tc1 = getColumnModel().getColumn(FIELD_COLUMN_INDEX);
                        tc1.setMaxWidth(300);
                        tc1.setMinWidth(150);
                        tc1.setWidth(150);
                        tc1.setPreferredWidth(150);
                    } else if(sizes != null) {
                        setColumnSizes(sizes);
                        // Saved widths are final at once; the default path sets the flag only
                        // after super.doLayout has applied them.
                        columnsSized = true;
                    }
                }

                super.doLayout();
                // Marks the defaults as applied after the first layout with a non-zero width, so
                // they are set only once.
                if(getWidth() > 0 && resizingColumn == null && !columnsSized) {
                    columnsSized = true;
                }
            }

            // The algorithm editor and renderer components are not permanently in the table's
            // hierarchy, so a look-and-feel change is passed to them here.
            public void updateUI() {

                super.updateUI();
                if(algoEditor != null) {
                    algoEditor.updateUI();
                }
                if(algoRenderer != null) {
                    algoRenderer.updateUI();
                }
                strikeFont = null;
            }
        };
        fieldsTable_.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        fieldsTable_.setShowGrid(false);
        fieldsTable_.setExtendsEditorBounds(false);
        fieldsTable_.getTableHeader().setReorderingAllowed(false);
        fieldsTable_.setRowHeight(20);

        // Filtering search looks only at the field column; the check and algorithm columns are
        // ignored.
        VTable.IFilteringSearchColumnFilter columnFilter = new VTable.IFilteringSearchColumnFilter() {

            public boolean isFilteringSearchEnabled(int column, Object value, Class<?> cls) {
                return column == FIELD_COLUMN_INDEX;
            }
        };
        fieldsTable_.setFilteringSearchEnabled(true, columnFilter, new PresentationValueConverter(), false);

        // Booleans use a check-box editor and a renderer that shows the check box disabled when
        // the cell is not editable.
        fieldsTable_.setDefaultEditor(Boolean.class, new VCheckBoxCellEditor());
        fieldsTable_.setDefaultRenderer(Boolean.class, new DefaultBooleanCellRenderer(fieldsTable_
                .getDefaultRenderer(Boolean.class)));

        fieldsTable_.getColumnModel().getColumn(FIELD_COLUMN_INDEX).setCellRenderer(new PresentationTableCellRenderer() {

            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                    boolean hasFocus, int row, int column) {

                Component result = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                // Extra rows (fields beyond the base ids) are drawn in strikethrough.
                if(tableModel_.isExtraField(row)) {
                    if(strikeFont == null) {
                        Map<TextAttribute, ?> attrs = result.getFont().getAttributes();
                        ((Map<TextAttribute, Object>) attrs).put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
                        strikeFont = new Font(attrs);
                    }
                    result.setFont(strikeFont);
                }

                // Identity comparison works because getValueAt boxes the boolean through
                // autoboxing, which yields the shared Boolean.FALSE instance; unchecked rows turn
                // gray, or white when selected.
                if(Boolean.FALSE == (Boolean) table.getValueAt(row, CHECK_COLUMN_INDEX)) {
                    result.setForeground(isSelected ? Color.white : Color.gray);
                } else {
                    result.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());

                }
                return result;
            }
        });

        // The algorithm column uses its own editor and renderer instead of the table defaults for
        // Object.
        TableColumn algoColumn = fieldsTable_.getColumnModel().getColumn(ALGO_COLUMN_INDEX);
        algoEditor = new FieldAlgoRepresentative();
        algoRenderer = new FieldAlgoRepresentative();
        algoColumn.setCellEditor(algoEditor);
        algoColumn.setCellRenderer(algoRenderer);

        fieldsTable_.setToolTipValueProvider(ALGO_COLUMN_INDEX, new IToolTipValueProvider() {

            public boolean shouldShowAlways() {
                return false;
            }

            // Looks up the field in the alternate metadata named by the cell's info; if there is
            // no name, or no alternate with that name, it falls back to the default summary
            // metadata.
            public String getToolTipText(JComponent component, Object value, int rowIndex, int columnIndex) {

                component.putClientProperty("CopyableToolTip", Boolean.FALSE);

                ISummaryFieldMetaData ufmd = null;
                String fieldId = ((IRPTSummaryFieldInfo) value).getIdentifier();
                if(value instanceof RPTPredefinedSummaryFieldInfo
                        && ((RPTPredefinedSummaryFieldInfo) value).getMetaDataName() != null) {
                    String metadName = ((RPTPredefinedSummaryFieldInfo) value).getMetaDataName();
                    for(IFieldsMetaData fmd : summaryMetaData.getAlternateFieldMetaDatas()) {
                        if(metadName.equals(fmd.getName())) {
                            ufmd = (ISummaryFieldMetaData) fmd.getFieldMetaDataById(fieldId);
                            break;
                        }
                    }
                }
                if(ufmd == null) {
                    ufmd = (ISummaryFieldMetaData) summaryMetaData.getFieldsMetaData().getFieldMetaDataById(fieldId);
                }

                return (ufmd != null) ? ufmd.getPresentation() : NONE_TEXT;
            }
        });

        // The viewport takes the table's background, so the empty area below the last row matches
        // the rows.
        JScrollPane scrollPane = new JScrollPane(fieldsTable_);
        scrollPane.getViewport().setBackground(fieldsTable_.getBackground());
        add(scrollPane, BorderLayout.CENTER);

        if(!hideSummaryControls) {
            // Both check boxes sit on one line (totalOnTop false); each click enables the location
            // controls only while the chosen mode has a summary enabled.
            modeEditor_ = new SummaryModeEditor("Show total summary", "Show selection summary", false, new ActionListener() {

                public void actionPerformed(ActionEvent e) {
                    setControlsEnabled(modeEditor_.getMode().isSummaryEnabled());
                }
            });
            add(modeEditor_, BorderLayout.NORTH);

            JPanel locationPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            locationComboBox_ = createLocationComboBox();
            locationLabel_ = new JLabel("Location:");
            locationLabel_.setLabelFor(locationComboBox_);
            locationLabel_.setDisplayedMnemonic('L');
            locationPanel_.add(locationLabel_);
            locationPanel_.add(locationComboBox_);
            add(locationPanel_, BorderLayout.SOUTH);
        }
    }

    /**
     * The key includes the runtime class name, so subclasses keep their widths separately.
     */
    private String getColumnSizesKey() {
        return getClass().getName() + "_sizes";
    }

    @Override
    public void removeNotify() {
        // Saved before super.removeNotify; prepare's doLayout reads these widths the next time a
        // panel of this class is laid out.
        UserPreferences.getInstance().put(getColumnSizesKey(), fieldsTable_.getColumnSizes());
        super.removeNotify();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fieldsTable_.setEnabled(enabled);
        // Clears the selection when disabling so no row stays highlighted in a table that can't be
        // edited.
        if(!enabled) {
            fieldsTable_.clearSelection();
        }
    }

    public void updateUI() {

        super.updateUI();
        if(fieldsTable_ != null) {
            fieldsTable_.updateUI();
        }
    }

    /**
     * Installs the caller's provider on the field column; the algorithm column keeps the tooltip
     * set in prepare.
     */
    public void setToolTipValueProvider(IToolTipValueProvider toolTipValueProvider) {
        this.fieldsTable_.setToolTipValueProvider(FIELD_COLUMN_INDEX, toolTipValueProvider);
    }

    protected VComboBox createLocationComboBox() {
        // Offers every SummaryLocation value and never lets the selection become null.
        VComboBox result = new VComboBox(SummaryLocation.values());
        result.setNullSelectionAllowed(false);
        return result;
    }

    /**
     * The metadata has to be stored before tableModel_.update, because the model's filter reads
     * both fields.
     */
    public void initialize(String[] fieldIds, IFieldsMetaData fmd, ISummaryMetaData summaryMetaData) {

        this.fieldsMetaData = fmd;
        this.summaryMetaData = summaryMetaData;

        tableModel_.update(fieldIds);
        if(!hideSummaryControls) {
            // Resets the mode to NONE and the location to SOUTH; callers restore saved values
            // afterwards through setSummaryMode and setSummaryLocation.
            modeEditor_.setMode(SummaryMode.NONE);
            locationComboBox_.setSelectedItem(SummaryLocation.SOUTH);
        }
    }

    public void setSummaryLocation(SummaryLocation summaryLocation) {
        locationComboBox_.setSelectedItem(summaryLocation);
    }

    public void setSummaryMode(SummaryMode summaryMode) {
        modeEditor_.setMode(summaryMode);
    }

    /**
     * Stores the results of clone() rather than the caller's objects, so table edits reach the
     * caller only through getFieldInfos.
     */
    public void setFieldInfos(IRPTSummaryFieldInfo[] fieldInfos) {

        IRPTSummaryFieldInfo[] clones = new IRPTSummaryFieldInfo[fieldInfos.length];
        for(int i = 0; i < fieldInfos.length; i++) {
            clones[i] = (IRPTSummaryFieldInfo) fieldInfos[i].clone();
        }
        tableModel_.setFieldInfos(clones);
    }

    public IRPTSummaryFieldInfo[] getFieldInfos() {
        return getFieldInfos(null);
    }

    /**
     * Returns clones of the persistent infos in model order; a null filter accepts all of them.
     */
    public IRPTSummaryFieldInfo[] getFieldInfos(IItemFilter<IRPTSummaryFieldInfo> filter) {

        List<IRPTSummaryFieldInfo> result = new ArrayList<IRPTSummaryFieldInfo>();
        for(IRPTSummaryFieldInfo fi : tableModel_.getFieldInfos()) {
            if(isPersistentFieldInfo(fi)) {
                if(filter == null || filter.accept(fi)) {
                    result.add((IRPTSummaryFieldInfo) fi.clone());
                }
            }
        }
        return result.toArray(new IRPTSummaryFieldInfo[result.size()]);
    }

    /**
     * Because && binds tighter than ||, this is exposed || (predefined && metadata name set); for
     * example, an unchecked info with an alternate algorithm is kept, while an unchecked info with
     * the default algorithm is dropped.
     */
    static boolean isPersistentFieldInfo(IRPTSummaryFieldInfo fi) {
        return fi.isExposed() || (fi instanceof RPTPredefinedSummaryFieldInfo)
                && ((RPTPredefinedSummaryFieldInfo) fi).getMetaDataName() != null;
    }

    public SummaryLocation getSummaryLocation() {
        return (SummaryLocation) locationComboBox_.getSelectedItem();
    }

    public SummaryMode getSummaryMode() {
        return modeEditor_.getMode();
    }

    /**
     * Called from the mode editor's listener, so it assumes the summary controls exist.
     */
    protected void setControlsEnabled(boolean enabled) {

        locationLabel_.setEnabled(enabled);
        locationComboBox_.setEnabled(enabled);
    }

    /**
     * Serves as both cell editor and renderer for the algorithm column. Each cell is a panel
     * holding a combo of "Default" plus the alternate metadata names that contain the field, with
     * a label showing the chosen metadata's presentation.
     */
    private class FieldAlgoRepresentative extends AbstractCellEditor implements TableCellEditor, TableCellRenderer {

        private static final long serialVersionUID = 1L;

        /**
         * Pool of the two editor components; each edit takes the next one from it.
         */
        private CircularIterator<CellComponent> componentPool;
        private CellComponent currentComponent;
        private IRPTSummaryFieldInfo currentInfo;
        /**
         * When true, the combo paints at 30% opacity; configureComponent sets it for unexposed
         * fields and the editor clears it afterwards.
         */
        private boolean dimmed;
        /**
         * One model shared by all of this instance's components and refilled by every
         * configureComponent call.
         */
        private final DefaultComboBoxModel algoModel = new DefaultComboBoxModel();
        private List<CellComponent> allComponents = new ArrayList<CellComponent>();

        /**
         * In renderer mode one component is created once and reused for every cell; in editor mode
         * the two pooled components are created on first use and currentComponent moves to the
         * next one on each call.
         */
        protected void ensureComponentsAreCreated(boolean renderer) {

            if(renderer) {
                if(currentComponent == null) {
                    currentComponent = createCellComponent();
                    allComponents.add(currentComponent);
                }
            } else {
                if(componentPool == null) {
                    CellComponent c1 = createCellComponent();
                    CellComponent c2 = createCellComponent();
                    CellComponent[] comps = {c1, c2};
                    allComponents.add(c1);
                    allComponents.add(c2);
                    componentPool = new CircularIterator<CellComponent>(Arrays.asList(comps));
                }
                currentComponent = componentPool.next();
            }
        }

        private CellComponent createCellComponent() {
            return new CellComponent();
        }

        /**
         * Mouse edits start unless the click falls on the last pixel line of a row: with a row
         * height of 20, y = 19 gives 20 % 20 = 0 and is refused, while y = 20 gives 21 % 20 = 1
         * and is accepted.
         */
        @Override
        public boolean isCellEditable(EventObject e) {

            if(e instanceof MouseEvent) {
                final JTable table = (JTable) e.getSource();
                return (((MouseEvent) e).getPoint().getY() + 1) % table.getRowHeight() > 0;
            } else {
                return true;
            }
        }

        /**
         * Rebuilds the shared model for this field. The prototype value is the longest name across
         * all alternate metadata, whether or not they contain the field, so every row's combo gets
         * the same width.
         */
        private void configureComponent(JTable table, IRPTSummaryFieldInfo fieldInfo, int row, boolean isSelected) {

            currentInfo = fieldInfo;
            String selectedMetaDataName = (fieldInfo instanceof RPTPredefinedSummaryFieldInfo) ? ((RPTPredefinedSummaryFieldInfo) fieldInfo)
                    .getMetaDataName()
                    : null;
            String fieldId = fieldInfo.getIdentifier();
            String prototypeValue = DEFAULT_ALGO_NAME;

            algoModel.removeAllElements();
            algoModel.addElement(DEFAULT_ALGO_NAME);

            IFieldsMetaData[] altMetaData = summaryMetaData.getAlternateFieldMetaDatas();
            ISummaryFieldMetaData summaryFieldMetaData = null;
            for(IFieldsMetaData fmd : altMetaData) {
                String name = fmd.getName();
                if(prototypeValue.length() < name.length()) {
                    prototypeValue = name;
                }
                if(fmd.fieldExists(fieldId)) {
                    algoModel.addElement(name);
                    // The presentation comes from the alternate whose name matches the info's
                    // metadata name; if that alternate lacks the field it stays null and the label
                    // shows NONE_TEXT.
                    if(selectedMetaDataName != null && selectedMetaDataName.equals(name)) {
                        summaryFieldMetaData = (ISummaryFieldMetaData) fmd.getFieldMetaDataById(fieldId);
                    }
                }
            }
            currentComponent.algoCombo.setModel(algoModel);
            currentComponent.algoCombo.setPrototypeDisplayValue(prototypeValue);
            currentComponent.algoCombo.setEnabled(table.isEnabled());

            // Infos with no metadata name leave the model's first item, Default, selected and take
            // their presentation from the default summary metadata.
            if(selectedMetaDataName != null) {
                currentComponent.algoCombo.setSelectedItem(selectedMetaDataName);
            } else {
                summaryFieldMetaData = (ISummaryFieldMetaData) summaryMetaData.getFieldsMetaData().getFieldMetaDataById(
                        fieldId);
            }
            currentComponent.presentationLabel
                    .setText((summaryFieldMetaData != null) ? summaryFieldMetaData.getPresentation() : NONE_TEXT);
            currentComponent.presentationLabel.setEnabled(table.isEnabled());

            // Dimming applies only while the table is enabled; a disabled table already shows the
            // combo and label disabled.
            dimmed = table.isEnabled() && !fieldInfo.isExposed();
            currentComponent.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
            // Unexposed fields get gray text, or white when selected, matching the field column
            // renderer.
            currentComponent
                    .setForeground(!fieldInfo.isExposed() ? (isSelected ? Color.white : Color.gray)
                            : isSelected ? table.getSelectionForeground()
                                    : table.getForeground());
        }

        /**
         * Returns a new info built from the edited one, with the chosen alternate's name, or
         * without a name for Default; FieldsTableModel.setValueAt stores it in place of the old
         * info.
         */
        public Object getCellEditorValue() {

            String algoName = (String) currentComponent.algoCombo.getSelectedItem();
            return !DEFAULT_ALGO_NAME.equals(algoName) ? new RPTPredefinedSummaryFieldInfo(currentInfo, algoName)
                    : new RPTPredefinedSummaryFieldInfo(currentInfo);
        }

        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {

            ensureComponentsAreCreated(false);
            // The editor is always configured as selected and then undimmed, so the combo being
            // edited paints fully opaque.
            configureComponent(table, (IRPTSummaryFieldInfo) value, row, true);
            dimmed = false;
            return currentComponent;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            ensureComponentsAreCreated(true);
            configureComponent(table, (IRPTSummaryFieldInfo) value, row, isSelected);
            return currentComponent;
        }

        /**
         * Updates every component created so far, both the renderer's and the pooled editor
         * components.
         */
        public void updateUI() {
            for(CellComponent c : allComponents) {
                c.updateUI();
            }
        }

        class CellComponent extends JPanel {

            private static final long serialVersionUID = 1L;

            private final VComboBox algoCombo;
            private final JLabel presentationLabel;

            public CellComponent() {

                setLayout(new BorderLayout(5, 0));

                algoCombo = new VComboBox() {

                    private static final long serialVersionUID = 1L;

                    // Both paint methods wrap super with a SRC_OVER alpha composite and restore
                    // the previous composite, so later painting with the same Graphics is not
                    // translucent.
                    protected void paintComponent(Graphics graphics) {
                        float alpha = dimmed ? 0.3f : 1;
                        Composite composite = ((Graphics2D) graphics).getComposite();
                        ((Graphics2D) graphics).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                        super.paintComponent(graphics);
                        ((Graphics2D) graphics).setComposite(composite);
                    }

                    protected void paintChildren(Graphics graphics) {
                        float alpha = dimmed ? 0.3f : 1;
                        Composite composite = ((Graphics2D) graphics).getComposite();
                        ((Graphics2D) graphics).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha));
                        super.paintChildren(graphics);
                        ((Graphics2D) graphics).setComposite(composite);
                    }
                };
                algoCombo.setNullSelectionAllowed(false);
                // Client property read by Swing's combo UI to treat the combo as a table cell
                // editor.
                algoCombo.putClientProperty("JComboBox.isTableCellEditor", Boolean.TRUE);

                add(algoCombo, BorderLayout.WEST);

                // Any combo action, and any closing of its popup, ends editing at once, so the
                // choice is committed without the user leaving the cell.
                algoCombo.addActionListener(new ActionListener() {

                    public void actionPerformed(ActionEvent e) {
                        stopCellEditing();
                    }
                });
                algoCombo.addPopupMenuListener(new PopupMenuListener() {

                    public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    }

                    public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                        stopCellEditing();
                    }

                    public void popupMenuCanceled(PopupMenuEvent e) {
                        stopCellEditing();
                    }
                });

                presentationLabel = new JLabel();
                add(presentationLabel, BorderLayout.CENTER);
                // A press on the label also ends editing, since the label cannot edit anything.
                presentationLabel.addMouseListener(new MouseAdapter() {

                    @Override
                    public void mousePressed(MouseEvent e) {
                        stopCellEditing();
                    }
                });
            }

            /**
             * JPanel's constructor can set the foreground through its look-and-feel setup before
             * presentationLabel is assigned, hence the null check; updateUI checks for null for
             * the same reason.
             */
            @Override
            public void setForeground(Color fg) {
                if(presentationLabel != null) {
                    presentationLabel.setForeground(fg);
                }
                super.setForeground(fg);
            }

            public String toString() {
                return presentationLabel != null ? presentationLabel.getText() : "";
            }

            public void updateUI() {
                super.updateUI();
                if(presentationLabel != null) {
                    presentationLabel.updateUI();
                }
                if(algoCombo != null) {
                    algoCombo.updateUI();
                }
            }
        }
    }

    /**
     * Rows are the base ids followed by the extra ids. Field infos are kept by identifier in
     * insertion order, and rows without an info show an unchecked default.
     */
    private class FieldsTableModel extends AbstractTableModel {

        private static final long serialVersionUID = 1L;

        /**
         * baseFieldIds come from initialize through filter; extraFieldIds are recomputed by
         * refreshFieldList.
         */
        private String[] baseFieldIds = EmptyArrays.STRING_ARRAY;
        private String[] extraFieldIds = EmptyArrays.STRING_ARRAY;

        private final OrderedMap<String, IRPTSummaryFieldInfo> fieldInfoMap = new OrderedMap<String, IRPTSummaryFieldInfo>();

        void update(String[] fieldIds) {

            baseFieldIds = filter(fieldIds);
            refreshFieldList();
            fireTableDataChanged();
        }

        /**
         * Keeps an id if its field metadata can be a summation field, or if the default summary
         * metadata or any alternate has it; other ids are dropped. The && binds first, so a
         * missing fmd still allows the other tests.
         */
        String[] filter(String[] fieldIds) {

            List<String> result = new ArrayList<String>();
            for(String fId : fieldIds) {
                IFieldMetaData fmd = fieldsMetaData.getFieldMetaDataById(fId);
                if(fmd != null && SummaryMetaData.canBeSummationField(fmd) || summaryMetaData.getFieldsMetaData().fieldExists(fId)) {
                    result.add(fId);
                } else {
                    for(IFieldsMetaData alterMd : summaryMetaData.getAlternateFieldMetaDatas()) {
                        if(alterMd.fieldExists(fId)) {
                            result.add(fId);
                            break;
                        }
                    }
                }
            }
            return result.toArray(new String[result.size()]);
        }

        /**
         * Rows past the base ids are extra fields.
         */
        boolean isExtraField(int row) {
            return row >= baseFieldIds.length;
        }

        /**
         * Collects extra ids from two sources into an ordered set without duplicates. The first is
         * persistent infos whose ids are not base ids and that still exist in the field metadata
         * (or any id while fieldsMetaData is null). The second is dependency ids of the base
         * fields that some alternate metadata has. For example, with base {a, b}, an exposed info
         * for c, and dependencies a, b, d where d exists in an alternate, the extras become [c,
         * d].
         */
        private boolean refreshFieldList() {

            LinkedHashSet<String> newExtraFields = new LinkedHashSet<String>();
            for(Map.Entry<String, IRPTSummaryFieldInfo> fieldInfo : fieldInfoMap.entrySet()) {
                if(fieldsMetaData == null || fieldsMetaData.fieldExists(fieldInfo.getKey())) {
                    if(UtilityFunctions.indexOfInArray(fieldInfo.getKey(), baseFieldIds) < 0
                            && isPersistentFieldInfo(fieldInfo.getValue())) {
                        newExtraFields.add(fieldInfo.getKey());
                    }
                }
            }
            if(summaryMetaData != null) {
                // getFieldInfos here is the model's own method, so non-persistent infos are passed
                // to the holder as well.
                String[] allFields = new RPTSummaryFieldInfoHolder(getFieldInfos()).getFieldIdsWithDependencies(
                        summaryMetaData, baseFieldIds);
                allFields = UtilityFunctions.excludeFromArray(allFields, baseFieldIds);
                IFieldsMetaData[] altFmds = summaryMetaData.getAlternateFieldMetaDatas();
                for(String fieldId : allFields) {
                    for(IFieldsMetaData altFmd : altFmds) {
                        if(altFmd.fieldExists(fieldId)) {
                            newExtraFields.add(fieldId);
                            break;
                        }
                    }
                }
            }
            String[] newExtraFieldIds = newExtraFields.toArray(new String[newExtraFields.size()]);
            // The comparison is order-sensitive; callers use the result to choose between a full
            // table refresh and a single-row update.
            boolean changed = !Arrays.equals(newExtraFieldIds, extraFieldIds);
            extraFieldIds = newExtraFieldIds;
            return changed;
        }

        /**
         * Replaces all infos, recomputes the extra rows and repaints the whole table.
         */
        public void setFieldInfos(IRPTSummaryFieldInfo[] fieldInfos) {

            fieldInfoMap.clear();
            for(IRPTSummaryFieldInfo fieldInfo : fieldInfos) {
                fieldInfoMap.put(fieldInfo.getIdentifier(), fieldInfo);
            }
            refreshFieldList();
            fireTableDataChanged();
        }

        /**
         * Returns the stored instances in map order, including non-persistent ones; the outer
         * getFieldInfos filters and clones them.
         */
        public IRPTSummaryFieldInfo[] getFieldInfos() {
            IRPTSummaryFieldInfo[] result = new IRPTSummaryFieldInfo[fieldInfoMap.size()];
            fieldInfoMap.valueArray(result);
            return result;
        }

        public int getRowCount() {
            return baseFieldIds.length + extraFieldIds.length;
        }

        public int getColumnCount() {
            return COLUMN_NAMES.length;
        }

        @Override
        public String getColumnName(int columnIndex) {
            return COLUMN_NAMES[columnIndex];
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return columnIndex == CHECK_COLUMN_INDEX ? Boolean.class : Object.class;
        }

        @Override
        public boolean isCellEditable(int row, int column) {
            return column == CHECK_COLUMN_INDEX || column == ALGO_COLUMN_INDEX;
        }

        /**
         * Rows without an info show an unchecked box and, in the algorithm column, a fresh
         * unexposed default info, so the renderer never receives null.
         */
        public Object getValueAt(int row, int column) {

            String fieldId = getFieldIdAt(row);
            Object result = null;
            IRPTSummaryFieldInfo fieldInfo = fieldInfoMap.get(fieldId);
            switch(column) {
                case CHECK_COLUMN_INDEX:
                    result = fieldInfo != null ? fieldInfo.isExposed() : false;
                break;
                case FIELD_COLUMN_INDEX:
                    result = fieldId;
                break;
                case ALGO_COLUMN_INDEX:
                    result = fieldInfo == null ? new RPTPredefinedSummaryFieldInfo(fieldId.toString(), false) : fieldInfo;
                break;
                default:
                break;
            }
            return result;
        }

        /**
         * Check edits change the stored info in place; algorithm edits replace it.
         */
        public void setValueAt(Object value, int row, int column) {

            String fieldId = getFieldIdAt(row);
            switch(column) {
                case CHECK_COLUMN_INDEX: {
                    IRPTSummaryFieldInfo fieldInfo = fieldInfoMap.get(fieldId);
                    // An info is created only when a row without one is checked, so unchecking
                    // such a row leaves the map unchanged.
                    if(fieldInfo != null) {
                        fieldInfo.setExposed(value == Boolean.TRUE);
                    } else {
                        if(value == Boolean.TRUE) {
                            fieldInfoMap.put(fieldId, new RPTPredefinedSummaryFieldInfo(fieldId.toString(), true));
                        }
                    }
                    fireTableRowsUpdated(row, row);
                }
                break;
                case ALGO_COLUMN_INDEX: {
                    // The new info may become persistent or change dependencies, adding or
                    // removing extra rows; in that case the whole table is refreshed, otherwise
                    // only this row.
                    fieldInfoMap.put(fieldId, (IRPTSummaryFieldInfo) value);
                    if(refreshFieldList()) {
                        fireTableDataChanged();
                    } else {
                        fireTableRowsUpdated(row, row);
                    }
                }
                break;
                default:
                break;
            }
        }

        /**
         * For example, with 3 base ids, row 4 maps to extraFieldIds[1].
         */
        private String getFieldIdAt(int row) {
            return row < baseFieldIds.length ? baseFieldIds[row] : extraFieldIds[row - baseFieldIds.length];
        }
    }

    /**
     * Maps two check boxes to a SummaryMode through SummaryMode.valueOf(total, selection), with an
     * optional listener notified after each click.
     */
    public static class SummaryModeEditor extends JPanel {

        private static final long serialVersionUID = 1L;

        protected JCheckBox totalSummaryCheckBox_;
        protected JCheckBox selectionSummaryCheckBox_;
        protected ActionListener changeListener_;
        /**
         * When true, checking one box unchecks the other.
         */
        private boolean singleSummaryMode;

        public SummaryModeEditor(String totalSummaryCheckBoxText, String selectionSummaryCheckBoxText, boolean totalOnTop) {
            prepare(totalSummaryCheckBoxText, selectionSummaryCheckBoxText, totalOnTop);
        }

        public SummaryModeEditor(String totalSummaryCheckBoxText, String selectionSummaryCheckBoxText, boolean totalOnTop,
                ActionListener changeListener) {

            this.changeListener_ = changeListener;
            prepare(totalSummaryCheckBoxText, selectionSummaryCheckBoxText, totalOnTop);
        }

        protected void prepare(String totalSummaryCheckBoxText, String selectionSummaryCheckBoxText, boolean totalOnTop) {

            setLayout(new GridBagLayout());
            totalSummaryCheckBox_ = new JCheckBox(totalSummaryCheckBoxText);
            selectionSummaryCheckBox_ = new JCheckBox(selectionSummaryCheckBoxText);
            add(totalSummaryCheckBox_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
            // With totalOnTop the selection box goes on a second row, 5 pixels lower; otherwise it
            // sits to the right of the total box.
            add(selectionSummaryCheckBox_, new GridBagConstraints(totalOnTop ? 0 : 1, totalOnTop ? 1 : 0, 1, 1, 0, 0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(totalOnTop ? 5 : 0, 0, 0, 0), 0, 0));

            // Shared by both boxes: it enforces the single-summary rule first, so the change
            // listener sees the final state.
            ActionListener listener = new ActionListener() {

                public void actionPerformed(ActionEvent e) {

                    enforceSingleSummary((AbstractButton) e.getSource());
                    if(changeListener_ != null) {
                        changeListener_.actionPerformed(e);
                    }
                }
            };
            totalSummaryCheckBox_.addActionListener(listener);
            selectionSummaryCheckBox_.addActionListener(listener);
        }

        /**
         * Only checking a box affects the other; unchecking leaves it as it is.
         */
        private void enforceSingleSummary(AbstractButton clickedButton) {

            if(singleSummaryMode && clickedButton.isSelected()) {
                if(clickedButton == totalSummaryCheckBox_) {
                    selectionSummaryCheckBox_.setSelected(false);
                } else if(clickedButton == selectionSummaryCheckBox_) {
                    totalSummaryCheckBox_.setSelected(false);
                }
            }
        }

        public void setSingleSummary(boolean singleSummary) {
            this.singleSummaryMode = singleSummary;
            // Treats the total box as the clicked one, so if both are checked the selection box is
            // cleared; setSelected fires no action event, so the change listener is not called.
            enforceSingleSummary(totalSummaryCheckBox_);
        }

        public SummaryMode getMode() {
            return SummaryMode.valueOf(totalSummaryCheckBox_.isSelected(), selectionSummaryCheckBox_.isSelected());
        }

        /**
         * setSelected fires no action events, so setting the mode from code does not run the
         * change listener or enforce single-summary mode.
         */
        public void setMode(SummaryMode mode) {

            totalSummaryCheckBox_.setSelected(mode.isTotalSummaryEnabled());
            selectionSummaryCheckBox_.setSelected(mode.isSelectionSummaryEnabled());
        }

        public void setEnabled(boolean enabled) {

            super.setEnabled(enabled);
            totalSummaryCheckBox_.setEnabled(enabled);
            selectionSummaryCheckBox_.setEnabled(enabled);
        }
    }

    /**
     * Wraps the table's default Boolean renderer and enables its component only where the model
     * allows editing; getBaseCellRenderer gives access to the wrapped renderer.
     */
    private static class DefaultBooleanCellRenderer implements TableCellRendererProxy {

        private final TableCellRenderer delegate;

        public DefaultBooleanCellRenderer(TableCellRenderer delegate) {
            this.delegate = delegate;
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
                int row, int column) {

            Component result = this.delegate
                    .getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            result.setEnabled(table.isCellEditable(row, column));
            return result;
        }

        public TableCellRenderer getBaseCellRenderer() {
            return delegate;
        }
    }
}
