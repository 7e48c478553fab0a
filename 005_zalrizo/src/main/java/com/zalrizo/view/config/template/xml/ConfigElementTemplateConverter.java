/*
 * Converts between ConfigElementTemplate objects and XML for one fixed element type. Storing
 * appends the template's element as XML, and reading wraps the element found in the data in a new
 * template.
 */
package com.zalrizo.view.config.template.xml;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.config.template.ConfigElementTemplate;

public class ConfigElementTemplateConverter extends XmlAbstractTemplateConverter {

	private Object type = null;

	public ConfigElementTemplateConverter(Object type) {
		super();
		this.type = type;
	}

	protected void storeTemplateData(XMLData data, ITemplate template)
			throws CannotConvertTemplateException {
		// Any other kind of template is refused, and the exception carries this converter's type.
		if (!(template instanceof ConfigElementTemplate)) {
			throw new CannotConvertTemplateException(getType());
		}
		ConfigElement element = ((ConfigElementTemplate)template).getConfigElement();
		// A template without an element writes nothing for it.
		if (element != null) {
			data.addData(element.getAsXml());
		}
	}

	protected ITemplate createTemplate(String templateId, XMLData data,
			String tagName) throws CannotConvertTemplateException {
		// The tag name, not templateId, becomes the template's identifier.
		ConfigElementTemplate template = new ConfigElementTemplate(getType(), tagName);
		XMLData elementData = data.getDocumentPart(getType().toString(), true);
		// When no part is named after the type, the first child element is used instead.
		if (elementData == null) {
			elementData = (XMLData)data.getChildElementsAsArrayList().get(0);
		}
		template.setConfigElement(ConfigElement.createConfigElement(elementData));
		return template;
	}

	@Override
	public Object getType() {
		return type;
	}

}
