package com.zalrizo.view.editors;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;
import javax.swing.table.TableCellEditor;
import javax.swing.text.JTextComponent;

/**
 * Implementation of CellEditor with a value representer and a control to start editing. 
 * 
 */
public class VAdvancedOptionEditor implements TableCellEditor{
	
	/**
	 * Values for setClickCountToStart; isCellEditable compares a mouse event's click count against
	 * it.
	 */
	public final static int SINGLE_MOUSE_CLICK = 1;
	public final static int DOUBLE_MOUSE_CLICK = 2;
    
	protected EventListenerList listenerList = new EventListenerList();      
	/**
	 * A single event instance is reused for every stopped and canceled notification.
	 */
	protected transient ChangeEvent changeEvent = new ChangeEvent(this); 
	protected int clickCountToStart_ = SINGLE_MOUSE_CLICK;
	
	protected Object editingValue_; 
	
	/** Editor component of this cell editor (painter) */
	protected Component editorPanel_;
	protected Component startEditingControl_; 
	protected Component valueEditor_;
	 
	public VAdvancedOptionEditor() {
		super();
		initializeRepresentation();
	}
	
	protected void initializeRepresentation() {
		// Order matters: BaseEditorPanel adds the edit control and the value editor in its
		// constructor, so both must exist first.
		startEditingControl_ = createEditControl();
		valueEditor_ = createValueEditor();
		editorPanel_ = createEditorPanel();
		if (editorPanel_ instanceof JComponent) {
			((JComponent)editorPanel_).putClientProperty("complexEditor", Boolean.TRUE);
		}
	}
	
	protected Component createEditorPanel() {
		return new BaseEditorPanel();
	}
	protected Component createValueEditor() {
		return new JLabel();
	}
	protected Component createEditControl() {
		return new ButtonEditControl();
	}

	/**
	 * Assumes the value editor is a JLabel. A subclass that returns another component from
	 * createValueEditor must override this too. Null shows as empty text.
	 */
	protected void setValueToRepresenter(Object v) {
		((JLabel)valueEditor_).setText(v != null ? v.toString() : "");
	}
	public Component getTableCellEditorComponent(JTable table,
		                                           Object value,
		                                           boolean isSelected,
		                                           int row, int column) {
		
		editingValue_ = value;
		
		editorPanel_.setBackground(table.getBackground());
		setValueToRepresenter(editingValue_);
		// The edit control is kept square and one pixel smaller than the row: row height 16 gives
		// 15 x 15. The cast requires a JComponent.
		int rowHeight = table.getRowHeight();
		((JComponent)startEditingControl_).setPreferredSize(new Dimension(rowHeight - 1, rowHeight - 1));
		startEditingControl_.setEnabled(table.isEnabled());
		return editorPanel_;
	}
	
	/**
	 * Editing outside a table: the background and control size are left as they were.
	 */
	public Component getEditorComponent(Object value) {
		editingValue_ = value;
		setValueToRepresenter(editingValue_);
		return editorPanel_;
	}
	
	/**
	 * Sets the number of clicks needed to start editing.
	 * @param n int specifying the number of clicks needed to start editing
	 */  
	public void setClickCountToStart(int n) {
		clickCountToStart_ = n;
	}
	
	/**
	 * Returns the number of clicks needed to start editing.
	 * @return the number of clicks needed to start editing
	 */
	public int getClickCountToStart() {
		return clickCountToStart_;
	}

	public Object getCellEditorValue() {
		return editingValue_;
	}
	
	
	/** Returns <code>true</code> unless a mouse event has fewer clicks than needed to start editing
	 */
	public boolean isCellEditable(EventObject anEvent) {
		// Non-mouse events always start editing. A click starts it only when its count reaches
		// clickCountToStart_, so a single click fails against DOUBLE_MOUSE_CLICK.
		if (anEvent instanceof MouseEvent) { 
			return ((MouseEvent)anEvent).getClickCount() >= clickCountToStart_;
		}
		return true;
	}

	/** Returns <code>true</code>
	 */
	public boolean shouldSelectCell(EventObject anEvent) { 
		return true; 
	}

	/** Calls <code>fireEditingStopped</code> and returns true. */
	public boolean stopCellEditing() { 
		// Never refuses to stop; the value is not validated here.
		fireEditingStopped();
		return true; 
    }

    /** Calls <code>fireEditingCanceled</code>. */
	public void cancelCellEditing() { 
		fireEditingCanceled();
	}

    /**
     * Adds a listener to the list that's notified when the editor
     * stops, or cancels editing.
     */
    public void addCellEditorListener(CellEditorListener l) {
        listenerList.add(CellEditorListener.class, l);
    }
    
    /**
     * Removes a listener from the list that's notified
     */
    public void removeCellEditorListener(CellEditorListener l) {
        listenerList.remove(CellEditorListener.class, l);
    }
    
    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type. 
     */
    protected void fireEditingStopped() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==CellEditorListener.class) {
                ((CellEditorListener)listeners[i+1]).editingStopped(changeEvent);
            }
        }
    }
    
    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type. 
     */
    protected void fireEditingCanceled() {
        // Guaranteed to return a non-null array
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==CellEditorListener.class) {
                ((CellEditorListener)listeners[i+1]).editingCanceled(changeEvent);
            }
        }
    }
    
    /**
     * The default control that starts editing.
     * 
     */
    public static class ButtonEditControl extends JButton {
    	private static final long serialVersionUID = 1L;

		public ButtonEditControl() {
    		super("...");
			setVerticalAlignment(SwingConstants.BOTTOM);
			setVerticalTextPosition(SwingConstants.BOTTOM);
			setFocusPainted(false);
    	}
    	
    	/** Always repaint button on adding to parent component
    	 */
    	public void addNotify() {
    		// Repaints after being attached to a parent.
    		super.addNotify();
    		this.repaint();
    	}
    }
    
    protected class BaseEditorPanel extends JPanel {
		private static final long serialVersionUID = 1L;
		
		public BaseEditorPanel() {
			super(new BorderLayout());
			add(startEditingControl_, BorderLayout.EAST);
			add(valueEditor_, BorderLayout.CENTER);
		}

		/**
		 * Forwards the font to every child so the value editor and the control match the cell.
		 */
		public void setFont(Font f) {
			super.setFont(f);
			int len = getComponentCount();
			for (int i = 0; i < len; i++) {
				getComponent(i).setFont(f);
			}
		}
		
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			int len = getComponentCount();
			for (int i = 0; i < len; i++) {
				getComponent(i).setEnabled(enabled);
			}
		}

		/**
		 * Focus goes to the value editor only when it is a combo box or a text component;
		 * otherwise it goes to the edit control.
		 */
		public void requestFocus() {
			super.requestFocus();
			if (valueEditor_ instanceof JComboBox || valueEditor_ instanceof JTextComponent) {
				valueEditor_.requestFocus();
			} else {
				startEditingControl_.requestFocus();
			}
		}
	}
}
