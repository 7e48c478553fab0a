/*
 * Panel that stacks a results panel above a selected-items panel in a vertical split pane and
 * keeps the divider position in user preferences. The IStorableComponent methods ignore their
 * context and delegate to storeSettings and restoreSettings. Those two methods read and write one
 * integer under a fixed key.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.IStorableComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class ELTVQueryResultPanel extends JPanel implements IStorableComponent {
    
    private static final long serialVersionUID = 1L;
    private static final String splitPositionKey = 
            "queryResultSplitPositionLogAnalyserHistoryKey";

	protected JSplitPane queryResultsSplitPane_ = new JSplitPane();
    protected JPanel resultsPanel_ = null;
    protected JPanel selectedPanel_ = null;

    public ELTVQueryResultPanel(JPanel resultsPanel, JPanel selectedPanel) {
        
        resultsPanel_ = resultsPanel;
        selectedPanel_ = selectedPanel;
        try {
            // The order matters here: the layout first sets the divider to 200, and the restore
            // then replaces that with the stored position if one exists.
            initComponents();
            initSettings();
        } catch (Exception e) {
            // A failure here is only printed, so the panel can be left without its split pane or
            // its stored position.
            e.printStackTrace();
        }
    }

    /**
     * @see com.zalrizo.view.IStorableComponent#restoreSettings(java.lang.Object)
     */
    public void restoreSettings(Object context) {
        this.restoreSettings();
    }
    

    /**
     * @see com.zalrizo.view.IStorableComponent#saveSettings(java.lang.Object)
     */
    public void saveSettings(Object context) {
        this.storeSettings();
    }
    
    public synchronized void storeSettings() {
		UserPreferences.getInstance().putInt(splitPositionKey, 
		        queryResultsSplitPane_.getDividerLocation());
    }

    public synchronized void restoreSettings() {
		// The current divider location is the fallback, so when nothing is stored the position
		// stays as it is, e.g. 200 right after construction.
		queryResultsSplitPane_.setDividerLocation(
		        UserPreferences.getInstance().getInt(splitPositionKey, 
		                queryResultsSplitPane_.getDividerLocation()));
    }
    
    private void initComponents() throws Exception {
    	setLayout(new BorderLayout());
        // Both children get a lowered bevel plus inner padding; the results panel has no top
        // padding, while the selected panel has 5 pixels on every side.
        resultsPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                BorderFactory.createEmptyBorder(0,5,5,5)));
        selectedPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLoweredBevelBorder(),
                                 BorderFactory.createEmptyBorder(5,5,5,5)));
        queryResultsSplitPane_.setTopComponent(resultsPanel_);
        queryResultsSplitPane_.setBottomComponent(selectedPanel_);
        queryResultsSplitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);
        queryResultsSplitPane_.setDividerLocation(200);
        // These minimum sizes stop the divider from shrinking either child below these bounds.
        resultsPanel_.setMinimumSize(new Dimension(100, 100));
        selectedPanel_.setMinimumSize(new Dimension(50, 50));
        add(queryResultsSplitPane_, BorderLayout.CENTER);
    }
    
    private void initSettings() {
    	this.restoreSettings();
    }    
}
