/*
 * View spec that keeps a title, menu configuration, source references, another view spec class, a
 * metadata name and tree panel settings, and returns them unchanged.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTViewStructureException;
import com.zalrizo.report.view.util.mditree.IRPTTreePanelSettings;

public class RPTDummyTreeViewSpec extends RPTAbstractViewSpec
{

    /**
     * Typed as Object here, unlike the String metadata name in the sub-view spec of the same
     * package.
     */
    private Object metadataName;
    private IRPTTreePanelSettings treePanelSettings;
    /**
     * The only final field; the other two are also set just once, in the constructor.
     */
    private final Class<? extends IRPTViewSpec> originalViewSpecClass;

    public RPTDummyTreeViewSpec(String title, IRPTMenuConfigProvider menuConfig,
            IRPTReportReference[] sourceReferences,
            IRPTReportReference[] originalSourceReferences, boolean isDirectSave,
            Class<? extends IRPTViewSpec> originalViewSpecClass, Object metadataName,
            IRPTTreePanelSettings treePanelSettings)
    {
        super(title, menuConfig, sourceReferences, originalSourceReferences, isDirectSave);
        this.metadataName = metadataName;
        this.treePanelSettings = treePanelSettings;
        this.originalViewSpecClass = originalViewSpecClass;
    }

    /**
     * Empty, so no structural check can raise RPTViewStructureException for this spec.
     */
    @Override
    protected void checkUncorrectablePart() throws RPTViewStructureException
    {

    }

    public IRPTTreePanelSettings getTreePanelSettings()
    {
        return treePanelSettings;
    }

    public Object getMetadataName()
    {
        return metadataName;
    }
    
    public Class<? extends IRPTViewSpec> getOriginalViewSpecClass()
    {
        return originalViewSpecClass;
    }


}
