/*
 * Shows a single-column table of values beside an editor panel for the display format of whichever
 * value is selected. Each row holds a FormatItem that wraps one value together with its colors,
 * font, alignment, blinking and row-rule settings. Subclasses fill the rows and convert between
 * the rows and a coloring rule. Selecting a row runs updateProperties, which pushes the row's
 * format into the editor panel. Edits made in the editor flow back through the setSelected...
 * methods into the selected FormatItem, and the table is repainted so its preview cell shows the
 * change.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.FormatStyle;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ReplacementMap;
import com.zalrizo.view.renderer.RowRuleElementSettings;
import com.zalrizo.view.renderer.SelectionRowRuleElementSettings;
import com.zalrizo.view.renderer.ValueRendererInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**
 * ColoringRulePanel adds table of rule values,
 * inherited panels are responsible to representation of the relation
 * between value and it's formats
 */
public abstract class VColoringRulePanel extends javax.swing.JPanel
{
    private static final long serialVersionUID = 1L;
    
    /**
     * setCellRenderersToTable looks the column up by this exact name. setStyles only changes the
     * resize behaviour when column 0 carries this name.
     */
    protected static final String PREVIEW_COLUMN_NAME = "Conditional Formats";

    /**
     * Supplied by init. FormatItem.reset reads the default colors, font and alignment from it, and
     * updateProperties passes it to the isDefault... checks.
     */
    protected IRendererSchema rendererSchema_;

    /**
     * Created by the overridable createRulePropertyPanel. initRulePropertyPanelListeners then
     * wires its change callbacks back into the selected row.
     */
    protected VColoringRulePropertyPanel rulePropertyPanel_;
    /**
     * Cached ancestor, filled lazily by getFieldSettingsPanel on its first call.
     */
    private VFieldSettingsPanel fieldSettingsPanel;
    protected JPanel conditionalPanel;

    protected JPopupMenu conditionalPopupMenu;
    protected JMenuItem defaultMenuItem;
    protected JMenuItem setAllValueFormatsMenuItem;

    /**
     * Holds exactly one FormatItem per row, in column 0. Every accessor in this class casts that
     * cell to FormatItem.
     */
    protected DefaultTableModel conditionalTableModel;
    protected VSortedTable conditionalTable;
    
    /**
     * Supplied by init. FormatItem.reset takes defaults only while this is non-null, so items
     * created before init keep the values they were built with.
     */
    protected IFieldsMetaDataRendererSettings settings_;
    protected String fieldName_;
    protected boolean useDescriptions_;
    protected ReplacementMap replacementMap_;
    /**
     * True only while updateProperties fills the editor panel. Every editor listener checks it, so
     * values loaded into the editor by code are not written back into the selected item.
     */
    protected boolean isUpdatingProperties_ = false;
        
    /**
     * The steps run in a fixed order. The table must exist before createConditionalPanel wraps it
     * in a scroll pane. The editor panel must exist before its listeners are attached and before
     * preparePanel adds it. prepareConditionalTable calls the abstract fillColoringTable from
     * inside this constructor, so it runs before any subclass field initializers.
     */
    public VColoringRulePanel()
    {
        super();
        prepareConditionalTable();
        createConditionalPanel();
        createRulePropertyPanel();
        initRulePropertyPanelListeners();
        preparePanel();
        createPopupMenu();
    }
    
    /**
     * Overridable factory; the panel it creates gets the listeners and the layout position set up
     * by the next constructor steps.
     */
    protected void createRulePropertyPanel()
    {
    	rulePropertyPanel_ = new VColoringRulePropertyPanel();
    }
    
    @Override
    public void setEnabled(boolean aFlag)
    {
    	super.setEnabled(aFlag);
    	VUtilityFunctions.setEnabledRecursively(this, aFlag, false);
    }
    
