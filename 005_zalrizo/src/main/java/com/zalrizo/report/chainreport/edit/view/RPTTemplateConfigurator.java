/*
 * Keeps named report templates in memory and groups them by report type, where the type is the
 * list of element types of a spec's element specs in order. addTemplate stores the editor's
 * current spec under a name and files that name under its type; getTemplateNames and
 * setCurrentTemplate only see names filed under the type of the spec the editor holds now.
 * setCurrentTemplate checks and, after user confirmation, corrects a stored template before
 * handing a clone to the editor. setElementEditor, or the one-argument constructor, must supply
 * the editor before any method that reads it is called.
 */
package com.zalrizo.report.chainreport.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTElementTypeRegistry;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.chainreport.RPTChainReportSpec;
import com.zalrizo.report.edit.view.IRPTElementSpecEditor;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.framework.ITemplateConfigurator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Default template configurator for the report.
 */
public abstract class RPTTemplateConfigurator implements ITemplateConfigurator
{
    /**
     * Table contains templateName -- RPTChainReportSpec pairs with all known specs for the types of reports
     */
    protected HashMap templateSpecs_;
    /**
     * Table contains report types -- List[templateNames]
     */
    protected HashMap templateTypes_;
    
    /**
     * Current element spec editor
     */
    protected IRPTElementSpecEditor editor_;
    
    /** Shown title in the error messages which indicate some problems with templates */
    private static final String STRUCTURE_ERROR_TITLE = "Template Structure Error";
    
    /**
     * Without an editor, methods that read editor_ cannot be used until setElementEditor is
     * called.
     */
    public RPTTemplateConfigurator()
    {
        templateSpecs_ = new HashMap();
        templateTypes_ = new HashMap();
    }
    
    public RPTTemplateConfigurator(IRPTElementSpecEditor editor)
    {
        this();
        setElementEditor(editor);
    }
    
    
    public void setElementEditor(IRPTElementSpecEditor editor)
    {
        editor_ = editor;
    }
    
    
    public void addTemplate(String name)
    {
        RPTChainReportSpec spec = (RPTChainReportSpec)editor_.getElementSpec();
        // templates with the same names will be overwritten
        templateSpecs_.put(name, spec);
        // The type is an ArrayList, so two specs whose element types match position by position
        // share one key and one name list.
        ArrayList type = (ArrayList)getReportType(spec);
        ArrayList templateNames = (ArrayList)templateTypes_.get(type);
        if (templateNames != null)
        {
            if (!templateNames.contains(name))
            {
                templateNames.add(name);
            }
        }
        else
        {
            templateNames = new ArrayList();
            templateNames.add(name);
            templateTypes_.put(type, templateNames);
        }
    }
    
    public void setCurrentTemplate(String name)
    {
        if (name == null)
        {
            return;
        }
        // A name stored under a different report type is ignored, even if it exists in
        // templateSpecs_.
        ArrayList templateNames = (ArrayList)templateTypes_.get(getReportType());
        if (templateNames != null && templateNames.contains(name))
        {
            RPTChainReportSpec spec = (RPTChainReportSpec)templateSpecs_.get(name);
            if (spec != null)
            {
                try
                {
                    // A corrected spec is handed to the editor only; the stored template keeps its
                    // original structure and is checked again the next time it is chosen.
                    spec.checkStructure();
                }
                catch(RPTElementStructureException e)
                {
                    try
                    {
                        IRPTSpecCorrectionResult corrRes = spec.createValidSpec();
                        spec = (RPTChainReportSpec)corrRes.getCorrectedSpec();
                        if (!RPTVUtilityFunctions.showSpecCorrectionResult(null, "Template has structure error(s)", STRUCTURE_ERROR_TITLE, corrRes.getProblems()))
                        {
                            return;
                        }
                    }
                    catch(RPTSpecCorrectionException ex)
                    {
                        VMessagingFacility.showErrorMessageEDT(null, ex.getMessage(), STRUCTURE_ERROR_TITLE);
                        GlobalSystem.getLogFacility().error().write(ex);
                        return;
                    }                    
                }         
                // A clone is given so that editing does not change the spec object held in
                // templateSpecs_.
                editor_.setElementSpec((RPTChainReportSpec)spec.clone());
            }
        }
    }
    
    public void removeTemplate(String name)
    {
        templateSpecs_.remove(name);
        // Type lists that become empty stay in templateTypes_; getTemplateNames then returns an
        // empty array for that type, the same as for an unknown type.
        Collection templatesList = templateTypes_.values();
        Iterator templatesIt = templatesList.iterator();
        while(templatesIt.hasNext())
        {
            ArrayList templates = (ArrayList)templatesIt.next();
            // Removes the name from every type list that holds it.
            int index = templates.indexOf(name);
            if (index >= 0)
            {
                templates.remove(index);
            }
        }
    }
    
    public void createEmptyTemplate()
    {
        RPTChainReportSpec currentSpec = (RPTChainReportSpec)editor_.getElementSpec();
        IRPTElementSpec[] elementSpecs = new IRPTElementSpec[currentSpec.getElementSpecCount()];
        for(int i=0; i<elementSpecs.length; i++)
        {
            // Each position gets the default spec for the class of the current element spec there,
            // so a spec with two element specs yields a new spec with two default specs of the
            // same classes and an empty name.
            elementSpecs[i] = RPTSystem.createDefaultElementSpec(currentSpec.getElementSpecAt(i).getClass()); 
        }
        editor_.setElementSpec(new RPTChainReportSpec("", elementSpecs));
    }
    
    public String[] getTemplateNames()
    {
        // Names come back in the order they were first added for the current report type.
        ArrayList list = (ArrayList)templateTypes_.get(getReportType());
        if (list != null)
        {
            return UtilityFunctions.toStringArray(list.toArray());
        }
        return new String[0];
    }
    
    public String toString()
    {
        String[] templateNames = getTemplateNames();
        StringBuffer b = new StringBuffer();
        b.append(getClass().getName());
        for(int i=0; i<templateNames.length; i++)
        {
            b.append(" Name: ");
            b.append(templateNames[i]);
            b.append(" type: ");
            b.append(getReportType((RPTChainReportSpec)templateSpecs_.get(templateNames[i])));
            b.append(" spec: ");
            b.append(templateSpecs_.get(templateNames[i]));
        }
        return b.toString();
    }
    
    protected Object getReportType()
    {
        return getReportType((RPTChainReportSpec)editor_.getElementSpec());
    }
    
    /**
     * Example: a spec holding two element specs whose registry types are A and B yields the list
     * [A, B]; a spec with no element specs yields an empty list.
     */
    protected Object getReportType(RPTChainReportSpec spec)
    {
        List list = new ArrayList();
        int specCount = spec.getElementSpecCount();
        for (int i = 0; i < specCount; i++) 
        {
            list.add(RPTElementTypeRegistry.getInstance().getElementType(spec.getElementSpecAt(i)));
        }
        return list;
    }

}
