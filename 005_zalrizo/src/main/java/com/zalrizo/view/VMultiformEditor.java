/*
 * Swing table cell editor that chooses a delegate editor from the class of each edited value and
 * forwards value and stop requests to it. A static map links value classes to editor classes, and
 * per-instance custom registrations take precedence over it. getEditor resolves a class by exact
 * key, then by the first registered class it is assignable to, then builds the editor reflectively
 * and caches it under the value's class. getTableCellEditorComponent must run before
 * getCellEditorValue or stopCellEditing, because it sets the current editor those calls reach.
 * Cell editor listeners are kept in one list and copied onto every cached and newly created
 * delegate, and main shows a demo table built from the nested model.
 */
package com.zalrizo.view;

import com.zalrizo.util.AudioFile;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.SelectedValues;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.editors.VAudioFileEditor;
import com.zalrizo.view.editors.VBoolExprEditor;
import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.editors.VCharacterEditor;
import com.zalrizo.view.editors.VColorEditor;
import com.zalrizo.view.editors.VColorGradientEditor;
import com.zalrizo.view.editors.VComboBoxEditor;
import com.zalrizo.view.editors.VConfiguratorEditor;
import com.zalrizo.view.editors.VDateTimeEditor;
import com.zalrizo.view.editors.VDoubleEditor;
import com.zalrizo.view.editors.VFileEditor;
import com.zalrizo.view.editors.VFloatEditor;
import com.zalrizo.view.editors.VFontEditor;
import com.zalrizo.view.editors.VIntegerEditor;
import com.zalrizo.view.editors.VLongEditor;
import com.zalrizo.view.editors.VSelectedValuesEditor;
import com.zalrizo.view.editors.VValueCellEditor;
import com.zalrizo.view.editors.VXmlEditor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;
import javax.swing.event.CellEditorListener;
import javax.swing.event.EventListenerList;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor that delegates to an editor chosen by the class of the edited value.
 */
public class VMultiformEditor implements TableCellEditor
{


    /**
     * Editor picked by the last getTableCellEditorComponent call; getCellEditorValue and
     * stopCellEditing forward to it, and it stays null until the first such call.
     */
    private TableCellEditor currentEditor;

    /**
     * Cache of delegate editors keyed by the value's class, not by the editor class, so Calendar
     * and Date values each get their own instance of the same editor class; getEditor bypasses it
     * when isNullValue is true.
     */
    protected HashMap<Class<?>,TableCellEditor> editors_;

    /**
     * Listeners kept here are copied onto delegates created later through addListeners, so a
     * listener registered before a type is first edited still hears that editor's events.
     */
    protected EventListenerList listenerList = new EventListenerList();

    /**
     * Minimum mouse click count isCellEditable requires; non-mouse events ignore it.
     */
    private int clickCountToStartEditing = 1;


    /**
     * Constructor for the VMultiformEditor object
     */
    public VMultiformEditor()
    {
        // One click starts editing by default.
        this(1);
    }


    /**
     * Constructor for the VMultiformEditor object
     */
    public VMultiformEditor(int clickCount)
    {
        setClickCountToStartEditing(clickCount);
        // Runs in the constructor so editors_ exists before any lookup or listener call.
        createEditors();
    }


    /**
     * Gets the clickCountToStartEditing attribute of the VMultiformEditor object
     *
     * @return The clickCountToStartEditing value
     */
    public int getClickCountToStartEditing()
    {
        return clickCountToStartEditing;
    }


    /**
     * Sets the clickCountToStartEditing attribute of the VMultiformEditor object
     *
     * @param n The new clickCountToStartEditing value
     */
    public void setClickCountToStartEditing(int n)
    {
        clickCountToStartEditing = n;
    }


    /**
     * Gets the editor for the given value class
     *
     * @return The editor value
     */
    public TableCellEditor getEditor(Class<?> c)
    {
        // Cached lookup, the same as passing isNullValue false.
        return getEditor(c, false);
    }


