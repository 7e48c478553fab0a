/*
 * Builds field metadata records from DTD attribute declarations delivered as callbacks.
 * fieldStartMet starts a fresh record in fieldMetaData_, each attributeMet call fills that record
 * according to the attribute's name, and fieldEndMet hands the finished record to the collection
 * given through setFieldsMetaDataToFill. Calls must come in that order: the target collection must
 * be set before any field ends, and a field must start before its attributes arrive.
 */
package com.zalrizo.util.xml.fields;

import java.util.Iterator;
import java.util.List;

import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.dtd.XMLDtdAttributeDecl;

public class DefaultXMLFieldsMetaDataBuilder implements IXMLFieldsMetaDataBuilder
{
   protected static final String FIELD_TAG_TAG = "FIXTag" ;
   protected static final String FIELD_TYPE_TAG            = "DataType" ;
   protected static final String FIELD_TYPE_SIZE_TAG       = "TypeSize" ;
   protected static final String FIELD_VALUE_TAG           = "Value" ;
   protected static final String FIELD_VALUE_DESC_TAG = "ValueDesc" ;
   protected static final String FIELD_ALIAS_TAG           = "Alias" ;
   protected static final String FIELD_VALIDATION_STYLE = "Validation" ;

   protected static final String FIELD_REPRESENTATION_TAG = "RepresentationTag" ;
   protected static final String FIELD_REPRESENTATION_TAG_MODE = "RepresentationTagMode" ;

   protected static final String FIELD_EXTENDED_VALUES      = "ExtendedValues" ;

   protected static final char VALUE_DESCRIPTION_DELIMITER_CHARACTER = '=' ;
   protected static final String VALUE_DESCR_PAIRS_DELIMITER_STRING = ";" ;
   
   private IEditableFieldsMetaData fieldsMetaData ;
   /**
    * Record for the field being read; it is replaced at each field start and shared by every
    * attribute callback until the field ends.
    */
   protected AbstractFieldMetaData fieldMetaData_;
   protected boolean readOnly_ ;

   @Override
   public void setFieldsMetaDataToFill( IEditableFieldsMetaData fieldsMetaData )
   {
      this.fieldsMetaData = fieldsMetaData;
   }

   @Override
   public void fieldStartMet( String name )
   {
      fieldMetaData_ = createFieldMetaData() ;
   }

   @Override
   public void fieldEndMet()
   {
      addFieldMetaData( fieldMetaData_ );     
   }

   @Override
   public void attributeMet( XMLDtdAttributeDecl attr )
   {
      String attrName = attr.getAttributeName() ;
      // Numeric attributes such as this one, TypeSize and RepresentationTag go through
      // Integer.parseInt, so a non-numeric default value throws NumberFormatException out of this
      // method.
      if( attrName.equals( FIELD_TAG_TAG ) )
      {
         fieldMetaData_.setTag( Integer.parseInt( attr.getDefaultValue() ) ) ;
      }
      else if( attrName.equals( FIELD_ALIAS_TAG ) )
      {
         fieldMetaData_.setName( attr.getDefaultValue() ) ;
      }
      else if( attrName.equals( FIELD_VALUE_TAG ) )
      { // Add value only if ValueDesc wasn't found
         // Each enumerated option gets itself as its description, unless a non-empty description
         // was already recorded for it, so ValueDesc pairs read earlier take precedence.
         List options = attr.getOptions();
            String value;
         for (Iterator i = options.iterator(); i.hasNext();)
         {
            value = (String)i.next();

              String alias = fieldMetaData_.getDescriptionForValue( value ) ;
            if( alias == null || alias.isEmpty() )
               fieldMetaData_.addValueInfo( value, value);
           }
      }
      else if( attrName.equals( FIELD_VALUE_DESC_TAG ) )
      {
         setValueDescriptions( attr.getDefaultValue() );
      }
      else if( attrName.equals( FIELD_TYPE_TAG ) )
      {
         fieldMetaData_.setType( attr.getDefaultValue() ) ;
      }
      else if( attrName.equals( FIELD_TYPE_SIZE_TAG ) )
      {
         fieldMetaData_.setTypeSize( Integer.parseInt( attr.getDefaultValue() ) ) ;
      }
      else if( attrName.equals( FIELD_VALIDATION_STYLE ) )
      {
         fieldMetaData_.setValidationStyle( Value.convertValidationStyle( attr.getDefaultValue() ) ) ;
      }
      else if( attrName.equals( FIELD_REPRESENTATION_TAG ) )
      {
         fieldMetaData_.setRepresentationTag( Integer.parseInt( attr.getDefaultValue() ) ) ;
      }
      else if( attrName.equals( FIELD_REPRESENTATION_TAG_MODE ) )
      {
         fieldMetaData_.setRepresentationTagMode( AbstractFieldMetaData.convertStringToRepresentationTagMode( attr.getDefaultValue() ) ) ;
      }
      else if( attrName.equals( FIELD_EXTENDED_VALUES ) )
      {
         fieldMetaData_.setExtendedValues( AbstractFieldMetaData.ExtendedValues.valueOfConfigName( attr.getDefaultValue() ) ) ;
      }
   }

   /**
    * Parses a list such as "0=New;1=Filled" into addValueInfo("0","New") and
    * addValueInfo("1","Filled").
    */
   protected void setValueDescriptions( String strValueDescriptions )
   {
      try
      {
         List vdPairs = UtilityFunctions.getTokens( strValueDescriptions, VALUE_DESCR_PAIRS_DELIMITER_STRING, true );
         for( Iterator it = vdPairs.iterator() ; it.hasNext() ; )
         {
            String aPair = (String) it.next();
            // Splits at the first '=', so "A=b=c" gives value "A" and description "b=c"; a pair
            // with no '=' gives -1 here, which makes substring throw.
            int ndx = aPair.indexOf( VALUE_DESCRIPTION_DELIMITER_CHARACTER );
            fieldMetaData_.addValueInfo( aPair.substring(0, ndx) , aPair.substring( ndx + 1 ) );
         }
      }
      catch( Exception e )
      {
              GlobalSystem.getLogFacility().error().write( new Object[]{
                      "Error reading FieldsMetaData from the dtd file:\n",
                      "      valid values-descriptions pairs contains error",
                      "String: " + strValueDescriptions } );
      }
   }

   /**
    * Subclasses can override this to fill a different record class; it runs once per field start.
    */
   protected AbstractFieldMetaData createFieldMetaData()
   {
      return new AbstractFieldMetaData() ;
   }

   protected void addFieldMetaData( AbstractFieldMetaData fieldMetaData )
   {
      // Uses the collection from setFieldsMetaDataToFill, which must have been set before the
      // first field ends.
      fieldsMetaData.addFieldMetaData( fieldMetaData ) ;
   }

   public void setReadOnly( boolean readOnly )
   {
      // Only stored here; the protected field lets subclasses read it.
      readOnly_ = readOnly ;     
   }

}
