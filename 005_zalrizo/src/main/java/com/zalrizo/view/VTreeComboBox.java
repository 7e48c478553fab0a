package com.zalrizo.view;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.view.listfilter.TextComponentFilter;
import com.zalrizo.view.plaf.windows.ColoredDashedBorder;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;

/**
 * A combo box with support for tree items.
 * 
 */
public class VTreeComboBox extends VComboBox<VTreeComboBox.ListEntry> implements IItemPresenter
{
	public interface IModelItemFilter
	{
		public boolean accept(Object item);
	}
	
	private static final long serialVersionUID = 1L;

	private static final int MAX_VISIBLE_ROWS = 30;
	public static final int OFFSET = 16;
	public static final char SEPARATOR = '\\';
	
	private boolean treeNodesUnavailable_ = false;
	private int[] unavailableRows_ = null;
	private boolean nullSelectionAllowed2_ = false;
	private boolean collapseSupportEnabled_;
	private IModelItemFilter itemFilter;
	private MouseAdapter rendererClickListener;
	
	private CollapseButton collapseButton;

	/**
	 * Constructs an empty tree combo box.
	 */
	public VTreeComboBox()
	{
		super();
		
		setMaximumRowCount(MAX_VISIBLE_ROWS);
		setKeySelectionItemPresenter(this);
		
		// Any setRenderer or updateUI call made before this line passes a null listener to
		// installRendererClickListener, which then installs nothing. The listener is added on the
		// next such call.
		rendererClickListener = new MouseClickListener();
		
		createCollapseButton();
	}

	/**
	 * Creates a combo box, initializes it with given {@code model}
	 * and applies appropriate {@link ListCellRenderer}.
	 * 
	 * @param model the source tree model.
	 */
	public VTreeComboBox(TreeModel model)
	{
		super();
		
		/*
		 * The model is set before the renderer.
		 */
		setModel(createTreeToListModel(model));
        
        setMaximumRowCount(MAX_VISIBLE_ROWS);
		rendererClickListener = new MouseClickListener();
        setRenderer(createRenderer());
		setKeySelectionItemPresenter(this);
		
	
		createCollapseButton();

	}

	/**
	 * Creates the one CollapseButton that every node row drawn by RendererCollapseStateWrapper
	 * reuses; the button is only painted, and clicks on it are handled by MouseClickListener from
	 * the mouse x position.
	 */
	private void createCollapseButton()
	{
		collapseButton = new CollapseButton();
	}

