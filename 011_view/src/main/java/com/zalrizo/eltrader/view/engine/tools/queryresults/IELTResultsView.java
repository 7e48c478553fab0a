package com.zalrizo.eltrader.view.engine.tools.queryresults;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTree;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.renderer.RendererSchema;

import java.awt.Component;

/**
 * A view that displays query result messages. Instances are built by
 * IELTResultsViewType.createResultsView from the spec returned by that type's spec editor, and
 * settings are stored and restored through user preferences.
 */
public interface IELTResultsView {
    /**
     * Returns the type Id of this instance
     * 
     * @return type Id
     */
    public String getTypeId();

    /**
     * Returns the cloned spec of this instance.
     * 
     * @return clone ResultsViewSpec
     */
    public IELTResultsViewSpec getClonedSpec();

    /**
     * Sets the specific view spec.
     * 
     * @param spec spec
     */
    public void setSpec(IELTResultsViewSpec spec);

    /**
     * Adds selection listener to the list.
     * 
     * @param listener specified selection listener
     */
    public void addMsgSelectionListener(IELTMsgSelectionListener listener);
    
    /**
     * Returns specified view listener.
     * 
     * @return view listener
     */
    public IELTResultsListener getResultsListener();
     
    /**
     * Returns UI-component corresponding to the created result view.
     * 
     * @return view component
     */
    public Component getViewComponent();
    
    /**
     * Returns array of ELTmessages displayed in the view.
     * 
     * @return msessages
     */
    public ELTMessage[] getMessages();
    
    /**
     * Returns number of messages in the view
     * 
     * @return msessages count
     */
    public int getMessagesCount();
    
    /**
     * Returns array of selected ELTmessages.
     * 
     * @return selected messages
     */
    public ELTMessage[] getSelectedMessages();
    
    /**
     * Clears the result view.
     */
    public void clear();
        
    /**
     * Stores current settings in preferences file.
     */
    public void storeSettings();
    
    /**
     * Sets settings from preferences file.
     */
    public void restoreSettings();
    
    /**
     * Sets default renderer scheme for the view.
     */
    public void setDefaultRendererSchema();
    
    /**
     * Sets specified renderer scheme.
     * 
     * @param scheme
     *            specified renderer scheme
     */
    public void setRendererSchema(RendererSchema scheme);

    /**
     * Returns whether default renderer scheme is set.
     * 
     * @return whether default renderer scheme is set
     */
    public boolean isDefaultRendererSchema();

    /**
     * Returns renderer presentation scheme.
     * 
     * @return renderer presentation scheme
     */
    public RendererSchema getRendererSchema();

    /**
     * Shows dialog window for searching specified text in the view.
     */
    public void find();
    
    /**
     * Obtains next found text in the view.
     */
    public void findNext();
    
    /**
     * Obtains previous found text in the view.
     */
    public void findPrevious();
      
    /**
     * Determines whether find action is ready.
     */
    public boolean isFindReady();
    
    /**
     * Installs VActions into current result view.
     * 
     * @param  actions
     *            specified container that contains VActions.        
     */
    public void installActions(VAbstractActionPerformer actions);
    
    /**
     * Sets tree panel for specified result view.
     * 
     * @param  treePanel
     *            tree panel    
     */
    public void setTreePanel(ELTVMessageTree treePanel);
}
