/*
 * An editable combo box whose HistoryComboBoxModel keeps entered values as a named history. Text
 * arriving through setText, action events or permanent focus loss goes to ensureItemInHistory,
 * then addItem, which translates the value and either adds it or removes it, depending on
 * allowItemInHistory. showPopup rereads the history before opening and restores the selection. The
 * Delete key removes the highlighted entry from the open popup. The history accessors delegate to
 * the model only when it is a HistoryComboBoxModel; otherwise setters do nothing and getters
 * return null or 0.
 */
package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.basic.ComboPopup;

public class VHistComboBox extends VComboBox {
	 
	private static final long serialVersionUID = 1L;
	
	/**
	 * Kept in a field and registered in the constructor; it routes each action event to
	 * thisActionPerformed.
	 */
	private ActionListener historyActionListener = new ActionListener()
	{
		public void actionPerformed( ActionEvent e )
		{
			thisActionPerformed( e );
		}
	};
	
	public VHistComboBox() {
		super();
		setModel( new HistoryComboBoxModel() );
		setEditable( true );
		addActionListener( historyActionListener );
                                
	}
	
	
	public VHistComboBox(String histName) {
		this();
		setHistoryName( histName );
	}
   
	public void setHistoryName( String name ) {
		// Does nothing if the model has been replaced by a model of another type.
		ComboBoxModel model = getModel();
		if ( model instanceof HistoryComboBoxModel )
			((HistoryComboBoxModel)model).setHistoryName( name );
	}
	
	public String getHistoryName() {
		ComboBoxModel model = getModel();
		if ( model instanceof HistoryComboBoxModel )
			return ((HistoryComboBoxModel)model).getHistoryName();
		
		return null;
	}
	
	public void setMaxHistorySize( int aMaxHistorySize ) {
		ComboBoxModel model = getModel();
		if ( model instanceof HistoryComboBoxModel )
			((HistoryComboBoxModel)model).setMaxHistorySize( aMaxHistorySize );
	}

	public int getMaxHistorySize() {
		ComboBoxModel model = getModel();
		if ( model instanceof HistoryComboBoxModel )
			return ((HistoryComboBoxModel)model).getMaxHistorySize();
		
		return 0;
	}
							
	public void setText(String str)
	{
		super.setText(str);
		// Text set from code is recorded in the history as well.
		ensureItemInHistory(str);
	}


	public void showPopup()
	{
		ComboBoxModel model = getModel();

		// Check if we are working with HistoryComboBoxModel
		if ( model instanceof HistoryComboBoxModel )
		{
			// readHistory replaces the model's contents, so the selection captured beforehand is
			// reapplied to keep the editor text consistent.
			Object oldValue = getSelectedItem();
			((HistoryComboBoxModel)model).readHistory();
			// After model's content changed synchronize selected item and 
			// editor image
			setSelectedItem( oldValue );
		}
		
		super.showPopup();
	}
	
   public void removeNotAllowedItems() {
      ComboBoxModel model = getModel();
      if ( model instanceof DefaultComboBoxModel ) {
         // Walks backward so that removing index i does not shift the indices still to visit;
         // entries equal to a single space are removed as well.
         for ( int i=model.getSize()-1; i>=0; i-- ) {
            if ( !allowItemInHistory( model.getElementAt(i) ) || model.getElementAt(i).toString().equalsIgnoreCase(" ")) {
               ((DefaultComboBoxModel)model).removeElementAt(i);
            }
         }
      }
   }

	/**
	 * Reaction on action performed from standard JComboBox. 
	 * 
	 * @param e ActionEvent
	 */	
	void thisActionPerformed(ActionEvent e)
	{
		// With the popup closed (for example after Enter), the text is saved at once. While it is
		// open, saving waits for a later event-queue pass, and ensureItemInHistory still skips if
		// the popup is visible then.
		if(!isPopupVisible())
		{
			// All events other then visual popup events
			ensureItemInHistory(getText());
		}
		else
		{
		  SwingUtilities.invokeLater( new Runnable()
		  {
		    public void run()
		    {
				// Visual events.
		    	// Waits for repaint UI events 
					ensureItemInHistory(getText());
		    }
		  });
		}
	} 
	   
	protected void thisFocusLost( FocusEvent e )
	{
		// Temporary focus losses are ignored; only a permanent loss saves the text.
		if ( !e.isTemporary() )
		{
			// For simple focus lost save settings automatically of course
			ensureItemInHistory(getText());
		}
	}
	
