package com.zalrizo.view.table;

import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.util.Set;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * Universal implementation: checks if the event is a type of {@link AdvancedTableModelEvent} and if not
 * tries to get column name using {@link TableModelEvent#getColumn()} and treats this column as the only affected one
 * @see AdvancedTableModelEvent#getColumnChangeProvider()
 * @see AdvancedTableModelEvent.IColumnChangeProvider
 */
public class UniversalColumnChangeProvider implements AdvancedTableModelEvent.IColumnChangeProvider{
    private String columnName;
    
    
    /**
     * Initializes and gets column change provider
     * @param e event
     * @return column change provider
     */
    public AdvancedTableModelEvent.IColumnChangeProvider initAndGet(TableModelEvent e){
        // An advanced event's own provider takes precedence over this one.
        AdvancedTableModelEvent.IColumnChangeProvider res = e instanceof AdvancedTableModelEvent ? ((AdvancedTableModelEvent) e).getColumnChangeProvider() : null; 
        if (res == null){
            // Only a single-column event from a TableModel source yields a name. The name is kept
            // in this instance, so each call replaces the previous result.
            columnName = e.getColumn() != TableModelEvent.ALL_COLUMNS && e.getSource() instanceof TableModel ? ((TableModel) e.getSource()).getColumnName(e.getColumn()) : null;
            res = columnName != null ? this : null;
        }
        return res;
    }

    public boolean isColumnChanged(String field) {
        // field must be non-null; a null columnName never matches.
        return field.equals(columnName);
    }

    public boolean isAnyChanged(Set<String> fieldSet) {
        return fieldSet.contains(columnName);
    }

    public boolean isColumnChanged(int column) {
        return true;
    }

    
    
}
