/*
 * View spec that carries a title, menu configuration, current and earlier source references, a
 * direct-save flag, another view spec class, a metadata name and sub-view settings, and exposes
 * the last three through getters.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;

public class RPTDummyViewSpec extends RPTAbstractViewSpec
{

    /**
     * Fixed at construction. The metadata name and sub-view settings are never reassigned
     * afterwards either, though they are not final.
     */
    private final Class<? extends IRPTViewSpec> originalViewSpecClass;

    private String metadataName;
    private IRPTSubViewSettings subViewSettings;

    public RPTDummyViewSpec(String title, IRPTMenuConfigProvider menuConfig,
            IRPTReportReference[] sourceReportReferences,
            IRPTReportReference[] originalSourceReportReferences, boolean isDirectSave,
            Class<? extends IRPTViewSpec> originalViewSpecClass, String metadataName,
            IRPTSubViewSettings subViewSettings)
    {
        super(title, menuConfig, sourceReportReferences, originalSourceReportReferences,
                isDirectSave);
        this.originalViewSpecClass = originalViewSpecClass;
        this.metadataName = metadataName;
        this.subViewSettings = subViewSettings;
    }

    public Class<? extends IRPTViewSpec> getOriginalViewSpecClass()
    {
        return originalViewSpecClass;
    }

    /**
     * Left empty, so validation through this hook never fails for this spec.
     */
    @Override
    protected void checkUncorrectablePart() throws RPTViewStructureException
    {

    }

    public IRPTSubViewSettings getSubViewSettings()
    {
        return subViewSettings;
    }

    public String getMetadataName()
    {
        return metadataName;
    }

}
