/*
 * Provides the Metal look for a search combo box whose popup lists search results grouped into
 * units, with each result row split into several columns. Typing in the editor clears the current
 * choice and schedules a search on a shared background thread after a 300 ms pause. A version
 * counter guarded by a lock lets later keystrokes, Enter or focus loss discard a search still
 * waiting to run. Events from the result model come back through InputHandler, which re-applies
 * the results to the combo. The renderer draws entries as multi-column rows, separators as centred
 * captions and descriptors as column-name headers, and keyboard and mouse selection skip anything
 * that is not an Entry.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicComboBoxEditor;
import com.zalrizo.view.search.ISearchResultContentsListener;
import com.zalrizo.view.search.ISearchResultModel;
import com.zalrizo.view.search.SearchResultContentsEvent;
import com.zalrizo.view.search.VSearchComboBox;
import com.zalrizo.view.search.VSearchComboBox.ChangeVisibleItemEvent;
import com.zalrizo.view.search.VSearchComboBox.Descriptor;
import com.zalrizo.view.search.VSearchComboBox.Entry;
import com.zalrizo.view.search.VSearchComboBox.IChangeVisibleItemListener;
import com.zalrizo.view.search.VSearchComboBox.Separator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.EventObject;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.Document;

/**
 * Swaps in its own editor, popup and renderer on top of the Metal combo UI and adds search
 * listeners; getSearchComboBox casts comboBox without a check, so the component must be a
 * VSearchComboBox.
 */
public class MetalSearchComboBoxUI extends MetalComboBoxUI
{	// =============================================================================================================================
	// CONST
	private static final int NO_INDEX = -1;
	
	// =============================================================================================================================
	// STATIC
	private final static ExecutorService searchExecutor = Executors.newSingleThreadExecutor();

	/**
	 * Each component gets a fresh delegate, because the instance fields hold listeners and search
	 * state for one combo.
	 */
	public static ComponentUI createUI(JComponent c)
	{  return new MetalSearchComboBoxUI();  } // end of createUI()

	// =============================================================================================================================
	// INSTANCE
	private IChangeVisibleItemListener changeVisibleItemListener;
	private PropertyChangeListener searchPropertyListener;
	private InputHandler inputHandler;

	/**
	 * The editor ignores setItem, so the combo's own selection changes leave the typed text alone;
	 * text is replaced only through overwriteItem.
	 */
	@Override
	protected ComboBoxEditor createEditor() {  return new SearchComboBoxEditor(comboBox);  }

	/**
	 * The popup builds a SearchList and sizes itself from the rendered rows of each unit.
	 */
	@Override
	protected ComboPopup createPopup()  {  return new SearchComboPopup(comboBox);  }

	/**
	 * One renderer per delegate, caching per-unit components that are dropped through reset when
	 * the model changes.
	 */
	@Override
	protected ListCellRenderer createRenderer()  {  return new SearchListCellRenderer();  }
	
	@Override
    protected void installListeners()
    {
    	// Runs the base installation first; by the time this method runs listBox and the editor
    	// already exist, and the code below registers on both.
    	super.installListeners();
        
    	// Listener objects are made once and reused, so uninstallListeners removes the same
    	// instances that were added.
    	if ( inputHandler == null )
    		inputHandler = new InputHandler();
    	
        // The result model may still be null here; a later model swap moves the registration in
        // SearchPropertyChangeListener.
        if ( getSearchComboBox().getSearchResultModel() != null )
        	getSearchComboBox().getSearchResultModel().addSearchResultContentsListener(inputHandler);
        
    	if (changeVisibleItemListener == null)
    		changeVisibleItemListener = createChangeVisibleItemListener();
    	getSearchComboBox().addChangeVisibleItemListener(changeVisibleItemListener);
    	
    	if ( searchPropertyListener == null )
    		searchPropertyListener = createSearchPropertyChangeListener();
    	
    	// The same property listener is attached to the combo and, below, to the editor's text
    	// field; propertyChange tells them apart by the event source.
    	comboBox.addPropertyChangeListener(searchPropertyListener);
    	
		comboBox.addItemListener(inputHandler);
		comboBox.addPopupMenuListener(inputHandler);
		listBox.addMouseListener(inputHandler);
		comboBox.getEditor().addActionListener(inputHandler);
		
		// The cast requires a JTextField editor; its document listener drives searching as the
		// user types, and its focus listener commits the choice when focus leaves.
		JTextField edit = (JTextField) comboBox.getEditor().getEditorComponent();
		edit.addPropertyChangeListener(searchPropertyListener);
		edit.getDocument().addDocumentListener(inputHandler);
		edit.addFocusListener(inputHandler);
    } // end of installListeners()
	
	/**
	 * Undoes installListeners in the same groups; each group is guarded because its listener field
	 * stays null if installation never created it.
	 */
	@Override
    protected void uninstallListeners()
    {	super.uninstallListeners();

    	if ( inputHandler != null && getSearchComboBox().getSearchResultModel() != null )
    		getSearchComboBox().getSearchResultModel().removeSearchResultContentsListener(inputHandler);
    	if (changeVisibleItemListener != null)
    		getSearchComboBox().removeChangeVisibleItemListener(changeVisibleItemListener);
    	if ( searchPropertyListener != null )
    		comboBox.removePropertyChangeListener(searchPropertyListener);

    	if (inputHandler != null)
    	{	comboBox.removeItemListener(inputHandler);
    		comboBox.removePopupMenuListener(inputHandler);
    		listBox.removeMouseListener(inputHandler);
    		comboBox.getEditor().removeActionListener(inputHandler);
    		
			JTextField edit = (JTextField) comboBox.getEditor().getEditorComponent();
			edit.removePropertyChangeListener(searchPropertyListener);
			edit.getDocument().removeDocumentListener(inputHandler);
			edit.removeFocusListener(inputHandler);
    	} // end if
    } // end of uninstallListeners()
	
