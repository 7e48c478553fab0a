/*
 * Metadata for a field whose content is itself described by a set of fields, loaded lazily from a
 * named resource. getTableFieldsMetaData builds an IFieldsMetaDataCreator, either from the
 * configured class name or the default one, and caches what it returns. Both setters clear that
 * cache, so the next get reloads with the new settings. equals and hashCode compare the cached
 * value as it stands and never trigger a load.
 */
package com.zalrizo.view.util;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;

public class NestedDataFieldMetaData extends BaseFieldMetaData
{
    private IFieldsMetaData fieldsMetaData;
    private String creatorImplClass;
    private String resourceName;

    public NestedDataFieldMetaData()
    {
    }

    public IFieldsMetaData getTableFieldsMetaData()
    {
        // Loading runs only while nothing is cached and the resource name is non-empty. Otherwise
        // the cached value, or null, comes back unchanged.
        if( ( fieldsMetaData == null ) && ( resourceName != null ) && !resourceName.isEmpty() )
        {
            IFieldsMetaDataCreator creator = null;
            if( creatorImplClass != null )
            {
                creator = ( IFieldsMetaDataCreator )UtilityFunctions.instantiateObject( creatorImplClass );
                
            }
            // This covers both an unset class name and a null result from instantiateObject.
            if( creator == null )
            {
                creator = new DefaultFieldsMetaDataCreator();
            }
            try
            {
                fieldsMetaData = creator.createFieldsMetaData( resourceName );
            }
            catch( XMLBadDataException e )
            {
                // After a failed load the cache stays null, so every later call retries the load
                // and logs again.
                GlobalSystem.getLogFacility().error().write( "Cannot load table fields metadata from the specified resource \"" + resourceName + "\"\n", e );
            }
        }
        return fieldsMetaData;
    }

    public void setTableFieldsMetaDataCreatorImplClass( String creatorImplClass )
    {
        this.creatorImplClass = creatorImplClass;
        fieldsMetaData = null; // reset fields metadata if creator class has been changed
    }

    public void setTableFieldsMetaData( String resourceName )
    {
        this.resourceName = resourceName;
        fieldsMetaData = null; // reset fields metadata if resource name has been changed
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Only the cached fields metadata feeds the hash. The resource name and creator class do
        // not, so before a load every instance hashes to 31.
        result = prime * result + ( ( fieldsMetaData == null ) ? 0 : fieldsMetaData.hashCode() );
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
        NestedDataFieldMetaData other = (NestedDataFieldMetaData) obj;
        return UtilityFunctions.propertiesEqual( fieldsMetaData, other.fieldsMetaData );
    }
}
