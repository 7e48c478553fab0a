/*
 * Converts between table editing info templates and an XML node whose Editing child carries the
 * editing info; RPTXmlTableEditingInfo reads and writes that child.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.view.util.table.xml.RPTXmlTableEditingInfo;
import com.zalrizo.report.view.util.template.RPTTableEditingInfoTemplate;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlTableEditingInfoTemplateConverter extends
    XmlAbstractTemplateConverter {

    private static final String ELEMENT_EDITING = "Editing";

    
    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplateConverter#getType()
     */
    @Override
    public Object getType() {
        return "Table Editing Info";
    }

    
    protected ITemplate createTemplate(String type, XMLData documentData, String identifier) throws CannotConvertTemplateException {
        XMLData editingData = documentData.getDocumentPart(ELEMENT_EDITING);
        // A node without an Editing child fails conversion, and the message names the template
        // identifier so the failing template can be found.
        if (editingData != null) {
            return new RPTTableEditingInfoTemplate(new RPTXmlTableEditingInfo(null, editingData), identifier);
        } else {
            throw new CannotConvertTemplateException("Table editing data is not found in template '" + identifier + "'.");
        }
    }

    
    /* (non-Javadoc)
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
     */
    protected void storeTemplateData(XMLData documentData, ITemplate template) throws CannotConvertTemplateException {
        if (!(template instanceof RPTTableEditingInfoTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + RPTTableEditingInfoTemplate.class);
        }
        // The Editing element is built in its own XMLData and filled by save before it is
        // appended, so an exception inside save leaves documentData without a partial Editing
        // element.
        XMLData editingData = new XMLData();
        editingData.setDocumentRoot(editingData.createNewElement(ELEMENT_EDITING));
        new RPTXmlTableEditingInfo(((RPTTableEditingInfoTemplate)template).getTableEditingInfo()).save(editingData);
        documentData.addData(editingData);
    }

}
