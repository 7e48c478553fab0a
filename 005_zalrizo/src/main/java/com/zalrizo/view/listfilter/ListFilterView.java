/*
 * Shows the model in an unfocusable single-selection JList inside a scroll pane. A model change
 * activates the view and preselects the event's best match or else the first row. A mouse release
 * or a select action passes the current row to selectValue, which deactivates the view, hands the
 * value to the pattern updater and notifies value-selected listeners. Two flags guard this cycle:
 * selectionUpdating blocks selectValue while the code itself sets the selection, and
 * updatingPattern makes dataChanged ignore model events caused by the pattern update.
 */
package com.zalrizo.view.listfilter;

import com.zalrizo.util.EventListenerSet;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.IUninitializer;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListDataEvent;

public abstract class ListFilterView extends AbstractFilterView {

	public static final String
		SHOW_LIST_UPWARDS = "showListFilterViewUpwards";

	public boolean
		comboUpdateIsAllowed_ = true;
	
	private Component viewComponent;
	private JList list;
	
	private boolean selectionUpdating = false;
	private boolean updatingPattern = false;
	
	protected boolean autoSelection_;
	
	/**
	 * Each listener is called with dataChanged(true); the source argument is not used.
	 */
	private EventListenerSet< IObjectChangeListener, Object > valueSelectedListeners = 
		new EventListenerSet< IObjectChangeListener, Object >( IObjectChangeListener.class ) {
			
		public void fireSingleEvent( IObjectChangeListener lst, Object source ) {
			lst.dataChanged( true );
		}
	};

	/**
	 * The list must exist and hold the model before createViewComponent wraps it, and the mouse
	 * listener is attached to that list last.
	 */
	public ListFilterView(ListModel model, IPatternUpdater patternUpdater) {
		super(model, patternUpdater);
		list = createList();
		list.setModel(model);
		customizeList(getList());
		viewComponent = createViewComponent();
		installMouseListener();
	}
	
	// Public methods

	public Component getViewComponent() {
		return viewComponent;
	}
	
	/**
	 * Ignored while selectionUpdating is set; otherwise hides the view, hands the value to the
	 * pattern updater and notifies value-selected listeners.
	 */
	public void selectValue(Object newValue) {
		// selectionUpdating is true only inside dataChanged and setSelectedIndex, so a pick
		// triggered by one of those selection changes is dropped.
		if (selectionUpdating) return;
		
		// turn view off
		setActive(false);
		
		// The pattern is set to the picked value; dataChanged ignores what the model fires
		// meanwhile, so the view does not open again.
		if (getPatternUpdater() != null) {
			updatingPattern = true;
			getPatternUpdater().updatePattern(newValue);
			updatingPattern = false;
		}
		
		// fire value changed event
		valueSelectedListeners.fireEvent( null );
	}
	
	public void uninstall() {
		// Calls the overriding uninstallListeners, which removes the mouse listener first and then
		// the model data listener.
		uninstallListeners();
	}
	
	public void addValueSelectedListener( IObjectChangeListener l ) {
		valueSelectedListeners.addListener( l );
	}
	
	public void removeValueSelectedListener( IObjectChangeListener l ) {
		valueSelectedListeners.removeListener( l );
	}

	
	public boolean isAutoSelection() {
		return autoSelection_;
	}

	
	public abstract void commitChanges();

	
	/**
	 * Only stores the flag for isAutoSelection; nothing else in this class reads it.
	 */
	public void setAutoSelectionEnabled(boolean autoSelection) {
		autoSelection_ = autoSelection;
	}
	
	// Protected methods
	
