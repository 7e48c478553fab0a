package com.zalrizo.report.mditree.view;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelModel;
import com.zalrizo.report.view.util.mditree.RPTVBaseTreePanel;
import com.zalrizo.util.TreeNode;

/**
 * View part of the tree panel.
 */

public class RPTVTreePanel extends RPTVBaseTreePanel
{
    
    private static final long serialVersionUID = 1L;
    
    public RPTVTreePanel(IRPTView owner)
    {
        super(owner);
        // The model is set in the constructor, so getModel() is not null afterwards. An override
        // of the factory method runs before the subclass's own fields are initialized.
        setModel(createRPTTreePanelModel());
    }
    
    /**
     * Creates an <code>IRPTTreePanelModel</code> instance for use in the tree panel.
     * This implementation returns an instance of <code>RPTTreePanelModel</code>.
     * Override this method to provide an alternative implementation of the model.
     *
     * @return an <code>IRPTTreePanelModel</code> for use in the view.
     */
    protected IRPTTreePanelModel createRPTTreePanelModel(){
        return new RPTTreePanelModel();
    }

    public Object getCurrentLevelIdentifier()
    {
        int level = tree_.getSelectedLevelNumber();
        // A negative level number means no selection and gives null.
        return level >= 0 ? getGrouperIdentifierAt(level) : null;
    }
    
    protected Object getGrouperIdentifierAt(int level) {
        RPTTreeElement treeElement = (RPTTreeElement) getModel().getSource();
        return treeElement != null ? treeElement.getGrouperIdentifierAt(level) : null;
    }
    
    /**
     * Sets the tree element 
     * @param element <code>RPTTreeElement</code>
     */
    protected void setTreeElement( RPTTreeElement element )
    {
        getModel().setSource(element);
    }
    
    /**
     * Gets the tree element 
     * @return <code>RPTTreeElement</code>.
     */
    protected RPTTreeElement getTreeElement()
    {
        return (RPTTreeElement)getModel().getSource();
    }
    
    public final Object[] getLevelNames() {
        RPTTreeElement treeElement = getTreeElement();
        // With no tree element there are no levels, so this returns an empty array instead of
        // null.
        return treeElement != null ? treeElement.getGrouperIds() : new Object[0];
    }
    
    public IRPTNodeData[] getSelectedTreeNodeDatas()
    {
        TreeNode[] selectedNodes = getTree().getSelectedNodes();
        if (selectedNodes != null)
        {
            IRPTNodeData[] result = new IRPTNodeData[selectedNodes.length];
            // Selected nodes must be IRPTNodeData, or the copy throws ArrayStoreException. The
            // method returns null, not an empty array, when the tree reports no selection.
            System.arraycopy(selectedNodes, 0, result, 0, selectedNodes.length);
            return result;
        }
        return null;
    }

    /**
     * Clears tree cached state
     */
    protected void clearState()
    {
        // Root selection is read before clearing, so it can be restored afterwards.
        boolean selected = getTree().isRowSelected(0);
        if (getModel() instanceof RPTTreePanelModel)
        {
            ((RPTTreePanelModel)getModel()).clearState();
        }
        if (selected) 
        {
            getTree().selectRoot();
        } 
    }
    
    /**
     * Clears tree data obtained from source
     */
    protected void clearDataFromSource(IRPTEventSource source)
    {
        if (getModel() instanceof RPTTreePanelModel) {
            ((RPTTreePanelModel)getModel()).clearDataFromSource(source);    
        }
    }

    /**
     * Only delegates the processing to the inner tree element.
     * @param event the event to process
     */
    protected void processEvent(RPTEvent event)
    {
        // Selection and emptiness are read before the event is processed. If the event drops an
        // existing selection on a tree that had data, the root is selected again. A tree that was
        // empty gets its root expanded once data arrives.
        boolean selected = getTree().getSelectionCount() > 0;
        boolean sleeping = getTree().isTreeEmpty();
        IRPTEventSource source = getModel().getSource();
        if (source != null) {
            ((RPTTreeElement)source).processEvent(event);
        }
        if (getTree().getSelectionCount() == 0 && selected && sleeping == false) {
            getTree().selectRoot();
        }
        if (sleeping) {
            expandRoot();    
        }
    }

}
