package com.zalrizo.report.table.targetedtable;

import com.zalrizo.report.table.fields.RPTTableFieldMetaData;
import com.zalrizo.report.targeting.RPTTargetingEventSourceDependency;
import com.zalrizo.report.targeting.RPTTargetingEventSourceManager;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;

/**
 * The metadata class for the table targeted field class.
 * 
 * Its main job is to create dependencies
 * for the field from the dependencies string. 
 *   
 * The string format is:
 * 
 *  sourceIdentifier[,'param1'[,...,'paramN']],fieldIdentifier1,...,fieldIdentifierN[;...]
 * 
 * Note: parameters are recognized if, and only
 * if, they are enclosed in the quotes (').
 * 
 * For general description and responsibility of the
 * metadata class in the context of field creation model see
 * {@link RPTTableFieldMetaData}. 
 */
public class RPTTargetedTableFieldMetaData extends RPTTableFieldMetaData
{
   
   /**
    * Identifier of the field in the record to
    * be used in the field value calculation. 
    */
   protected String recordFieldId_;

   /**
    * Dependencies of the field to the event sources in 
    * string form.
    * 
    * @see #getTargetingSourceDependencies() for more info.
    */
   protected String dependenciesString_;
   
   

   /**
    * See {@link #getTargetingSourceDependencies()} for more info.
    */
   protected RPTTargetingEventSourceDependency[] dependencies_;

   /**
    * Whether an empty value (NaN or null) from the targeting source replaces a value the
    * field already has; true by default.
    */
   protected boolean allowToOverrideWithEmptyValue_ = true;
   
   /**
    * Constructor. 
    */
   public RPTTargetedTableFieldMetaData()
   {
   }
   
   /**
    * Constructor. 
    * 
    * @param id the id of the meta information for the field. 
    */
   public RPTTargetedTableFieldMetaData(Object id)
   {
      super(id);
   }
   
   
   /**
    * Overridden version of the method. It
    * creates the dependency objects from the
    * dependencies string, and then initializes
    * the parent.
    */
   public void initialize() throws Exception
   {
      initializeDependencies();
      super.initialize();
   }
   
   /**
    * Will initialize dependencies from
    * the string.
    */
   protected void initializeDependencies()
   {
      // Each ';' separated part becomes one dependency. For example, "src,'a','b',f1,f2" gives
      // source "src", parameters {"a","b"} and field ids {"f1","f2"}.
      String[] dependenciesStrings = UtilityFunctions.getTokens( dependenciesString_, ";", true );
      dependencies_ = new RPTTargetingEventSourceDependency[dependenciesStrings.length];
      
      for( int i = 0; i < dependenciesStrings.length; i++ )
      {
         String[] components = UtilityFunctions.getTokens( dependenciesStrings[i], ",", true );
         
         // A dependency without even a source name is rejected with the whole string in the
         // message.
         if( components.length == 0 )
         {
            throw new IllegalArgumentException("Empty dependency, problem string is:\""+dependenciesString_+"\"");
         }
         
         // Start parsing components
         int parametersCount = 0;
         // Parameters are counted only directly after the source name. The first unquoted
         // component ends them, so a quoted component after a field id is taken as a field id,
         // quotes included.
         for( int j = 1; j < components.length; ++j )
         {
            if( isStringParameter(components[j]) )
            {
               parametersCount++;
            }
            else
            {
               // No more parameters
               break;
            }
         }
         
         String[] parameters = new String[parametersCount];
         Object[] ids = new Object[components.length - 1 - parametersCount];
         
         // Create all the parameters
         for( int j = 0; j < parametersCount; ++j )
         {
            // The surrounding quotes are stripped, so 'a' becomes a.
            parameters[j] = components[j+1].substring(1,components[j+1].length()-1);
         }
         
         // Create all ids
         for( int j = 0; j < ids.length; ++j )
         {
            ids[j] = components[j+1+parametersCount];
         }

         dependencies_[i] = new RPTTargetingEventSourceDependency(components[0], ids, parameters);
         
         // An unknown source is only logged, and only when the manager is initialized. The
         // dependency is kept either way.
         if( RPTTargetingEventSourceManager.isInitialized() )
         {
            if( RPTTargetingEventSourceManager.getInstance().getTargetingSource(dependencies_[i].getEventSourceName()) == null )
            {
               GlobalSystem.getLogFacility().error().write(new Object[]{
                  "Targeted field \"",getIdentifier(),"\" has unknown source name \"",dependencies_[i].getEventSourceName(),"\" in metadata specification."});
            }
         }
      }
      // Once the string is cleared, getTargetingSourcesDependencies() rebuilds the text from the
      // parsed dependencies.
      dependenciesString_ = null;
      
   }