	/**
	 * Installs an editable tool tip that selects the first item
	 * starting with the typed text.
	 */	
	public void enableToolTipSearcher()
	{
		EditableToolTip.installForComponent(this, new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Case-insensitive prefix match against ListEntry.toString(), so path_ is
						// part of the compared text. The first match wins; empty text selects
						// nothing.
						String s = e.getActionCommand().toLowerCase();
						if (s.length() > 0)
						{
							for (int i = 0; i < getModel().getSize(); i++)
							{
								String str = getItemAt(i).toString().toLowerCase();
								if (str.startsWith(s))
								{
									setSelectedIndex(i);
									break;
								}
							}
						}
					}
				}
			) ;
	}
	
	public String getUIClassID()
	{
		return "TreeComboBoxUI";
	}
	
	/**
	 * 
	 * @return {@code true} if currently selected item is leaf
	 * and if {@code false} otherwise.
	 */
	public boolean leafSelected()
	{
		// Null when nothing is selected; otherwise the selected item is assumed to be a ListEntry.
		return null == getModel().getSelectedItem() ? false : (!((ListEntry) getModel().getSelectedItem()).isNode_);
	}

    /**
     * Setter of the tree model as a source for the combo box list items.
     * 
     * @param model the tree with the source items.
     */
    public void setModel(TreeModel model)
    {
    	boolean mod = true;
    	Object item = getModel().getSelectedItem();
        
        TreeToListModel listModel = createTreeToListModel(model);
        // Copied before setSelectedItem so the new model applies the same null-selection rule when
        // taking over the old item.
        listModel.setNullSelectionAllowed(isNullSelectionAllowed());
        listModel.setSelectedItem(item);
        
        setModel(listModel);
        
       	// Compares with what the new model actually kept; an action event fires only when the
       	// selection changed.
       	mod = !UtilityFunctions.eq(item, getModel().getSelectedItem()); 
              
        if (mod)
        {
        	fireActionEvent();
        }
        
        // Rebuilt after every model swap; setRenderer wraps it and makes sure the click listener
        // is present.
        setRenderer(createRenderer());
    }    
    
    /**
     * Setter of indexes of rows of the combo box list to mark as unavailable.
     * 
     * @param unavailable the indexes of rows to mark as unavailable.
     */
	public void setUnavailable(int[] unavailable) 
	{
		// Stored by reference, so later changes to the caller's array change availability. The
		// indexes are source-model rows.
		unavailableRows_ = unavailable;
	}

	/**
	 * Sets disabled state to the folders.
	 * 
	 * @param treeNodesUnavailable the flag to indicate whether folders is disabled.
	 */
	public void setTreeNodesUnavailable(boolean treeNodesUnavailable) 
	{
		this.treeNodesUnavailable_ = treeNodesUnavailable;
	}

	/**
	 * Checks availability of the specified row.
	 * 
	 * @param row the specific row position.
	 * 
	 * @return {@code true} if row position is available.
	 */
	public boolean isAvailable(int row)
	{
		boolean rv = true;
		
		if (null != unavailableRows_)
		{
			for (int k = 0; k < unavailableRows_.length; k++)
			{
                if (row == unavailableRows_[k])
                {
                	rv = false;
                    
                	break;
                }
			}
		}
		
		// When nodes are unavailable, this result replaces the one from unavailableRows_: nodes
		// become unavailable and leaves available, whether listed or not. -1 means no selection.
		if (treeNodesUnavailable_ && (-1 != row) && (null != getItemAt(row)))
		{
			rv = false == getItemAt(row).isNode_;
		}
		
		return rv;
	}

	/**
	 * Checks the availability of the current list row specified by
	 * {@link VTreeComboBox#getSelectedIndex()}.
	 * 
	 * @return {@code true} if the current list row is available.
	 */
	public boolean isAvailable()
	{
		// With no selection, -1 is checked only against unavailableRows_.
		return isAvailable(getSelectedIndex());
	}
	
	/**
	 * Getter of index of the specified model value in the underlying
	 * model of tree nodes.
	 * 
	 * @param value the tree node to search in the list.
	 * 
	 * @return list index if {@code value} has been found in the list
	 * or -1 if {@code value} is not present in the list.
	 */
	public int indexOfNode(Object value) 
	{
		// Also -1 when the model is not a TreeToListModel.
		int rv = -1;
		
		ComboBoxModel model = getModel();
		
		if ( model instanceof TreeToListModel )
			rv = ((TreeToListModel) model).indexOf(value);

		return rv;
	}

    /**
     * Makes the combo item null selection available.
     * 
     * @param allow the flag indicating whether the null selection allows.
     */
	public void setNullSelectionAllowed(boolean allow){
		// Kept here as well so setModel(TreeModel) can pass the rule on to each new
		// TreeToListModel.
		nullSelectionAllowed2_ = allow;
		ComboBoxModel model = getModel();
		if ( model instanceof TreeToListModel )
			((TreeToListModel) model).setNullSelectionAllowed( allow );
	}
	
	/**
	 * Checks whether null selection is allowed.
	 * 
	 * @return {@code true} is null selection is allowed for current model.
	 */
    public boolean isNullSelectionAllowed()
    {
        return nullSelectionAllowed2_;
    }
    
    /**
     * Setter of the selected element in the combo box.
     * 
     * @param anObject the list item entry to set.
     */
    public void setSelectedItem(Object anObject) 
    {
        super.setSelectedItem(anObject);

        if (anObject instanceof ListEntry)
        {
            String text = ((ListEntry) anObject).toString();
            
            // Only ListEntry items update the text, which is left alone when it already matches.
            if (!text.equals(getText())) 
            {
                setText(text);
            }
        }
    }
    
    /**
     * Gives the string presentation of the item used for key selection.
     */
    @Override
	public String getPresentation(Object value)
	{
    	Object object = value;
    	
    	if (object instanceof ListEntry)
    	{
			// An empty presentation keeps key selection from matching a node while nodes are
			// unavailable. Otherwise the raw tree item is used, without path_; a null object_
			// gives null.
			object = ((ListEntry) object).isNode_ && treeNodesUnavailable_ ? (Object) "" : ((ListEntry) object).object_;
    	}
  
		String s = object != null ? object.toString() : null;

        return s;
	}
    
    /**
     * Installs the model item filter that allows to filter respective model items
     * from being shown as combo items.
     * 
     * @param itemFilter the model item filter.
     */
    public void setModelItemFilter(IModelItemFilter itemFilter)
    {
    	this.itemFilter = itemFilter;
    }
    
    /**
     * Factory method for creation of the {@link TreeToListModel} object.
     * 
     * @param model the tree model to convert to the linearized list model.
     * 
     * @return the single-level list of items from given {@code model}.
     */
    protected TreeToListModel createTreeToListModel(TreeModel model)
    {
    	TreeToListModel result = new TreeToListModel(this, model);
    	
    	// Reads the current flag. In the TreeModel constructor this runs before
    	// setCollapseSupportEnabled can be called, so that model starts without collapse support
    	// until the setter updates it.
    	result.setUseCollapsedModel(isCollapseSupportEnabled());
    	
    	return result;
    }
    
    /**
     * Invoked by {@link TreeToListModel} to filter each item of the source tree model.
     * 
     * @param item the current item of the source model to filter.
     * 
     * @return {@code true} if supplied {@code item} can be presented in the list.
     */
    protected boolean filterTreeItem(Object item)
    {
    	// With no filter installed, every item is accepted.
    	return itemFilter != null ? itemFilter.accept(item) : true;
    }

    /**
     * Factory method for creation of the default list renderer that represents
     * the list items in the combo box dropdown list.
     * 
     * @return the default implementation of renderer with tree node/leaf icons.
     */
	protected ListCellRenderer<?> createRenderer() {
        return new ListEntryRenderer();
	}
	
	/**
	 * Schedules update of the content of the used tree/list model that
	 * supports change of the source tree model.
	 * 
	 * @param rebuild set to {@code true} to rebuild internal list model
	 * with tree items among list items.
	 */
	protected void invalidateModel(boolean rebuild)
	{
		ComboBoxModel listModel = getModel();

		if (listModel instanceof TreeToListModel)
			((TreeToListModel) listModel).invalidate(rebuild);
	}

    /**
     * Data container used for the list item entry in the combo box.
     */
    public static class ListEntry {
        /**
         * The original tree model item.
         */
        public Object object_ = null;
        
        /**
         * The hierarchy level of current item.
         */
        public int level_ = 0;
        
        /**
         * {@code true} if the item is tree node.
         */
        public boolean isNode_ = false;
        
        /**
         * {@code true} if the tree nodes is collapsed in current model.
         */
        public boolean isNodeCollapsed_;
        
        /**
         * The prefix path of the item formed by names of parent nodes
         * in the source tree model.
         */
        public String path_ = null;

        /**
         * The simple constructor of the new list entry for the tree item
         * that is not collapsed.
         * 
         * @param object the original tree model item.
         * @param level the hierarchy level of current item.
         * @param isNode {@code true} if the item is tree node.
         * @param path the prefix path of the item formed by names of parent nodes
         * in the source tree model.
         */
        public ListEntry(Object object, int level, boolean isNode, String path) {
            this(object, level, isNode, false, path);
        }
        
        /**
         * The constructor of the list entry for the tree item
         * that allows to specify the collapsed state of the tree node.
         * 
         * @param object the original tree model item.
         * @param level the hierarchy level of current item.
         * @param isNode {@code true} if the item is tree node.
         * @param isNodeCollapsed {@code true} if the tree node is collapsed.
         * @param path the prefix path of the item formed by names of parent nodes
         * in the source tree model.
         */
        public ListEntry(Object object, int level, boolean isNode, boolean isNodeCollapsed, String path) {
            object_ = object;
            level_ = level;
            isNode_ = isNode;
            isNodeCollapsed_ = isNodeCollapsed;

            path_ = path;
        }

        /**
         * @return the path to the original model item plus item 
         * string representation in the tree model.
         * 
         * @see java.lang.Object#toString()
         */
        public String toString() {
            // object_ must be non-null; a null path_ is printed as the text "null".
            return path_ + object_.toString();
        }
        
        public boolean equals(Object obj)
        {
        	if ( obj == this )
        		return true;
        	
        	if ( !( obj instanceof ListEntry ) )
        		return false;
        	
        	ListEntry entry = ( ListEntry ) obj;
        	
        	return 
        	entry.level_ == level_ 
        	&& entry.isNode_ == isNode_
        	&& entry.isNodeCollapsed_ == isNodeCollapsed_ 
        	&& UtilityFunctions.eq( entry.path_, path_ )
        	&& UtilityFunctions.eq( entry.object_, object_ );
        }
        
        public int hashCode()
        {
        	int result = 19;
        	
        	// With level 1, both flags false and null path and object, the result is 19*15+1 =
        	// 286, then 4290, 64350 and 965250. Overflow simply wraps.
        	result = result*15 + level_;
        	result = result*15 + (isNode_ ? 1 : 0);
        	result = result*15 + (isNodeCollapsed_ ? 1 : 0);
        	result = result*15 + (null != path_ ? path_.hashCode() : 0);
        	result = result*15 + (null != object_ ? object_.hashCode() : 0);
        	
        	return result;
        }
    }

    /**
     * Checks collapse support used by the current combo box instance.
     * 
     * @return {@code true} if collapse support is enabled and
     * {@code false} otherwise.
     */
	public boolean isCollapseSupportEnabled()
	{
		return collapseSupportEnabled_;
	}
	
	public void updateUI()
	{
		super.updateUI();
		
		installRendererClickListener();
	}
	
	/**
	 * Change enabled collapse support.
	 * 
	 * @param collapseSupportEnabled {@code true} to enable collapsing of tree nodes.
	 */
	public void setCollapseSupportEnabled(boolean collapseSupportEnabled)
	{
		this.collapseSupportEnabled_ = collapseSupportEnabled;
		
		ComboBoxModel listModel = getModel();

		if ( listModel instanceof TreeToListModel )
			((TreeToListModel) listModel).setUseCollapsedModel(collapseSupportEnabled_);
	}
	
	public void setRenderer(ListCellRenderer renderer)
	{
		// Every renderer is wrapped, so getRenderer returns the wrapper. Passing that back here
		// wraps it a second time.
		super.setRenderer(new RendererCollapseStateWrapper(renderer));
		
		installRendererClickListener();
	}
	
	protected String getSpecialModeText()
	{
        // Without the property, null is returned and listEntryToString falls back to toString().
        SpecialModeInfo info = (SpecialModeInfo)getClientProperty("specialModeInfo");
        return info != null ? info.getRendererPresentation() : null;
	}

	protected boolean isSpecialModeEntry(Object entry)
	{
		ComboBoxModel comboModel = getModel();
		
		return comboModel instanceof TreeToListModel && ((TreeToListModel) comboModel).isSpecialModeEntry(entry);
	}

	/**
	 * Default conversion of the list entry to the string representation.
	 * {@code inFullPath} can be {@code false} when the list selected item 
	 * is printed to usual combo editor text field.
	 * 
	 * @param entry the list item entry.
	 * @param inFullPath {@code true} for the combo box list and
	 * {@code false} for the combo combo box editor text field.
	 * 
	 * @return the string representation of supplied list entry.
	 */
	protected String listEntryToString(ListEntry entry, boolean inFullPath)
	{
		String str = isSpecialModeEntry(entry) ? getSpecialModeText() : null;
		
		return str != null ? str : entry.toString();
	}

	/**
	 * Adds the node click listener to the dropdown list once.
	 */
	private void installRendererClickListener()
	{
		JList list = getList();

		// The client property marks the list, so repeated calls from updateUI and setRenderer
		// never add a second listener.
		if (list.getClientProperty("rendererNodeClickListener") == null)
		{
			list.putClientProperty("rendererNodeClickListener", rendererClickListener);
			list.addMouseListener(rendererClickListener);
		}
	}
    
    private static class CollapseButton extends JButton
    {
    	private static final long serialVersionUID = 1L;

        private static final ImageIcon minusIcon = VColorUtilities.rescaleIconBrightness(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Minus.png"), 1.35f);
        private static final ImageIcon plusIcon = VColorUtilities.rescaleIconBrightness(VUtilityFunctions.loadImageIcon("classpath://com/zalrizo/view/images/Plus.png"), 1.35f);
        
    	public CollapseButton()
    	{
    		setCollapsed(false);
    		setContentAreaFilled(false);
    		setFocusable(false);
    		setOpaque(true);
    	    // Centers the icon in an OFFSET-sized square. A 10-pixel icon gets (16 - 10) / 2 = 3
    	    // on each side.
    	    int horizontalPadding = (OFFSET-minusIcon.getIconWidth())/2;
    	    int verticalPadding = (OFFSET-minusIcon.getIconHeight())/2;
    	    setBorder(BorderFactory.createEmptyBorder(verticalPadding, horizontalPadding, verticalPadding, horizontalPadding));
    	}
    	
    	protected void setCollapsed(boolean isCollapsed)
    	{
    		setIcon(isCollapsed ? plusIcon : minusIcon);
    		setSize(getPreferredSize());
    	}
    }
    
    protected class RendererCollapseStateWrapper implements ListCellRenderer<Object>
    {
    	private final ListCellRenderer<Object> delegate_;

    	private JPanel rowPanel;
    	private JPanel collapseBox;
    	private Filler indentFiller;
    	
    	public RendererCollapseStateWrapper(ListCellRenderer<Object> delegate)
    	{
    		this.delegate_ = delegate;
    		
            rowPanel = new JPanel(new BorderLayout());
            rowPanel.setBorder(BorderFactory.createEmptyBorder());
            indentFiller = new Filler(OFFSET);
            
            collapseBox = new JPanel();
            BoxLayout layout1 = new BoxLayout(collapseBox, BoxLayout.X_AXIS);
            collapseBox.setLayout(layout1);
    	}
    	
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{
			Component cellRendererComponent = delegate_.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

			boolean ignoreLevelInfo = Boolean.TRUE.equals(getClientProperty("renderIgnoringLevelInfo"));
			
			Component rendererComponent;

			// Index -1 is the closed combo display, which gets the delegate component without
			// indent or button.
			if (value instanceof ListEntry && index != -1)
			{
				Color backgroundColor = cellRendererComponent.getBackground();
                
				ListEntry listEntry = ((ListEntry) value);
				
				// rowPanel, collapseBox and indentFiller are shared by all rows, so the previous
				// row's children must be removed first.
				rowPanel.removeAll();

                indentFiller.setBackground(backgroundColor);

                final Component indentComponent;
                
                if (isCollapseSupportEnabled())
                {
                    cellRendererComponent.setSize(cellRendererComponent.getPreferredSize());

                    int indentLevel = getIndentLevel(listEntry);
                    // Indent is indentLevel * OFFSET, for example 3 * 16 = 48 pixels. It is 0 when
                    // the "renderIgnoringLevelInfo" client property is TRUE.
                    indentFiller.setWidth(ignoreLevelInfo ? 0 : indentLevel * OFFSET);    
                    
                	if (listEntry.isNode_)
                	{
                		collapseButton.setCollapsed(listEntry.isNodeCollapsed_);
                		collapseButton.setBackground(backgroundColor);

                		collapseBox.removeAll();
                		collapseBox.add(indentFiller);
                		collapseBox.add(collapseButton);
                		collapseBox.setBackground(backgroundColor);
                		indentComponent = collapseBox;
                	}
                	else
                	{
                		indentComponent = indentFiller;
                	}
                    
                }
                else
                {
                	// Without collapse support, level 1 gets no indent and level 3 gets 32 pixels.
                	int indentWidth = OFFSET * (listEntry.level_-1);
                    indentFiller.setWidth(indentWidth);
                    
                    indentComponent = indentFiller;
                }
                
                rowPanel.add(indentComponent, BorderLayout.WEST);
                rowPanel.add(cellRendererComponent, BorderLayout.CENTER);
                
                // Always points at the innermost renderer component. If the delegate is itself a
                // wrapped panel, its stored original is passed through rather than the panel.
                rowPanel.putClientProperty("originalRendererComponent", 
                		cellRendererComponent instanceof JComponent
                				&& ((JComponent) cellRendererComponent).getClientProperty("originalRendererComponent") != null ? 
                				((JComponent) cellRendererComponent).getClientProperty("originalRendererComponent") : 
                					cellRendererComponent);
                
                rendererComponent = rowPanel;
			}
			else
			{
                rendererComponent = cellRendererComponent;
			}
			
			return rendererComponent;
		}
    	
    }
    
    /**
     * The basic implementation of the renderer of list items in the combo box
     * dropdown list.
     */
    protected class ListEntryRenderer extends DefaultListCellRenderer 
    {
        private static final long serialVersionUID = 1L;

        protected Icon leafIcon_ = UIManager.getIcon("Tree.leafIcon");
        protected Icon nodeIcon_ = UIManager.getIcon("Tree.openIcon");
        
        private Insets padding; 
        private Border blankBorder;
        
        public ListEntryRenderer() {
        	setOpaque(true);
        	
            // Taken once from the initial border; every border built below reuses these insets.
            padding = getInsets();
        }

        /**
         * @see javax.swing.ListCellRenderer#getListCellRendererComponent(javax.swing.JList, java.lang.Object, int, boolean, boolean)
         */
		public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
		{            
            Border border = null;
            Icon icon = null;
            
            if (value instanceof ListEntry)
            {
            	ListEntry listEntry = ((ListEntry) value);
            	
            	// A non-negative index means a dropdown row, which is shown with the full path.
            	setText(listEntryToString(listEntry, index >= 0));
            	
            	if (index == -1)
            	{
            		/*
            		 * This is rendering in the combo box itself. This item does not have
            		 * icon but contains the border with focus border if it has focus in
            		 * the combo box. It also does not have small horizontal indent.
            		 */
                	icon = null;

                	if (blankBorder == null)
                	{
                    	blankBorder = new EmptyBorder(padding.top, padding.left, padding.bottom, 10);
                	}
                	
                	if ( !isSelected )
                		border = blankBorder;
                	else
                	{
                		border = UIManager.getBorder("ComboBox.focusBorder");
                		
                		// Given the same insets as blankBorder, so the text does not shift when
                		// the focus border appears.
                		if ( border instanceof ColoredDashedBorder )
                			((ColoredDashedBorder) border).setBorderInsets( new Insets( padding.top, padding.left, padding.bottom, 10 ));
                	}
            	}
            	else
            	{
            		/*
            		 * This is rendering of the list item than contains tree node/leaf icon.
            		 */
    				icon = listEntry.isNode_ ? nodeIcon_ : leafIcon_;
                    
                    border = new EmptyBorder(padding.top, 3, padding.bottom, 10);
            	}
            	
            	setOpaque(true);
                if (isSelected)
                {
                    setBackground(list.getSelectionBackground());
                    setForeground(list.getSelectionForeground());
                }
                else
                {
                    setBackground(list.getBackground());
                    
                    ListModel listModel = list.getModel();
                    
                    // The filtered view index is mapped back to the source row, because
                    // isAvailable and unavailableRows_ use source-model rows.
                    if (listModel instanceof TextComponentFilter)
                    	index = ((TextComponentFilter) listModel).getSourceRow(index);
                    
                    setForeground(isAvailable(index) ? 
                    		list.getForeground() : 
                    			Color.gray);
                }
            }
            else
            {
            	if (index == -1 && isSelected)
            	{
            		border = UIManager.getBorder("ComboBox.focusBorder");
            	}

            	setText("");
            }

            if (border != null)
            {
            	if ( border instanceof ColoredDashedBorder )
            		((ColoredDashedBorder) border).setLineColor( list.getForeground() );
            	
            	setBorder(border);
            }
            
            setFont(list.getFont());   
            // No icon with collapse support, where the indent and button show structure instead,
            // and none for special-mode entries.
            setIcon(isSpecialModeEntry(value) || isCollapseSupportEnabled() ? null : icon);
            
            return this;
        }

    }
    
    private class MouseClickListener extends MouseAdapter
    {
       public void mouseClicked(MouseEvent e)
       {    	   
			if (isCollapseSupportEnabled())
			{
				// Relies on the row under the mouse already being the list's selected value when
				// the click arrives.
				Object selectedEntry = getList().getSelectedValue();				
				
				selectionHandling:
				if ( selectedEntry instanceof ListEntry )
				{
					ListEntry selectedEntry1 = (ListEntry) selectedEntry;
					// The click counts only strictly inside the collapse button column. For indent
					// level 2, entryX is 32, so x must be 33 to 47.
					int entryX = getIndentLevel(selectedEntry1) * OFFSET;
					
					if (!(entryX < e.getX() && e.getX() < entryX + OFFSET))
						break selectionHandling;

					// The entry is changed in place and the list model is rebuilt from it. Because
					// isNodeCollapsed_ takes part in equals and hashCode, the entry must not be
					// held in a hash-based collection across this toggle.
					selectedEntry1.isNodeCollapsed_ = !selectedEntry1.isNodeCollapsed_;

					ComboBoxModel listModel = getModel();

					if ( listModel instanceof TreeToListModel )
					{
						((TreeToListModel) listModel).invalidate(true);
						getList().repaint();
					}
				}
			}       	   
       }
    }
    
    private boolean hasNoTopLevelCollapsibleNodes()
    {
    	return getModel() instanceof TreeToListModel && !((TreeToListModel) getModel()).hasCollapsibleNodesAtTopLevel(); 
    }
    
    /**
     * Convertor of hierarchy level of item and collapsed state to the indent level
     * that can be used to dispose the item.
     * 
     * @param listEntry the list entry from the source tree model.
     * 
     * @return the indent level of supplied {@code listEntry}.
     */
    private int getIndentLevel(ListEntry listEntry)
    {
		// Leaves get one extra step so their text lines up after a node's button. With collapsible
		// top-level nodes, a level-2 node gives 1 and a level-2 leaf gives 2. Without them, a
		// level-1 leaf gives 0.
		int result = listEntry.level_-1;

		if ( hasNoTopLevelCollapsibleNodes())
			result--;

		if (!listEntry.isNode_)
		{
			result++;
		}
		
		return result;
    }


	private static class Filler extends Box.Filler {
		private static final long serialVersionUID = 722022188618149149L;

		Filler(int width) {
			// Width is fixed while height may stretch. The filler is opaque so the row background
			// fills the indent.
			super(new Dimension(width, 0), new Dimension(width, 0), new Dimension(
					width, Short.MAX_VALUE));
			setOpaque(true);
		}

		void setWidth(int width) {
			changeShape(new Dimension(width, 0), new Dimension(width, 0),
					new Dimension(width, Short.MAX_VALUE));
		}
	}	
	
    public static void main(String[] args) {

		try {
			UIManager.setLookAndFeel(new WindowsLookAndFeel());
		} catch (Exception e) {
		}

        VDialog f = new VDialog((JFrame) null, "VTreeComboBox", true);
        
        VTreeComboBox combo = new VTreeComboBox();
        combo.setCollapseSupportEnabled(true);
        DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
        final DefaultTreeModel model = new DefaultTreeModel(root);

        JPanel formPanel = (JPanel)f.getContentPane();
        formPanel.setBorder(new EmptyBorder(10, 10, 10, 10));
        
        f.getContentPane().add(combo, BorderLayout.NORTH);
        f.getContentPane().add(new JButton("button"), BorderLayout.SOUTH);
        f.setPreferredSize(new Dimension(300, 150));
        
        DefaultMutableTreeNode tree1 = new DefaultMutableTreeNode("tree 1");
        tree1.add(new DefaultMutableTreeNode("tree 1 1"));
        tree1.add(new DefaultMutableTreeNode("tree 1 2"));
        
        DefaultMutableTreeNode tree2 = new DefaultMutableTreeNode("tree 2");
        tree2.add(new DefaultMutableTreeNode("tree 2 1"));
        tree2.add(new DefaultMutableTreeNode("tree 2 2"));
        tree2.add(new DefaultMutableTreeNode("kuku"));
        
        root.add(tree1);
        root.add(tree2);
        root.add(new DefaultMutableTreeNode("item 2"));
        root.add(new DefaultMutableTreeNode("item 3"));
        root.add(new DefaultMutableTreeNode("item 21_"));
        root.add(new DefaultMutableTreeNode("tree 3"));

		combo.setModel(model);
		
		combo.setTreeNodesUnavailable(true);
        
        f.setVisible(true);
        
        // The dialog is modal, so this runs only after it closes.
        System.exit(0);
    }
}
