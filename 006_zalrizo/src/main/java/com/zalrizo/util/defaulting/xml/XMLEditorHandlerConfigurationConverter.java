/*
 * Converts an editor handler configuration to and from XML. The root HandlerConfiguration element
 * holds one child element per configured event defaulter: OnEditingStarted, one OnFieldChanged per
 * field id tagged with a field attribute, and OnEditingFinished. The rules inside each element are
 * written and read by the shared XMLDefaulterRulesContainerConverter, reached through
 * getRulesConverter, so a subclass can swap that converter by overriding one method. Reading
 * merges all elements for the same event, or for the same field, into one defaulter.
 */
package com.zalrizo.util.defaulting.xml;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.defaulting.Defaulter;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.rules.DefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.EditorHandlerConfiguration;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.util.xml.XMLData;

/** Reads/writes IEditorHandlerConfiguration instance from/to XML format. */
public class XMLEditorHandlerConfigurationConverter 
{
	public static final String HANDLER_CONFIGURATION_ELEMENT = "HandlerConfiguration";
	
	private static final String ON_EDITING_STARTED_ELEMENT = "OnEditingStarted";
	private static final String ON_FIELD_CHANGED_ELEMENT = "OnFieldChanged";
	private static final String ON_EDITING_FINISHED_ELEMENT = "OnEditingFinished";
	
	private static final String FIELD_TAG = "field";
	
	/**
	 * Filled lazily by getSharedInstance and visible to subclasses.
	 */
	protected static XMLEditorHandlerConfigurationConverter SharedInstance_;
	
	/**
	 * Synchronized so two first calls at the same time cannot create two instances.
	 */
	synchronized public static XMLEditorHandlerConfigurationConverter getSharedInstance() 
	{
		if(SharedInstance_ == null)
			SharedInstance_ = new XMLEditorHandlerConfigurationConverter();
		
		return SharedInstance_;
	}
	
	public XMLData convertToXMLData( IEditorHandlerConfiguration handlerConfiguration )
	{
		XMLData result = new XMLData();
		result.setDocumentRoot( result.createNewElement( HANDLER_CONFIGURATION_ELEMENT ) );
		
		// Null defaulters are skipped inside defaulterToXMLData, so an unset event writes no
		// element.
		defaulterToXMLData( result, handlerConfiguration.getOnEditingStartedDefaulter(), 
							ON_EDITING_STARTED_ELEMENT, null );
		
		// Each field id becomes its own OnFieldChanged element, and its toString is written as the
		// field attribute.
		Object[] fieldIds = handlerConfiguration.getOnFieldChangedIds();
		for( int i = 0; i < fieldIds.length; i++ )
			defaulterToXMLData( result, handlerConfiguration.getOnFieldChangedDefaulter( fieldIds[i] ), 
								ON_FIELD_CHANGED_ELEMENT, fieldIds[i] );

		defaulterToXMLData( result, handlerConfiguration.getOnEditingFinishedDefaulter(), 
							ON_EDITING_FINISHED_ELEMENT, null ); 		
		
		return result;
	}
	
	/** 
	 * Rules of several elements for the same event, or for the same field, are merged into one defaulter. */
	public IEditorHandlerConfiguration convertFromXMLData( XMLData configuration ) throws DefaulterException
	{
		EditorHandlerConfiguration result = new EditorHandlerConfiguration();
		ISizedIterator onEditingStartedDatas = configuration.getDocumentPartsByTagName( ON_EDITING_STARTED_ELEMENT );
		// The size check keeps an event with no elements unset instead of giving it an empty
		// defaulter.
		if( onEditingStartedDatas.size() > 0 )
		{
			// Rules of every OnEditingStarted element are appended to one container, so two
			// elements holding rules r1 and r2 give one defaulter with r1 then r2.
			DefaulterRulesContainer rules = new DefaulterRulesContainer();
			while( onEditingStartedDatas.hasNext() )
				rules.addRules( getRulesConverter().convertFromXMLData( (XMLData) onEditingStartedDatas.next() ) );
			
			result.setOnEditingStartedDefaulter( new Defaulter( rules ) );
		}
		
		ISizedIterator onEditingFinishedDatas = configuration.getDocumentPartsByTagName( ON_EDITING_FINISHED_ELEMENT );
		if( onEditingFinishedDatas.size() > 0 )
		{
			DefaulterRulesContainer rules = new DefaulterRulesContainer();
			while( onEditingFinishedDatas.hasNext() )
				rules.addRules( getRulesConverter().convertFromXMLData( (XMLData) onEditingFinishedDatas.next() ) );
			
			result.setOnEditingFinishedDefaulter( new Defaulter( rules ) );
		}
		
		ISizedIterator onFieldChangedDatas = configuration.getDocumentPartsByTagName( ON_FIELD_CHANGED_ELEMENT );
		if( onFieldChangedDatas.size() > 0 )
		{
			while( onFieldChangedDatas.hasNext() )
			{
				XMLData defaulterData = (XMLData) onFieldChangedDatas.next();
				// The field id comes back as a String, or null when the attribute is absent, so
				// ids written from non-string objects read back as their toString text and
				// attribute-less elements share the null key.
				String onFieldId = defaulterData.getAttributeStringValue( FIELD_TAG, null );
								
                // The cast holds because every field defaulter on this fresh result was stored by
                // the else branch below as a Defaulter.
                Defaulter defaulter = (Defaulter) result.getOnFieldChangedDefaulter( onFieldId );
                
				IDefaulterRulesContainer rules = getRulesConverter().convertFromXMLData( defaulterData );

                if( defaulter != null )
                {
                    IDefaulterRulesContainer oldRules = defaulter.getDefaulterRules();
                    
                    // A new container holds the earlier rules followed by this element's rules; it
                    // replaces the rules of the stored defaulter, so the defaulter for this field
                    // keeps accumulating.
                    DefaulterRulesContainer newRules = new DefaulterRulesContainer();
                    newRules.addRules( oldRules );
                    newRules.addRules( rules );
                    
                    defaulter.setDefaulterRules( newRules );
                    
                }
                else
                {
                    defaulter = new Defaulter( rules );
               		result.setOnFieldChangedDefaulter( onFieldId, defaulter );
                }
                
			}
		}
		
		return result;
	}
	
	/**
	 * Creates the element from carier, adds the field attribute when given, fills it with the
	 * rules and only then appends it to carier; a null defaulter writes nothing.
	 */
	protected void defaulterToXMLData( XMLData carier, IDefaulter defaulter, String element, Object fieldName )
	{
		if( defaulter != null )
		{
			XMLData defaulterData = new XMLData( carier.createNewElement( element ) );
			if( fieldName != null )
				defaulterData.setAttributeValue( FIELD_TAG, fieldName.toString() );
			
			getRulesConverter().convertToXMLData( defaulter.getDefaulterRules(), defaulterData );
			carier.addData( defaulterData );
		}
	}
	
	/**
	 * Every call goes to the shared rules converter, so overriding this changes the rules format
	 * for both reading and writing.
	 */
	protected XMLDefaulterRulesContainerConverter getRulesConverter()
	{
		return XMLDefaulterRulesContainerConverter.getSharedInstance();
	}	
}
