/*
 * A Swing panel that edits the boolean row filter of a tree filter state query through one
 * expression editor. `initialize` unwraps facade and chain specs by recursion until it reaches a
 * tree spec. It then builds an editable filter spec and shows that spec's expression. `setQuery`
 * loads the editable spec and expression from an existing query instead. `getQuery` writes the
 * edited expression back and wraps the result in a new query, so one of the two loaders must run
 * first or `editableSpec` is still null.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.facade.RPTFacadeReportSpec;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeFilterElementSpec;
import com.zalrizo.report.tree.query.RPTTreeFilterStateQuery;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.view.VExprEditorPanel;

import java.awt.BorderLayout;

import javax.swing.JPanel;

public class RPTVTreeFilterStateQueryEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	protected VExprEditorPanel boolExprEditorPanel_;
      
    /**
     * Set by `initialize` or `setQuery` and read by `getQuery`.
     */
    private RPTTreeFilterSpecEditable editableSpec;

	public RPTVTreeFilterStateQueryEditorPanel() {
		super();
		prepare();
	}//RPTVTreeFilterStateQueryEditorPanel

    

	
    protected void prepare() {
        boolExprEditorPanel_ = new VExprEditorPanel();
        
        this.setLayout( new BorderLayout() );
        this.add( boolExprEditorPanel_, BorderLayout.CENTER );
    }//prepare


    /**
     * Only the inner editor is toggled; the panel's own enabled flag is not passed to super.
     */
    public void setEnabled( boolean enabled ){
        boolExprEditorPanel_.setEnabled( enabled );
    }//setEnabled


    public void initialize( IRPTElementSpec iRPTElementSpec ){
        if ( iRPTElementSpec instanceof RPTTreeElementSpec ) {
        	RPTTreeElementSpec treeElemSpec = ( RPTTreeElementSpec ) iRPTElementSpec;
        	String treeMetaDataIdentifier = ( String ) treeElemSpec.getTreeMetaDataIdentifier();
            this.editableSpec = new RPTTreeFilterSpecEditable( treeMetaDataIdentifier );
    		// The row filter is assumed to be a `BoolExprRowFilter`; any other filter type throws
    		// `ClassCastException`.
    		BoolExprRowFilter brf = (BoolExprRowFilter)this.editableSpec.getRowFilter();
    		BoolExpr expr = brf.getBoolExpr();
            boolExprEditorPanel_.setExpression( expr );
        } else if ( iRPTElementSpec instanceof RPTFacadeReportSpec ) {
        	RPTFacadeReportSpec facadeSpec = ( RPTFacadeReportSpec ) iRPTElementSpec;
        	initialize( facadeSpec.getDefiningSourceSpec() );
        } else if ( iRPTElementSpec instanceof RPTChainReportSpec ) {
        	RPTChainReportSpec chainReportSpec = ( RPTChainReportSpec ) iRPTElementSpec;
        	// When the chain holds no tree spec, the recursive call receives null, no branch
        	// matches, and the current state stays unchanged.
        	IRPTElementSpec treeSpec =
        		chainReportSpec.findLastElementSpecOfClass( RPTTreeElementSpec.class );			
        	initialize( treeSpec );
        }
    }//initialize


    public IRPTStateQuery getQuery(){
    	BoolExpr boolExpression = ( BoolExpr ) boolExprEditorPanel_.getExpression();
    	// The editor's current expression replaces the spec's row filter before the edited spec is
    	// taken.
    	this.editableSpec.setRowFilter( new BoolExprRowFilter( boolExpression ) );
        return new RPTTreeFilterStateQuery( editableSpec.getEditedSpec() );
    }//getQuery


    public void setQuery( IRPTStateQuery query ){
    	if ( query instanceof RPTTreeFilterStateQuery ) {
    		RPTTreeFilterStateQuery filterQuery = ( RPTTreeFilterStateQuery ) query;
    		this.editableSpec = new RPTTreeFilterSpecEditable(
    				( RPTTreeFilterElementSpec ) filterQuery.getConverterSpec() );
    		boolExprEditorPanel_.setExpression(
    				( (BoolExprRowFilter)this.editableSpec.getRowFilter() ).getBoolExpr() );
    	} else {
    		// Any other query type, including null, is rejected.
    		throw new IllegalArgumentException(
    				"Query must be an instance of " + RPTTreeFilterStateQuery.class );
    	}
    }//setQuery

}//RPTVTreeFilterStateQueryEditorPanel
