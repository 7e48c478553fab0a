/*
 * Converts between tree structure templates and an XML node whose TreeStructure child holds the
 * tree element spec as text. Both directions go through the
 * RPTElementSpecToStringConverterRegistry singleton. Reading turns the child's text into a spec;
 * writing turns the template's spec into text and wraps it in a new TreeStructure element. Spec
 * conversion failures surface as CannotConvertTemplateException.
 */
package com.zalrizo.report.view.util.template.xml;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.specconverters.IRPTElementSpecToStringConverter;
import com.zalrizo.report.specconverters.RPTCannotConvertSpecException;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.view.util.template.RPTTreeStructureTemplate;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;

/**
 * An XML data template converter class for RPT tree structure template (see
 * RPTTreeStructureTemplate class).
 */

public class RPTXmlTreeStructureTemplateConverter extends XmlAbstractTemplateConverter  {

    private static final String ELEMENT_TREE_STRUCTURE = "TreeStructure";

    
    /* (non-Javadoc)
     * @see com.zalrizo.util.template.ITemplateConverter#getType()
     */
    @Override
    public Object getType() {
        return "Tree Structure";
    }

    
    protected ITemplate createTemplate(String type, XMLData documentData, String identifier) throws CannotConvertTemplateException {
        XMLData structureData = null;
        
        structureData = documentData.getDocumentPart(ELEMENT_TREE_STRUCTURE);
        
        // A missing TreeStructure child fails with a message naming the template identifier;
        // otherwise the child's text value is what the registry parses.
        if (structureData != null) {
            try {
                return new RPTTreeStructureTemplate(identifier, 
                    RPTElementSpecToStringConverterRegistry.getInstance().convertStringToRPTElementSpec(
                        structureData.stringValue())
                    );
            } catch (RPTCannotConvertSpecException e) {
                throw new CannotConvertTemplateException(e);
            }
        } else {
            throw new CannotConvertTemplateException("Tree structure data is not found in template '" + identifier + "'.");
        }
    }


    /* (non-Javadoc)
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
     */
    protected void storeTemplateData(XMLData documentData, ITemplate template) throws CannotConvertTemplateException {
        if (!(template instanceof RPTTreeStructureTemplate)) {
            throw new IllegalArgumentException("Template is not an instance of " + RPTTreeStructureTemplate.class);
        }
        XMLData structureData = new XMLData();
        structureData.setDocumentRoot(structureData.createNewElement(ELEMENT_TREE_STRUCTURE));
        try {
            // Each branch below either assigns s or throws, so this initial value is never what
            // gets written.
            String s = "";
            RPTElementSpecToStringConverterRegistry registry = RPTElementSpecToStringConverterRegistry.getInstance();
            IRPTElementSpec tespec = ((RPTTreeStructureTemplate)template).getTreeElementSpec();
            // This code asks about the spec's own class first and then only its direct superclass.
            // If neither yields a converter, the not-registered exception is thrown naming the
            // spec's own class. A null spec fails earlier, at getClass, with NullPointerException.
            if (registry.isElementSpecConverterRegisteredFor(tespec.getClass())) {
                s = registry.convertRPTElementSpecToString(tespec);
            } else {
                // fall back to a converter registered for the direct superclass
                IRPTElementSpecToStringConverter converter = 
                    registry.getElementSpecConverter(tespec.getClass().getSuperclass());
                if (converter != null) {
                    s = converter.convertRPTElementSpecToString(tespec);
                } else {
                    throw RPTCannotConvertSpecException.createConverterNotRegisteredException(tespec.getClass());
                }
            }
            // The spec text becomes the value of the TreeStructure element. That element is
            // appended to documentData only after conversion has succeeded, so a failure adds
            // nothing.
            structureData.addData(XMLData.valueOf(s));
        } catch (RPTCannotConvertSpecException e) {
            throw new CannotConvertTemplateException(e);
        }
        documentData.addData(structureData);
    }


}