	public String toString() {
		// Lists the protected JComboBox fields after the inherited description.
		return super.toString()
		+ ",[ dataModel: " + dataModel + " ]"
		+ ", [ renderer: " + renderer + " ]"
		+ ",[ editor: " + editor + " ]"
		+ ", maximumRowCount: " + maximumRowCount
		+ ", isEditable: " + isEditable
		+ ", [ selectedItemReminder: " + selectedItemReminder + " ]"
		+ ", [ keySelectionManager: " + keySelectionManager + " ]"
		+ ", actionCommand: " + actionCommand
		+ ", lightWeightPopupEnabled: " + lightWeightPopupEnabled;
	}
	
	/**
	 * Adds the text to the history; for empty text clears the selected item.
	 * @param textValue
	 */
   protected void ensureItemInHistory(String textValue )
   {
        // Nothing is recorded while the popup is open.
        if (!isPopupVisible())
        {
            if (textValue == null || textValue.length() == 0)
            {
                // Empty or null text clears the selection instead of adding an entry; the null
                // check avoids setting an already null selection.
                if (getSelectedItem() != null)
                    setSelectedItem(null);
                return;
            }
            
            ComboBoxModel model = getModel();
            
            if (model instanceof HistoryComboBoxModel)
                addItem(textValue);
        }
   }
	
	public void addItem(Object anObject)
	{
		// Translation comes first, so the allow check and the add or remove both see the
		// translated value; a rejected value is removed if it is present.
		anObject = translateItemToHistory(anObject);
		if(allowItemInHistory(anObject))
			super.addItem(anObject);
		else
			super.removeItem(anObject);
	}
	
	protected Object translateItemToHistory(Object anObject)
	{
		return anObject;
	}

	protected boolean allowItemInHistory(Object item)
	{
		return true;
	}
	
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e,
			int condition, boolean pressed)
	{
		// Standard bindings are tried first; only an unhandled Delete key release reaches the code
		// below.
		if(super.processKeyBinding(ks, e, condition, pressed)) return true;
		if(e.getID() == KeyEvent.KEY_RELEASED && e.getKeyCode() == KeyEvent.VK_DELETE)
		{
			if(isPopupVisible())
			{
				ComboPopup popup = getComboPopup();
				if(popup == null) return false;
				int index = popup.getList().getSelectedIndex();
				if(index >= 0)
				{
					removeItem(getItemAt(index));

					// Hiding and reshowing refreshes the popup list after the removal.
					popup.hide();
					popup.show();
					
					// Select last item
					int total;
					if((total = getItemCount()) > 0)
					{
						// Keeps the same position, or the new last one. With 5 items, deleting
						// index 4 leaves total 4 and selects 3; deleting index 1 selects 1, which
						// is now the next item.
						int sindex = index <= (total - 1) ? index : (total - 1);  
						popup.getList().setSelectedIndex(sindex);
					}
					setNullSelectedItem();
					return true;
				}
			}
			else if(!isEditable()) 
			{
				// In a non-editable combo with the popup closed, Delete clears the selection.
				setNullSelectedItem();
				return true;
			}
		}
		return false;
	}


	
	/**
	 * Demo: a combo with history name "HistComboHistory", a button that adds six items in reverse
	 * order, and a check box that toggles editability; doClick fills the combo at startup.
	 */
	public static void main( String av[] )
	{
		try
		{
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch ( Exception e )
		{
			e.printStackTrace();
		}
		
		final  Object data[] = { "Item 1", "Item 1.500", "Item 250.250", "Item 30000000000000", "Item 4000000000", "Item555555" };
		final VHistComboBox comboBox = new  VHistComboBox( "HistComboHistory" );
		comboBox.setPreferredSize(new Dimension(100, comboBox.getPreferredSize().height));
		comboBox.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
		
		JButton addValuesButton = new JButton( "Add items" );
		addValuesButton.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				for ( int i=data.length-1; i>=0; i-- )
				{
					comboBox.addItem(data[i]);
				}
			}
		});

		JCheckBox editable = new JCheckBox( "editable" );
		editable.addItemListener( new ItemListener()
		{
			public void itemStateChanged( ItemEvent e )
			{
				comboBox.setEditable( e.getStateChange() == ItemEvent.SELECTED );
				comboBox.repaint();
			}
		});
		editable.setSelected( true );
		
		JFrame frame = new JFrame("HistoryCombobox test");
		frame.setDefaultCloseOperation( JFrame.EXIT_ON_CLOSE );
		frame.getContentPane().setLayout( new FlowLayout( FlowLayout.LEFT ) );
		frame.getContentPane().add( new JLabel( "History Combo:" ) );
		frame.getContentPane().add( comboBox);
		frame.getContentPane().add( editable );
		frame.getContentPane().add( addValuesButton );
		frame.setSize( 400, 150 );
		frame.setVisible( true );
		addValuesButton.doClick();
	}
}