	protected Component createViewComponent() {
		JScrollPane scrollPane = new JScrollPane(getList(), JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setFocusable(false);
		scrollPane.getVerticalScrollBar().setFocusable(false);
		scrollPane.setBorder(BorderFactory.createEmptyBorder());
		return scrollPane;
	}
	
	protected JList createList() {
		return new JList();
	}
	
	protected void customizeList(JList list) {
		list.setBorder(BorderFactory.createEmptyBorder());
		list.setFocusable(false);
		// Single selection keeps getSelectedIndex meaningful for selectPrevious, selectNext and
		// selectCurrent.
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}
	
	protected JList getList() {
		return this.list;
	}
	
	protected void uninstallListeners() {
		// Each recorded mouse listener is removed from the listener list and from the JList before
		// the superclass removes the data listener.
		MouseListener[] listeners = getListenersList().getListeners(MouseListener.class);
		for (int i=0; i<listeners.length; i++) {
			getListenersList().remove(MouseListener.class, listeners[i]);    
			getList().removeMouseListener(listeners[i]);
		}
		super.uninstallListeners();
	}
	
	protected void dataChanged(ListDataEvent e) {
		if (updatingPattern) return;
		
		Object bestMatch = null;
		// A plain ListDataEvent carries no best match, so it falls back to the first row.
		if (e instanceof FilteredListDataEvent) {
			bestMatch = ((FilteredListDataEvent)e).getBestMatch();
		}
		setActive(true);
		selectionUpdating = true;
		
		getList().clearSelection();
		// In a model of a, b, c with best match b, row 1 is selected and scrolled into view; with
		// no best match, row 0 is selected instead.
		if (bestMatch != null) {
			getList().setSelectedValue(bestMatch, true);
		} else {
			// On an empty model this selects nothing, because JList ignores an index at or past
			// the size.
			getList().setSelectedIndex(0);
		}
		
		selectionUpdating = false;
	}
	
	protected void selectPrevious() {
		// At row 0, or with no selection (index -1, giving -2), the target is negative and nothing
		// changes.
		int index = getList().getSelectedIndex() - 1;
		if (index >= 0) {
			setSelectedIndex(index, false);
		}
	}
	
	protected void selectNext() {
		// With no selection, index becomes 0, so the top row gets selected. With 3 rows and row 2
		// selected, index becomes 3, which is not less than 3, so nothing changes.
		int index = getList().getSelectedIndex() + 1;
		if (index < getList().getModel().getSize()) {
			setSelectedIndex(index, true);
		}
	}
	
	protected void setSelectedIndex(int index, boolean down) {
		selectionUpdating = true;
		getList().setSelectedIndex(index);
		getList().ensureIndexIsVisible(index);
		selectionUpdating = false;
	}
	
	protected void selectCurrent() {
		int index = getList().getSelectedIndex();
		
		// The range check rejects -1, which means no selection.
		if (index >= 0 && index < getList().getModel().getSize()) {
			selectValue(getList().getModel().getElementAt(index));
		}
	}
	
	// Private methods

	private MouseListener createMouseListener() {
		return new ViewMouseListener();
	}
	
	private void installMouseListener() {
		MouseListener mouseListener = createMouseListener();
		getListenersList().add(MouseListener.class, mouseListener);
		getList().addMouseListener(mouseListener);
	}
	
	// Inner classes

	protected class ViewMouseListener implements MouseListener {

		public void mouseClicked(MouseEvent e) { /* empty */ }

		public void mouseEntered(MouseEvent e) { /* empty */ }

		public void mouseExited(MouseEvent e) { /* empty */ }

		public void mousePressed(MouseEvent e) { /* empty */ }

		/**
		 * The JList selects the row on press, so the release picks the row that was just selected.
		 */
		public void mouseReleased(MouseEvent e) {
			selectCurrent();
		}
		
	}
	
	protected class HideAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private static final String HIDE_ACTION_NAME = "HideAction";
		private boolean selectOnHide;
		
		protected HideAction() {
			this(false);
		}
		
		protected HideAction(boolean selectOnHide) {
			super();
			putValue("Name", HIDE_ACTION_NAME);
			this.selectOnHide = selectOnHide;
		}

		public void actionPerformed(ActionEvent e) {
			// When a row is selected, selectValue has already deactivated the view;
			// setActive(false) still runs in every case.
			if (selectOnHide) {
				selectCurrent();
			}
			setActive(false);
		}

		/**
		 * Worked out from isActive on each call, so the action follows the view's state without
		 * setEnabled being called.
		 */
		public boolean isEnabled() {
			return isActive();
		}
	
	}
	
	protected class SelectPreviousAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private static final String SELECT_PREVIOUS_ACTION_NAME = "SelectPreviousAction";
		
		protected SelectPreviousAction() {
			super();
			putValue("Name", SELECT_PREVIOUS_ACTION_NAME);
		}

		public void actionPerformed(ActionEvent e) {
			selectPrevious();
		}

	}
	
	protected class SelectNextAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private static final String SELECT_NEXT_ACTION_NAME = "SelectNextAction";
		
		protected SelectNextAction() {
			super();
			putValue("Name", SELECT_NEXT_ACTION_NAME);
		}

		public void actionPerformed(ActionEvent e) {
			selectNext();
		}

	}
	
	protected class SelectCurrentAction extends AbstractAction {
		private static final long serialVersionUID = 1L;

		private static final String SELECT_CURRENT_ACTION_NAME = "SelectCurrentAction";
		
		protected SelectCurrentAction() {
			super();
			putValue("Name", SELECT_CURRENT_ACTION_NAME);
		}

		public void actionPerformed(ActionEvent e) {
			selectCurrent();
		}

	}
	
	/************************************************************************
	*	Static classes
	*************************************************************************/
	
	public static class ListFilterViewUninitializer implements IUninitializer{
    	
    	/**
    	 * Holds a text component filter together with its list filter view so that uninitialize
    	 * removes both.
    	 */
    	private TextComponentFilter textComponentFilter;
    	private ListFilterView listFilterView;

    	public ListFilterViewUninitializer( TextComponentFilter textComponentFilter, ListFilterView listFilterView ) {
    		reinit( textComponentFilter, listFilterView );
    	}
    	
    	/**
    	 * Returns this, so a holder can be pointed at a new pair and passed on in one expression.
    	 */
    	ListFilterViewUninitializer reinit( TextComponentFilter textComponentFilter, ListFilterView listFilterView ) {
    		this.textComponentFilter = textComponentFilter;
    		this.listFilterView = listFilterView;
    		return this;
    	}
    	
		public void uninitialize() {
			textComponentFilter.uninstall();
    		listFilterView.uninstall();
		}
		
		public TextComponentFilter getTextComponentFilter(){
			return this.textComponentFilter;
		}
		
		public ListFilterView getListFilterView(){
			return this.listFilterView;
		}
    }
}