	// =============================================================================================================================
	// METHODS
	
	// -----------------------------------------------------------------------------------------------------------------------------
	// IMPL
	protected IChangeVisibleItemListener createChangeVisibleItemListener()
	{  return new ChangeVisibleItemListener();  }
	
	protected PropertyChangeListener createSearchPropertyChangeListener()
	{  return new SearchPropertyChangeListener();  }
	
	/**
	 * Scrolls the popup list so that the index the combo reports becomes visible.
	 */
	protected void processChangeVisibleItemEvent( ChangeVisibleItemEvent event )
	{  listBox.ensureIndexIsVisible(event.getIndex());  }
	
	// -----------------------------------------------------------------------------------------------------------------------------
	// BasicComboBoxUI IMPL
	@Override
    protected void selectNextPossibleValue()
    {
        // With no selection the index is -1, so the forward search starts at item 0.
        int si = comboBox.getSelectedIndex();
        int n = si + 1;
        // find future item that is an entry and skip separators
        while (n < comboBox.getModel().getSize() && !(comboBox.getItemAt(n) instanceof Entry))
        	listBox.ensureIndexIsVisible(n++);
        // For example, with index 2 selected, items 3 and 4 separators and item 5 an Entry, items
        // 3 and 4 are scrolled past and item 5 is selected; if no Entry follows, the selection
        // stays where it was.
        if ( n < comboBox.getModel().getSize() )
        {	comboBox.setSelectedIndex(n);
	        comboBox.repaint();
        } // end if
    } // end of selectNextPossibleValue()
	
	@Override
    protected void selectPreviousPossibleValue()
    {
        // With no selection n starts at -2, so the loop does not run and nothing changes.
        int si = comboBox.getSelectedIndex();
        int n = si - 1;
        // find previous item that is an entry and skip separators
        while (n >= 0 && !(comboBox.getItemAt(n) instanceof Entry))
        	listBox.ensureIndexIsVisible(n--);
        // Reached only when an Entry was found at or above index 0; otherwise the selection is
        // left as it was.
        if ( n >= 0 )
        {	comboBox.setSelectedIndex(n);
	        comboBox.repaint();
        } // end if
    } // end of selectPreviousPossibleValue()
	
	// =============================================================================================================================
	// PRIVATE
	private VSearchComboBox getSearchComboBox()
	{  return (VSearchComboBox) this.comboBox;  } // end of getSearchComboBox()
	
	/**
	 * Measures each column of a unit by putting its prototype value into that column's label and
	 * reading the label's preferred width; a null prototype is measured as a single space. The
	 * labels keep this text until setValue overwrites it. The array must hold at least
	 * getColumnCount(unit) labels. The resulting widths serve as proportional weights for
	 * SearchLayoutManager.
	 */
	private static int[] computeColumnWidths( ISearchResultModel model, int unit, JLabel[] prototypeComps )
	{
		int columnCount = model.getColumnCount(unit);
		int[] widths = new int[columnCount];
		
	    for ( int column = 0; column < columnCount; ++column)
	    {
	      Object prototypeValue = model.getPrototypeValueAt(unit, column);
	      JLabel c = prototypeComps[column];
	      if ( prototypeValue != null )
	        c.setText(prototypeValue.toString());
	      else
	        c.setText(" ");
	      widths[column] = c.getPreferredSize().width;
	    } // end for
	    return widths;
	} // end of computeColumnWidths()	
	
	
	// =============================================================================================================================
	// INNER CLASS
	public static class SearchComboPopup extends com.zalrizo.view.plaf.metal.MetalComboPopup
	{	// -------------------------------------------------------------------------------------------------------------------------
		private static final long serialVersionUID = 4743695064959369407L;

		// -------------------------------------------------------------------------------------------------------------------------
		public SearchComboPopup( JComboBox combo )
		{  super(combo);  } // end of SearchComboPopup()

		// -------------------------------------------------------------------------------------------------------------------------
		@Override
	    protected JList createList()
	    {  return new SearchList(comboBox.getModel());  } // end of createList()
		
		// -----------------------------------------------------------------------------------------------------------------------------
		// METHODS
		@Override
		protected void updateListBoxSelectionForEvent( MouseEvent anEvent, boolean shouldScroll )
		{
			// The base call moves the list highlight under the mouse. The combo selection follows
			// only when the highlighted item is an Entry, so hovering a separator or descriptor
			// leaves the combo's selected item unchanged.
			super.updateListBoxSelectionForEvent( anEvent, shouldScroll );

			if ( list != null )
			{
				int index = list.getSelectedIndex();
				if ( index != comboBox.getSelectedIndex() &&
						comboBox.getItemAt(index) instanceof Entry )
					comboBox.setSelectedIndex(index);
			} // end if
		} // end of updateListBoxSelectionForEvent()

