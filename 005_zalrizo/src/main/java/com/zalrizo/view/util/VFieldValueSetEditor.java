package com.zalrizo.view.util;

import com.zalrizo.util.fieldvalues.ValueSet;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.metadata.VFieldListEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Represents the base fields value set/collection editor.
 */
public abstract class VFieldValueSetEditor extends JPanel
{
    private static final long serialVersionUID = 1L;

    //---------------------------------------------------------------------------------------
    // Components

    // entity selector
    private VComboBox entityComboBox;

    private VFieldListEditor fieldListEditor;

    //--------------------------------------------------------------------------------------------
    // Data

    // Ordered map <Entity name, ValueSet>
    private Map<String, ValueSet> valueSets;

    private String selectedEntityName;

    //--------------------------------------------------------------------------------------------
    // Constructor

    public VFieldValueSetEditor()
    {
        // Created first so subclasses can supply their own editor before it is added to the
        // layout.
        this.fieldListEditor = createFieldListEditor();

        entityComboBox = new VComboBox();
        entityComboBox.setNullSelectionAllowed( false );
        entityComboBox.addActionListener( new ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                // extract data from current field list editor
                extractDatafromCurrentEditor();
                // update current entity name
                selectedEntityName = getCurrentEntityName();
                // apply data to current field list editor
                applyDataToCurrentEditor();
            }
        } );

        setLayout( new BorderLayout( 0, 5 ) );
        JPanel entitySelectionPanel = new JPanel( new BorderLayout( 5, 0 ) );
        entitySelectionPanel.add( new JLabel( "Entity:" ), BorderLayout.WEST );
        entitySelectionPanel.add( entityComboBox, BorderLayout.CENTER );

        add( entitySelectionPanel, BorderLayout.NORTH );
        add( fieldListEditor, BorderLayout.CENTER );
    }

    //--------------------------------------------------------------------------------------------
    // Data

    /**
     * Initialize the editor with the specified collection of fields.
     *
     * @param valueSetsMap the fields value sets grouped by entity name.
     */
    public void setData( Map<String, ValueSet> valueSetsMap )
    {
        // Copied into an ordered map, so combo order follows the given map and edits never write
        // into the caller's map.
        this.valueSets = new OrderedMap( valueSetsMap );

        // update combo box
        entityComboBox.setModel( new DefaultComboBoxModel( ( (OrderedMap) valueSets ).keyArray( new String[ valueSets.size() ] ) ) );

        // reset current entity name
        selectedEntityName = ( String )entityComboBox.getSelectedItem();

        // initialize field list editor with data for currently set entity
        applyDataToCurrentEditor();
    }

    /**
     * Returns the fields value sets.
     *
     * @return the fields value sets.
     */
    public Map<String, ValueSet> getData()
    {
        extractDatafromCurrentEditor();
        return valueSets;
    }

    /**
     * Gets the entity name for currently selected ( active ) editor.
     *
     * @return the entity name.
     */
    protected final String getCurrentEntityName()
    {
        return ( String )entityComboBox.getSelectedItem();
    }

    /**
     * Gets the field list editor for currently selected ( active ) entity.
     *
     * @return the field list editor for currently selected entity.
     */
    protected final VFieldListEditor getFieldListEditor()
    {
        return fieldListEditor;
    }

    protected VFieldListEditor createFieldListEditor()
    {
        return new VFieldListEditor();
    }

    /**
     * Extracts the data from the field list editor for the current entity.
     */
    protected void extractDatafromCurrentEditor()
    {
        // entity value set
        Map<String, Object> entityValueSet = new HashMap<String, Object>();
        // extract the values
        for( int i = 0, n = fieldListEditor.getRowCount(); i < n; ++i )
        {
            // get value by row index
            Value valueObject = fieldListEditor.getValue( i );
            // skip empty values
            if( valueObject != null && !valueObject.isNull() )
            {
                // convert field id to String
                String key = fieldListEditor.getFieldId( i ).toString();
                // add value to value set
                entityValueSet.put( key, valueObject );
            }
        }
        // convert HashMap to ValueSet
        ValueSet entityValueSetObj = new ValueSet( entityValueSet );

        // add \ update value pair [entity name, entity's data value set]
        valueSets.put( selectedEntityName, entityValueSetObj );
    }

    /**
     * Applies the data from fields values set to the field list editor.
     */
    protected void applyDataToCurrentEditor()
    {
        // clear values from current editor
        fieldListEditor.clearValues();

        // get values set from valueSets map
        ValueSet valueSet = valueSets.get( selectedEntityName );
        // When no value set is present for the selected entity, the editor stays empty.
        if( valueSet == null )
        {
            return;
        }
        Map map = valueSet.getValues();

        // apply stored data to the field list editor
        for( Object fieldName : map.keySet() )
        {
            Object value = map.get( fieldName );
            if( value instanceof Value || value == null )
            {
                fieldListEditor.setFieldValue( ( String )fieldName, ( Value )value );
            }
            else
            {
                // Only Value entries or nulls can be shown in the field list editor.
                throw new UnsupportedOperationException();
            }
        }
    }
}
