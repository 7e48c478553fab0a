package com.zalrizo.view.framework;

import com.zalrizo.view.VList;

import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Extension of <code>VList</code> that allows single selection only. The
 * selection is never left empty: if it is cleared, the last selected index
 * is selected again.
 */
public class VSingleSelectionList extends VList
{
    private static final long serialVersionUID = 1L;

    private ListSelectionListener selectionRestorer;
    
    public VSingleSelectionList(Object[] data)
    {
        super(data);
    }

    public VSingleSelectionList(ListModel dataModel)
    {
        super(dataModel);
    }

    /**
     * Default constructor.
     */
    public VSingleSelectionList()
    {
        super();
    }

    @Override
    public void addListSelectionListener(ListSelectionListener listener)
    {
        // The restorer is removed and added again after the new listener, so it is always the last
        // registered. JList notifies the most recently added listener first.
        if(listener != selectionRestorer)
        {
            removeListSelectionListener(selectionRestorer);
            super.addListSelectionListener(listener);
        }
        
        super.addListSelectionListener(selectionRestorer);
    }
    
    /**
     * Prepares the list for work.
     */
    @Override
    protected void prepare()
    {
        super.prepare();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        // Must be created before the registration below, which compares each listener against this
        // field.
        selectionRestorer = createSelectionRestorer();
        
        // add a selection listener that restores the last selection
        // whenever the selection is cleared
        addListSelectionListener(selectionRestorer);
    }

    protected ListSelectionListener createSelectionRestorer()
    {
        return new ListSelectionRestorer();
    }
    
    /**
     * Selection listener that keeps the list from losing its selection - if
     * there is no selection it restores the last known selected index.
     * 
     */
    protected class ListSelectionRestorer implements ListSelectionListener
    {
        /**
         * Keeps the last index that was valid for the selection. Assume the
         * first index if nothing other was set before.
         */
        private int lastSelectedIndex = 0;

        @Override
        public void valueChanged(ListSelectionEvent e)
        {
            if (getSelectedIndex() == -1)
            {
                // This selection fires another event, which takes the else branch and records the
                // same index.
                setSelectedIndex(lastSelectedIndex);
            }
            else
            {
                lastSelectedIndex = getSelectedIndex();
            }
        }
    }
}
