/*
 * Adapts RPTVBreakdownSpecEditorPanel to the spec editor contract for RPTBreakdownElementSpec.
 * Getting and setting the spec and switching editable mode are forwarded to the panel.
 * updateForSourceSpec gives the panel the field ids of the source spec's metadata, and the panel
 * uses them to drop breakdown kinds whose dependencies are missing when it loads a metadata id.
 */
package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.edit.view.IRPTCustomElementSpecEditor;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;
import com.zalrizo.report.tree.breakdown.RPTBreakdownElementSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.awt.Component;
import java.util.HashSet;

/**
 * The editor provider implementation for the breakdown grouping 
 * specification.
 * 
 * 
 */
public class RPTVBreakdownSpecEditor extends RPTAbstractElementSpecEditor implements IRPTCustomElementSpecEditor {
    
    public IRPTElementSpec getElementSpec()
    {
        return ((RPTVBreakdownSpecEditorPanel)getEditorComponent()).getElementSpec();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.report.edit.view.IRPTElementSpecEditor#getElementSpecClass()
     */
    @SuppressWarnings("unchecked")
	public Class getElementSpecClass() 
    {
        return RPTBreakdownElementSpec.class;
    }

    /**
     * Null is forwarded too; the panel's setElementSpec ignores anything that is not an
     * RPTBreakdownElementSpec, so null leaves the panel as it was.
     */
    public void setElementSpec(IRPTElementSpec the_spec)
    {
        // Check specification type
        if (the_spec != null)
            if (!(the_spec instanceof RPTBreakdownElementSpec))
                throw new IllegalArgumentException("Specification should have "
                        + getElementSpecClass().getName() + " type.");


        ((RPTVBreakdownSpecEditorPanel)getEditorComponent()).setElementSpec(the_spec);
    }

    protected void alterEditableMode(boolean the_editable)
    {
    	((RPTVBreakdownSpecEditorPanel)getEditorComponent()).setEditable(the_editable);
    }
	protected Component createEditorComponent() {
		return new RPTVBreakdownSpecEditorPanel();
	}

	/**
	 * A template spec is not applied here; the panel keeps its current content.
	 */
	public void setTemplateElementSpec(IRPTElementSpec spec) {
	}

	@SuppressWarnings("unchecked")
	public void updateForSourceSpec(IRPTElementSpec the_spec,
			IRPTStateQuery sourceQuery, boolean include_captions) {
		// Example: if the source metadata has fields a and b, a grouper depending on a and c is
		// left out of the offered kinds, while one depending only on a is kept.
		Object metaDataId = RPTUtilityFunctions.getMetaDataIdByReportSpec(the_spec);
		IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataId);
		// With no metadata registered for the source spec, null is given to the HashSet overload,
		// which makes the panel treat every grouper dependency as available; the cast chooses that
		// overload over the Object[] one.
		if(metaData != null)
		{
			Object[] fieldIds = metaData.getFieldsMetaData().getAllFieldIds();
			((RPTVBreakdownSpecEditorPanel)getEditorComponent()).setSourceMetaDataIdsSet(fieldIds);
		}
		else
		{
			((RPTVBreakdownSpecEditorPanel)getEditorComponent()).setSourceMetaDataIdsSet((HashSet) null);
		}
		
	}
}