    /**
     * Gets the editor for the given value class, looking at superclasses when no editor class matches.
     * When isNullValue is true, cached editors are neither used nor updated.
     *
     * @return The editor value
     */
    public TableCellEditor getEditor(Class<?> c, boolean isNullValue)
    {
        TableCellEditor editor;
        // A null class ends the superclass walk, since Object's superclass is null, and yields a
        // null editor.
        if (c != null) {
            if (isNullValue) {
                editor = null;
            } else {
                // Fast path: a class seen before returns its cached instance without searching the
                // registries.
                editor = editors_.get(c);
            }
            if (editor != null) {
                return editor;
            }
            // Trace for an Integer value seen the first time: the cache misses, findEditorClass
            // returns Integer.class itself because it has an exact entry, and createEditor builds
            // a VIntegerEditor cached under Integer.class. For the demo's anonymous
            // GregorianCalendar subclass, findEditorClass returns Calendar.class instead.
            Class<?> editorCls = findEditorClass(c);
            if (editorCls != null) {
                // Reuses an editor already cached under the matched registered class, for example
                // one put there by addEditor, so a subclass value shares its ancestor's instance.
                editor = (isNullValue ? null : editors_.get(editorCls));
                if (editor == null) {
                    editor = createEditor(editorCls);
                    // A fresh editor must receive the listeners that were added before it existed.
                    addListeners(editor);
                    // With isNullValue the new editor is returned uncached, so each such call
                    // builds another instance.
                    if (!isNullValue) {
                        // Cached under the value's class c, so the next value of the same class
                        // takes the fast path above.
                        editors_.put(c, editor);
                    }
                }
            } else {
                // This walk is reached only when no registered class matches; while Object is
                // registered that excludes every reference class.
                Class<?> superc = c.getSuperclass();
                editor = getEditor(superc, isNullValue);
            }
        } else {
            editor = null;
        }
        return editor;
    }


    /**
     * Gets the tableCellEditorComponent attribute of the VMultiformEditor object
     *
     * @return The tableCellEditorComponent value
     */
    public Component getTableCellEditorComponent(
            JTable table, Object value, boolean selected, int row, int column)
    {
        // Passes isNullValue false, so cached editors are used.
        return getTableCellEditorComponent(table, value, selected, row, column, false);
    }


    /**
     * Gets the tableCellEditorComponent attribute of the VMultiformEditor object
     *
     * @return The tableCellEditorComponent value
     */
    public Component getTableCellEditorComponent(
            JTable table, Object value, boolean selected, int row, int column, boolean isNullValue)
    {
        // A null value is edited with the editor for Object, by default the read-only
        // VObjectEditor. The current editor is set before delegating so later getCellEditorValue
        // and stopCellEditing calls reach the same instance.
        setCurrentEditor(value != null
                ? getEditor(value.getClass(), isNullValue)
                : getEditor(Object.class, isNullValue));
        // Only VValueCellEditor receives the isNullValue flag, through its six-argument overload;
        // other editors get the standard call.
        return (currentEditor instanceof VValueCellEditor
                ? ((VValueCellEditor) currentEditor).getTableCellEditorComponent(table, value, selected, row, column, isNullValue)
                : currentEditor.getTableCellEditorComponent(table, value, selected, row, column));
    }


    /**
     * Gets the cellEditorValue attribute of the VMultiformEditor object
     *
     * @return The cellEditorValue value
     */
    public Object getCellEditorValue()
    {
        // Null before any editor has been chosen.
        return currentEditor != null ?
                currentEditor.getCellEditorValue() : null;
    }


    public boolean isCellEditable(EventObject anEvent)
    {
        // Key events, a null event and any other non-mouse event count as editable.
        boolean result = true;
        if (anEvent instanceof MouseEvent) {
            MouseEvent me = (MouseEvent) anEvent;
            int clickCount = me.getClickCount();
            // With the demo's threshold of 2, a single click returns false and a double click
            // returns true.
            if (clickCount < clickCountToStartEditing) {
                result = false;
            }
        }
        return result;
    }


