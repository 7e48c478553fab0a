/*
 * Swing panel for editing a regular query, with three tabs in a fixed order: Connections (index
 * 0), Log Query (index 1) and Results Filter (index 2). getEditorComponent copies a query's
 * expressions and first connection into the panels and returns the panel itself. getEditedQuery
 * reads the panels back into a new ELTRegularQuery that holds exactly one connection. isValidData
 * checks the selected connection and the query expression, and switches to the tab that holds the
 * problem. Saved settings for the two expression panels are kept apart by adding a suffix to the
 * caller's key.
 */
package com.zalrizo.eltrader.view.engine.tools.query.regular;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.eltrader.view.engine.tools.ELTVConnectionsPanel;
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
import javax.swing.border.TitledBorder;

//query editor for regular queries
public class ELTRegularQueryEditor extends JPanel implements IELTQueryEditor {
	
	private static final long serialVersionUID = 1L;
	/**
	 * Matches the type name that ELTRegularQuery and ELTRegularQueryExecutor return.
	 */
	public static final String TYPE = "regular";
	
	private final String querySuffix = "_query";
	private final String filterSuffix = "_filter";
	
	JTabbedPane   	queryTabbedPane = new JTabbedPane();
	JPanel 			connectionsTabPanel = new JPanel();
	VBoolExprEditorPanel queryEditorPanel_ = new VBoolExprEditorPanel();
	VBoolExprEditorPanel filterEditorPanel_ = new VBoolExprEditorPanel();
	ELTVConnectionsPanel connectionsPanel_  = new ELTVConnectionsPanel();
	
	
	public ELTRegularQueryEditor() {
		try {
			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The order in which tabs are added sets their indexes. restoreSettings and isValidData select
	 * tabs 0 and 1 by number, so reordering these calls would send the user to the wrong tab.
	 */
	private void buildUi() throws Exception {
		
		setLayout(new BorderLayout());
		
		connectionsTabPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		connectionsTabPanel.setLayout(new BorderLayout());
		connectionsPanel_.setBorder(BorderFactory.createCompoundBorder(new TitledBorder(BorderFactory.createEtchedBorder(), "Available Connections"), BorderFactory.createEmptyBorder(0, 5, 5, 0)));
				
		add(queryTabbedPane, BorderLayout.CENTER);
		
		
		queryTabbedPane.add(connectionsTabPanel, "Connections");		
		connectionsTabPanel.add(connectionsPanel_, BorderLayout.CENTER);
		
		queryTabbedPane.add(queryEditorPanel_, "Log Query");
		queryTabbedPane.add(filterEditorPanel_, "Results Filter");		
		
	}

	public Object getType() {	
		return TYPE;
	}

	/**
	 * Only the first connection name is shown in the panel. If the array is empty, the panel keeps
	 * whatever connection it already had selected.
	 */
	public Component getEditorComponent(IELTQuery query) throws ELTQueryTypeException {
		if (!(query instanceof ELTRegularQuery)) 
			throw new ELTQueryTypeException("Wrong query type!");
		setQueryExpression(((ELTRegularQuery)query).getQueryExpr());
		setFilterExpression(((ELTRegularQuery)query).getFilterExpr());
		ELTConnectionName[] names = ((ELTRegularQuery)query).getConectionNames();
		if (names.length >= 1)
			setSelectedConnection(names[0]);
		return this;
	}

	/**
	 * Turns the editor's expression into SQL text and parses it again as an ELTMessageBoolExpr. If
	 * the parse fails it logs the error and returns null.
	 */
	private ELTMessageBoolExpr getQueryMessageExpr() {
		ELTMessageBoolExpr  expr = null;
		try {
			expr = new ELTMessageBoolExpr(queryEditorPanel_.getBooleanExpression().toSQLString());
		} catch (ExprException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		return expr;

	}
	
	private void setQueryExpression(BoolExpr value) {
			queryEditorPanel_.setBooleanExpression(value);
	}
		
	public IELTQuery getEditedQuery() {
		ELTRegularQuery query = new ELTRegularQuery(); 
		// This array always has one element, and that element is null when no connection is
		// selected. isValidData catches that case.
		query.setConectionNames(new ELTConnectionName[]{getSelectedConnection()});
		query.setQueryExpr(getQueryMessageExpr());
		// Null when the filter cannot be parsed; the error is only logged and the default is kept.
		ELTMessageBoolExpr filterExpr = getFilterMessageExpr();
		if (filterExpr != null)
			query.setFilterExpr(filterExpr);
		return query;
	}

	private ELTMessageBoolExpr getFilterMessageExpr() {
		ELTMessageBoolExpr  expr = null;
		try {
			expr = new ELTMessageBoolExpr(filterEditorPanel_.getBooleanExpression().toSQLString());
		} catch (ExprException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
		return expr;
	}
	
	private ELTConnectionName getSelectedConnection() {
		return connectionsPanel_.getSelectedConnectionName();
	}
	
	private String getSelectedConnectionNamesString() {
		ELTConnectionName[] names = new ELTConnectionName[]{getSelectedConnection()};
		String[] values = new String[names.length];
		for (int i = 0; i < values.length; i++) 
			values[i] = names[i].getName(); 		
		return UtilityFunctions.arrayToString(values, ":");
	}
	
	private void setSelectedConnection(ELTConnectionName connName) {
		connectionsPanel_.setSelectedConnectionName(connName);
	}
	
	private void setFilterExpression(BoolExpr value) {
		filterEditorPanel_.setBooleanExpression(value);
	}

	/**
	 * The suffixes keep the two panels' settings separate. For example, key X is stored as X_query
	 * and X_filter.
	 */
	public void saveSettings(Object key) {
		queryEditorPanel_.saveSettings(key + querySuffix);
		filterEditorPanel_.saveSettings(key + filterSuffix);

	}

	public void restoreSettings(Object key) {
		queryEditorPanel_.restoreSettings(key + querySuffix);
		filterEditorPanel_.restoreSettings(key + filterSuffix);
		// Restoring always brings the Connections tab to the front.
		queryTabbedPane.setSelectedIndex(0);
	}

	/**
	 * The checks run in order and stop at the first failure: connection, then a parsable non-empty
	 * query, then a query that names at least one field. The filter expression is not checked
	 * here.
	 */
	public boolean isValidData() {
		if (getSelectedConnection() == null) {
			JOptionPane.showMessageDialog(this, "Please select at least one connection.", "Error", JOptionPane.ERROR_MESSAGE);
			queryTabbedPane.setSelectedIndex(0);
			return false;
		}
		ELTMessageBoolExpr expr = getQueryMessageExpr();
		if (expr == null || expr.isEmpty()) {
			JOptionPane.showMessageDialog(this, "Empty or illegal expression", "Error", JOptionPane.ERROR_MESSAGE);
			queryTabbedPane.setSelectedIndex(1);
			return false;
		}
		if (expr.getFieldNames().length == 0) {
			JOptionPane.showMessageDialog(this, "Please provide an expression with at least one field in it", "Error", JOptionPane.ERROR_MESSAGE);
			queryTabbedPane.setSelectedIndex(1);
			return false;
		}
		return true;
	}
}
