/*
 * Lets action templates take part in the generic XML template conversion. storeTemplateData writes
 * the template's action as an XML element and then copies each action property onto it as an
 * attribute. createTemplate reverses this by turning every attribute of the element named by
 * getType into a property and rebuilding the action from the element and those properties. Both
 * directions delegate the action itself to XmlConfiguredActionsLoader.
 */
package com.zalrizo.view.action.xml;

import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.config.CannotConvertTemplateException;
import com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.edit.ActionTemplate;

import java.util.Iterator;
import java.util.List;

/**
 * <code>XmlActionTemplateConverter</code> is an XML based implementation 
 * of the <code>XmlAbstractTemplateConverter</code> for action templates.
 */
public class XmlActionTemplateConverter extends 
        XmlAbstractTemplateConverter 
{

    /**
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#storeTemplateData(com.zalrizo.util.xml.XMLData, com.zalrizo.util.template.ITemplate)
     */
    @Override
    protected void storeTemplateData(XMLData parentRoot, ITemplate template)
            throws CannotConvertTemplateException 
    {
        // Any other template kind is rejected with this converter's type, "Action".
        if (!(template instanceof ActionTemplate)) {
            throw new CannotConvertTemplateException(getType());
        }
        
        IAction action = ((ActionTemplate) template).getAction();
        // A template without an action writes nothing, and createTemplate then finds no element
        // and returns a template with no action.
        if (action != null) {
            XMLData actionData = XmlConfiguredActionsLoader.convertActionToString(action);
            
            // set action properties
            Object[] propertyIdentifiers = action.getProperties().getPropertyIdentifiers();
            for (int i = 0; i < propertyIdentifiers.length; i++) {
                actionData.setAttributeValue(propertyIdentifiers[i].toString(), 
                    action.getProperties().getProperty(propertyIdentifiers[i]).toString());
            }

            parentRoot.addData(actionData);
        }
    }

    /**
     * @see com.zalrizo.util.template.config.xml.XmlAbstractTemplateConverter#createTemplate(java.lang.String, com.zalrizo.util.xml.XMLData, java.lang.String)
     */
    @Override
    protected ITemplate createTemplate(String templateName,
            XMLData templateData, String templateType)
            throws CannotConvertTemplateException 
    {
        ActionTemplate result = new ActionTemplate(templateType);
        
        // The element is looked up by the same string that getType returns.
        XMLData actionXmlData = templateData.getDocumentPart(getType().toString(), true);
        if (actionXmlData != null) {
            ActionProperties actionProperties = new ActionProperties();
            
            // translate properties
            List attributes = actionXmlData.getAttributeList();
            // Every attribute is copied as a string property, including ones the action loader
            // reads itself, such as identifier.
            for (Iterator iterator = attributes.iterator(); iterator.hasNext();) {
                XMLData.XMLAttrNameValuePair pair = 
                    (XMLData.XMLAttrNameValuePair) iterator.next();
                actionProperties.setProperty(pair.getKey(), pair.getValue());
            }
            
            try {
                IAction action = XmlConfiguredActionsLoader.convertStringToAction(actionXmlData, 
                    actionProperties, actionXmlData.getAttributeStringValue("identifier", null));
                result.setAction(action);
            } catch (ActionConfigurationException ex) {
                // Configuration failures are wrapped so callers only need to handle
                // CannotConvertTemplateException.
                throw new CannotConvertTemplateException(ex);
            }
        }

        return result;
    }

    public Object getType() {
        return "Action";
    }
}
