/*
 * Extends nested field metadata with a name mapping, built from configuration text. Both equals
 * and hashCode take the mapping into account along with the inherited state.
 */
package com.zalrizo.view.util;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.tabledata.DefaultNameMapping;

public class TableModelFieldMetaData extends NestedDataFieldMetaData
{
    private DefaultNameMapping nameMapping;

    public TableModelFieldMetaData()
    {
    }

    public DefaultNameMapping getNameMapping()
    {
        return nameMapping;
    }

    /**
     * Each call parses the text with a new Configurator and replaces the whole mapping; nothing is
     * merged with the previous one.
     */
    public void setNameMapping( String configContent )
    {
        Configurator configurator = new Configurator();
        configurator.loadFromString( configContent );
        this.nameMapping = new DefaultNameMapping( configurator );
    }

    
    @Override 
    public int hashCode()
    {
        final int prime = 31;
        int result = super.hashCode();
        // The mapping's hash is folded into the parent's hash in the usual prime-31 way, with a
        // null mapping adding 0.
        result = prime * result + ( ( nameMapping == null ) ? 0 : nameMapping.hashCode() );
        return result;
    }

    @Override 
    public boolean equals( Object obj )
    {
        if( this == obj )
        {
            return true;
        }
        if( !super.equals( obj ) )
        {
            return false;
        }
        if( getClass() != obj.getClass() )
        {
            return false;
        }
        TableModelFieldMetaData other = (TableModelFieldMetaData) obj;
        return super.equals( other ) && UtilityFunctions.propertiesEqual( nameMapping, other.nameMapping );
    }
}