    public boolean shouldSelectCell(EventObject anEvent)
    {
        boolean should = true;
        // When the event is not editable, for example a click below the threshold, selection keeps
        // the default true.
        if (isCellEditable(anEvent)) {
            if (anEvent != null) {
                MouseEvent me = (MouseEvent) anEvent;
                int clickCount = me.getClickCount();
                // Repeats the isCellEditable threshold, so a mouse event reaching here passes it
                // and startCellEditing returns true for it, a MouseEvent being an AWTEvent.
                if (clickCount >= clickCountToStartEditing) {
                    should = startCellEditing(anEvent);
                }
            } else {
                // startCellEditing returns false for a null event, so the cell is not selected in
                // this case.
                should = startCellEditing(anEvent);
            }
        }
        return should;
    }


    public boolean stopCellEditing()
    {
        // With no current editor there is nothing to commit, so stopping is reported as done.
        boolean stopped = true;
        if (currentEditor != null) {
            // The delegate's result is returned unchanged; a false result keeps the table editing.
            stopped = currentEditor.stopCellEditing();
        }
        return stopped;
    }


    public void cancelCellEditing()
    {
        // Cancels every cached editor rather than only the current one.
        Iterator<TableCellEditor> iter = editors_.values().iterator();
        while (iter.hasNext()) {
            iter.next().cancelCellEditing();
        }
    }


    public void addCellEditorListener(CellEditorListener l)
    {
        // first add the listener to our listener list
        listenerList.add(CellEditorListener.class, l);
        // then add the listener to all of our editor components
        Iterator<TableCellEditor> iter = editors_.values().iterator();
        TableCellEditor ce;
        while (iter.hasNext()) {
            ce = iter.next();
            // Removing before adding keeps each listener registered at most once per editor, even
            // when the same listener is added twice.
            ce.removeCellEditorListener(l);
            ce.addCellEditorListener(l);
        }
        // The current editor can be outside editors_ when it was built with isNullValue, so it is
        // handled on its own; remove-then-add avoids a second registration when it is also cached.
        if (currentEditor != null) {
            currentEditor.removeCellEditorListener(l);
            currentEditor.addCellEditorListener(l);
        }
    }


    public void removeCellEditorListener(CellEditorListener l)
    {
        // Dropping it from listenerList stops it being copied onto editors created later.
        listenerList.remove(CellEditorListener.class, l);
        Iterator<TableCellEditor> iter = editors_.values().iterator();
        while (iter.hasNext()) {
            iter.next().removeCellEditorListener(l);
        }
        if (currentEditor != null) {
            currentEditor.removeCellEditorListener(l);
        }
    }


    public void addEditor(Class<?> c, TableCellEditor e)
    {
        // Listeners are attached before storing, so a supplied editor hears the same listeners as
        // generated ones.
        addListeners(e);
        // Keyed by exact class, this wins over registry lookup for values of c and replaces any
        // editor already cached for c.
        editors_.put(c, e);
    }


    public void registerCustomEditorClass(Class<?> clazz, Class<? extends TableCellEditor> fieldCls )
    {
        // Custom entries are consulted before EditorClasses_ in getEditorClass and tested first in
        // findEditorClass. Editors already cached in editors_ are not replaced, so a registration
        // affects only classes not yet looked up.
        Map<Class<?>, Class<? extends TableCellEditor>> ecs = getCustomEditorClasses();
        ecs.put(clazz, fieldCls );
    }


    public void unregisterCustomEditorClass(Class<?> fieldCls)
    {
        // The key is the value class given at registration; editors already built from the entry
        // stay in editors_.
        if (customEditorClasses != null) {
            customEditorClasses.remove(fieldCls);
        }
    }


