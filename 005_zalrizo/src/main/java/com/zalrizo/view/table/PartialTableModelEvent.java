package com.zalrizo.view.table;

import javax.swing.event.TableModelEvent;
import javax.swing.table.TableModel;

/**
 * 
 * This class help to receive notice about the end of events series that force the same modification of the view.
 * 
 *
 */
public class PartialTableModelEvent extends TableModelEvent {
	private static final long serialVersionUID = 1L;

	/**
	 * Flag indicates what this event is last in series.
	 */
	private boolean last;
	
	/**
	 * Constructor.
	 * 
	 * @param source
	 * @param firstRow
	 * @param lastRow
	 * @param type
	 */
	private PartialTableModelEvent(TableModel source, int firstRow, int lastRow, int type) {
		// Always covers every column; only the row range and the type vary.
		super(source, firstRow, lastRow, TableModelEvent.ALL_COLUMNS, type);
	}

	/**
	 * @return the last.
	 */
	public boolean isLast() {
		return last;
	}

	/**
	 * The derived event keeps the rows and the type; its last flag starts out false.
	 */
	public TableModelEvent deriveWithSource(TableModel source) {
        return new PartialTableModelEvent(source, getFirstRow(), getLastRow(), getType());
	}
	/**
	 * Single-row form: deletes the range [row, row].
	 */
	public static TableModelEvent createDeleteEvent(TableModel model, int row, boolean isLast){
        return createDeleteEvent(model, row, row, isLast);
	}
	public static TableModelEvent createDeleteEvent(TableModel model, int firstRow, int lastRow, boolean isLast){
		PartialTableModelEvent ev = new PartialTableModelEvent(model, firstRow, lastRow, DELETE);
		ev.last = isLast;
		return ev;
	}
}