		/**
		 * With a positive popup row count, renders one sample Entry for each unit, takes the
		 * widest width and the tallest row height times the row count, and adds the scroller's
		 * border insets to the height. The requested size is only ever enlarged. For example, 18
		 * px rows, 8 rows and insets of 1+1 and 2+2 give 144 + 2 + 4 = 150, which replaces a
		 * requested height of 100. A row count of zero or less falls straight through to the base
		 * calculation.
		 */
		@Override
		protected Rectangle computePopupBounds( int px, int py, int pw, int ph )
		{
			Rectangle retValue;
			
			VSearchComboBox combo = (VSearchComboBox) comboBox;
			int rowCount = combo.getPopupRowCount();
			if ( rowCount > 0 )
			{
				int maxItemWidth = 0;
				int maxItemHeight = 0;
				// guarantee that we're large enough to show the rowCount first items of every data unit
				int unitCount = combo.getSearchResultModel().getUnitCount();
				for ( int u = 0; u < unitCount; ++u )
				{
			        // Compute height for the specified number of items.
					Entry entry = new Entry(0, u, NO_INDEX);
			        // The index NO_INDEX is passed on, but the renderer does not read the index
			        // for an Entry.
			        Component comp = list.getCellRenderer().getListCellRendererComponent(list, entry, NO_INDEX, false, false);
			        int w = comp.getPreferredSize().width;
			        int h = comp.getPreferredSize().height * rowCount;
			        
			        if ( w > maxItemWidth )
			        	maxItemWidth = w;
			        if ( h > maxItemHeight )
			        	maxItemHeight = h;
				} // end for
				
		        // Only the height is padded with border insets; the width is compared against the
		        // bare rendered width.
		        Border border = scroller.getViewportBorder();
				if ( border != null )
				{
					Insets insets = border.getBorderInsets(null);
					maxItemHeight += insets.top + insets.bottom;
				} // end if
				
				border = scroller.getBorder();
				if ( border != null )
				{
					Insets insets = border.getBorderInsets(null);
					maxItemHeight += insets.top + insets.bottom;
				} // end if
								
				pw = pw < maxItemWidth ? maxItemWidth : pw;
				ph = ph < maxItemHeight ? maxItemHeight : ph;
				
				retValue = super.computePopupBounds(px,py,pw,ph);
			}
			else
			{  retValue = super.computePopupBounds(px,py,pw,ph);  } // end if
			
			return retValue;
		} // end of computePopupBounds()
		
	} // end of SearchComboPopup
	
	// -----------------------------------------------------------------------------------------------------------------------------
	public static class SearchList extends JList
	{	// -------------------------------------------------------------------------------------------------------------------------
		/**
		 * Through this ID, UIManager finds the list's delegate, so the look-and-feel defaults must
		 * map this key to a UI class.
		 */
		private static final long serialVersionUID = -6278485204562556450L;
		// -------------------------------------------------------------------------------------------------------------------------
		// CONST
		private static final String uiClassId = "SearchListUI";

		// -------------------------------------------------------------------------------------------------------------------------
		/** Constructor */
		public SearchList( ListModel dataModel )
		{  super(dataModel);  } // end of SearchList()

		// -------------------------------------------------------------------------------------------------------------------------
		// METHODS
		@Override
		public String getUIClassID()   {  return uiClassId;  }
		
		/**
		 * When the platform menu-shortcut modifier is held, the event is rebuilt with that bit
		 * removed before the list handles it. The bit is known to be set, so the XOR clears it.
		 * The list then treats the click as a plain single selection instead of a toggle. The
		 * rebuilt event reports NOBUTTON as its button.
		 */
		@Override
		public void processMouseEvent( MouseEvent event )
		{
			Toolkit toolkit = Toolkit.getDefaultToolkit();
			if ( (event.getModifiers() & toolkit.getMenuShortcutKeyMask()) != 0 ) 
				event = new MouseEvent( (Component) event.getSource(), event.getID(), event.getWhen(),
		                event.getModifiers() ^ toolkit.getMenuShortcutKeyMask(),
		                event.getX(), event.getY(),
		                event.getXOnScreen(), event.getYOnScreen(),
		                event.getClickCount(), event.isPopupTrigger(),
		                MouseEvent.NOBUTTON);
			super.processMouseEvent(event);
		} // end of processMouseEvent()
		
	} // end of SearchList
	
	// -----------------------------------------------------------------------------------------------------------------------------
	public static class SearchComboBoxEditor extends BasicComboBoxEditor implements UIResource
	{	// -------------------------------------------------------------------------------------------------------------------------
		/** Constructor */
		public SearchComboBoxEditor( JComboBox comboBox )
		{  super(comboBox);  } // end of SearchComboBoxEditor()
		
	    // -------------------------------------------------------------------------------------------------------------------------
		// METHODS
		public void overwriteItem( Object anObject )
		{  super.setItem(anObject);  } // end of overwriteItem()

		/**
		 * The combo pushes its selected item into the editor through setItem when the selection
		 * changes; ignoring it keeps the user's search text while arrowing through results.
		 */
		@Override
		public void setItem( Object anObject )   {  /* do nothing */  }
		
	} // end of SearchComboBoxEditor
	
	// =============================================================================================================================
	// INNER CLASS
	private class ChangeVisibleItemListener implements IChangeVisibleItemListener, Serializable
	{	// ---------------------------------------------------------------------------------------------------------------------
		private static final long serialVersionUID = 6360867815657892788L;

		// ---------------------------------------------------------------------------------------------------------------------
		// IChangeVisibleItemListener IMPL
		@Override
		public void onEvent( ChangeVisibleItemEvent event )
		{  processChangeVisibleItemEvent(event);  } // end of onEvent()

	} // end of ChangeVisibleItemListener
	
	// =============================================================================================================================
	// INNER CLASS
	private class SearchPropertyChangeListener implements PropertyChangeListener, Serializable
	{	// -----------------------------------------------------------------------------------------------------------------------------
		private static final long serialVersionUID = 3909522409801876589L;