    /**
     * Registers all current cell editor listeners with the given editor.
     */
    protected void addListeners(TableCellEditor e)
    {
        // Listeners currently registered on this editor, to copy onto e.
        EventListener l[] = listenerList.getListeners(CellEditorListener.class);
        CellEditorListener cel;
        for (int j = 0; j < l.length; j++) {
            cel = (CellEditorListener) l[j];
            // Remove then add so an editor that already holds the listener, such as one passed to
            // addEditor, does not get it twice.
            e.removeCellEditorListener(cel);
            e.addCellEditorListener(cel);
        }
    }


    /**
     * Sets the currentEditor attribute of the VMultiformEditor object
     *
     * @param e The new currentEditor value
     */
    protected void setCurrentEditor(TableCellEditor e)
    {
        currentEditor = e;
    }


    /**
     * Gets the currentEditor attribute of the VMultiformEditor object
     *
     * @return The currentEditor value
     */
    protected TableCellEditor getCurrentEditor()
    {
        return currentEditor;
    }


    protected void createEditors()
    {
        // Starts empty, with 13 as a capacity hint only; entries arrive lazily through getEditor
        // and addEditor.
        editors_ = new HashMap<>(13);
    }


    /**
     * Instantiates the editor registered for the given class, or returns null.
     */
    protected TableCellEditor createEditor(Class<?> c)
    {
        TableCellEditor editor = null;
        // Exact-key check only; subclass matching happens in findEditorClass before this call.
        if (containsEditorForClass(c) ) {
            Class<?> editorCls = null;
            try {
                editorCls = getEditorClass(c);
                // Reflective creation needs a public no-argument constructor, which
                // VDateAndTimeEditor supplies for VDateTimeEditor. Any failure, including a failed
                // cast to TableCellEditor, is logged and leaves editor null.
                editor = (TableCellEditor) editorCls.newInstance();
            } catch (Exception x) {
                GlobalSystem.getLogFacility().error().write(x.getMessage());
                GlobalSystem.getLogFacility().error().write("Cannot instantiate editor for class " + c + ", editor class: " + editorCls);
            }
        }
        return editor;
    }


    /**
     * Returns the editor class for the given class, custom editor classes taking precedence.
     */
    protected Class<? extends TableCellEditor> getEditorClass(Class<?> c)
    {
        Class<? extends TableCellEditor> editorCls = null;
        // The custom map is created on first registration, so it can be null here.
        if( customEditorClasses != null ) editorCls = customEditorClasses.get(c);
        // Example: after registerCustomEditorClass(String.class, X.class), String resolves to X
        // instead of VStringEditor; a class in neither map gives null.
        return editorCls != null ? editorCls : EditorClasses_.get(c);
    }


    protected boolean containsEditorForClass(Class<?> c)
    {
        // True only for exact keys in either map.
        return EditorClasses_.containsKey(c) ||
                        (customEditorClasses != null && customEditorClasses.containsKey(c));
    }


    /**
     * Iterates over the custom editor keys first, then the default ones.
     */
    protected Iterator<Class<?>> getEditorClassesIterator()
    {
        Iterator<Class<?>> it;
        if( customEditorClasses != null ) {
            // The LinkedHashSet keeps custom keys first in registration order and drops a default
            // key that is also a custom key, so a class in both is tested once, at its custom
            // position. Being a copy, it is unaffected by registrations made while it is iterated.
            Set<Class<?>> editorCasses = new LinkedHashSet<Class<?>>(customEditorClasses.keySet());
            editorCasses.addAll(EditorClasses_.keySet());
            it = editorCasses.iterator();
        } else it = EditorClasses_.keySet().iterator();
        return it;
    }


    protected boolean startCellEditing(EventObject anEvent)
    {
        // Any AWT event, mouse or key, starts editing; null and non-AWT events do not.
        return anEvent instanceof java.awt.AWTEvent;
    }

