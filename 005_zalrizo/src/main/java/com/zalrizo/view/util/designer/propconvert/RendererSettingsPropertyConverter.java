/*
 * Converts renderer settings to and from an XML subsection. Writing lets the settings object
 * produce its own XML. Reading builds a pending instance labelled with the section name plus a
 * fixed prefix.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.RendererSettingsInfo;

public class RendererSettingsPropertyConverter extends AbstractXMLPropertyConverter<RendererSettingsInfo> {

    private static final String layoutRendererPrefix = "Layout Component Renderer Settings - ";

    @Override
    protected XMLData propertyValueToXmlSubSection(RendererSettingsInfo propertyValue, String xmlSectionNameImpl) {
        return propertyValue.toXML();
    }

    @Override
    protected RendererSettingsInfo xmlSubSectionToPropertyValue(XMLData xmlSubSectionData, String xmlSectionNameImpl) {
        // The instance is named after the section. For a section "Foo", the name is "Layout
        // Component Renderer Settings - Foo".
        return RendererSettingsInfo.createPendingInstance(prefixName(xmlSectionNameImpl), xmlSubSectionData);
    }

    private static String prefixName(String xmlSectionNameImpl) {
        return layoutRendererPrefix + xmlSectionNameImpl;
    }

}