		// -----------------------------------------------------------------------------------------------------------------------------
		// PropertyChangeListener IMPL
		@Override
		public void propertyChange( PropertyChangeEvent event )
		{
			String propertyName = event.getPropertyName();
	        
			// editor is the editor component held by the base UI; any other source is treated as
			// the combo itself.
			if ( event.getSource() != editor )
			{
		        JComboBox comboBox = ( (JComboBox) event.getSource() );
		        
		        // A new model needs the contents listener moved to it, the cached renderer
		        // components dropped (they were built for the old model's units and columns), and
		        // the results applied again.
		        if ( propertyName == "searchResultModel" )
		        {
		            ISearchResultModel oldModel = (ISearchResultModel) event.getOldValue();
		            ISearchResultModel newModel = (ISearchResultModel) event.getNewValue();

		            if ( oldModel != null && inputHandler != null )
		            	oldModel.removeSearchResultContentsListener(inputHandler);
		            if ( newModel != null && inputHandler != null )
		            	newModel.addSearchResultContentsListener(inputHandler);
		            
		            ListCellRenderer lcr = comboBox.getRenderer();
		            if ( lcr != null && lcr instanceof SearchListCellRenderer )
		            	( (SearchListCellRenderer) lcr).reset();
		            
		            getSearchComboBox().applySearchResults();
		        }
		        else if ( propertyName == "searchText" )
		        	( (SearchComboBoxEditor) comboBox.getEditor() ).overwriteItem(event.getNewValue());
			}
			else
			{
				// Moves the document listener when the text field's Document is replaced, so
				// typing in the new document still schedules searches.
				if ( propertyName == "document" )
				{
					if ( inputHandler != null )
					{
						Document oldDocument = (Document) event.getOldValue();
						Document newDocument = (Document) event.getNewValue();
						if ( oldDocument != null )
							oldDocument.removeDocumentListener(inputHandler);
						if ( newDocument != null )
							newDocument.addDocumentListener(inputHandler);
					} // end if
				} // end if
			} // end if
		} // end of propertyChange()

	} // end of SearchPropertyChangeListener
	
