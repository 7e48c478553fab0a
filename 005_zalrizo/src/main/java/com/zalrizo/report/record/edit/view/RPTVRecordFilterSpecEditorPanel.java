/*
 * Swing panel for editing a record filter element spec: a metadata selector in the north picks
 * which registered record filter metadata applies, and a boolean expression editor in the centre
 * holds the filter condition. setElementSpec keeps a working copy in spec_. Selector changes go
 * through setRecordFilterMetaDataIdentifier, which updates that copy and reloads both widgets.
 * getElementSpec writes the edited expression back, then returns a new spec built from the copy.
 * Because spec_ starts as null, a non-null spec must be set before getElementSpec is called.
 */
package com.zalrizo.report.record.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.record.IRPTRecordFilterMetaData;
import com.zalrizo.report.record.RPTRecordFilterElementSpec;
import com.zalrizo.report.view.util.edit.RPTMetadataSelector;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VBoolExprEditorPanel;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.JPanel;

/**
 * GUI for editing spec of record filter element.
 */
public class RPTVRecordFilterSpecEditorPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public static final String EDITOR_DIALOG_TITLE = "Record Filter Element Editor";

    /*--------------------------------------------------------------------------*
     | Class/Instance Variables
     *--------------------------------------------------------------------------*/

    /**
     * Specification being edited.
     */
    protected RPTRecordFilterSpecEditable spec_;

    /**
     * Assigned in createNorthPanel, not in prepare, so it stays null until the north panel has
     * been built.
     */
    protected RPTMetadataSelector metaDataSelector_;
    protected VBoolExprEditorPanel boolExprEditorPanel_;
    
    /*--------------------------------------------------------------------------*
     | Constructors
     *--------------------------------------------------------------------------*/

    public RPTVRecordFilterSpecEditorPanel()
    {
        prepare();
    }

    public RPTVRecordFilterSpecEditorPanel( RPTRecordFilterElementSpec spec )
    {
        this();
        setElementSpec( spec );
    }


    /*--------------------------------------------------------------------------*
     | Initialization and Update Methods
     *--------------------------------------------------------------------------*/

    protected void prepare()
    {
        boolExprEditorPanel_ = new VBoolExprEditorPanel();
        
        setLayout( new BorderLayout( 0, 5 ) );
        // The north panel must be built before metaDataSelector_ is used below, because
        // createNorthPanel is where metaDataSelector_ is assigned.
        add( createNorthPanel(), BorderLayout.NORTH );
        add( boolExprEditorPanel_, BorderLayout.CENTER );

        // The selector is offered the identifier of each metadata the registry returns for
        // IRPTRecordFilterMetaData; the cast requires the registry to return an array of that
        // runtime type.
        IRPTRecordFilterMetaData metaDatas[] = ( IRPTRecordFilterMetaData[] )MetaDataRegistry.getInstance().getAllMetaDatasByClass( IRPTRecordFilterMetaData.class );
        Object metaDataIds[] = new Object[ metaDatas.length ];
        for( int i = 0; i < metaDataIds.length; i++ )
        {
            metaDataIds[ i ] = metaDatas[ i ].getIdentifier();
        }
        metaDataSelector_.setMetaDataIdentifiers( metaDataIds );
        
        // When prepare runs from a constructor, spec_ is still null, so this branch only runs if
        // prepare is called again later.
        if( spec_ != null )
        {
            setRecordFilterMetaDataIdentifier( spec_.getRecordFilterMetaDataIdentifier() );
        }
    }


    protected JPanel createNorthPanel()
    {
        metaDataSelector_ = new RPTMetadataSelector() {
            public void metaDataIdentifierChanged( Object identifier )
            {
                setRecordFilterMetaDataIdentifier( identifier );
            }
        };
        
        JPanel tempPanel = new JPanel( new FlowLayout( FlowLayout.LEFT, 0, 0 ) );
        tempPanel.add( metaDataSelector_.getSelectorComponent() );
        
        return tempPanel;
    }

    public void setEditable( boolean isEnabled )
    {
        // The selector component is disabled along with all of its children, while the expression
        // panel only gets setEnabled on itself.
        VUtilityFunctions.setEnabledRecursively( metaDataSelector_.getSelectorComponent(), isEnabled );
        boolExprEditorPanel_.setEnabled( isEnabled );
    }

    public void setElementSpec( IRPTElementSpec spec )
    {
        // Update the spec.
        if( spec != null && !spec.equals( spec_ ) )
        {
            // A null spec, or one equal to the current spec, keeps the working copy; otherwise a
            // new RPTRecordFilterSpecEditable is built from a clone of the incoming spec.
            spec_ = new RPTRecordFilterSpecEditable( ( RPTRecordFilterElementSpec ) spec );
            setRecordFilterMetaDataIdentifier( spec_.getRecordFilterMetaDataIdentifier() );
        }

        // Update the ui.
        if( spec_ != null )
        {
            // Runs even when the spec was unchanged, so a repeated or null call still resyncs the
            // selector with the stored identifier.
            metaDataSelector_.reinit(  spec_.getRecordFilterMetaDataIdentifier() );
        }
    }
    
    /**
     * Gets the spec.
     */
    public IRPTElementSpec getElementSpec()
    {
        // Update the spec from the ui.
        if( boolExprEditorPanel_.getBooleanExpression() != null )
        {
            // A null expression from the editor leaves the spec's existing filter in place instead
            // of clearing it.
            spec_.setRowFilter( new BoolExprRowFilter( boolExprEditorPanel_.getBooleanExpression() ) );
        }

        return spec_.getEditedSpec();
    }
    
    public void setRecordFilterMetaDataIdentifier( Object pRecordFilterMetaDataIdentifier )
    {
        if( spec_ == null )
            return;
        
        // Null-safe comparison, and the identifier is written only when it differs: null against
        // null, or "A" against "A", writes nothing.
        if( ( spec_.getRecordFilterMetaDataIdentifier() == null ? pRecordFilterMetaDataIdentifier != null : !spec_.getRecordFilterMetaDataIdentifier().equals( pRecordFilterMetaDataIdentifier ) ) )
        {
            spec_.setRecordFilterMetaDataIdentifier( pRecordFilterMetaDataIdentifier );
        }
        
        if( spec_.getRecordFilterMetaDataIdentifier() == null )
        {
            // A missing identifier falls back to the default record filter metadata, so passing
            // null selects the default entry.
            spec_.setRecordFilterMetaDataIdentifier( RPTRecordFilterElementSpec.getDefaultMetaData().getIdentifier() );
        }

        // Now update the ui.
        //
        metaDataSelector_.reinit( spec_.getRecordFilterMetaDataIdentifier() );    
        // This cast holds because RPTRecordFilterSpecEditable.getRowFilter always wraps the
        // expression in a BoolExprRowFilter.
        boolExprEditorPanel_.setBooleanExpression( ( ( BoolExprRowFilter )spec_.getRowFilter() ).getBoolExpr() );
    }
}