    /**
     * Returns the given class if it has an editor class, else the first registered class it is assignable to.
     */
    private Class<?> findEditorClass(Class<?> cls)
    {
        // An exact entry wins over any assignable one.
        if (getEditorClass(cls) != null) return cls;
        else
        {
            Iterator<Class<?>> editorCassesIt = getEditorClassesIterator();
            // The first assignable key in iteration order wins, so order decides between
            // overlapping types. If keys come in insertion order, a java.sql.Timestamp value is
            // tested against each earlier key in turn and matches Date, well before Object.
            while (editorCassesIt.hasNext()) {
                Class<?> editorCls = editorCassesIt.next();
                if (editorCls.isAssignableFrom(cls)) {
                    return editorCls;
                }
            }
        }
        // Null here sends getEditor on to the superclass.
        return null;
    }


    /**
     * Gets the customEditorClasses attribute of the VMultiformEditor object
     *
     * @return The customEditorClasses value
     */
    private Map<Class<?>, Class<? extends TableCellEditor>> getCustomEditorClasses()
    {
        if (customEditorClasses == null)
            customEditorClasses = new LinkedHashMap<>();
        return customEditorClasses;
    }


    /**
     * Static and shared by every instance, filled once below; customEditorClasses is the
     * per-instance layer on top of it.
     */
    protected static Map<Class<?>, Class<? extends TableCellEditor>> EditorClasses_;

    /**
     * Null until the first registerCustomEditorClass call.
     */
    private Map<Class<?>, Class<? extends TableCellEditor>>  customEditorClasses;


    static {
        // The capacity comes from PrimeNumbers based on 17 and only sizes the map.
        EditorClasses_ = new OrderedMap(PrimeNumbers.getNearestGreaterPrime
                (17));
        EditorClasses_.put(BoolExpr.class, VBoolExprEditor.class);
        EditorClasses_.put(SelectedValue.class, VComboBoxEditor.class);
        EditorClasses_.put(SelectedValues.class, VSelectedValuesEditor.class);
        EditorClasses_.put(Value.class, VValueCellEditor.class);
        EditorClasses_.put(AudioFile.class, VAudioFileEditor.class);
        EditorClasses_.put(File.class, VFileEditor.class);
        // Calendar and Date share an editor class, but since getEditor caches by value class each
        // gets its own instance.
        EditorClasses_.put(Calendar.class, VDateAndTimeEditor.class);
        EditorClasses_.put(Date.class, VDateAndTimeEditor.class);
        EditorClasses_.put(String.class, VStringEditor.class);
        EditorClasses_.put(Double.class, VDoubleEditor.class);
        EditorClasses_.put(Float.class, VFloatEditor.class);
        EditorClasses_.put(Long.class, VLongEditor.class);
        EditorClasses_.put(Integer.class, VIntegerEditor.class);
        EditorClasses_.put(Character.class, VCharacterEditor.class);
        EditorClasses_.put(Boolean.class, VBooleanCheckBoxEditor.class);
        EditorClasses_.put(Color.class, VColorEditor.class);
        EditorClasses_.put(ColorGradient.class, VColorGradientEditor.class);
        EditorClasses_.put(XMLData.class, VXmlEditor.class);
        EditorClasses_.put(Font.class, VFontEditor.class);
        EditorClasses_.put(Configurator.class, VConfiguratorEditor.class);
        // Fallback for any class with no closer match. It shows toString() read-only. It comes
        // last, because the first registered class a value is assignable to wins.
        EditorClasses_.put(Object.class, VObjectEditor.class);
    }


    /**
     * Read-only fallback editor: a text field shows the value's toString and cannot be typed into.
     */
    public static class VObjectEditor extends DefaultCellEditor
    {


        public VObjectEditor()
        {
            // A static factory is used because no instance method can run before super.
            super(createEditorField());
            // Replacing DefaultCellEditor's delegate changes how the value is shown and what
            // isCellEditable reports, while the field built above stays the component.
            delegate = new EditorDelegate() {
                private static final long serialVersionUID = 1L;

                public void setValue(Object value)
                {
                    super.setValue(value);
                    JTextField tf = (JTextField) editorComponent;
                    // Null shows as empty text; the tooltip repeats the text so content cut off by
                    // a narrow column can still be read.
                    String text = value != null ? value.toString() : "";
                    tf.setText(text);
                    tf.setToolTipText(text);
                }


                public boolean isCellEditable(EventObject e)
                {
                    // DefaultCellEditor.isCellEditable asks its delegate, so this editor reports
                    // that no event starts an edit.
                    return false;
                }
            };
        }

