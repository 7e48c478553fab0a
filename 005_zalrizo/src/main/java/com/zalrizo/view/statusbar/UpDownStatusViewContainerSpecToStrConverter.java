/*
 * Converts an up/down status view container spec to and from an XML string. Reading finds the
 * StatusViewContainer element and takes alert and no-alert colours and texts, plus an optional
 * sound file name, from attributes. It then hands each child of StatusListView to the converter
 * registered for its type attribute, keeping only results that are up/down specs. Writing builds
 * the same shape: a Text part with Alerts and NoAlerts children, a Sound part only when a file
 * name is set, and a StatusListView holding each view spec's own converted XML.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VColorUtilities;

import java.awt.Color;
import java.util.ArrayList;

public class UpDownStatusViewContainerSpecToStrConverter implements
        IStatusViewSpecToStringConverter
{
    public interface IDynamicStatusViewMetaDataCreator
    {
        IStatusViewMetaData createMetaData(String type);
    }

    public static final String STATUS_VIEW_CONTAINER_ELEMENT = "StatusViewContainer";
    private final String TEXT_ELEMENT = "Text";
    private final String ALERTS_ELEMENT = "Alerts";
    private final String NO_ALERTS_ELEMENT = "NoAlerts";
    private final String STATUS_LIST_ELEMENT = "StatusListView";
    private final String SOUND_ELEMENT = "Sound";
    private static final String BG_COLOR_ATTRIBUTE = "bgColor";
    private static final String TEXT_ATTRIBUTE = "text";
    private static final String FG_COLOR_ATTRIBUTE = "fgColor";
    private static final String FILE_NAME_ATTRIBUTE = "fileName";
    
    public UpDownStatusViewContainerSpecToStrConverter(){}

    @Override
    public IStatusViewContainerSpec convertStringToViewSpec(String str, String specType) {
        // Parses the string into XMLData and delegates; specType is passed through to the built
        // spec.
        return xmlToSpec(XMLData.valueOf(str), specType);
    }

    protected IStatusViewContainerSpec xmlToSpec(XMLData statusContainerDataElement,
            String specType)
    {
        XMLData statusViewsData = statusContainerDataElement.getDocumentPart(
                STATUS_VIEW_CONTAINER_ELEMENT, true);

        // Stays null, and is returned as null, when the input has no container element.
        UpDownStatusViewContainerSpec spec = null;

        if (statusViewsData != null)
        {
            ArrayList<IUpDownStatusViewSpec> statusViewSpecs = new ArrayList<IUpDownStatusViewSpec>();
            // Each value stays null when its element or attribute is absent, and the spec is built
            // with those nulls.
            Color noAlertBgColor = null;
            Color alertBgColor = null;
            String alertText = null;
            String noAlertText = null;
            Color alertFgColor = null;
            Color noAlertFgColor = null;
            String soundFileName = null;

            {
                XMLData statusStringsElement = statusViewsData
                        .getDocumentPart(TEXT_ELEMENT);

                // Colours and texts are read only when a Text element exists; otherwise all six
                // stay null.
                if (statusStringsElement != null)
                {
                    XMLData alertsElement = statusViewsData
                            .getDocumentPart(ALERTS_ELEMENT);
                    if (alertsElement != null)
                    {
                        String attrValue = alertsElement.getAttributeStringValue(
                                BG_COLOR_ATTRIBUTE, null);
                        if (attrValue != null)
                        {
                            // Colour attribute strings are parsed by
                            // VColorUtilities.stringToColor, the counterpart of colorToString used
                            // when writing.
                            alertBgColor = VColorUtilities.stringToColor(attrValue);
                        }

                        attrValue = alertsElement.getAttributeStringValue(
                                FG_COLOR_ATTRIBUTE, null);
                        if (attrValue != null)
                        {
                            alertFgColor = VColorUtilities.stringToColor(attrValue);
                        }

                        attrValue = alertsElement.getAttributeStringValue(
                                TEXT_ATTRIBUTE, null);
                        if (attrValue != null)
                        {
                            alertText = attrValue;
                        }
                    }

                    alertsElement = statusViewsData.getDocumentPart(NO_ALERTS_ELEMENT);
                    if (alertsElement != null)
                    {
                        String attrValue = alertsElement.getAttributeStringValue(
                                BG_COLOR_ATTRIBUTE, null);

                        if (attrValue != null)
                        {
                            noAlertBgColor = VColorUtilities.stringToColor(attrValue);
                        }

                        attrValue = alertsElement.getAttributeStringValue(
                                FG_COLOR_ATTRIBUTE, null);
                        if (attrValue != null)
                        {
                            noAlertFgColor = VColorUtilities.stringToColor(attrValue);
                        }

                        attrValue = alertsElement.getAttributeStringValue(
                                TEXT_ATTRIBUTE, null);
                        if (attrValue != null)
                        {
                            noAlertText = attrValue;
                        }
                    }
                }
            }

            {
                // The sound part is independent of Text; a missing element or attribute leaves the
                // file name null.
                XMLData soundElement = statusViewsData.getDocumentPart(SOUND_ELEMENT);

                if (soundElement != null)
                {
                    String attrValue = soundElement.getAttributeStringValue(
                            FILE_NAME_ATTRIBUTE, null);
                    if (attrValue != null)
                    {
                        soundFileName = attrValue;
                    }
                }
            }

            XMLData statusViewListData = statusViewsData
                    .getDocumentPart(STATUS_LIST_ELEMENT);

            if (statusViewListData != null)
            {
                // Children are read in document order, which becomes the order of the views in the
                // spec.
                ISizedIterator iter = statusViewListData.getChildElements();

                while (iter.hasNext())
                {
                    XMLData elementData = (XMLData) iter.next();
                    String type = elementData.getAttributeStringValue("type");
                    
                    StatusViewMetaDataRegistry metaDataRegistry = StatusViewMetaDataRegistry.getInstance();
                    
                    // Types with no registry metadata are skipped without a log entry.
                    IStatusViewMetaData metaData = metaDataRegistry.getStatusViewMetaData(type);
                    
                    if (metaData != null)
                    {
                        IStatusViewSpecToStringConverter converter = metaData.getConverter();
                        
                        // The child is serialized back to a string so the type's own converter can
                        // parse it.
                        IStatusViewSpec result = converter.convertStringToViewSpec(
                                elementData.stringValue(true, true), type);  
                        // Results that are not up/down specs are logged and dropped rather than
                        // stored in the container.
                        if (result instanceof IUpDownStatusViewSpec)
                        {
                            statusViewSpecs.add((IUpDownStatusViewSpec)result);
                        }
                        else
                        {
                            GlobalSystem
                                    .getLogFacility()
                                    .error()
                                    .write("\""
                                            + type
                                            + "\" status view have to be "
                                            + IUpDownStatusViewSpec.class.getSimpleName());
                        }
                    }
                }
            }
            // Argument order is no-alert then alert for foreground, background and text, matching
            // the order the editor uses.
            spec = new UpDownStatusViewContainerSpec(
                    statusViewSpecs.toArray(new IUpDownStatusViewSpec[statusViewSpecs
                            .size()]), noAlertFgColor, alertFgColor, noAlertBgColor,
                    alertBgColor, noAlertText, alertText, soundFileName, specType);
        }
        
        return spec;
    }

    /**
     * The Text part is always written, with all three attributes on both Alerts and NoAlerts.
     */
    protected void fillElements(XMLData elementData, UpDownStatusViewContainerSpec spec)
    {
        {
            XMLData statusStringsElement = XMLData.newInstance(TEXT_ELEMENT);
            XMLData alertsElement = XMLData.newInstance(ALERTS_ELEMENT);
            XMLData noAlertsElement = XMLData.newInstance(NO_ALERTS_ELEMENT);

            alertsElement.setAttributeValue(FG_COLOR_ATTRIBUTE, VColorUtilities
                    .colorToString(spec.getFgAlertsColor(), true));
            alertsElement.setAttributeValue(BG_COLOR_ATTRIBUTE, VColorUtilities
                    .colorToString(spec.getBgAlertsColor(), true));
            alertsElement.setAttributeValue(TEXT_ATTRIBUTE, spec.getAlertsText());

            noAlertsElement.setAttributeValue(FG_COLOR_ATTRIBUTE, VColorUtilities
                    .colorToString(spec.getFgNoAlertsColor(), true));
            noAlertsElement.setAttributeValue(BG_COLOR_ATTRIBUTE, VColorUtilities
                    .colorToString(spec.getBgNoAlertsColor(), true));
            noAlertsElement.setAttributeValue(TEXT_ATTRIBUTE, spec.getNoAlertsText());

            statusStringsElement.addData(alertsElement);
            statusStringsElement.addData(noAlertsElement);
            elementData.addData(statusStringsElement);
        }
        // Sound is written only for a non-null file name; reading a file without it gives null
        // again.
        if (spec.getSoundFileName() != null)
        {
            XMLData soundElement = XMLData.newInstance(SOUND_ELEMENT);
            soundElement.setAttributeValue(FILE_NAME_ATTRIBUTE, spec.getSoundFileName());
            elementData.addData(soundElement);
        }
        IStatusViewSpec[] viewSpecs = spec.getViewSpecs();
        // View specs whose type has no registry metadata are logged and left out of
        // StatusListView.
        if (viewSpecs != null)
        {
            XMLData statusListElement = XMLData.newInstance(STATUS_LIST_ELEMENT);
            for (IStatusViewSpec viewSpec : viewSpecs)
            {
                IStatusViewMetaData mData = StatusViewMetaDataRegistry.getInstance()
                        .getStatusViewMetaData(viewSpec.getType());
                if (mData != null)
                {
                    IStatusViewSpecToStringConverter converter = mData
                            .getConverter();
                    // Each view's converter output is parsed back into XMLData so it nests as a
                    // child element.
                    statusListElement.addData(XMLData.valueOf(converter
                            .convertViewSpecToString(viewSpec)));
                }
                else
                {
                    GlobalSystem
                            .getLogFacility()
                            .error()
                            .write(
                                    "Specification "
                                            + spec.getClass()
                                            + "is not registred!");
                }
            }

            elementData.addData(statusListElement);
        }
    }

    @Override
    public String convertViewSpecToString(IStatusViewSpec spec)
    {
        // Casts unconditionally, so any spec that is not an UpDownStatusViewContainerSpec throws
        // ClassCastException.
        return toXmlData((UpDownStatusViewContainerSpec)spec).stringValue(true, true);
    }

    private XMLData toXmlData(UpDownStatusViewContainerSpec spec)
    {
        // The root is StatusViewContainer, the same element xmlToSpec looks for when reading.
        XMLData result = XMLData.newInstance(STATUS_VIEW_CONTAINER_ELEMENT);
        fillElements(result, spec);
        return result;
    }
}
