/*
 * Reads and writes a field identifier template: a flat list of field names, optional groups of
 * fields, and a list of auto-filterable columns. Reading collects the string elements returned for
 * the string tag, then each Group element's string elements into a map under keys "group0",
 * "group1" and so on, then the column attribute of each AutoFilterableColumn element. Writing
 * walks the field array in order. It opens a Group element when a field equals the first entry of
 * some group, closes it once that group's length in fields has been added, and writes the column
 * elements last.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.template.RPTFieldIdentifiersTemplate;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.common.xml.XmlStringsTemplateConverter;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Converts between a RPTFieldIdentifiersTemplate and its XML data representation.  Each field
 * identifier is stored as a string element, optionally wrapped in a Group element, followed by
 * the AutoFilterableColumn elements.
 * @see RPTFieldIdentifiersTemplate
 */
public class RPTXmlFieldIdentifiersTemplateConverter extends XmlStringsTemplateConverter {
	
	private static final String GROUP_ELEMENT_NAME = "Group";
	private static final String AUTO_FILTERABLE_COLUMN_ELEMENT_NAME = "AutoFilterableColumn";
	private static final String COLUMN_ATTRIBUTE_NAME = "column";
	
	public Object getType() {
		return "Fields";   
	}
	
	/**
	 * @see com.zalrizo.util.template.common.xml.XmlStringsTemplateConverter#createTemplate(java.lang.String, com.zalrizo.util.xml.XMLData, java.lang.String)
	 */
	@Override
	protected ITemplate createTemplate(String type, XMLData data, String identifier) throws CannotConvertTemplateException {

		// Supports grouping of fields into new columns
		ISizedIterator fieldIterator = data.getDocumentPartsByTagName(getStringElementName());
		ISizedIterator groupIterator = data.getDocumentPartsByTagName( GROUP_ELEMENT_NAME );
		// Sizes are read up front, and the loops below call next exactly that many times.
		int fieldCount = fieldIterator.size();
		int groupCount = groupIterator.size();
		
		ArrayList strings = new ArrayList( fieldCount );
		String field;
		// groupMap stays null when there is no Group element and is reset to null below if every
		// group turned out empty, so the template gets null rather than an empty map.
		Map groupMap = null;
		boolean hasGroups = false;
		
		if ( groupCount > 0 )
			groupMap = new HashMap();
		
		for ( int i = 0; i < fieldCount; i++ )
		{
			// A string element without the value attribute yields an empty string, which is still
			// added to the list.
			field = ((XMLData) fieldIterator.next()).getAttributeStringValue(
					this.getValueTagName(), "");
	
			strings.add( field );
		}
		
		// group of fields
		for ( int i = 0; i < groupCount; i++ )
		{
			// Group elements carry no name when written, so keys come from position; for example,
			// the third Group element becomes "group2".
			String name = "group" + i;
			XMLData groupElemData = (XMLData) groupIterator.next();
			ISizedIterator groupFieldIter = groupElemData.getDocumentPartsByTagName( getStringElementName() );
			int groupSize = groupFieldIter.size();
			String fields[] = new String[ groupSize ];
			int index = 0;
		
			for ( int j = 0; j < groupSize; j++ )
			{
				field = ((XMLData) groupFieldIter.next()).getAttributeStringValue(
						this.getValueTagName(), "");
	
				fields[ index ] = new String(field);
				index++;
			}
	
			// A Group with no string elements is skipped. Its key is never put, so later keys keep
			// their position numbers; for example, group0 and group2 can exist without group1.
			if ( index > 0 )
			{
				if ( index < groupSize )
				{
					String newFields[] = new String[ index ];
					System.arraycopy( fields, 0, newFields, 0, index );
					fields = newFields;
				}
					
				groupMap.put( name, fields );
				hasGroups = true;
			}
		}
			
		if ( hasGroups == false )
			groupMap = null;
		
		// read in the autofilterable columns...
		ArrayList autofilteredColumns = new ArrayList();		
		// The field iterator variable is reused for the column elements. This loop runs on hasNext
		// rather than on a counted size.
		fieldIterator = data.getDocumentPartsByTagName(AUTO_FILTERABLE_COLUMN_ELEMENT_NAME);
		
		while (fieldIterator.hasNext()) {
			String column = ((XMLData) fieldIterator.next()).getAttributeStringValue(
					COLUMN_ATTRIBUTE_NAME, null);
			
			// Column elements without a column attribute are skipped rather than added as null.
			if (column != null) {
				autofilteredColumns.add(column);
			}
		}
		
		// When no column is found, an empty array, never null, is passed on.
		String[] columns = new String[0];
		if (autofilteredColumns != null && autofilteredColumns.size() > 0) {
			columns = (String[])autofilteredColumns.toArray(new String[autofilteredColumns.size()]);
		}
		
		// Calls the four-argument overload, so a subclass changing the built template needs to
		// override that one; this method never calls the two-argument form.
		return createTemplate((String[]) strings.toArray(new String[strings.size()]), 
							  identifier, 
							  groupMap, 
							  columns);
	}
	