	// =============================================================================================================================
	// INNER CLASS
	private class InputHandler implements ISearchResultContentsListener, ActionListener, FocusListener, ItemListener, MouseListener, Serializable,
			DocumentListener, PopupMenuListener
	{	// -----------------------------------------------------------------------------------------------------------------------------
		/**
		 * Single handler for the combo, editor, popup list and result model; it keeps the last
		 * chosen item and the search version state shared with the background task.
		 */
		private static final long serialVersionUID = 8560047979681707551L;

		// -----------------------------------------------------------------------------------------------------------------------------
		// MEMBERS
		private Object selectedItem;
		/**
		 * Guards pendingSearch, searchVersion and appliedVersion, which are touched from the event
		 * thread and from the search thread.
		 */
		private Object lock = new Object();
		/**
		 * searchVersion rises with each scheduled search and each Enter; appliedVersion takes its
		 * value on focus loss and starts at -1, so the two differ until the first focus loss.
		 */
		private Future<?> pendingSearch = null;
		private long searchVersion = 0;
		private long appliedVersion = -1;
				
		// -----------------------------------------------------------------------------------------------------------------------------
		// ActionListener IMPL
		@Override
		public void actionPerformed( ActionEvent event )
		{
			// Enter cancels any waiting search and bumps the version, so a task already queued or
			// sleeping finds a stale id and skips its search; then the current item and text are
			// reported.
			synchronized ( lock )
			{
				if ( pendingSearch != null )
					pendingSearch.cancel(true);
				++searchVersion;
			}
			
			notifyItemSelected( event, selectedItem, ( (JTextField) comboBox.getEditor().getEditorComponent() ).getText() );
		} // end of actionPerformed()

		// -----------------------------------------------------------------------------------------------------------------------------
		// FocusListener IMPL
		@Override
		public void focusGained( FocusEvent event )
		{}

		@Override
		public void focusLost( FocusEvent event )
		{
			// Marks the current version as applied; until the next search is scheduled,
			// applyResults applies incoming results without letting them open the popup.
			synchronized ( lock )
			{  appliedVersion = searchVersion;  }
			
			// Temporary focus loss, such as another window being activated, commits nothing; nor
			// does loss while the combo's window is missing or not showing.
			if ( !event.isTemporary() )
			{
				Window window = SwingUtilities.windowForComponent(comboBox);
				if ( window == null || !window.isShowing() )
					return;
				
				notifyItemSelected( event, selectedItem, ( (JTextField) comboBox.getEditor().getEditorComponent() ).getText() );
			} // end if
		} // end of focusLost()

		// -----------------------------------------------------------------------------------------------------------------------------
		// ItemListener IMPL
		@Override
		public void itemStateChanged( ItemEvent event )
		{
			// Only SELECTED events are kept; the DESELECTED event for the previous item is
			// ignored.
			if ( event.getStateChange() == ItemEvent.SELECTED )
				selectedItem = event.getItem();
		} // end of itemStateChanged()

		// -----------------------------------------------------------------------------------------------------------------------------
		// PopupMenuListener IMPL
		@Override
		public void popupMenuWillBecomeVisible( PopupMenuEvent event )   {  selectedItem = null;  }

		/**
		 * Unlike opening or cancelling, closing keeps selectedItem, so a choice made in the popup
		 * is still there to be committed.
		 */
		@Override
		public void popupMenuWillBecomeInvisible( PopupMenuEvent event )
		{
		} // end of popupMenuWillBecomeInvisible()

		@Override
		public void popupMenuCanceled( PopupMenuEvent event )   {  selectedItem = null;  }

		
		// -----------------------------------------------------------------------------------------------------------------------------
		// MouseListener IMPL
		@Override
		public void mouseClicked( MouseEvent event )
		{}

		@Override
		public void mousePressed( MouseEvent event )
		{}

		/**
		 * A mouse release on the popup list commits the current choice with no search text; an
		 * empty list commits nothing.
		 */
		@Override
		public void mouseReleased( MouseEvent event )
		{
			if ( event.getSource() == listBox )
			{
				ListModel listModel = listBox.getModel();
				if ( listModel.getSize() > 0 )
					notifyItemSelected(event, selectedItem, null);
			} // end if
		} // end of mouseReleased()

		@Override
		public void mouseEntered( MouseEvent e )
		{}

		@Override
		public void mouseExited( MouseEvent e )
		{}
		
		// -----------------------------------------------------------------------------------------------------------------------------
		// IMPL
		private void notifyItemSelected( EventObject event, Object item, String searchText )
		{
			// An Entry is reported by its unit and row; anything else, including null after the
			// user typed, is reported as unit -1 and row -1. Every caller passes selectedItem as
			// item, so the cast of the field matches the checked value.
			if ( item != null && item instanceof VSearchComboBox.Entry )
			{
				VSearchComboBox.Entry selectedEntry = (VSearchComboBox.Entry) selectedItem;
				getSearchComboBox().itemSelected( event, selectedEntry.getUnit(),
						selectedEntry.getRow(), searchText );
			}
			else
				getSearchComboBox().itemSelected( event, -1, -1, searchText );
		} // end of notifyItemSelected()
		
		// -----------------------------------------------------------------------------------------------------------------------------
		// DocumentListener IMPL
		@Override
		public void removeUpdate( DocumentEvent event )   {  onDocumentChanged(event);  }
		
		@Override
		public void insertUpdate( DocumentEvent event )   {  onDocumentChanged(event);  }

		@Override
		public void changedUpdate( DocumentEvent event )   {  onDocumentChanged(event);  }

		/**
		 * Fires for each insert, remove or attribute change, so every edit resets the choice and
		 * restarts the search wait.
		 */
		private void onDocumentChanged(DocumentEvent event)
		{
			selectedItem = null;

			//  the selected item is cleared upon a text change
			VSearchComboBox combo = (VSearchComboBox) comboBox;
			if ( combo.isEditingEnabled() )
				combo.itemCleared();
			
			//  cancels a pending search, if typing fast
			scheduleSearch();
		} // end of onDocumentChanged()
		
		/**
		 * Delays searching until typing pauses. The text is read on the calling thread and
		 * captured by the task. Under the lock, the previous task is cancelled (dropped if still
		 * queued, interrupted if sleeping) and a new id is taken. The task runs searchForText on
		 * the executor thread, not the event thread. For example, keys at 0, 100 and 200 ms
		 * produce ids 1, 2 and 3; the first two are cancelled or see a newer id, and only id 3
		 * searches at about 500 ms.
		 */
		private void scheduleSearch()
		{
			final String text = ( (JTextField) comboBox.getEditor().getEditorComponent() ).getText();
			
			synchronized ( lock )
			{
				if ( pendingSearch != null )
					pendingSearch.cancel(true);
				
				final long id = ++searchVersion;
				
				pendingSearch = searchExecutor.submit(new Runnable()
				{
					@Override
					public void run()
					{
						boolean valid = false;
						
						synchronized ( lock )
						{
							// If a newer id exists the task stops at once; otherwise it clears
							// pendingSearch, so a later call will not interrupt this task, which
							// then sleeps its full wait and is stopped by the second version
							// check.
							if ( id == searchVersion )
							{
								pendingSearch = null;
								valid = true;
							} // end if
						} // end lock
						
						if ( valid )
						{
							// An interrupt just ends the wait early; the version check below still
							// decides whether to search.
							try
							{  Thread.sleep(300);  }
							catch ( InterruptedException e )
							{}
							
							synchronized ( lock )
							{
								// Catches any keystroke, Enter or new schedule that happened
								// during the 300 ms wait.
								if ( id != searchVersion )
									valid = false;
							} // end lock
							
							if ( valid )
								getSearchComboBox().searchForText(text);
						} // end if
					} // end of run()
				});
			} // end lock
		} // end of scheduleSearch()
		
		// -----------------------------------------------------------------------------------------------------------------------------
		// NOTIFICATION
		@Override
		public void contentsChanged( SearchResultContentsEvent event )
		{  applyResults();  } // end of contentsChanged()
		
		/**
		 * A changed model may have a different number of units or columns, so cached row
		 * components are dropped and the open popup is closed before the results are applied.
		 */
		@Override
		public void modelChanged( SearchResultContentsEvent event )
		{
			ListCellRenderer lcr = comboBox.getRenderer();
            if ( lcr != null && lcr instanceof SearchListCellRenderer )
            	( (SearchListCellRenderer) lcr ).reset();

			if ( comboBox.isPopupVisible() )
				comboBox.hidePopup();
			
			applyResults();
		} // end of modelChanged()
		
		/**
		 * When auto-update is on and no search has been scheduled since focus was lost,
		 * auto-update is switched off just for this apply, so late results do not open the popup;
		 * in all other cases the results are applied as they are.
		 */
		private void applyResults()
		{
			VSearchComboBox combo = (VSearchComboBox) comboBox;

			boolean applyPopup = false;
			
			if ( combo.isAutoUpdatePopup() )
			{
				synchronized ( lock )
				{  applyPopup = appliedVersion == searchVersion;  }
			}
			
			if ( applyPopup )
			{
				combo.setAutoUpdatePopup(false);
				combo.applySearchResults();
				combo.setAutoUpdatePopup(true);
			}
			else
				combo.applySearchResults();
		} // end of applyResults()
		
	} // end of InputHandler
	
	// =============================================================================================================================
	// INNER CLASS
	protected static class SeparatorComponent extends JPanel
	{	// -------------------------------------------------------------------------------------------------------------------------
		private static final long serialVersionUID = -5149502012314091758L;

		// -------------------------------------------------------------------------------------------------------------------------
		// MEMBERS
		private JLabel label;
		
		/**
		 * Bit set from Separator.getOptions; setFont and paintComponent read it, so it must be set
		 * before the font for each row.
		 */
		private int options;

