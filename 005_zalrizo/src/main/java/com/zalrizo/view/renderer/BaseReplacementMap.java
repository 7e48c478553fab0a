/*
 * Keeps a value-to-alias table in a HashMap and persists it in two forms: indexed properties
 * through a Configurator, and Alias child elements in XML. Stored values are turned to and from
 * strings by the value converter that RendererSystem gives for the supplied field identifier, so
 * load and save need the same field identifier for keys to round-trip. Each load replaces the
 * whole table rather than merging into it. Property save writes pairs under consecutive indices
 * from 0, which is the layout property load walks until a value fails to convert.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Отображение "Замены" - является обёрткой <code>java.util.Map</code>
 * с дополнительными методами.
 * 
 */
public class BaseReplacementMap extends ReplacementMap {
	
	
	/**
	 * Marker written as the replacementType by both save methods.
	 */
	public static String SPECIFICATION = "Base";
	
	
	protected static final String VALUE_TAG = "value";

	protected static final String ALIAS_TAG = "alias";
	
	protected static final String ELEMENT_ALIAS_TAG = "Alias";


	// поля
	protected Map replacements_ = new HashMap();
	
	
	
	
	/**
	 * Delegates with null, so the table starts empty.
	 */
	protected BaseReplacementMap() {
		this(null);
	}

	
	/**
	 * Конструктор. Создаёт <code>BaseReplacementMap</code> на
	 * основе <code>java.util.Map</code>.
	 * Копирует элементы переданного отображения.
	 * 
	 * @param map отображение <code>java.util.Map</code>.
	 */
	public BaseReplacementMap(Map map) {
		// Entries are copied into this map's own HashMap, so later puts on the argument do not
		// reach this table.
		if (map != null)
			replacements_.putAll(map);
	}

	
	public String getValueAlias(IRendererInfoProvider rendererInfoProvider, Object value) {
		
		// The provider argument is not consulted; lookup relies only on the value's equals and
		// hashCode.
		Object alias = (replacements_ != null) ? replacements_.get(value) : null;
		// A missing key gives null; a stored alias is returned through its toString.
		return (alias != null) ? alias.toString() : null;
	}

	
	public Object[] getValues() {
		// Keys come back in HashMap order, not sorted; the result is null only if the map field
		// has been set to null.
		Object[] result = null;
		if(replacements_ != null)
			result = replacements_.keySet().toArray(new Object[replacements_.size()]);
		return result;
	}

	@Override
	public String toString() {
		return (replacements_ != null) ? replacements_.toString() : super.toString();
	}
	

	public boolean equals(Object obj) {
		
		if(obj instanceof BaseReplacementMap) {
			BaseReplacementMap replacementMap = (BaseReplacementMap)obj;
			
			// Entries must match exactly, and then the superclass's own equality check must also
			// pass.
			if(!replacements_.equals(replacementMap.replacements_) ) {
				return false;
			}
			return super.equals(obj);
		}
		return false;
	}
	
	
	// Конфигуратор
	
	public void load(Configurator configurator, String keyPrefix, String fieldIdentifier) {
		
		replacements_ = new HashMap();
		
		// Example: the prefix col1 gives the keys col1_replacement_value0 and
		// col1_replacement_alias0, then index 1, and so on.
		keyPrefix += "_" + "replacement";
		
		String value;
		Object valueObj;
		String alias;
		
		int i = 0;
		while (true) {
			value = configurator.getPropertyStringValue(keyPrefix + "_" + VALUE_TAG + i, "");
			valueObj = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(fieldIdentifier).getValueConverter().stringToValue(value);
			// The first index whose stored string converts to null ends the loop, so pairs after a
			// gap are never read.
			if (valueObj != null) {
				alias = configurator.getPropertyStringValue(keyPrefix + "_" + ALIAS_TAG + i, "");
				replacements_.put(valueObj, alias);
			} else {
				break;
			}
			i++;
		}
	}

	
	public void save(Configurator configurator, Vector<String> keys, String keyPrefix, String fieldIdentifier) {
		
		// The type key uses the bare prefix, before the _replacement suffix is added below.
		keys.addElement(keyPrefix + "_" + "replacementType");
		configurator.setPropertyValue(keyPrefix + "_" + "replacementType", SPECIFICATION);
		
		keyPrefix += "_" + "replacement";
		
		Map.Entry entry;
		Iterator iterator = replacements_.entrySet().iterator();
		
		int i = 0;
		while (iterator.hasNext()) {
			entry = (Map.Entry)iterator.next();
			keys.addElement(keyPrefix + "_" + VALUE_TAG + i);
			configurator.setPropertyValue(
					keyPrefix + "_" + VALUE_TAG + i
					, RendererSystem.getInstance().getFieldsMetaDataRendererSettings(fieldIdentifier).
						getValueConverter().valueToString(entry.getKey()));
			
			keys.addElement(keyPrefix + "_" + ALIAS_TAG + i);
			configurator.setPropertyValue(keyPrefix + "_" + ALIAS_TAG + i, entry.getValue().toString());
			
			i++;
		}
	}


	// XML
	
	/**
	 * Загрузка отображения из <code>XMLData</code>.
	 * 
	 * @param pXData XML-данные
	 */
	public void load(XMLData pXData, String fieldIdentifier) {
		
		replacements_ = new HashMap();
        
		String valueStr;
		Object valueObj;
		String alias;
		
        // Every Alias element is read; unlike the property load, a value that converts to null is
        // skipped and reading goes on.
        ISizedIterator aliasXDataIter = pXData.getDocumentPartsByTagName(ELEMENT_ALIAS_TAG);
        XMLData aliasXData;
        while (aliasXDataIter.hasNext()) {
            aliasXData = (XMLData)aliasXDataIter.next();

			valueStr = aliasXData.getAttributeStringValue(VALUE_TAG, "");
			valueObj = RendererSystem.getInstance().
				getFieldsMetaDataRendererSettings(fieldIdentifier).getValueConverter().stringToValue(valueStr);
			
			if (valueObj != null) {
				alias = aliasXData.getAttributeStringValue(ALIAS_TAG, "");
				replacements_.put(valueObj, alias);
			}
        }
	}
	
	
	/**
	 * Сохранение отображение в <code>XMLData</code>.
	 * 
	 * @param pXData XML-данные
	 */
	public void save(XMLData pXData, String fieldIdentifier) {
		
		XMLData replacementXData = new XMLData();
		replacementXData.setDocumentRoot(replacementXData.createNewElement("Replacement"));
		replacementXData.setAttributeValue("replacementType", SPECIFICATION);
		
		Object[] values = replacements_.keySet().toArray();
		// Sorting fixes the element order across saves; it needs mutually Comparable keys, or
		// Arrays.sort throws ClassCastException.
		Arrays.sort(values);

		XMLData aliasXData;
        for (int i = 0; i < values.length; i++) {
            aliasXData = new XMLData();
            aliasXData.setDocumentRoot(aliasXData.createNewElement(ELEMENT_ALIAS_TAG));
			aliasXData.setAttributeValue(VALUE_TAG, 
					RendererSystem.getInstance().
							getFieldsMetaDataRendererSettings(fieldIdentifier).
							getValueConverter().valueToString(values[i]));
			aliasXData.setAttributeValue(ALIAS_TAG, replacements_.get(values[i]).toString());
			replacementXData.addData(aliasXData);
        }
        
        // The Replacement element, with its type attribute and one Alias child per entry, is
        // appended to the caller's data.
        pXData.addData(replacementXData);
	}
	
}
