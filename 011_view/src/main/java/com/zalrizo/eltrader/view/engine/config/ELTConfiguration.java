/*
 * Builds a Configuration from XML documents that are already parsed rather than from files. The
 * superclass constructor first creates empty trees, then each non-null document replaces its tree
 * and that tree's snapshot, so a null argument keeps the empty default, and isChanged starts out
 * false.
 */
package com.zalrizo.eltrader.view.engine.config;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.xml.XMLData;

import javax.swing.JComponent;

public class ELTConfiguration extends Configuration {

    public ELTConfiguration(XMLData engineNetworkData, XMLData systemData, XMLData processesData,
                            JComponent parentFrame)
    {
        super(parentFrame);

        if (engineNetworkData != null) {
            // This goes through setEngineNetworkElement so that the filtered connection list is
            // rebuilt from the new tree.
            setEngineNetworkElement(ConfigElement.createConfigElement(engineNetworkData));
                prevEngineNetwork_ = getEngineNetworkElement().clone();
        }

        if (systemData != null) {
            system_ = ConfigElement.createConfigElement(systemData);
            prevSystem_ = system_.clone();
        }

        if (processesData != null) {
            processes_ = ConfigElement.createConfigElement(processesData);
            prevProcesses_ = processes_.clone();
        }
    }
}