		// -------------------------------------------------------------------------------------------------------------------------
		public SeparatorComponent()
		{
			label = new JLabel();
			label.setOpaque(true);
			label.setBorder(BorderFactory.createEmptyBorder(0,5,0,5));
			
			// Centred flow layout with 1 px gaps, so the caption sits in the middle of the row at
			// its preferred size.
			setLayout(new FlowLayout(FlowLayout.CENTER,1,1));
			add(label);
		} // end of SeparatorComponent()

		// -------------------------------------------------------------------------------------------------------------------------
		// METHODS
		public void setText( String value )
		{  label.setText(value);  } // end of setText()

		public void setOptions( int options )
		{  this.options = options;  } // end of setOptions()

		@Override
		protected void paintComponent( Graphics g )
		{
			super.paintComponent(g);
			
			if ( (options & 1) > 0 )
			{
				// The rule spans the clip rectangle less 5 px at each end, not the component's
				// width.
				Rectangle clip = g.getClipBounds();
				if ( clip != null )
				{
					g.setColor(getForeground().brighter());
					
					// Half the height, for example y = 10 for a 21 px row; the line is drawn only
					// when that row lies within the clip.
					int y = getHeight() >> 1;
					if ( y >= clip.y && y <= clip.y + clip.height )
						g.drawLine(clip.x + 5, y, clip.x + clip.width - 5, y);
				} // end if
			} // end if
		} // end of paintComponent()
		
		@Override
		public void setBackground( Color bg )
		{
			super.setBackground(bg);
			// The panel constructor can set colours and fonts while installing its UI, before
			// label is assigned, hence the null check.
			if ( label != null )
				label.setBackground(bg);
		} // end of setBackground()

		@Override
		public void setForeground( Color fg )
		{
			super.setForeground(fg);
			if ( label != null )
				label.setForeground(fg);
		} // end of setForeground()

		@Override
		public void setFont( Font f )
		{
			// Adjusts the font passed in, not the current one; the renderer passes the list font
			// on each call, so the change does not build up. For example, 12 pt with bit 2 gives
			// 11 pt, and with both bits it stays at 12 pt.
			if ( (options & 2) > 0 )
				f = f.deriveFont( (float) (f.getSize() - 1) );
			if ( (options & 4) > 0 )
				f = f.deriveFont( (float) (f.getSize() + 1) );
			
			super.setFont(f);
			if ( label != null )
				label.setFont(f);
		} // end of setFont()

	} // end of SeparatorComponent
	
	// =============================================================================================================================
	// INNER CLASS
	private class DescriptorComponent extends MultiLabelComponent
	{	// -------------------------------------------------------------------------------------------------------------------------
		private static final long serialVersionUID = 3896381403899812874L;

		// -------------------------------------------------------------------------------------------------------------------------
		public DescriptorComponent( int u )
		{  super(u);  } // end of DescriptorComponent()

		// -------------------------------------------------------------------------------------------------------------------------
		// METHODS
		@Override
		public void setValue( Object value )
		{
			// Writes column names in place of the prototype text; a null name becomes an empty
			// label.
			Descriptor descriptor = (Descriptor) value;
			int u = descriptor.getUnit();
			ISearchResultModel srm = getSearchComboBox().getSearchResultModel();
			int columnCount = srm.getColumnCount(u);
			for ( int c = 0; c < columnCount; ++c )
			{
				String s = srm.getColumnNameAt(u,c);
				labels_[c].setText( s != null ? s : "" );
			} // end for
		} // end of setValue()

	} // end of DescriptorComponent
	
	// =============================================================================================================================
	// INNER CLASS
	private class MultiLabelComponent extends JPanel
	{	// -------------------------------------------------------------------------------------------------------------------------
		private static final long serialVersionUID = 7818665924790808994L;

		// -------------------------------------------------------------------------------------------------------------------------
		// MEMBERS
		protected JLabel[] labels_;

		// -------------------------------------------------------------------------------------------------------------------------
		public MultiLabelComponent( int u )
		{
			// Needs a non-null result model whose unit u exists when the component is built.
			ISearchResultModel srm = getSearchComboBox().getSearchResultModel();
			
			int columnCount = srm.getColumnCount(u);
			labels_ = new JLabel[columnCount];
			for ( int c = 0; c < columnCount; ++c )
			{
				JLabel pc = new JLabel();
				labels_[c] = pc;
			} // end for
			
			// fixed column widths from the prototype values
			LayoutManager layout = new SearchLayoutManager(5, computeColumnWidths(srm,u,labels_) );
			setLayout(layout);

			for ( JLabel label : labels_ )
				add(label);
		} // end of MultiLabelComponent()

		// -------------------------------------------------------------------------------------------------------------------------
		// METHODS
		@Override
		public void setBackground( Color bg )
		{
			super.setBackground(bg);
			// The panel constructor can call these setters before labels_ exists, hence the null
			// check.
			if ( labels_ != null )
				for ( JLabel e : labels_ )
					e.setBackground(bg);
		} // end of setBackground()

		@Override
		public void setForeground( Color fg )
		{
			super.setForeground(fg);
			if ( labels_ != null )
				for ( JLabel e : labels_ )
					e.setForeground(fg);
		} // end of setForeground()

		@Override
		public void setFont( Font f )
		{
			super.setFont(f);
			if ( labels_ != null )
				for ( JLabel e : labels_ )
					e.setFont(f);
		} // end of setFont()

