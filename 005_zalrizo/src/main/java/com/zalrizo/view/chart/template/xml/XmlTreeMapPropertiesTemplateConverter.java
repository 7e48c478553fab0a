/*
 * Loads and stores a TreeMap properties template through XmlTreeMapProperties, which wraps either
 * the XML data on load or the template's TreeMap properties on save. On load the wrapper object
 * itself becomes the template's properties. On save it writes itself into the caller's data with
 * save.
 */
package com.zalrizo.view.chart.template.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.chart.template.TreeMapPropertiesTemplate;
import com.zalrizo.view.chart.treemap.xml.XmlTreeMapProperties;

public class XmlTreeMapPropertiesTemplateConverter extends XmlAbstractTemplateConverter {

	public XmlTreeMapPropertiesTemplateConverter() {
		super();
	}

	@Override
	public Object getType() {
		return "TreeMap Properties";
	}

	protected ITemplate createTemplate(String name, XMLData data, String id) 
			throws CannotConvertTemplateException {
		return new TreeMapPropertiesTemplate(new XmlTreeMapProperties(data), id);
	}

	protected void storeTemplateData(XMLData data, ITemplate template) 
			throws CannotConvertTemplateException {
		TreeMapPropertiesTemplate properties;

		// Other template types are rejected with IllegalArgumentException before the cast.
		if (!(template instanceof TreeMapPropertiesTemplate)) {
			throw new IllegalArgumentException("Template is not an instance of " +
					TreeMapPropertiesTemplate.class);
		}
		properties = (TreeMapPropertiesTemplate)template;
		(new XmlTreeMapProperties(properties.getTreeMapProperties())).save(data);
	}
	
}
