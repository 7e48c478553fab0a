/*
 * Converts the unsubscribe action spec to and from an XML attribute string. A missing frameName
 * attribute stands for the current frame and a missing viewName for a null view name. The writer
 * omits each attribute in exactly those cases, so a spec keeps its meaning across a write and a
 * read.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTUnsubscribeReportActionSpecConverter implements IActionSpecConverter<RPTUnsubscribeReportActionSpec> {
    private static final String frameNameAttribute = "frameName";
    private static final String viewNameAttribute = "viewName";

    @Override
    public Class<RPTUnsubscribeReportActionSpec> getSpecClass() {
        return RPTUnsubscribeReportActionSpec.class;
    }

    @Override
    public String specToString(RPTUnsubscribeReportActionSpec spec) {
        XMLData xmlData = new XMLData();
        if (spec.getViewName() != null) {
            xmlData.setAttributeValue(viewNameAttribute, spec.getViewName());
        }
        writeTargetFrameSpec(xmlData, spec.getTargetFrameSpec());
        return xmlData.stringValue();
    }

    @Override
    public RPTUnsubscribeReportActionSpec stringToSpec(String str) {
        // A null config string is rejected with BadConfigInfoException.
        if (str == null) {
            throw new BadConfigInfoException();
        }

        XMLData xmlData = XMLData.valueOf(str);
        // For example, frameName="Main" with viewName="Sales" gives a spec defined for frame Main
        // and view Sales, while a string with neither attribute gives the current frame and a null
        // view name.
        return new RPTUnsubscribeReportActionSpec(readTargetFrameSpec(xmlData), xmlData.getAttributeStringValue(viewNameAttribute, null));
    }

    private static RPTUnsubscribeReportActionSpec.TargetFrameSpec readTargetFrameSpec(XMLData xmlData) {
        String frameName = xmlData.getAttributeStringValue(frameNameAttribute, null);
        if (frameName == null) {
            return RPTUnsubscribeReportActionSpec.TargetFrameSpec.createCurrent();
        } else {
            return RPTUnsubscribeReportActionSpec.TargetFrameSpec.createDefined(frameName);
        }
    }

    private static void writeTargetFrameSpec(XMLData xmlData, RPTUnsubscribeReportActionSpec.TargetFrameSpec targetFrameSpec) {
        // Nothing is written for the current frame, because getFrameName would return null there
        // anyway.
        if (!targetFrameSpec.isCurrentFrame()) {
            xmlData.setAttributeValue(frameNameAttribute, targetFrameSpec.getFrameName());
        }
    }
}
