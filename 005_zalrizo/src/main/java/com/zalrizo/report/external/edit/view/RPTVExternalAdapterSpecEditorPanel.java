/*
 * Swing panel showing an external adapter spec as a report-name editor above a slot that holds the
 * editor for the spec's adapter type. It keeps a private editable working copy in spec_.
 * setElementSpec copies the input into it and pushes it to the controls. getElementSpec first
 * pulls control values back into the copy and returns a clone, so callers never get the working
 * copy itself. The adapter type chooses, through the owning spec editor, which type editor's
 * component fills the slot, with a "No editor configured." label as fallback.
 */
package com.zalrizo.report.external.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.chainreport.edit.view.RPTVReportNamePanel;
import com.zalrizo.report.external.RPTEditableExternalAdapterSpec;
import com.zalrizo.report.external.RPTExternalAdapterSpec;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTVExternalAdapterSpecEditorPanel extends JPanel 
	{
	private static final long serialVersionUID = 1L;
	
	protected RPTEditableExternalAdapterSpec spec_;
	protected IRPTExternalAdapterSpecEditor specEditor_;
	protected RPTVReportNamePanel nameEditor_;
	protected JLabel adapterTypeLabel_;
	protected JPanel adapterTypeEditorPane_;
	protected Component noEditorComponent_;
	protected IRPTExternalAdapterTypeEditor adapterTypeEditor_;
	protected Component adapterTypeEditorComponent_;
	
	public RPTVExternalAdapterSpecEditorPanel(IRPTExternalAdapterSpecEditor specEditor)
		{
		super();
		// The working copy must exist before setElementSpec, which copies into it rather than
		// replacing it.
		spec_ = new RPTEditableExternalAdapterSpec();
		adapterTypeEditor_ = null;
		adapterTypeEditorComponent_ = null;
		// The spec editor is required because setAdapterTypeEditor looks up type editors through
		// it.
		if (specEditor != null)
			{
			specEditor_ = specEditor;
			prepare();
			}
		else
			{
			throw new IllegalArgumentException("External adapter specification editor can't be null.");
			}
		}

	public RPTVExternalAdapterSpecEditorPanel(RPTExternalAdapterSpec spec, IRPTExternalAdapterSpecEditor specEditor)
		{
		this(specEditor);
		// Runs after prepare in the chained constructor, so the controls exist when the spec is
		// pushed to them.
		setElementSpec(spec);
		}
		
	protected void prepare()
		{
		nameEditor_ = createNameEditor();
		adapterTypeLabel_ = new JLabel();
		adapterTypeEditorPane_ = new JPanel(new BorderLayout());
		adapterTypeEditorPane_.setBorder(BorderFactory.createEtchedBorder());
		// The placeholder is created once and reused, so switching between unregistered types
		// doesn't rebuild the slot.
		noEditorComponent_ = new JLabel("No editor configured.", JLabel.CENTER);
		setLayout(new BorderLayout(5,5));
		JPanel p = new JPanel(new BorderLayout(5,5));
		p.add(adapterTypeLabel_, BorderLayout.NORTH);
		p.add(adapterTypeEditorPane_, BorderLayout.CENTER);
		JPanel topPanel = new JPanel();
		topPanel.setLayout(new BorderLayout());
		topPanel.add(nameEditor_, BorderLayout.WEST);
		// The empty centre panel takes the spare width, keeping the name editor at its preferred
		// width on the west.
		topPanel.add(new JPanel(), BorderLayout.CENTER);
		add(topPanel, BorderLayout.NORTH);
		add(p, BorderLayout.CENTER);		
		}

	protected RPTVReportNamePanel createNameEditor()
		{
		return new RPTVReportNamePanel();
		}
	public void setElementSpec(IRPTElementSpec elementSpec) 
		{
		if (elementSpec==null)
			{
			// Null clears the working copy; the controls then show the cleared values.
			spec_.clear();			
			}
		else if (elementSpec instanceof RPTExternalAdapterSpec)
			{
			spec_.copyFrom((RPTExternalAdapterSpec) elementSpec);
			}
		else
			{
			throw new IllegalStateException("Specification: "+elementSpec+"should be of "+RPTExternalAdapterSpec.class+ " type.");	
			}
		setSpecToControls();
		}
		
	public IRPTElementSpec getElementSpec()
		{
		updateSpecFromControls();
		return (RPTExternalAdapterSpec) spec_.clone();
		}
	
	protected void setSpecToControls()
		{
		nameEditor_.setReportName(spec_.getReportName());
		// Setting the type also swaps in the matching type editor, which is handed spec_ itself.
		setAdapterType(spec_.getType());
		}
		
	protected void updateSpecFromControls()
		{
		if (adapterTypeEditor_!=null)
			{
			// The type is set after copyFrom, so the panel's current adapter type is what ends up
			// in the spec.
			spec_.copyFrom(adapterTypeEditor_.getAdapterSpec());
			spec_.setType(getAdapterType());
			}
		// The name always comes from the name editor, even when no type editor is active.
		spec_.setReportName(nameEditor_.getReportName());
		}
	
	private String adapterType;
		
	protected String getAdapterType()
		{
		return adapterType;
		}
		
	protected void setAdapterType(String adapterType)
		{
		this.adapterType = adapterType;
		adapterTypeLabel_.setText("Adapter type: "+this.adapterType);
		setAdapterTypeEditor(adapterType);
		}
		
	protected void setAdapterTypeEditor(String adapterTypeName)
		{
		adapterTypeEditor_ = specEditor_.getAdapterTypeEditor(adapterTypeName);
		if (adapterTypeEditor_ !=null)
			setAdapterTypeEditorComponent(adapterTypeEditor_.getEditorComponent(spec_));
		else
			setAdapterTypeEditorComponent(noEditorComponent_);
		}
		
	protected void setAdapterTypeEditorComponent(Component adapterTypeEditorComponent)
		{
		// The identity check skips rebuilding when the same component is shown again, such as the
		// placeholder for two unregistered types.
		if (adapterTypeEditorComponent_!=adapterTypeEditorComponent)
			{
			adapterTypeEditorPane_.removeAll();
			adapterTypeEditorComponent_ = adapterTypeEditorComponent;
			adapterTypeEditorPane_.add(adapterTypeEditorComponent_, BorderLayout.CENTER);
			// Swing needs revalidate and repaint after children change, or the swapped component
			// may not be laid out or drawn.
			adapterTypeEditorPane_.revalidate();
			adapterTypeEditorPane_.repaint();
			}
		}
	}
