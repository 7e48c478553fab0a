/*
 * Turns a table header into a row of check boxes: clicking a header cell flips a boolean for that
 * column, and each real change is sent to registered IColumnCheckedListener instances as a
 * ColumnCheckedEvent. The state is kept in selectedColumns and keyed by each column's header
 * value, not by its index, so a moved column keeps its state and columns with equal header values
 * share one. When the column model reports an added column, every column gets a
 * VCheckableHeaderRenderer, which reads the state back through isSelectedColumn when painting.
 */
package com.zalrizo.view;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class VCheckableHeader extends JTableHeader implements TableColumnModelListener {

    private static final long serialVersionUID = 1L;

    /**
     * Maps a header value to a Boolean, and a missing key reads as unchecked. Entries are never
     * removed, so a column that was checked and then unchecked stays in the map with false.
     */
    private HashMap selectedColumns = new HashMap();

    public VCheckableHeader(TableColumnModel columnModel) {
        super(columnModel);
        // Clicks are routed to headerClicked, which subclasses can override.
        addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent e) {
                headerClicked(e);
            }

        });
    }

    public void addColumnCheckedListener(IColumnCheckedListener l) {
        listenerList.add(IColumnCheckedListener.class, l);
    }

    public void removeColumnCheckedListener(IColumnCheckedListener l) {
        listenerList.remove(IColumnCheckedListener.class, l);
    }

    /**
     * The event is created lazily, at most once, and only if at least one listener exists, and
     * every listener receives that same instance.
     */
    protected void fireColumnChackedEvent(Object column, boolean checked) {
        EventListener[] listeners = getListeners(IColumnCheckedListener.class);
        ColumnCheckedEvent e = null;
        for (int i = 0; i < listeners.length; i++) {
            if (e == null) e = new ColumnCheckedEvent(this, column, checked);
            ((IColumnCheckedListener)listeners[i]).columnChecked(e);
        }
    }

    /**
     * The listener registration moves from the old model to the new one before the superclass
     * stores the new model.
     */
    public void setColumnModel(TableColumnModel columnModel) {
        TableColumnModel currentColumnModel = getColumnModel();
        if (currentColumnModel != null)
            currentColumnModel.removeColumnModelListener(this);
        columnModel.addColumnModelListener(this);
        super.setColumnModel(columnModel);
    }

    public boolean isSelectedColumn(Object column) {
        Boolean selected = (Boolean)selectedColumns.get(column);
        return (selected != null) ? selected.booleanValue() : false;
    }

    /**
     * Stores and fires only on a real change, so calling this twice with true fires one event.
     */
    public void setSelectedColumn(Object column, boolean checked) {
        if (isSelectedColumn(column) != checked) {
            selectedColumns.put(column, new Boolean(checked));
            fireColumnChackedEvent(column, checked);
        }
    }

    public void setSelectedColumns(Object[] columns, boolean checked) {
        // The loop body is empty; the index advances inside the call's argument.
        for (int i = 0; i < columns.length; setSelectedColumn(columns[i++], checked));
    }

    /**
     * Only keys already in the map are considered, in HashMap order rather than column order, so
     * with checked false it returns columns that were unchecked after being checked.
     */
    public Object[] getSelectedColumns(boolean checked) {
        ArrayList result = new ArrayList();
        Iterator itr = selectedColumns.keySet().iterator();
        while (itr.hasNext()) {
            Object key = itr.next();
            if (isSelectedColumn(key) == checked)
                result.add(key);
        }
        return result.toArray();
    }

    protected void headerClicked(MouseEvent e) {
        // columnAtPoint returns -1 outside every column, which the check below skips; the index is
        // in view order, matching getColumnModel().
        int column = columnAtPoint(e.getPoint());
        if (column >= 0) {
            Object columnId = getColumnModel().getColumn(column).getHeaderValue();
            setSelectedColumn(columnId, !isSelectedColumn(columnId));
        }
    }

    /**
     * Deferred with invokeLater so the loop sees the model after the addition is complete; each
     * call gives every column, not only the new one, a fresh renderer.
     */
    public void columnAdded(TableColumnModelEvent e) {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                Enumeration e = getColumnModel().getColumns();
                while (e.hasMoreElements())
                    ((TableColumn)e.nextElement()).setHeaderRenderer(new VCheckableHeaderRenderer());
            }

        });
    }

}