    /**
     * Each callback reads the current value back from the editor panel and stores it in the
     * selected table row. Changes to the blinking colors arrive as ActionListener events; all the
     * others arrive as IObjectChangeListener events.
     */
    protected void initRulePropertyPanelListeners()
    {
    	rulePropertyPanel_.setUpdateRowRuleListener( new IObjectChangeListener()
		{
			public void dataChanged(boolean isNewObject)
			{
				// This guard, repeated in every callback below, keeps updateProperties from
				// echoing the values it loads back into the row it is showing.
				if( !isUpdatingProperties_ )
				{
					setSelectedRowRuleSettings(rulePropertyPanel_.getRowRuleElementSettings());
				}
			}
		});
    	
    	rulePropertyPanel_.setUpdateSelectionRowRuleListener( new IObjectChangeListener()
		{
			public void dataChanged(boolean isNewObject)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedSelectionRowRuleSettings(rulePropertyPanel_.getSelectionRowRuleElementSettings());
				}
			}
		});
    	
    	rulePropertyPanel_.addUpdateForeColorFormatListener( new IObjectChangeListener()
		{
			public void dataChanged(boolean isNewObject)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedForegroundColor(rulePropertyPanel_.getForegroundColor());
				}
			}			
		});
    	
    	rulePropertyPanel_.addUpdateBackColorFormatListener( new IObjectChangeListener()
		{			
			public void dataChanged(boolean isNewObject)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedBackgroundColor(rulePropertyPanel_.getBackgroundColor());
				}
			}
		});
    	
    	rulePropertyPanel_.setUpdateAlignmentFormatListener( new IObjectChangeListener()
		{			
			public void dataChanged(boolean isNewObject)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedAlignment(rulePropertyPanel_.getAlignment());
				}
			}
		});
    	    	
    	rulePropertyPanel_.addUpdateFontFormatListener( new IObjectChangeListener()
		{			
			public void dataChanged(boolean isNewObject)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedFont(rulePropertyPanel_.getFontValue());
				}
			}
		});
    	
    	// blinking related actions...
    	rulePropertyPanel_.setUpdateBlinkingBackgroundColorListener( new ActionListener()
		{					
			public void actionPerformed(ActionEvent aEvent)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedBlinkingBackgroundColor(rulePropertyPanel_.getBlinkingBackgroundColor());
				}
			}
		});
    	
    	rulePropertyPanel_.setUpdateBlinkingForegroundColorListener( new ActionListener()
		{					
			public void actionPerformed(ActionEvent aEvent)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedBlinkingForegroundColor(rulePropertyPanel_.getBlinkingForegroundColor());
				}
			}
		});
    	
    	rulePropertyPanel_.setUpdateBlinkingIntervalListener( new IObjectChangeListener()
		{					
			public void dataChanged(boolean isNewObject)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedBlinkingInterval(rulePropertyPanel_.getBlinkingInterval());
				}
			}
		});
    	
    	rulePropertyPanel_.setUpdateOverrideZebraWithBlinkingListener( new IObjectChangeListener()
		{					
			public void dataChanged(boolean isNewObject)
			{
				if( !isUpdatingProperties_ )
				{
					setSelectedOverrideZebraWithBlinking(rulePropertyPanel_.getOverrideZebraWithBlinking());
				}
			}
		});
    }

    /**
     * Needs conditionalTable to exist already. The table's preferred viewport is 170 pixels wide,
     * and its height is the panel's preferred height at the time of this call.
     */
    protected void createConditionalPanel()
    {
        conditionalPanel = new JPanel();

        conditionalPanel.setLayout(new BorderLayout(5, 5));

        JScrollPane sp = new JScrollPane();

        sp.getViewport().add(conditionalTable, null);

        conditionalPanel.add(sp, BorderLayout.CENTER);

        conditionalTable.setPreferredScrollableViewportSize
        	( new Dimension(170, conditionalPanel.getPreferredSize().height) );        
    }

    /**
     * Builds the model and the table, adds the one column and fills the rows. Renderers and
     * listeners are attached only after filling, so the initial fill cannot trigger
     * updateProperties.
     */
    protected void prepareConditionalTable()
    {
        conditionalTableModel = createConditionalTableModel();

        conditionalTable = createTable();

        conditionalTable.setModel(conditionalTableModel);
        
        // The column is added after setModel, so the table creates its column from the model. Its
        // name comes from the overridable getTableColumnName.
        conditionalTableModel.addColumn(getTableColumnName());

        conditionalTable.getTableHeader().setReorderingAllowed(false);
        conditionalTable.getTableHeader().setResizingAllowed(false);

        // With only one column, this makes that column take the whole width of the table.
        conditionalTable.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);

        conditionalTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        conditionalTable.setEmptySelectionAllowed(false);

        fillColoringTable();

        setCellRenderersToTable();

        addTableListeners();
    }

    protected VSortedTable createTable()
    {
    	return new VSortedTable();
    }
    
    protected String getTableColumnName()
    {
    	return PREVIEW_COLUMN_NAME;
    }

    /**
     * Replaces the default text-only rendering with a cell that previews the row's own colors,
     * font and alignment.
     */
    protected void setCellRenderersToTable()
    {
        conditionalTable.getColumn(PREVIEW_COLUMN_NAME).setCellRenderer(new ColorTableCellRenderer());
    }

    protected void addTableListeners()
    {

    	addUpdatePropertiesOnSelectionListener();

        // The activator only holds a reference to this callback. conditionalPopupMenu is looked up
        // when the popup is shown, so it may be created later by createPopupMenu.
        new PopupMenuActivator()
        {
            @Override
            public void showPopup(Component c, Point cursorPos)
            {
                // The menu always opens over the table at the cursor position; the component c
                // passed in is not used.
                conditionalPopupMenu.show(conditionalTable, cursorPos.x, cursorPos.y);
            }
        }.addTo(conditionalTable);
    }
    
    protected void addUpdatePropertiesOnSelectionListener()
    {
        ListSelectionListener selectionListener = new ListSelectionListener()
        {
        	public void valueChanged(ListSelectionEvent aEvent)
            {    
        		// Selection changes fire intermediate events while the user is still adjusting.
        		// Skipping them runs updateProperties once per settled selection.
        		if( !aEvent.getValueIsAdjusting() )
            	{
        			updateProperties();
            	}
            }
        };
        
        conditionalTable.getSelectionModel().addListSelectionListener(selectionListener);
    }
    
    /**
     * Loads the selected row's format into the editor panel. When nothing is selected, a fresh
     * FormatItem(null) supplies default values instead. Subclasses that return true from
     * showSourceFormatRowRuleSettings get some values replaced by the first format style of the
     * field's own coloring rule.
     */
    protected void updateProperties()
    {    	
    	isUpdatingProperties_ = true;
    	
    	// fsp is only read inside the source-format branch below.
    	VFieldSettingsPanel fsp =
    		VUtilityFunctions.getParentOfType(this, VFieldSettingsPanel.class);
    	FormatItem selectedFormatItem = getSelectedFormatItem();
    	if( selectedFormatItem == null )
    	{
    		selectedFormatItem = new FormatItem(null);
    	}
    	    	    	
    	Color fColor = selectedFormatItem.getForegroundColor();
    	Color bColor = selectedFormatItem.getBackgroundColor();
    	RowRuleElementSettings rInfo = selectedFormatItem.getRowRuleSettings();
    	SelectionRowRuleElementSettings selectionRInfo = selectedFormatItem.getSelectionRowRuleSettings();
    	int alignment = selectedFormatItem.getAlignment();
    	Font font = selectedFormatItem.getFont();
    	Color blinkingFColor = selectedFormatItem.getBlinkingForegroundColor();
    	Color blinkingBColor = selectedFormatItem.getBlinkingBackgroundColor();
    	long blinkingInterval = selectedFormatItem.getBlinkingInterval();
		boolean overrideZebraWithBlinking = selectedFormatItem.getOverrideZebraWithBlinking();
		boolean useDefaultSettings = true;
    	
    	if( showSourceFormatRowRuleSettings() )
    	{
    		// The branch treats the row's value as a String field name, which it uses to look up
    		// that field's renderer info.
    		String value = (String)selectedFormatItem.getValue();
    		if( value != null )
    		{
		    	ValueRendererInfo vri = fsp.getRendererFieldInfo(value);
		    	if( vri != null )
		    	{
		    		ColoringRule rule = vri.getRule();
		    		if( rule != null )
		    		{		    		
		        		FormatStyle[] formatStyles = rule.getFormatStyles();
		        		if( formatStyles != null )
		        		{
		        			// Only the first style of the source rule is used.
		        			FormatStyle formatStyle = formatStyles[0];
		        			// Foreground, background, font and alignment come from the source
		        			// style only while the row still has the schema default. For example,
		        			// if a row keeps the default foreground and the source style is red,
		        			// the editor shows red. The row itself stays unchanged until the user
		        			// edits the value.
		        			if( selectedFormatItem.isDefaultForegroundColor(rendererSchema_) )
		        			{
		        				fColor = formatStyle.getForegroundColor();
		        			}
		        			
		        			if( selectedFormatItem.isDefaultBackgroundColor(rendererSchema_) )
		        			{
		        				bColor = formatStyle.getBackgroundColor();
		        			}
		        			
		        			if( selectedFormatItem.isDefaultFont(rendererSchema_) )
		        			{
		        				font = formatStyle.getFont();
		        			}
		        			
		        			if( selectedFormatItem.isDefaultAlignment(rendererSchema_) )
		        			{
		        				alignment = formatStyle.getAlignment();
		        			}
		        			
		        			// Blinking colors, interval, zebra override and both row-rule settings
		        			// are always taken from the source style in this branch, whatever the
		        			// row holds.
		        			blinkingFColor = formatStyle.getBlinkingForegroundColor();
		        			blinkingBColor = formatStyle.getBlinkingBackgroundColor();
		        			blinkingInterval = formatStyle.getBlinkingInterval();

							overrideZebraWithBlinking = formatStyle.getOverrideZebraWithBlinking();
		        			
		        			rInfo = formatStyle.getRowRuleSettings();
			    	    	selectionRInfo = formatStyle.getSelectionRowRuleSettings();
		        			
		        			// Tells the editor panel that the row-rule settings it receives come
		        			// from the source style rather than from defaults.
		        			useDefaultSettings = false;
		        		}
		    		}
		    	}
    		}
    	}

    	// Overridable, so a subclass can show the general settings differently.
    	setGeneralSettings(fColor, bColor, font, alignment);
    	
    	rulePropertyPanel_.setRowRuleElementSettings(rInfo, useDefaultSettings);
    	rulePropertyPanel_.setSelectionRowRuleElementSettings(selectionRInfo, useDefaultSettings);
    	rulePropertyPanel_.setBlinkingForegroundColor(blinkingFColor);
    	rulePropertyPanel_.setBlinkingBackgroundColor(blinkingBColor);
    	rulePropertyPanel_.setBlinkingInterval(blinkingInterval);
		rulePropertyPanel_.setOverrideZebraWithBlinking(overrideZebraWithBlinking);

		// Only after every editor setter has run are the listeners allowed to write into rows
		// again.
		isUpdatingProperties_ = false;
    }
    
    protected void setGeneralSettings(Color fColor, Color bColor, Font font, int alignment)
    {
    	rulePropertyPanel_.setForegroundColor(fColor);
    	rulePropertyPanel_.setBackgroundColor(bColor);
    	rulePropertyPanel_.setFontValue(font);
    	rulePropertyPanel_.setAlignment(alignment);
    }
    
    /**
     * Hook for subclasses; returning false keeps updateProperties on the row's own format.
     */
    protected boolean showSourceFormatRowRuleSettings()
    {
       return false;
    }

    /**
     * Builds the table popup with two items: one resets the selected row, the other copies the
     * selected row's format to all other rows.
     */
    protected void createPopupMenu()
    {
        conditionalPopupMenu = new JPopupMenu();

        defaultMenuItem =
            MenuUtilities.createMenuItem("Set default settings");

        defaultMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    defaultMenuItem_actionPerformed();
                }
            });
        
        setAllValueFormatsMenuItem =
        	MenuUtilities.createMenuItem("Set all value formats like current");
        
        setAllValueFormatsMenuItem.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                	setAllValueFormatsMenuItem_actionPerformed();
                }
            });

        conditionalPopupMenu.add(defaultMenuItem);
        conditionalPopupMenu.add(setAllValueFormatsMenuItem);
    }
    
    /**
     * A row of -1 means nothing is selected. The row's value is kept; only its format returns to
     * the defaults. The editor panel is also reset so it matches the row.
     */
    void defaultMenuItem_actionPerformed()
    {
        int selectedTableRow =
            conditionalTable.getSelectedModelRow();

        if ((selectedTableRow != -1) &&
            (selectedTableRow < conditionalTable.getRowCount()))
        {
            ((FormatItem)conditionalTableModel.getValueAt(selectedTableRow, 0)).reset();
            rulePropertyPanel_.reset();
            conditionalTable.repaint();
        }
    }
    
    /**
     * Copies every format field of the selected row onto each other row; each row keeps its own
     * value. For example, with three rows and row 1 selected, rows 0 and 2 take row 1's colors,
     * fonts, blinking and rule settings. With no selection, the index is -1, so every row gets the
     * formats of a fresh default item.
     */
    void setAllValueFormatsMenuItem_actionPerformed()
    {
    	int selectedTableRow = conditionalTable.getSelectedModelRow();

    	for( int i=0; i<conditionalTableModel.getRowCount(); i++ )
    	{
    		if( i!=selectedTableRow )
    		{
	            FormatItem item = (FormatItem)conditionalTableModel.getValueAt(i, 0);
	                    
	    	    FormatItem selectedFormatItem = getSelectedFormatItem();
	    	    if( selectedFormatItem == null )
		    	{
	    	    	selectedFormatItem = new FormatItem(null);
		    	}
	    	    
	    	    item.setForegroundColor(selectedFormatItem.getForegroundColor());
	    	    item.setBackgroundColor(selectedFormatItem.getBackgroundColor());
	    	    item.setRowRuleSettings(selectedFormatItem.getRowRuleSettings());
	    	    item.setSelectionRowRuleSettings(selectedFormatItem.getSelectionRowRuleSettings());
	    	    item.setAlignment(selectedFormatItem.getAlignment());
	    	    item.setFont(selectedFormatItem.getFont());
	    	    item.setBlinkingForegroundColor(selectedFormatItem.getBlinkingForegroundColor());
	    	    item.setBlinkingBackgroundColor(selectedFormatItem.getBlinkingBackgroundColor());
	    	    item.setBlinkingInterval(selectedFormatItem.getBlinkingInterval());
	    	    // The blinking timeout is copied here even though updateProperties never shows it
	    	    // in the editor.
	    	    item.setBlinkingTimeout(selectedFormatItem.getBlinkingTimeout());
				item.setOverrideZebraWithBlinking(selectedFormatItem.getOverrideZebraWithBlinking());
    		}
    	}
    	
        conditionalTable.repaint();
    }

    /**
     * Like the setters that follow, this does nothing when no row is selected. Otherwise it
     * changes only the selected item and repaints so the preview cell updates.
     */
    public void setSelectedForegroundColor(Color c)
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setForegroundColor(c);
        	conditionalTable.repaint();
    	}
    }

    public void setSelectedBackgroundColor(Color c)
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setBackgroundColor(c);
        	conditionalTable.repaint();
    	}
    }
    
    public void setSelectedRowRuleSettings( RowRuleElementSettings rInfo )
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setRowRuleSettings(rInfo);
        	conditionalTable.repaint();
    	}
    }
    
    public void setSelectedSelectionRowRuleSettings( SelectionRowRuleElementSettings rInfo )
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setSelectionRowRuleSettings(rInfo);
        	conditionalTable.repaint();
    	}
    }
    
    public void setSelectedFont(Font font)
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setFont(font);
        	conditionalTable.repaint();
    	}
    }
    
    public void setSelectedAlignment(int alignment)
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setAlignment(alignment);
        	conditionalTable.repaint();
    	}
    }
    
    public void setSelectedBlinkingBackgroundColor(Color c)
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setBlinkingBackgroundColor(c);
        	conditionalTable.repaint();
    	}
    }
    
    public void setSelectedBlinkingForegroundColor(Color c)
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setBlinkingForegroundColor(c);
        	conditionalTable.repaint();
    	}
    }
        
    public void setSelectedBlinkingInterval(long interval)
    {
    	if( getSelectedFormatItem() != null )
    	{
    		getSelectedFormatItem().setBlinkingInterval(interval);
        	conditionalTable.repaint();
    	}
    }

	/**
	 * No editor listener in this class calls this setter, so only outside callers change the
	 * timeout of a single row.
	 */
	public void setSelectedBlinkingTimeout(int timeout)
	{
		if (getSelectedFormatItem() != null)
		{
			getSelectedFormatItem().setBlinkingTimeout(timeout);
			conditionalTable.repaint();
		}
	}

	public void setSelectedOverrideZebraWithBlinking(boolean value)
	{
		FormatItem selectedFormatItem = getSelectedFormatItem();
		if (selectedFormatItem != null)
		{
			selectedFormatItem.setOverrideZebraWithBlinking(value);
			conditionalTable.repaint();
		}
	}
    
    /**
     * Both methods pass straight through to the editor panel; the table rows are not involved.
     */
    public boolean isOverrideZebraWithBlinkingButtonEnabled()
    {
    	return rulePropertyPanel_.isOverrideZebraWithBlinkingButtonEnabled();
    }

	public void setOverrideZebraWithBlinkingButtonEnabled(boolean value)
	{
		rulePropertyPanel_.setOverrideZebraWithBlinkingButtonEnabled(value);
	}
    
    /**
     * Maps the table selection to a model row and returns the FormatItem stored there. Returns
     * null when there is no selection or the index is outside the current row count.
     */
    private FormatItem getSelectedFormatItem()
    {
        int selectedTableRow =
	        conditionalTable.getSelectedModelRow();
        
        FormatItem selectedFormatItem = null;
        
	    if ((selectedTableRow != -1) &&
	        (selectedTableRow < conditionalTable.getRowCount()))
	    {
	    	selectedFormatItem =
	    		(FormatItem)conditionalTableModel.getValueAt(selectedTableRow, 0);
	    	    
	    }
	    
	    return selectedFormatItem;
    }
    
    /**
     * Returns the value wrapped by the selected row, not its FormatItem. Returns null when nothing
     * is selected.
     */
    public Object getSelectedValue()
    {
        int selectedTableRow = conditionalTable.getSelectedModelRow();

        Object selectedValue = null;
        if ((selectedTableRow != -1) &&
            (selectedTableRow < conditionalTable.getRowCount()))
        {
            selectedValue = getValue(selectedTableRow);
        }

        return selectedValue;
    }

    public void setSelectedValue(Object arg)
    {
        int selectedTableRow = conditionalTable.getSelectedModelRow();

        if ((selectedTableRow != -1) &&
            (selectedTableRow < conditionalTable.getRowCount()))
        {
            setValue(arg, selectedTableRow);
        }
    }
    
    /**
     * row is a model index. Only the wrapped value is replaced; the row's formats stay as they
     * were.
     */
    public void setValue(Object arg, int row)
    {
        ((FormatItem)conditionalTableModel.getValueAt(row, 0)).setValue(arg);
        conditionalTable.repaint();
    }

    public Object getValue(int row)
    {
        return ((FormatItem)conditionalTableModel.getValueAt(row, 0)).getValue();
    }
    
    /**
     * Removes every row, so no FormatItem is selected afterwards.
     */
    public void clearFormatItems()
    {
    	conditionalTableModel.setRowCount(0);
    }
    
    /**
     * Puts a new FormatItem in place of the existing one, so the row's earlier formats are
     * replaced by whatever defaults reset supplies.
     */
    public void setFormatItem(Object item, int row)
    {
    	FormatItem fi = new FormatItem(item);
    	conditionalTableModel.setValueAt(fi, row, 0);
    }
    
    public void addFormatItem(Object item)
    {
    	FormatItem fi = new FormatItem(item);
    	conditionalTableModel.addRow(new Object[] { fi });
    }
    
    public void insertFormatItem(Object item, int row)
    {
    	FormatItem fi = new FormatItem(item);
    	conditionalTableModel.insertRow(row, new Object[] { fi });
    }
    
    /**
     * Paints each cell as a preview of its FormatItem. The label text comes from the item's
     * toString, and the label takes the item's colors, alignment and font.
     */
    static class ColorTableCellRenderer extends DefaultTableCellRenderer
    {
    	private static final long serialVersionUID = 1L;

		public Component getTableCellRendererComponent(
			JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column )
		{			
			Component retValue;
			
			retValue =
				super.getTableCellRendererComponent
					( 
						table, value, isSelected, isSelected, row, column 
					);
        
			JLabel label = (JLabel)retValue;
			// The label is made opaque; otherwise its background color would not be painted.
			label.setOpaque(true);
			if( value instanceof FormatItem )
			{
				FormatItem fi = (FormatItem)value;
				
				Color foreground = fi.getForegroundColor();
				Color background = fi.getBackgroundColor();
				long blinkInterval = fi.getBlinkingInterval();
				int blinkingTimeout = fi.getBlinkingTimeout();
				
				// The blinking manager decides, for this cell and the item's interval and timeout,
				// whether the blink colors should be painted now.
				if( RendererSystem.RendererColorBlinkingManager.isBlinking
					(row, column, table, blinkInterval, blinkingTimeout, false) )
				{
					foreground = fi.getBlinkingForegroundColor();
					background = fi.getBlinkingBackgroundColor();
				}
				
				label.setForeground(foreground);
				label.setBackground(background);
				label.setHorizontalAlignment(fi.getAlignment());
				
				Font font = fi.getFont();
				// A null font leaves the label with the font it already has.
				if( font != null )
				{
					label.setFont(font);
				}				
			}
			
	    	// Makes the preview look disabled whenever the table itself is disabled.
	    	retValue.setEnabled(table.isEnabled());
	    	return label;
		}	
    };
    
    /**
     * A non-static inner class, because reset reads the enclosing panel's schema and settings. Its
     * setters write the protected fields of FormatStyle directly, which makes an item a mutable
     * format style that remembers its value.
     */
    class FormatItem extends FormatStyle
    {
    	Object value_;
    	
    	public FormatItem(Object aValue)
    	{
    		value_ = aValue;
    		reset();
    	}
    	
    	public void setValue(Object aValue)
    	{
    		value_ = aValue;
    	}
    	
    	public Object getValue()
    	{
    		return value_;
    	}
    	
    	/**
    	 * DefaultTableCellRenderer shows this string as the cell text, so the table displays the
    	 * wrapped value.
    	 */
    	public String toString()
    	{
    		return value_.toString();
    	}
    	
    	public void setForegroundColor(Color aColor)
    	{
    		foregroundColor_ = aColor;
    	}
    	
    	public void setBackgroundColor(Color aColor)
    	{
    		backgroundColor_ = aColor;
    	}
    	
    	public void setFont(Font font)
    	{
    		font_ = font;
    	}
    	
    	public void setAlignment(int aAlignment)
    	{
    		alignment_ = aAlignment;
    	}
    	
    	public void setBlinkingInterval(long intervalMillis)
    	{
    		blinkingInterval_ = intervalMillis;
    	}

		public void setBlinkingTimeout(int timeoutSeconds)
		{
			blinkingTimeout_ = timeoutSeconds;
		}

		@Override
		protected void setOverrideZebraWithBlinking(boolean aValue)
		{
			super.setOverrideZebraWithBlinking(aValue);
		}

		public void setBlinkingForegroundColor(Color aColor)
    	{
    		blinkingForegroundColor_ = aColor;
    	}
    	
    	public void setBlinkingBackgroundColor(Color aColor)
    	{
    		blinkingBackgroundColor_ = aColor;
    	}
    	
    	public void setRowRuleSettings( RowRuleElementSettings aSettings )
    	{
    		rowRuleSettings_ = aSettings;
    	}
    	
    	public void setSelectionRowRuleSettings( SelectionRowRuleElementSettings aSettings )
    	{
    		selectionRowRuleSettings_ = aSettings;    		
    	}
    	
    	/**
    	 * Does nothing until init has supplied settings. Colors, font and alignment come from the
    	 * schema, and the blinking and zebra defaults come from the settings. Both row-rule
    	 * settings are cleared to null.
    	 */
    	public void reset()
    	{
    		IFieldsMetaDataRendererSettings settings = getRendererSettings();
    		if( settings != null )
    		{
	    		foregroundColor_ = rendererSchema_.getDefaultForegroundColor();
	    		backgroundColor_ = rendererSchema_.getDefaultBackgroundColor();
	    		
	    		blinkingForegroundColor_ = settings.getDefaultBlinkingForeground();
	    		blinkingBackgroundColor_ = settings.getDefaultBlinkingBackground();
	    		font_ = rendererSchema_.getDefaultFont();
				alignment_ = rendererSchema_.getDefaultAlignment();
				blinkingInterval_ = settings.getDefaultBlinkingInterval();
				blinkingTimeout_ = settings.getDefaultBlinkingTimeout();
				setOverrideZebraWithBlinking(settings.getDefaultOverrideZebraSettings());

				rowRuleSettings_ = null;
				selectionRowRuleSettings_ = null;
    		}
    	}
    }

    /**
     * Subclasses convert between a coloring rule and the table rows.
     */
    abstract public void setRule(IColoringRule rule);
    abstract public ColoringRule getRule();
    /**
     * Called from the constructor, before init, to create the initial rows.
     */
    abstract protected void fillColoringTable();

    /**
     * The editor goes in the centre and the table panel on the west side. Swing removes a
     * component from its old container when it is added to a new one, so conditionalPanel ends up
     * in this panel rather than in toolBarPanel.
     */
    protected void preparePanel()
    {
        setLayout(new BorderLayout(5, 5));
        add(rulePropertyPanel_, BorderLayout.CENTER);
        JPanel toolBarPanel = new JPanel(new BorderLayout());                
        toolBarPanel.add(conditionalPanel, BorderLayout.CENTER);                
        add(conditionalPanel, BorderLayout.WEST);        
    }

    /**
     * Cells can never be edited in place; rows change only through this class's methods.
     */
    protected DefaultTableModel createConditionalTableModel()
    {
        return new DefaultTableModel()
        {
        	private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int col)
            {
                return false;
            }
        };
    }
    
    /**
     * Stores the settings and schema, clears the field name and initialises the editor panel with
     * the same pair. Existing rows are not reset here.
     */
    public void init(IFieldsMetaDataRendererSettings settings, IRendererSchema rendererSchema)
    {
    	settings_ = settings;
    	rendererSchema_ = rendererSchema;
    	fieldName_ = null;
    	    	
    	rulePropertyPanel_.init(settings, rendererSchema);
    }
    
    /**
     * Restores default formats on every row and keeps each row's value.
     */
    public void reset()
    {
    	initPreviewFormats();
    }
    
    /**
     * Stored and returned only; nothing in this class reads it.
     */
    public ReplacementMap getReplacementMap()
	{
		return replacementMap_;
	}
	public void setReplacementMap(ReplacementMap aReplacementMap)
	{
		replacementMap_ = aReplacementMap;
	}

	/**
     * Stores the field name and description usage; resets the preview formats when requested.
     */
    public void prepare(String fieldName, ArrayList styles, boolean useDescriptions, boolean resetStyles)
    {
    	fieldName_ = fieldName;    	
    	useDescriptions_ = useDescriptions;

    	if( resetStyles )
        {
    		initPreviewFormats();
        }
    }
    
    public void prepareUsageValidValues(boolean useDescriptions)
    {
    	useDescriptions_ = useDescriptions;
    }
    
    /**
     * Pairs styles with rows by index, up to the shorter of the two lengths. For example, with 5
     * styles and 3 rows, the last 2 styles are ignored. With 2 styles and 3 rows, row 2 keeps its
     * current format. Values are never touched.
     */
    protected void setStyles(FormatStyle[] styles)
    {
		final int min = Math.min(styles.length, conditionalTableModel.getRowCount());
        for (int i = 0; i < min; i++)
        {
            FormatItem item =
                (FormatItem)conditionalTableModel.getValueAt(i, 0);

            item.setForegroundColor(styles[i].getForegroundColor());
            item.setBackgroundColor(styles[i].getBackgroundColor());
            item.setBlinkingForegroundColor(styles[i].getBlinkingForegroundColor());
            item.setBlinkingBackgroundColor(styles[i].getBlinkingBackgroundColor());
            item.setBlinkingInterval(styles[i].getBlinkingInterval());
			item.setBlinkingTimeout(styles[i].getBlinkingTimeout());
			item.setOverrideZebraWithBlinking(styles[i].getOverrideZebraWithBlinking());
            item.setFont(styles[i].getFont());
            item.setAlignment(styles[i].getAlignment());
            
            item.setRowRuleSettings( styles[i].getRowRuleSettings() );
            item.setSelectionRowRuleSettings( styles[i].getSelectionRowRuleSettings() );
        }

        // When the column has the default preview name, the table switches to last-column
        // resizing, and the column's minimum width drops to 0.
        String columnName = conditionalTableModel.getColumnName(0);
        if (columnName.equals(PREVIEW_COLUMN_NAME))
        {
            conditionalTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
            conditionalTable.getColumn(columnName).setMinWidth(0);
        }

        conditionalTable.repaint();
    }

    /**
     * Builds one new FormatStyle per row, in model order, from that row's format fields. Values
     * are left out. An empty table gives an empty array.
     */
    protected FormatStyle[] getStyles()
    {
        FormatStyle[] styles = new FormatStyle[conditionalTableModel.getRowCount()];

        for (int i = 0; i < conditionalTableModel.getRowCount(); i++)
        {
            FormatItem item =
                (FormatItem)conditionalTableModel.getValueAt(i, 0);

            styles[i] =
                new FormatStyle
                (

                	item.getForegroundColor(),
                	item.getBackgroundColor(),
                	item.getBlinkingForegroundColor(),
                	item.getBlinkingBackgroundColor(),
					item.getBlinkingInterval(),
					item.getBlinkingTimeout(),
					item.getOverrideZebraWithBlinking(),
                	item.getFont(),
                	item.getAlignment(),
                	item.getRowRuleSettings(),
                	item.getSelectionRowRuleSettings()
                );
        }

        return styles;
    }

    /**
     * Runs FormatItem.reset on every row, so it only takes effect once init has supplied settings.
     */
    protected void initPreviewFormats()
    {
        for (int index = 0; index < conditionalTableModel.getRowCount(); index++)
        {
            FormatItem item =
                (FormatItem)conditionalTableModel.getValueAt(index, 0);

            item.reset();
        }
    }
    
    /**
     * The base panel always reports false.
     */
    public boolean isDefaultState()
    {
    	return false;
    }
    
    /**
     * Stops the blink timing for the table when this panel leaves the component hierarchy, so the
     * blinking manager stops working for a panel that is no longer shown.
     */
    public void removeNotify()
    {
    	super.removeNotify();
    	// stop blinking when the panel has become not needed
    	RendererSystem.RendererColorBlinkingManager.stopTableBlinking(conditionalTable);
    }

	/**
	 * Makes initial selection of the first item (if there are some items) in the table.
	 */
	public void setDefaultSelection()
	{
    	if( conditionalTable.getRowCount() > 0 && allowToPerformSetDefaultSelection() )
    	{
    		// Selecting an already selected row fires no selection event. When row 0 is already
    		// selected, updateProperties is therefore called directly so the editor still
    		// refreshes.
    		if( conditionalTable.getSelectedRow() == 0 )
    		{
    			updateProperties();
    		}
    		else
    		{
    			conditionalTable.getSelectionModel().setSelectionInterval(0, 0);
    		}
    	}
	}
	
	/**
	 * Hook that subclasses can override to block the default selection.
	 */
	protected boolean allowToPerformSetDefaultSelection()
	{
		return true;
	}

    public String getFieldName()
    {
        return fieldName_;
    }
    
    /**
     * Factory for a list cell renderer; this class does not call it itself.
     */
    protected DefaultListCellRenderer createFieldsComboBoxCellRenderer()
    {
    	return new PresentationListCellRenderer();
    }
    
    protected IFieldsMetaDataRendererSettings getRendererSettings()
    {
    	return settings_;
    }
    
    /**
     * On the first call, walks up the parent chain until it reaches a VFieldSettingsPanel and
     * caches that panel for later calls.
     */
    protected VFieldSettingsPanel getFieldSettingsPanel()
	{
		if (fieldSettingsPanel == null)
		{
			Container parent = getParent();
			while( !(parent instanceof VFieldSettingsPanel) )
			{
				parent = parent.getParent();
			}
			
			fieldSettingsPanel = (VFieldSettingsPanel)parent;
		}
		
		return fieldSettingsPanel;
	}
    
    /**
     * Fires on every click event that has a click count of 2. The listener always receives a null
     * event, so it must not read it.
     */
    void addTableDoubleClickListener(final ActionListener listener)
    {
		conditionalTable.addMouseListener( new MouseAdapter()
		{ 
			@Override
			public void mouseClicked(MouseEvent e)
			{ 
				if (e.getClickCount() == 2)
				{ 
					listener.actionPerformed(null);
				} 
			} 
		});
	}
}
