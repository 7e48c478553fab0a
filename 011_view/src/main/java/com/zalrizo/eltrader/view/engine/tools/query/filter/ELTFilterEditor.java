/*
 * Swing panel that edits filter queries in two tabs: a General tab with a connection picker and a
 * Filter tab with a boolean-expression editor. Loading a query copies its connections and
 * expression into the two panels. Reading back builds a new filter from whatever the panels
 * currently show. Validation only checks that a connection is selected; otherwise it shows an
 * error dialog and switches to the General tab. Saving and restoring settings are passed on to
 * both child panels, and the settings argument is not read.
 */
package com.zalrizo.eltrader.view.engine.tools.query.filter;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.ELTVDualConnectionsPanel;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryTypeException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.VBoolExprEditorPanel;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * GUI for create an ELTFilter
 */
public class ELTFilterEditor extends JPanel implements IELTQueryEditor {
	
	private static final long serialVersionUID = 1L;
	public static final String TYPE = "filter";
	/**
	 * Used only by getConnectionNamesString to join connection names.
	 */
	private final String separator = "#";

	JTabbedPane queryTabbedPane = new JTabbedPane();
	JPanel tabPanel = new JPanel();
	VBoolExprEditorPanel filterEditorPanel_;	
	ELTVDualConnectionsPanel panel_;

	   /**
     * Constructor.
     */
    public ELTFilterEditor() {
       prepare();
    }

    /**
     * Method for prepare parts of the UI
     */
    protected void prepare() {
       // Every accessor below goes through these two panels, so prepare must run before them; the
       // constructor calls it once.
       filterEditorPanel_ = new VBoolExprEditorPanel();
	 	 panel_ = new ELTVDualConnectionsPanel();
  

        setLayout(new BorderLayout());

		   tabPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
		 	tabPanel.setLayout(new BorderLayout());

        // Tab order matters: index 0 is the General tab, which restoreSettings and isValidData
        // select by index.
        add(queryTabbedPane, BorderLayout.CENTER);
        queryTabbedPane.add(tabPanel,"General");
        tabPanel.add(panel_,BorderLayout.CENTER);
        queryTabbedPane.add(filterEditorPanel_,"Filter"); 
    }
  
		
    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor#getType()
     */
    public Object getType() {
        return TYPE;
    }

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor#getEditorComponent(com.zalrizo.eltrader.view.engine.tools.query.IELTQuery)
     */
    public Component getEditorComponent(IELTQuery query) throws ELTQueryTypeException {
        // Any other query type, including null, is rejected with ELTQueryTypeException. On success
        // this same panel is returned, so one editor shows one query at a time.
        if (query instanceof ELTFilter){
        	setFilterExpression(((ELTFilter)query).getFilterExpr());
        	setConnections(((ELTFilter)query).getConections());
            return this;
        }else{
            throw new ELTQueryTypeException("Wrong Query Type!");
        }
    }
    
    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor#getEditedQuery()
     */
    public IELTQuery getEditedQuery() {
        // A new filter is built on every call. The default expression set by its constructor is
        // replaced below when the panel's expression can be parsed.
        ELTFilter filterQuery = new ELTFilter();       
        filterQuery.setConections(getConnections());
        // Null when the panel's expression cannot be parsed; the error is only logged and the default is kept.
        ELTMessageBoolExpr filterExpr = getFilterExpression();
        if (filterExpr != null) {
            filterQuery.setFilterExpr(filterExpr);
        }
        return filterQuery;
    }
       
    /**
     * Builds a message expression from the filter editor panel.
     */
    private ELTMessageBoolExpr getFilterExpression(){
    	ELTMessageBoolExpr res = null;
		try {
			// The panel's expression travels through its SQL text into a message expression. The
			// filter later rebuilds a value expression from that text whenever its expression is
			// read.
			res = new ELTMessageBoolExpr(filterEditorPanel_.getBooleanExpression().toSQLString());
		} catch (ExprException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}  	
		return res;
    }
	
	private ELTConnectionName[] getConnections(){
		return panel_.getSelectedConnections();
	}
	
	private String getConnectionNamesString(){
		return UtilityFunctions.arrayToString(UtilityFunctions.toStringArray(getConnections()), separator);
	}
	
	private void setConnections(ELTConnectionName[] connections){
		panel_.setSelectedConnections(connections);
	}
					
	private void setFilterExpression(BoolExpr booleanExpression){
		filterEditorPanel_.setBooleanExpression(booleanExpression);
	}
        
    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor#saveSettings(java.lang.Object)
     */
    public void saveSettings(Object settings) {
		panel_.saveSettings();
		filterEditorPanel_.saveSettings();
    }

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor#restoreSettings(java.lang.Object)
     */
    public void restoreSettings(Object settings) {
		panel_.restoreSettings();
		filterEditorPanel_.restoreSettings();
		// Restoring always leaves the user on the General tab.
		queryTabbedPane.setSelectedIndex(0);
    }

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor#isValidData()
     */
    public boolean isValidData() {
        // Only an empty connection selection fails here. The expression is not checked, so an
        // unparsable one just keeps the filter's default in getEditedQuery.
        if (getConnections().length<=0) {
            JOptionPane.showMessageDialog(this, "Please select at least one connection", "Error", JOptionPane.ERROR_MESSAGE);
            queryTabbedPane.setSelectedIndex(0);
            return false;
        }
        
        return true;
    }
	
}