        private static final long serialVersionUID = 1L;


        private static JTextField createEditorField()
        {
            JTextField tf = new JTextField();
            tf.setEditable(false);
            tf.setBorder(new LineBorder(Color.black));
            return tf;
        }
    }


    /**
     * Text editor for String values: a DefaultCellEditor around a JTextField with a black border.
     */
    public static class VStringEditor extends DefaultCellEditor
    {


        /**
         * Constructor for the VStringEditor object
         */
        public VStringEditor()
        {
            this(new JTextField());
        }


        /**
         * Constructor for the VStringEditor object
         */
        public VStringEditor(JTextField textField)
        {
            // getComponent returns the field passed to super, so the border lands on the field the
            // table shows.
            super(textField);
            ((JTextField) getComponent()).setBorder(new LineBorder(Color.black));
        }

        private static final long serialVersionUID = 1L;
    }


    /**
     * No-argument subclass of VDateTimeEditor, so createEditor can instantiate it reflectively.
     */
    public static class VDateAndTimeEditor extends VDateTimeEditor
    {

        /**
         * Constructor for the VDateAndTimeEditor object
         */
        public VDateAndTimeEditor()
        {
            super(0);
        }

        private static final long serialVersionUID = 1L;
    }

    /**
     * Demo model with two columns, a name label and a sample value, shown by main.
     */
    public static class TestTableModel extends AbstractTableModel implements IRowHeaderTableModel
    {

        public int getRowHeaderColumnCount()
        {
            return rowHeaderColumnCount;
        }

        public void setRowHeaderColumnCount(int rowHeaderColumnCount)
        {
            this.rowHeaderColumnCount = rowHeaderColumnCount;
        }

        /**
         * Defaults to no row-header columns.
         */
        private int rowHeaderColumnCount =  0;
        public void setRowCount(int rowCount)
        {
            // Counts must stay within values and titles, since getValueAt and getColumnName index
            // those arrays directly.
            this.rowCount = rowCount;
        }
        public void setColumnCount(int columnCount)
        {
            this.columnCount = columnCount;
        }

        private static final long serialVersionUID = 1L;


        /**
         * Gets the rowCount attribute of the TestTableModel object
         *
         * @return The rowCount value
         */
        public int getRowCount()
        {
            return rowCount;
        }


        /**
         * Gets the columnCount attribute of the TestTableModel object
         *
         * @return The columnCount value
         */
        public int getColumnCount()
        {
            return columnCount;
        }


        public String getColumnName(int columnIndex)
        {
            return titles[columnIndex];
        }


        public Object getValueAt(int rowIndex, int columnIndex)
        {
            return values[rowIndex][columnIndex];
        }


