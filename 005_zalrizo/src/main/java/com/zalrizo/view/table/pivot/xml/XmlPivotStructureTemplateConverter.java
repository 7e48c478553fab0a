/*
 * Converts pivot structure templates to and from XML. Reading builds an XmlPivotStructure from the
 * template's element and wraps it in a named PivotStructureTemplate. Storing copies the template's
 * structure and adds its PivotStructure element under the given element.
 */
package com.zalrizo.view.table.pivot.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.table.pivot.PivotStructure;
import com.zalrizo.view.table.pivot.PivotStructureTemplate;

/**
 * Template converter for pivot structure templates.
 *  
 */

public class XmlPivotStructureTemplateConverter extends XmlAbstractTemplateConverter {

    /**
     * {@inheritDoc}
     */
    public Object getType() {
        return "Pivot Structure";
    }

    protected ITemplate createTemplate(String type, XMLData templateData, String name)
            throws CannotConvertTemplateException {
        try {
            // The layout is read from a PivotStructure child of templateData. A missing name or
            // function surfaces as CannotConvertTemplateException.
            PivotStructure structure = new XmlPivotStructure(templateData);
            return new PivotStructureTemplate(structure, name);
        } catch (XMLException e) {
            throw new CannotConvertTemplateException(e);
        }
    }

    protected void storeTemplateData(XMLData data, ITemplate template) throws CannotConvertTemplateException {
        if (!(template instanceof PivotStructureTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + PivotStructureTemplate.class);
        }
        PivotStructure structure = ((PivotStructureTemplate) template).getStructure();
        // Copying into an XmlPivotStructure provides the save method used here, which adds the
        // structure as a child of data.
        new XmlPivotStructure(structure).save(data);
    }

}