   /**
    * General accessor for the the dependencies string. 
    * 
    * @param dependencies the dependencies to be set.
    */
   public void setTargetingSourcesDependencies(String dependencies) {
      dependenciesString_ = dependencies;
   }

   
   
   /**
    * Method checks if the parameter passed is enclosed in single quotes.
    * 
    * @param string the string to do the check for.
    * 
    * @return true if represents the string parameter.
    */
   private static boolean isStringParameter(String string)
   {
      boolean result = false;
      // The length check keeps a lone quote from counting as a parameter. A pair of quotes, '',
      // gives an empty parameter.
      if( string.length() >= 2 && string.startsWith("'") && string.endsWith("'") )
      {
         result = true;
      }
      return result;
   }
   
   /**
    * @return the dependencies of the field,
    *    created from the dependencies string.
    */
   public RPTTargetingEventSourceDependency[] getTargetingSourceDependencies()
   {
      return dependencies_;
   }

   /**
    * The getter for the identifier of the field in the record to
    * be used in the field value calculation. 
    *
    * @return value of property recordFieldId
    */
   public boolean isAllowToOverrideWithEmptyValue()
   {
      return allowToOverrideWithEmptyValue_;
   }

   public void setAllowToOverrideWithEmptyValue(boolean allowToOverrideWithEmptyValue)
   {
      allowToOverrideWithEmptyValue_ = allowToOverrideWithEmptyValue;
   }

   public Object getRecordFieldId()
   {
      return recordFieldId_;
   }

   /**
    * The setter for the identifier of
    * the field in the record to
    * be used in the field value calculation. 
    * 
    * For general format and convention, see 
    * {@link #recordFieldId_}. 
    *
    * @param recordFieldId new value of property recordFieldId.
    */
   public void setRecordFieldId(String recordFieldId)
   {
      recordFieldId_ = recordFieldId;
   }

   /**
    * Return dependencies string form of the field
    * meta-data.
    * 
    * If the dependencies string is still set, it is
    * returned. Otherwise the created dependencies
    * are converted back to the string.
    * 
    * @return the string representation of the dependencies.
    */
   public String getTargetingSourcesDependencies()
   {
      String result = null;
      
      if( dependenciesString_ != null )
      {
         result = dependenciesString_;
      }
      else if( dependencies_ != null )
      {
         StringBuffer sb = new StringBuffer();
         for( int i = 0; i < dependencies_.length; i++ )
         {
            sb.append(dependencies_[i].getEventSourceName()).append(',');
            String[] params = dependencies_[i].getSubscriptionParameters();
            boolean hasParams = params != null && params.length > 0;
            if( hasParams )
            {
               // Joining with "','" and quoting both ends writes each parameter quoted, as it was
               // parsed. For example, {"a","b"} becomes 'a','b'.
               sb.append('\'').append(UtilityFunctions.arrayToString(params,"','")).append('\'');
            }
            Object[] fields = dependencies_[i].getSubscriptionFieldIdentifiers();
            for( int j = 0; j < fields.length; j++ )
            {
               // The source name already ends with a comma, so a comma is needed before the first
               // field only when parameters were written. A dependency with neither parameters nor
               // fields keeps a trailing comma, as in "src,".
               if( j > 0 || hasParams )
               {
                  sb.append(',');
               }
               sb.append(fields[j]);
            }
            // ';' separates dependencies and is not written after the last one.
            if( i != dependencies_.length - 1 )
            {
               sb.append(';');
            }
         }

         result = sb.toString();
      }
      
      return result;
   }
   

}