        public void setValueAt(Object aValue, int rowIndex, int columnIndex)
        {
            // Stores the edited value back into the sample array so the table shows it after
            // editing stops; the print shows what the editor returned.
            values[rowIndex][columnIndex] = aValue;
            System.out.println("Set value " + aValue);
        }
        /**
         * Each row pairs a label shown in column 0 with a sample instance in column 1, whose
         * runtime class decides which editor getEditor picks.
         */
        Object values[][] = new Object[][] {
                {
                        "ValueBoolExpr", new com.zalrizo.util.expr.bool.ValueBoolExpr()
                }

                ,
                {
                        "BoolExpr", new BoolExpr()
                }

                ,
                {
                        "Color",
                        Color.black
                }

                ,
                {
                        "ColorGradient",
                        new ColorGradient( Color.black, Color.black )
                }

                ,
                {
                        "String",
                        "This is a test"
                }

                ,
                {
                        "Value.typeBoolean",
                        new com.zalrizo.util.value.Value("1", 11)
                }

                ,
                {
                        "Value.typeInteger",
                        new com.zalrizo.util.value.Value("1", 1)
                }

                ,
                {
                        "Value.typeDouble",
                        new com.zalrizo.util.value.Value("1", 2)
                }

                ,
                {
                        "Value.typeAlphaNumeric",
                        new com.zalrizo.util.value.Value("Sample string", 3)
                }

                ,
                {
                        "Value.typeRawDataLen",
                        new com.zalrizo.util.value.Value("1", 4)
                }

                ,
                {
                        "Value.typeRawData",
                        new com.zalrizo.util.value.Value("1", 5)
                }

                ,
                {
                        "Value.typeDate",
                        new com.zalrizo.util.value.Value("", 6)
                }

                ,
                {
                        "Value.typeTime",
                        new com.zalrizo.util.value.Value("", 7)
                }

                ,
                {
                        "Value.typeMonthYear",
                        new com.zalrizo.util.value.Value("", 8)
                }

                ,
                {
                        "Value.typeDayOfMonth",
                        new com.zalrizo.util.value.Value("5", 9)
                }

                ,
                {
                        "Value.typeLong",
                        new com.zalrizo.util.value.Value("2", 10)
                }

                ,
                {
                        "Value.typeBoolean",
                        new com.zalrizo.util.value.Value("", 11)
                }

                ,
                {
                        "Value.typeXMLData",
                        new com.zalrizo.util.value.Value("", 12)
                }

                ,
                {
                        "Value.typeQty",
                        new com.zalrizo.util.value.Value("", 13)
                }

                ,
                {
                        "Value.typePrice",
                        new com.zalrizo.util.value.Value("", 14)
                }

                ,
                {
                        "Value.typePriceOffset",
                        new com.zalrizo.util.value.Value("", 15)
                }

                ,
                {
                        "Value.typeAmt",
                        new com.zalrizo.util.value.Value("", 16)
                }

                ,
                {
                        "Value.typeCurrency",
                        new com.zalrizo.util.value.Value("", 17)
                }

                ,
                {
                        "Value.typeExchange",
                        new com.zalrizo.util.value.Value("", 18)
                }

                ,
                {
                        "Value.typeUTCTimestamp",
                        new com.zalrizo.util.value.Value("", 19)
                }

                ,
                {
                        "Value.typeUTCTimeOnly",
                        new com.zalrizo.util.value.Value("", 20)
                }

                ,
                {
                        "Value.typeLocalMktDate",
                        new com.zalrizo.util.value.Value("", 21)
                }

                ,
                {
                        "Value.typeUTCDate",
                        new com.zalrizo.util.value.Value("", 22)
                }

                ,
                {
                        "Value.typeChar",
                        new com.zalrizo.util.value.Value("", 24)
                }

                ,
                {
                        "Value.typeNumInGroup",
                        new com.zalrizo.util.value.Value("1", 28)
                }

                ,
                {
                        "Value.typeTagNum",
                        new com.zalrizo.util.value.Value("1", 30)
                }

                ,
                {
                        "Value.typeConfigurator",
                        new com.zalrizo.util.value.Value(33)
                }

                ,
                {
                        "SelectedValue", new com.zalrizo.util.SelectedValue()
                        {
                            /**
                             * Returns the set of values.
                             */
                            protected java.util.ArrayList<?> returnValueSet()
                            {
                                // As an anonymous subclass with a fixed list of four choices, it
                                // reaches VComboBoxEditor through findEditorClass's assignability
                                // search.
                                java.util.ArrayList<String> values = new java.util.ArrayList<String>();

                                values.add("1");
                                values.add("2");
                                values.add("3");
                                values.add("4");

                                return values;
                            }
                        }
                }

                ,
                {
                        "Value.typeMultipleValueString",
                        new com.zalrizo.util.value.Value("1 2 3", 23)
                }

                ,
                {
                        "XMLData", new com.zalrizo.util.xml.XMLData()
                }

                ,
                {
                        "File", new java.io.File("testfile.txt")
                }

                ,
                {
                        "AudioFile", new com.zalrizo.util.AudioFile("testaudio.mid")
                }

                ,
                {
                        "Date", new java.util.Date()
                }

                ,
                {
                        "Integer", new Integer(0)
                }

                ,
                {
                        "Long", new Long(0)
                }

                ,
                {
                        "Float", new Float(0)
                }

                ,
                {
                        "Double", new Double(0)
                }

                ,
                {
                        "Calendar", new java.util.GregorianCalendar()
                {
                    // This anonymous subclass has no exact registry entry, so editing it exercises
                    // the assignability path to Calendar's editor.
                    private static final long serialVersionUID = 1L;


                    /**
                     * Returns the calendar's time as a string.
                     */
                    public String toString()
                    {

                        // Shows the date instead of the calendar's field-by-field dump.
                        return getTime().toString();

                    }
                }

                }

                ,
                {
                        "Font", new java.awt.Font("Dialog", java.awt.Font.BOLD, 14)
                }

        };
        String titles[] = new String[] {
                "Name", "Value"
        };
        /**
         * Initializers run in textual order, so these counts must stay below values and titles;
         * above them they would read null arrays.
         */
        private int rowCount = values.length;
        private int columnCount = titles.length;


