/*
 * Creates tabbed containers of alert sub-views and converts their container settings to and from
 * string form. The creator hands the alert sub-view creator registry singleton to its base class.
 * createSubView builds a container only from container settings. The nested converter handles the
 * default alert tab. When writing, it removes the default tab's settings and rebuilds the
 * container from the remaining tabs. When reading, it parses the ordinary tabs from a nested
 * "SubViewContainer" part. It then inserts freshly created default settings at the index and
 * visibility stored in a "DefaultTabSettings" part.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.mditable.xml.RPTTableSubViewTabbedContainerCreator;
import com.zalrizo.report.view.util.mditable.xml.RPTXmlTableSubViewContainerSettingsToStringConverter;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RPTAlertSubViewTabbedContainerCreator
    extends RPTTableSubViewTabbedContainerCreator
{
    public RPTAlertSubViewTabbedContainerCreator()
    {
        super(RPTAlertSubViewCreatorRegistry.getInstance());
    }

    /**
     * Anything other than RPTTableSubViewContainerSettings, including null, fails the instanceof
     * test and raises IllegalArgumentException.
     */
    public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView ownerView)
    {
        if (settings instanceof RPTTableSubViewContainerSettings)
        {
            return new RPTAlertSubViewTabbedContainer((RPTTableSubViewContainerSettings) settings, creatorRegistry_,
                ownerView);
        } else
        {
            throw new IllegalArgumentException("Settings should be an instance of "
                + RPTTableSubViewContainerSettings.class);
        }
    }

    protected IRPTTableSubViewSettingsToStringConverter createConverter()
    {
        return new RPTXmlAlertsTableSubViewContainerSettingsToStringConverter(creatorRegistry_);
    }

    private static class RPTXmlAlertsTableSubViewContainerSettingsToStringConverter extends
        RPTXmlTableSubViewContainerSettingsToStringConverter
    {
        public RPTXmlAlertsTableSubViewContainerSettingsToStringConverter(
            IRPTTableSubViewCreatorRegistry creatorRegistry)
        {
            super(creatorRegistry);
        }

        @Override
        public String convert(IRPTTableSubViewSettings settings)
        {
            IRPTTableSubViewSettings _settings = settings;
            // extract default tab settings, if any
            RPTTableSubViewContainerSettings containerSettings = (RPTTableSubViewContainerSettings) _settings;
            // remember the active view index of the original settings; it is
            // reported unchanged by the rebuilt settings below
            final int messedUpCurrentTabIndex = containerSettings.getActiveViewIndex();
            // A result of -1 means the settings hold no default tab, so they are converted as they
            // are.
            int defaultTabSettingsIndex = RPTAlertSubViewContainerSettings
                .getDefaultTabSettingsIndex(containerSettings);
            if (defaultTabSettingsIndex != -1)
            {
                // need to create a clean settings object without default tab
                // settings, keeping also info about subviews' visibility
                Map<String, Boolean> visibilityMappings = new HashMap<String, Boolean>();
                for (int i = 0; i < containerSettings.getSubViewCount(); i++)
                {
                    visibilityMappings.put(containerSettings.getSubViewSettingsAt(i).getName(),
                        containerSettings.isSubViewVisibleAt(i));
                }
                // clone the original settings to (almost) safely modify them
                containerSettings = (RPTTableSubViewContainerSettings) containerSettings.clone();
                containerSettings.removeSubViewSettingsAt(defaultTabSettingsIndex);
                int subViewsCount = containerSettings.getSubViewCount();
                IRPTTableSubViewSettings[] subViewsSettings = new IRPTTableSubViewSettings[subViewsCount];
                for (int i = 0; i < subViewsCount; i++)
                {
                    subViewsSettings[i] = containerSettings.getSubViewSettingsAt(i);
                }
                // after creating a new container settings, fill it with existing
                // subviews' settings and visibility info, keeping the original
                // active view index
                containerSettings = new RPTAlertSubViewContainerSettings(settings.getName(), subViewsSettings)
                {
                    @Override
                    public int getActiveViewIndex()
                    {
                        return messedUpCurrentTabIndex;
                    }
                };
                for (int i = 0; i < subViewsCount; i++)
                {
                    containerSettings.setSubViewVisibleAt(i, visibilityMappings.get(
                        subViewsSettings[i].getName()).booleanValue());
                }
                return super.convert(containerSettings);
            } else
            {
                return super.convert(settings);
            }
        }

        /**
         * Ordinary sub-views are parsed from the nested "SubViewContainer" part. The default tab
         * is placed at the "index" attribute, defaulting to 0, with the "visible" attribute,
         * defaulting to true.
         */
        @Override
        protected void createSubViews(XMLData subViewsData, List<IRPTTableSubViewSettings> settings,
            List<Boolean> visible)
        {
            // deal with a particular use case of SubViewContainer - separate all
            // subviews settings
            XMLData subViewContData = subViewsData.getDocumentPart("SubViewContainer", true);
            IRPTTableSubViewSettings defaultSettings = DefaultAlertSubViewSettings.createDefaultSubViewSettings();
            XMLData defaultTabData = subViewsData.getDocumentPart("DefaultTabSettings", true);
            int defaultTabIndex = defaultTabData.getAttributeIntegerValue("index", 0);
            boolean defaultTabVisible = defaultTabData.getAttributeBooleanValue("visible", true);
            // The parent parses first so that both lists already hold the other tabs. For example,
            // loaded [A, B] with index 1 becomes [A, Default, B]. An index larger than the loaded
            // count makes List.add throw IndexOutOfBoundsException.
            super.createSubViews(subViewContData, settings, visible);
            settings.add(defaultTabIndex, defaultSettings);
            visible.add(defaultTabIndex, Boolean.valueOf(defaultTabVisible));
        }
    }
}