		public void setValue( Object value )
		{
	        // Reads the editor's current text on every render so that matches are highlighted
	        // against what is typed now.
	        String searchText = ( (JTextField) comboBox.getEditor().getEditorComponent() ).getText();
			
			Entry entry = (Entry) value;
			// set i-th label to the i-th column value
			
			ISearchResultModel srm = getSearchComboBox().getSearchResultModel();
	        int u = entry.getUnit();
	        
			int columnCount = srm.getColumnCount(u);
			for ( int c = 0; c < columnCount; ++c )
			{
				// Row -1 shows the prototype values, as for a sample entry, instead of reading a
				// real row.
				Object rowValue =
						entry.getRow() == -1 ?
								srm.getPrototypeValueAt(u,c) :
								srm.getValueAt( u, entry.getRow(), c );
				
				updateLabelText(rowValue,searchText,srm,u,c);
			} // end for
		} // end of setValue()
		
		// --------------------------------------------------
		// Utils
		private void updateLabelText(Object value,String searchText,ISearchResultModel srm,int unit,int column)
		{
			JLabel label = labels_[column];
			String text;
			if ( value != null )
			{
				String s = value.toString();
				// Matches are found by comparing characters case-insensitively in place. Only
				// occurrences that the model reports as starting at a word boundary are wrapped in
				// red bold, and other occurrences are copied plainly. For example, the value
				// "Abc abc" with the search "ab" and boundaries at 0 and 4 becomes "<html>" + a
				// marked "Ab" + "c " + a marked "ab" + "c</html>".
				if ( searchText != null && searchText.length() > 0 )
				{
					// markup occurrences of the search text
					if ( indexOfIgnoreCase(s,searchText,0) >= 0 )
					{
						// HTML is built only when there is at least one match; a value with no
						// match keeps its plain text.
						StringBuilder sb = new StringBuilder("<html>");
						for ( int pos = 0; pos < s.length(); )
						{
							int i = indexOfIgnoreCase(s,searchText,pos);
							if ( i >= 0 )
							{
								sb.append(s,pos,i);
								boolean boundary = srm.isWordBoundAt( unit, column, s, i );
								if ( boundary )
									sb.append("<FONT COLOR=\"RED\"><b>");
								// Skips past the whole match, so matches never overlap; searching
								// "aa" in "aaa" finds only the first two characters.
								pos = i + searchText.length();
								sb.append(s,i,pos);
								if ( boundary )
									sb.append("</b></FONT>");
							}
							else
							{
								// Copies the rest after the last match and ends the loop.
								sb.append(s,pos,s.length());
								break;
							} // end if
						} // end for
						sb.append("</html>");
						text = sb.toString();
						label.setText(text);
					}
					else
						label.setText(s);
				}
				else
					label.setText(s);
			}
			else
			{  label.setText("");  } // end if
		} // end of updateLabelText()

		/**
		 * Tries each start position while the search text still fits and compares characters
		 * case-insensitively; it returns -1 when from is too far along for a match. An empty
		 * search would match at from, but updateLabelText calls this only with non-empty text.
		 */
		private int indexOfIgnoreCase(String s,String search,int from)
		{
			for ( int i = from; i + search.length() <= s.length(); ++i )
				if ( s.regionMatches(true,i,search,0,search.length()) )
					return i;
			return -1;
		} // end of indexOfIgnoreCase()

	} // end of MultiLabelComponent
	
	// =============================================================================================================================
	// INNER CLASS
	public class SearchListCellRenderer implements Serializable, ListCellRenderer
	{	// -------------------------------------------------------------------------------------------------------------------------
		private static final long serialVersionUID = -6920364744617579508L;

		// -------------------------------------------------------------------------------------------------------------------------
		// MEMBERS
		private MultiLabelComponent[] multiLabelComponents;
		/**
		 * A single separator component serves all units, because nothing in it depends on the
		 * model's units.
		 */
		private SeparatorComponent separatorComponent;
		private DescriptorComponent[] descriptorComponents;
		
		/**
		 * Created on first use for values of any other type.
		 */
		private ListCellRenderer defaultRenderer;

		// -------------------------------------------------------------------------------------------------------------------------
		// ListCellRenderer IMPL
		@Override
		public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
		{
			if ( value instanceof Entry ) // normal entry
			{
				// Only entry rows show the list's selection colours; separators and headers keep
				// the plain background.
				MultiLabelComponent mlc = getMultiLabelComponent( ((Entry) value).getUnit() );
				if ( isSelected )
				{
					mlc.setBackground(list.getSelectionBackground());
					mlc.setForeground(list.getSelectionForeground());
				}
				else
				{
					mlc.setBackground(list.getBackground());
					mlc.setForeground(list.getForeground());
				} // end if
				mlc.setFont( list.getFont() );
				mlc.setValue(value);
				return mlc;
			}
			else if ( value instanceof Separator )
			{
				SeparatorComponent separatorComponent = getSeparatorComponent();
				separatorComponent.setBackground(list.getBackground());
				// Separator and header text use the look-and-feel's disabled combo foreground, so
				// they read as captions rather than choices.
				separatorComponent.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
				Separator separator = (Separator) value;
				// Options are set before the font because setFont reads the size bits.
				separatorComponent.setOptions( separator.getOptions() );
				separatorComponent.setFont( list.getFont() );
				separatorComponent.setText( separator.getText() );
				return separatorComponent;
			}
			else if ( value instanceof Descriptor )
			{
				DescriptorComponent descriptorComponent = getDescriptorComponent( ((Descriptor) value).getUnit() );
				descriptorComponent.setBackground(list.getBackground());
				descriptorComponent.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
				descriptorComponent.setFont( list.getFont() );
				descriptorComponent.setValue(value);
				return descriptorComponent;
			} // end if
			
			if ( defaultRenderer == null )
				defaultRenderer = new DefaultListCellRenderer();
			
			return defaultRenderer.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
		} // end of getListCellRendererComponent()
		