        public boolean isCellEditable(int row, int col)
        {
            // Only the value column is editable; the names in column 0 are not.
            return col > 0;
        }
    }

    /**
     * Shows a test table with one row per supported value type.
     */
    public static void main(String args[])
            throws javax.swing.UnsupportedLookAndFeelException, com.zalrizo.directory.DirectoryException
    {
        javax.swing.UIManager.setLookAndFeel(new com.zalrizo.view.plaf.windows.WindowsLookAndFeel());

        javax.swing.JFrame testFrame = new javax.swing.JFrame("TEST");
        testFrame.setDefaultCloseOperation(javax.swing.JFrame.EXIT_ON_CLOSE);
        java.awt.Dimension screensize = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        int screenw = screensize.width;
        int screenh = screensize.height;
        // Width is 3/7 of the screen and height 5/6, with integer division. On a 1920x1080 screen:
        // width (1920/7)*3 = 822, height (1080/6)*5 = 900.
        int testFrameW = (screenw / 7) * 3;
        int testFrameH = (screenh / 6) * 5;
        // Centred, then shifted right and up by a seventh of the free space: for that screen x =
        // 960 - 411 + 1098/7 = 705 and y = 540 - 450 - 180/7 = 65.
        testFrame.setLocation(
                screenw / 2 - testFrameW / 2 + (screenw - testFrameW) / 7,
                screenh / 2 - testFrameH / 2 - (screenh - testFrameH) / 7);
        // Height is 100 less than the value used for positioning, 800 in the example.
        testFrame.setSize(testFrameW, testFrameH - 100);
        VTable testTable = new VTable(new TestTableModel());
        testFrame.getContentPane().add(new javax.swing.JScrollPane(testTable));
        VMultiformEditor multiformEditor = new VMultiformEditor();
        VMultiformRenderer multiformRenderer = new VMultiformRenderer();
        // setCellEditor only sets the table's current editor; the default editor registered below
        // is what JTable looks up for cells.
        testTable.setCellEditor(multiformEditor);
        testTable.getColumnModel().getColumn(0).setCellRenderer(multiformRenderer);
        testTable.getColumnModel().getColumn(1).setCellRenderer(multiformRenderer);
        // Double click needed; a single click fails isCellEditable and only selects the cell.
        multiformEditor.setClickCountToStartEditing(2);
        // AbstractTableModel reports Object as every column class, so this default editor serves
        // all cells, and the model's isCellEditable limits edits to column 1.
        testTable.setDefaultEditor(Object.class, multiformEditor);

        testFrame.setVisible(true);

    }

}