	/**
	 * @see com.zalrizo.util.template.common.xml.XmlStringsTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
	 */
	@Override
	protected void storeTemplateData(XMLData xmlData, ITemplate template) 
		throws CannotConvertTemplateException {
		
		// The template has to be an RPTFieldIdentifiersTemplate, since this cast throws
		// ClassCastException otherwise.
		Map groupMap = ((RPTFieldIdentifiersTemplate)template).getFieldGroupingMap();
		
		if ( groupMap == null )
		{
			// Without groups, the parent writes the plain string list. The column elements below
			// are still appended after it.
			super.storeTemplateData(xmlData, template );
		}
		else
		{
			String fields[] = ((RPTFieldIdentifiersTemplate)template).getStringArray();
			// Keys are only scanned to find a group whose first field matches the current field,
			// so the order of the output follows the field array, not the map.
			String groupKeys[] = (String[]) groupMap.keySet().toArray( new String[ groupMap.keySet().size() ] );
			
			boolean processingGroup = false;
			int groupSize = 0;
			int fieldCount = 0;
			XMLData groupData = null;
			
			for ( int i = 0; i < fields.length; i++ )
			{
				String field = fields[ i ];
				
				// While a group is open, no other group can start. A field that is the first of
				// another group is then written inside the current one.
				if ( processingGroup == false )
				{ 
					// the first field of a group marks the starting position of the group
					for ( int key = 0; key < groupKeys.length; key++ )
					{
						String groupFields[] = (String[]) groupMap.get( groupKeys[ key ]); 
						
						// If two groups share the same first field, the later key in this loop
						// wins, because each match overwrites groupData and groupSize.
						if ( groupFields[ 0 ].equals( field ))
						{
							XMLData groupElemData = new XMLData();
							groupElemData.setDocumentRoot( xmlData.createNewElement( GROUP_ELEMENT_NAME )); 
							groupData = groupElemData;
							// Example: with fields a, b, c, d and a group {"b","c"}, this writes
							// a, then a Group holding b and c, then d.
							groupSize = groupFields.length;
							fieldCount = 0;
							processingGroup = true;
						}
					}
				}
				
				XMLData elemData = new XMLData();
				elemData.setDocumentRoot( xmlData.createNewElement( getStringElementName()));
				elemData.setAttributeValue( getValueTagName(), fields[ i ]);
				
				if ( processingGroup == true )
				{
					groupData.addData( elemData );
					fieldCount++;
				}
				else
				{
					xmlData.addData( elemData );
				}
				
				// done building the group of fields??
				if (( processingGroup == true ) && fieldCount == groupSize )
				{
					xmlData.addData( groupData );
					processingGroup = false;	
				}
			}
		}
		
		// write out the autofilterable columns...
		String[] columns = ((RPTFieldIdentifiersTemplate)template).getAutoFilteredColumns();
		// Columns are written after all field and group elements. The reader finds them by tag
		// name, not by position.
		if (columns != null && columns.length > 0) {
			for (String c : columns) {
				XMLData elemData = new XMLData();
				elemData.setDocumentRoot( xmlData.createNewElement(AUTO_FILTERABLE_COLUMN_ELEMENT_NAME));
				elemData.setAttributeValue(COLUMN_ATTRIBUTE_NAME, c);
				xmlData.addData(elemData);
			}
		}
	}
	
	/**
	 * Builds the template from the strings and identifier only, with no grouping map or columns
	 * passed.
	 */
	protected ITemplate createTemplate( String strings[], String identifier )
	{
		return new RPTFieldIdentifiersTemplate( strings, identifier );
	}
	
	/**
	 * Passes groupMap and columns straight to the template. From createTemplate above, groupMap
	 * may be null and columns may be empty.
	 */
	protected ITemplate createTemplate( String strings[], String identifier, Map<String, String[]> groupMap, String[] columns )
	{
		return new RPTFieldIdentifiersTemplate( strings, identifier, groupMap, columns );
	}
}
