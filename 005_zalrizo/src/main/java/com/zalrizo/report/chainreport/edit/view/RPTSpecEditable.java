/*
 * Mutable chain report spec used while editing: it adds methods to replace and remove entries of
 * the inherited element list and lets nested chain report specs be added directly. getEditedSpec
 * turns the whole tree back into plain RPTChainReportSpec objects, recursing into nested editable
 * specs, and copies the meta info at each level. clone and the copy constructor rebuild a new
 * editable spec from name, element specs and meta info.
 */
package com.zalrizo.report.chainreport.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.chainreport.RPTChainReportSpec;

/**
 * This class overrides methods from RPTChainReportSpec in order to make the 
 * spec editable.
 */
public class RPTSpecEditable extends RPTChainReportSpec
{
    
    private static final long serialVersionUID = 1L;

    /**
     * Copy constructor for this editable spec
     * @param spec that shall  be copied
     */
    public RPTSpecEditable(RPTSpecEditable spec)
    {
        this((RPTChainReportSpec)spec);
    }
    
    /**
     * Constructor for this editable spec
     * @param spec main structure parameters to be copied
     */
    public RPTSpecEditable(RPTChainReportSpec spec)
    {
        super(spec.getReportName(), spec.getElementSpecs());
        setMetaInfo(spec);
    }
    
    
    /**
     * Nested chain report specs are appended straight to the list, skipping the parent class's
     * handling; all other specs still go through it.
     */
    protected void addElementSpec(IRPTElementSpec elementSpec)
    {
        if (elementSpec instanceof RPTChainReportSpec)
        {
            elementSpecs_.addElement(elementSpec);
        }
        else
        {
            super.addElementSpec(elementSpec);
        }
    }
    
    /**
     * Overwrites the entry at index in place; index must already be inside the list.
     */
    public void setElementSpecAt(int index, IRPTElementSpec spec)
    {
        elementSpecs_.set(index, spec);        
    }
    
    public void replaceElementSpec(IRPTElementSpec elementSpec, IRPTElementSpec spec)
    {
        // indexOf finds only the first matching entry; when elementSpec is not in the list nothing
        // changes.
        int index = elementSpecs_.indexOf(elementSpec);
        if (index >= 0)
        {
            setElementSpecAt(index, spec);
        }
    }
    
    public void removeElementSpecAt(int index)
    {
        elementSpecs_.remove(index);
    }
    
    public void removeElementSpecAt(IRPTElementSpec elementSpec)
    {
        elementSpecs_.remove(elementSpec);
    }
    
    /**
     * Return current edited specification
     * @return edited specification
     */
    public RPTChainReportSpec getEditedSpec()
    {
        IRPTElementSpec[] elementSpecs = getElementSpecs();
        IRPTElementSpec[] specs = new IRPTElementSpec[elementSpecs.length];
        // Each nested RPTSpecEditable is converted recursively, so the returned tree holds no
        // editable specs; other entries are reused as they are, not copied.
        for(int i=0; i<elementSpecs.length; i++)
        {
            if (elementSpecs[i] instanceof RPTSpecEditable)
            {
                specs[i] = ((RPTSpecEditable)elementSpecs[i]).getEditedSpec();
            }
            else
            {
                specs[i] = elementSpecs[i];
            }
        }
        RPTChainReportSpec spec = new RPTChainReportSpec(getReportName(), specs);
        spec.setMetaInfo(this);
        return spec;
    }
    
    /**
     * Returns a new editable spec built through the copy constructor instead of a field-by-field
     * copy.
     */
    public Object clone()
    {
        return new RPTSpecEditable(this);
    }

}