		/**
		 * Only the per-unit arrays are dropped; they are rebuilt on next use, sized to the current
		 * model's unit count.
		 */
		public void reset()
		{
			multiLabelComponents = null;
			descriptorComponents = null;
		} // end of reset()
		
		private MultiLabelComponent getMultiLabelComponent( int u )
		{
			// The array is sized from the unit count at first use, so unit indices must stay below
			// that count until reset.
			if ( multiLabelComponents == null )
				multiLabelComponents = new MultiLabelComponent[ getSearchComboBox().getSearchResultModel().getUnitCount() ];
			
			MultiLabelComponent renderer = multiLabelComponents[u];
			if ( renderer == null )
			{
				renderer = new MultiLabelComponent(u);
				multiLabelComponents[u] = renderer;
			} // end if
			
			return renderer;
		} // end of getMultiLabelComponent()

		private SeparatorComponent getSeparatorComponent()
		{
			if ( separatorComponent == null )
				separatorComponent = new SeparatorComponent();
			
			return separatorComponent;
		} // end of getSeparatorComponent()

		private DescriptorComponent getDescriptorComponent( int u )
		{
			// Sized like the entry cache, and rebuilt after reset in the same way.
			if ( descriptorComponents == null )
				descriptorComponents = new DescriptorComponent[ getSearchComboBox().getSearchResultModel().getUnitCount() ];
			
			DescriptorComponent renderer = descriptorComponents[u];
			if ( renderer == null )
			{
				renderer = new DescriptorComponent(u);
				descriptorComponents[u] = renderer;
			} // end if
			
			return renderer;
		} // end of getDescriptorComponent()

	} // end of SearchListCellRenderer
	
	// =============================================================================================================================
	// INNER CLASS
	public static class SearchLayoutManager implements LayoutManager, Serializable
	{	// -------------------------------------------------------------------------------------------------------------------------
		private static final long serialVersionUID = 493151440706403044L;

		// -------------------------------------------------------------------------------------------------------------------------
		private int[] columnWeights;
		private int gap;
		
		// -------------------------------------------------------------------------------------------------------------------------
		/** Constructor */
		public SearchLayoutManager( int gap, int[] columnWeights )
		{
			this.columnWeights = columnWeights;
			this.gap = gap;
		} // end of SearchLayoutManager()

		// -------------------------------------------------------------------------------------------------------------------------
		// METHODS
		@Override
		public void addLayoutComponent( String name, Component comp )   {  /* do nothing */  }

		@Override
		public void removeLayoutComponent( Component comp )   {  /* do nothing */  }

		@Override
		public Dimension preferredLayoutSize( Container parent )
		{
	      Dimension d;
	      // Holds the AWT tree lock while reading the children, as layout managers do, so the
	      // child list cannot change during measuring.
	      synchronized ( parent.getTreeLock() )
	      {
	        Insets i = parent.getInsets();
	        int wSum = 0;
	        int hMax = 0;
	        int ncomp = parent.getComponentCount();

	        // n children have n + 1 gaps, for example 4 gaps of 5 px for three labels.
	        wSum += gap * ( ncomp + 1 );
	        
	        for ( int c = 0; c < ncomp; c++ )
	        {
	          d = parent.getComponent(c).getPreferredSize();
	          wSum += d.width;
	          if ( d.height > hMax )
	            hMax = d.height;
	        } // end for
	        d = new Dimension( i.left + i.right + wSum, i.top + i.bottom + hMax );
	      } // end lock

	      return d;
		} // end of preferredLayoutSize()
		
		@Override
		public Dimension minimumLayoutSize( Container parent )
		{
	      Dimension d;
	      synchronized ( parent.getTreeLock() )
	      {
	        Insets i = parent.getInsets();
	        int wSum = 0;
	        int hMax = 0;
	        int ncomp = parent.getComponentCount();

	        for ( int c = 0; c < ncomp; c++ )
	        {
	          d = parent.getComponent(c).getMinimumSize();
	          wSum += d.width;
	          if ( d.height > hMax )
	            hMax = d.height;
	        } // end for

	        wSum += gap * ( ncomp + 1 );
	        d = new Dimension( i.left + i.right + wSum, i.top + i.bottom + hMax );
	      } // end lock
	      return d;
		} // end of minimumLayoutSize()
		
		@Override
		public void layoutContainer( Container parent )
		{
		      synchronized ( parent.getTreeLock() )
		      {
		        Insets i = parent.getInsets();
		        // Example: a 300 px row with no insets and three children leaves 300 - 20 = 280
		        // px. Weights 40, 80 and 20 (sum 140) give widths 80, 160 and 40 at x = 5, 90 and
		        // 255.
		        int width = parent.getWidth() - (i.left + i.right);
	            width -= gap * ( parent.getComponentCount() + 1 );
		        int height = parent.getHeight() - (i.top + i.bottom);
		       
		        int columnWeightSum = 0;
		        for ( int wIdx = 0, wLen = parent.getComponentCount(); wIdx < wLen; ++wIdx )
		        	columnWeightSum += wIdx < columnWeights.length ? columnWeights[wIdx] : 1;
		        
		        int x = i.left + gap, y = i.top;
		        for ( int cIdx = 0, cLen = parent.getComponentCount(); cIdx < cLen; ++cIdx )
		        {
		          Component comp = parent.getComponent(cIdx);
		          // Integer division rounds down, so any leftover pixels end up at the right edge.
		          int w = width * ( cIdx < columnWeights.length ? columnWeights[cIdx] : 1 ) / columnWeightSum;
		          comp.setBounds( x, y, w, height );
		          x += w + gap;
		        } // end for
		      } // end lock
		} // end of layoutContainer()

	} // end of SearchLayoutManager
	
} // end of MetalSearchComboBoxUI
