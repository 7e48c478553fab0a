/*
 * Converts pivot sorting templates to and from XML. Reading builds an XmlFieldSortingInfo from the
 * template's element and wraps it in a named FieldSortingInfoTemplate. Storing copies the
 * template's sorting info and writes it onto the given element.
 */
package com.zalrizo.view.table.pivot.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.table.pivot.FieldSortingInfo;
import com.zalrizo.view.table.pivot.FieldSortingInfoTemplate;

/**
 * Template converter for pivot field sorting info templates.
 *  
 */

public class XmlFieldSortingInfoTemplateConverter extends XmlAbstractTemplateConverter {

    /**
     * {@inheritDoc}
     */
    public Object getType() {
        return "Pivot Sorting Info";
    }

    protected ITemplate createTemplate(String type, XMLData templateData, String name)
            throws CannotConvertTemplateException {
        try {
            FieldSortingInfo sortingInfo = new XmlFieldSortingInfo(templateData);
            return new FieldSortingInfoTemplate(sortingInfo, name);
        } catch (XMLException e) {
            // XML read errors are rethrown as the converter's checked exception, with the cause
            // kept.
            throw new CannotConvertTemplateException(e);
        }
    }

    protected void storeTemplateData(XMLData data, ITemplate template) throws CannotConvertTemplateException {
        if (!(template instanceof FieldSortingInfoTemplate)) {
            // Any other template type is treated as a caller error and reported as an unchecked
            // exception, not as a conversion failure.
            throw new IllegalArgumentException("Template is not an instance of " + FieldSortingInfoTemplate.class);
        }
        FieldSortingInfo sorting = ((FieldSortingInfoTemplate) template).getSortingInfo();
        new XmlFieldSortingInfo(sorting).save(data);
    }

}
