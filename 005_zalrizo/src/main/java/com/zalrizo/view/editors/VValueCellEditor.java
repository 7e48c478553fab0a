package com.zalrizo.view.editors;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Collection;
import java.util.EventListener;
import java.util.EventObject;
import java.util.HashMap;

import javax.swing.JTable;
import javax.swing.event.CellEditorListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Define a custom cell editor based on the Value (field) type (to allow for different 
 * cell editing based on the Value (field) type).
 */
@SuppressWarnings("unchecked")
public class VValueCellEditor extends DefaultTableCellRenderer implements IFieldMetadataHolder,
        TableCellEditor {

    private static final long serialVersionUID = 1L;
    
    public static final int SINGLE_MOUSE_CLICK = 1;
    public static final int DOUBLE_MOUSE_CLICK = 2;

    // editor classes keyed by the Value type code
    private static HashMap<String, Class<? extends TableCellEditor>> editorClassByType = 
    		new HashMap<String, Class<? extends TableCellEditor>>(32);
    static {
    	// Keys are type codes written as decimal strings, so they match the String.valueOf(type)
    	// lookup in findEditor. Each class needs a public no-argument constructor because
    	// findEditor creates it with newInstance. Codes that share a class still get separate
    	// instances, since the cache is keyed by code.
    	editorClassByType.put(String.valueOf(3), VValueCellStringEditor.class);
    	editorClassByType.put(String.valueOf(17), VValueCellStringEditor.class);
    	editorClassByType.put(String.valueOf(18), VValueCellStringEditor.class);
    	editorClassByType.put(String.valueOf(32), VValueCellStringEditor.class);
    	editorClassByType.put(String.valueOf(23), VValueCellMultipleStringEditor.class);
    	editorClassByType.put(String.valueOf(12), VValueCellStringEditor.class); 
    	editorClassByType.put(String.valueOf(33), VValueCellConfiguratorEditor.class);
    	editorClassByType.put(String.valueOf(24), VValueCellCharEditor.class);
    	editorClassByType.put(String.valueOf(11), VValueCellBooleanEditor.class);
    	editorClassByType.put(String.valueOf(9), VValueCellDayOfMonthEditor.class);
    	editorClassByType.put(String.valueOf(8), VValueCellMonthYearEditor.class);
    	editorClassByType.put(String.valueOf(2), VValueCellDoubleEditor.class);
    	editorClassByType.put(String.valueOf(14), VValueCellPositiveDoubleEditor.class);
    	editorClassByType.put(String.valueOf(16), VValueCellPositiveDoubleEditor.class);
    	editorClassByType.put(String.valueOf(15), VValueCellPositiveDoubleEditor.class);
    	editorClassByType.put(String.valueOf(13), VValueCellPositiveDoubleEditor.class);
    	editorClassByType.put(String.valueOf(31), VValueCellPercentageEditor.class);
    	editorClassByType.put(String.valueOf(1), VValueCellIntegerEditor.class);
    	editorClassByType.put(String.valueOf(27), VValueCellPositiveIntegerEditor.class);
    	editorClassByType.put(String.valueOf(28), VValueCellPositiveIntegerEditor.class);
    	editorClassByType.put(String.valueOf(29), VValueCellIntegerEditor.class);
    	editorClassByType.put(String.valueOf(30), VValueCellNoZerosIntegerEditor.class);
    	editorClassByType.put(String.valueOf(10), VValueCellLongEditor.class);
    	editorClassByType.put(String.valueOf(5), VValueCellStringEditor.class);
    	editorClassByType.put(String.valueOf(4), VValueCellIntegerEditor.class);
    	editorClassByType.put(String.valueOf(6), VValueCellOnlyDateEditor.class);
    	editorClassByType.put(String.valueOf(19), VValueCellDateEditor.class);
    	editorClassByType.put(String.valueOf(22), VValueCellOnlyDateEditor.class);
    	editorClassByType.put(String.valueOf(21), VValueCellOnlyDateEditor.class);
    	editorClassByType.put(String.valueOf(7), VValueCellDateEditor.class);
    	editorClassByType.put(String.valueOf(20), VValueCellOnlyTimeEditor.class);
    }

    /**
     * Value class that prints the wrapped Value's string value.
     */
	static class ValueWrapperForRenderer {

		/**
		 * Built once per wrapper in the local time zone from GlobalSystem. toString reuses it for
		 * every render.
		 */
		private final Calendar calendar = Calendar.getInstance(GlobalSystem.getLocalTimeZone());
		private Value wrappedValue;

		/**
		 * Returns the previous value so the caller can put it back.
		 */
		Value replaceValue(Value value) {
			Value oldValue = wrappedValue;
			wrappedValue = value;
			return oldValue;
		}
		
		public String toString() {
			// A null wrapped value renders as empty text.
			return wrappedValue != null ? wrappedValue.stringValue(calendar, true, true) : "";
		}
		
	}

	/**
	 * One wrapper is shared by every rendered cell. Its value means anything only during the super
	 * call in getTableCellRendererComponent.
	 */
	private final ValueWrapperForRenderer valueWrapper = new ValueWrapperForRenderer();

    protected HashMap<String, TableCellEditor> editors_;

    private Value value;
    private int clickCountToStart = 1;
    private IFieldMetaData metadata = null;
    private TableCellEditor currentEditor;

    public VValueCellEditor() {
        super();
        editors_ = new HashMap(31);
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
    	// Needs currentEditor from an earlier getTableCellEditorComponent call. The delegate must
    	// return a Value. If it returns null, the Value being edited is cleared in place and that
    	// same object is returned.
    	Value valueToReturn = (Value) currentEditor.getCellEditorValue();
		if ( valueToReturn == null ) {
		    value.clear();
		    valueToReturn = value;
		} 
		return valueToReturn;
    }

	/* (non-Javadoc)
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        return getTableCellEditorComponent(table, value, isSelected, row, column, false);    	
    }
	
    /**
     * This method returns a cell editor for the given cell. If isTransient is set to true, the cell editor must be created each time without being cached. 
     * @param table the JTable to operate with
     * @param value the value that the renaderer represents
     * @param isSelected whether the cell will be selected
     * @param row the row index
     * @param column the column index
     * @param isTransient flag indicating that cell editor should not be cached (should be newly created each time)
     * @return the component rendere
     */ 
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column, boolean isTransient) {
        // Kept for getCellEditorValue and stopCellEditing. With isTransient true the delegate is
        // new and not cached.
        this.value = (Value)value; 
        currentEditor = editorForValue(this.value, isTransient);
        return currentEditor.getTableCellEditorComponent(table, this.value, isSelected, row, column);
    }

    /**
     * Mainly for unified rendering in UI table
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	
    	Value cellValue = (Value) value;
    	// Rendering uses the same cache as editing, so rendering one cell of a type creates and
    	// caches that type's delegate. A null value gets no delegate and renders as empty text
    	// through the wrapper.
    	TableCellEditor rendererEditor = editorForValue(cellValue, false);
    	
	    // in case when editor can also be used as renderer, 
	    // let it do the rendering
	    if (rendererEditor instanceof TableCellRenderer) {
            return ((TableCellRenderer) rendererEditor).getTableCellRendererComponent(table, value, isSelected,
                    hasFocus, row, column);
	    }
	    
	    // The wrapper is swapped in only for this call. It is restored in finally, so a nested or
	    // failing render leaves it as it was.
	    Value oldValue = valueWrapper.replaceValue(cellValue);
	    try {
            return super.getTableCellRendererComponent(table, valueWrapper, isSelected, hasFocus, row, column);
	    } finally {
	        valueWrapper.replaceValue(oldValue);
	    }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.CellEditor#addCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void addCellEditorListener(CellEditorListener l) {
        // Put the CellEditorListener on the delegate
        listenerList.add(CellEditorListener.class, l);
        // Removing before adding keeps a listener from being registered twice on a delegate that
        // already has it. Delegates created later get the stored listeners through addListeners.
        Collection<TableCellEditor> ce = editors_.values();
        for (TableCellEditor tce : ce) {
            tce.removeCellEditorListener(l);
            tce.addCellEditorListener(l);
        }
        // The current delegate may be transient and so missing from editors_, so it is handled on
        // its own.
        if (currentEditor != null) {
	        currentEditor.removeCellEditorListener(l);
	        currentEditor.addCellEditorListener(l);
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#removeCellEditorListener(javax.swing.event.CellEditorListener)
     */
    public void removeCellEditorListener(CellEditorListener l) {
        // Remove the CellEditorListener from the delegate
        listenerList.remove(CellEditorListener.class, l);
        Collection<TableCellEditor> ce = editors_.values();
        for (TableCellEditor tce : ce) {
            tce.removeCellEditorListener(l);
        }
        if (currentEditor != null) {
            currentEditor.removeCellEditorListener(l);
        }
    }
    
    /* (non-Javadoc)
     * @see javax.swing.CellEditor#cancelCellEditing()
     */
    public void cancelCellEditing() {
        Collection<TableCellEditor> ce = editors_.values();
        for (TableCellEditor tce : ce) {
            tce.cancelCellEditing();
        }
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#stopCellEditing()
     */
    public boolean stopCellEditing() {
        return currentEditor.stopCellEditing();
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#shouldSelectCell(java.util.EventObject)
     */
    public boolean shouldSelectCell(EventObject anEvent) {
        return true;
    }

    /* (non-Javadoc)
     * @see javax.swing.CellEditor#isCellEditable(java.util.EventObject)
     */
    public boolean isCellEditable(EventObject anEvent) {
        boolean ret = true;
        if (anEvent instanceof MouseEvent) {
            // A mouse event must reach clickCountToStart clicks (default 1). Key and other events
            // always start editing.
            ret = ((MouseEvent) anEvent).getClickCount() >= clickCountToStart;
        }
        return ret;
    }

    public void setClickCountToStart(int clickCountToStart) {
        this.clickCountToStart = clickCountToStart;
    }

    public int getClickCountToStart() {
		return clickCountToStart;
	}

	/* (non-Javadoc)
     * @see com.zalrizo.view.editors.IFieldMetadataHolder#setMetadata(com.zalrizo.util.IFieldMetaData)
     */
    public void setMetadata(IFieldMetaData metaData) {
        this.metadata = metaData;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.view.editors.IFieldMetadataHolder#getMetadata()
     */
    public IFieldMetaData getMetadata() {
        return metadata;
    }
    
    /**
     * Get the editor matching passed value type.
     * 
     * @param type The Value (field) type.
     * @return a TableCellEditor registered for this Value (field) type, a default very general editor
     * for Value if there is no such editor registered.
     */
    public TableCellEditor getCellEditor(final int type) {
        return prepareEditor(type, false);
    }

    /**
     * A registered delegate takes precedence over the class map for this code. It replaces any
     * cached one and first receives every listener already added.
     */
    public void registerEditor(final int type, final TableCellEditor editor) {
        addListeners(editor);
        editors_.put(String.valueOf(type), editor);
    }

    protected boolean startCellEditing(EventObject evt) {
        return (evt instanceof AWTEvent);
    }

    protected void addListeners(TableCellEditor editor) {
        // Remove-then-add, as in addCellEditorListener, so a listener is never attached twice.
        EventListener[] listeners = listenerList.getListeners(CellEditorListener.class);
        for (int i = 0; i < listeners.length; i++) {
            CellEditorListener cl = (CellEditorListener) listeners[i];
            editor.removeCellEditorListener(cl);
            editor.addCellEditorListener(cl);
        }
    }

    private TableCellEditor prepareEditor(final int type, boolean isTransient) {
    	TableCellEditor ed = findEditor(type, isTransient);
        // Metadata is pushed on every lookup, so a cached delegate always sees the latest
        // setMetadata.
        if (ed instanceof IFieldMetadataHolder) {
            ((IFieldMetadataHolder) ed).setMetadata(metadata);
        }
        return ed;
    }

    private TableCellEditor editorForValue(Value val, boolean isTransient) {
        TableCellEditor ed = null;
        if (val != null) {
            ed = prepareEditor(val.type(), isTransient);
        }
        return ed;
    }

    protected TableCellEditor findEditor(final int type, boolean isTransient) {
        final String keyType = String.valueOf(type);
        // A transient lookup skips the cache both when reading and when storing.
        TableCellEditor ed = !isTransient ? editors_.get(keyType) : null;
        if (ed == null) {
            Class editorClass = editorClassByType.get(keyType);
            if (editorClass != null) {
                try {
                    // If instantiation fails, the error is logged and null is returned.
                    ed = (TableCellEditor) editorClass.newInstance();
                    addListeners(ed);
                    if (!isTransient)  {
	                    editors_.put(keyType, ed);
                    }
                } catch (InstantiationException ie) {
                    GlobalSystem.getLogFacility().error().write(ie);
                } catch (IllegalAccessException iae) {
                    GlobalSystem.getLogFacility().error().write(iae);
                }
            } else {// fall back to the editor registered for type 3
            	// An unregistered code uses the delegate of code 3. That delegate is cached under
            	// "3", not under the unknown code. Code 3 is in the class map, so the recursion
            	// stops after one step.
            	ed = findEditor(3, isTransient);
            }
        }
        return ed;
    }

}
