package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.util.designer.editorpanel.CompoundCheckBoxPresentationType;
import com.zalrizo.view.util.designer.editorpanel.CompoundLabelPresentationType;
import com.zalrizo.view.util.designer.editorpanel.CompoundLockPresentationType;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationType;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationTypeInfo;
import com.zalrizo.view.util.designer.editorpanel.OptionalComboBoxPresentation;
import com.zalrizo.view.util.designer.editorpanel.PresentationTypeProvider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

/**
 * Presentation type selector including additional advanced parameters
 * like "Include field name", "Optional editor" etc.
 * <p>
 * Subclasses can change behavior by overriding 
 * {@link #areOptionalTypesApplicable()}
 * method.
 */
public class VAdvancedPresentationTypeSelector extends VPresentationTypeSelector {

	private static final long serialVersionUID = 1L;
	
	/** Use Label attribute name. */
	public static final String USE_LABEL_ATTR = "useLabel";

	/** Optional editor attribute name. */
	public static final String IS_OPTIONAL_ATTR = "isOptional";
	
	/** Lockable editor attribute name. */
	public static final String IS_LOCKABLE_ATTR = "isLockable";
	
	/** Automatically show field name check box. */
	protected JCheckBox useLabelCheckBox_;
	
	/** Optional editor check box. */
	protected JCheckBox optionalEditorCheckBox_;
	
	/** Lockable editor check box. */
	protected JCheckBox lockableEditorCheckBox_;
	
	/**
	 * Constructor.
	 * 
	 * Creates presentation type selector with advanced parameters.
	 */
	public VAdvancedPresentationTypeSelector() {
		useLabelCheckBox_ = new JCheckBox("Include field name");
		useLabelCheckBox_.setSelected(true);
		
		optionalEditorCheckBox_ = new JCheckBox("Optional editor");
		optionalEditorCheckBox_.setSelected(false);
		
		lockableEditorCheckBox_ = new JCheckBox("Add lock button");
		lockableEditorCheckBox_.setSelected(false);
		
		useLabelCheckBox_.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				// The "Optional editor" box must be re-enabled or disabled first, because its
				// enabled state depends on this box.
				updateOptionalEditorEnabled();
				// No change event is fired while no presentation type resolves.
				if (getPresentationType() != null) {
					firePresentationTypeChangedEvent();
				}
			}
		});
		
		optionalEditorCheckBox_.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (getPresentationType() != null) {
					firePresentationTypeChangedEvent();
				}
			}
		});
		
		lockableEditorCheckBox_.addActionListener(new ActionListener() {			
			public void actionPerformed(ActionEvent e) {
				if (getPresentationType() != null) {
					firePresentationTypeChangedEvent();
				}
			}
		});
		
		updateOptionalEditorEnabled();
	}
	
	/**
	 * Gets the resolved presentation.
	 * <br>Note that the resolved presentation may be different from that selected.
	 */
	@Override
	public IFieldPresentationType getPresentationType() {
		IFieldPresentationType result = resolveSelectedPresentationType();
		if (result == null) {
			return null;
		}
		
		result = isLockableSelected() ? new CompoundLockPresentationType(result) : result;
		if (useLabelCheckBox_.isSelected()) {
			result.addAttribute(USE_LABEL_ATTR);
		}
		if (isOptionalSelected()) {
			result.addAttribute(IS_OPTIONAL_ATTR);
		}
		if (isLockableSelected()) {
			result.addAttribute(IS_LOCKABLE_ATTR);
		}
		return result;
	}
	
	private IFieldPresentationType resolveSelectedPresentationType() {
		IFieldPresentationType p = super.getPresentationType();
		return resolvePresentationType(p, useLabelCheckBox_.isSelected(), isOptionalSelected());
	}
		
	/* Returns a proper presentation wrapper depending on the 
	   specified convert parameters. */
	public static IFieldPresentationType resolvePresentationType(
			IFieldPresentationType p, boolean useLabel, boolean isOptional) {
		return resolvePresentationType(p, useLabel, isOptional, null, null);
	}
	
	/* Returns a proper presentation wrapper depending on the 
	   specified convert parameters. */
	public static IFieldPresentationType resolvePresentationType(
			IFieldPresentationType p, boolean useLabel, boolean isOptional,
			String labelPrefix, String labelSuffix) {
		if (p == null) {
			return null;
		}
		
		if (needsFieldLabel(p) && useLabel) {
			// Wrap presentation type with check box or label depending on the 'isOptional' state 
			// of the presentation.
			if (p.getName().equals("Combo Box")) {
				return isOptional ? 
					new CompoundLabelPresentationType(new OptionalComboBoxPresentation(), labelPrefix, labelSuffix) :
						new CompoundLabelPresentationType(p, labelPrefix, labelSuffix);
			} else {
				return isOptional ? 
					new CompoundCheckBoxPresentationType(p, labelPrefix, labelSuffix) : 
						new CompoundLabelPresentationType(p, labelPrefix, labelSuffix);
			}
		} else if (p.getName().equals("Combo Box")){
			return isOptional ? 
					new OptionalComboBoxPresentation() : p;
		}
		
		return p;
	}
	
	/** 
	 * Returns 'true' if the "Optional editor" check box is selected.
	 * 
	 * @return 'true' if the "Optional editor" check box is selected.
	 */
	protected final boolean isOptionalSelected() {
		// A checked but disabled box is ignored. A stale check therefore has no effect while the
		// option is not applicable.
		return optionalEditorCheckBox_.isEnabled() && optionalEditorCheckBox_.isSelected();
	}

	/** 
	 * Returns 'true' if the "Add Lock button" check box is selected.
	 * 
	 * @return 'true' if the "Add Lock button" check box is selected.
	 */
	protected final boolean isLockableSelected() {
		return lockableEditorCheckBox_.isEnabled() && lockableEditorCheckBox_.isSelected();
	}
	
	/**
	 * Updates presentation type selector to reflect available presentation types.
	 * <p>
	 * This method is overridden to add required components to the selector.
	 * 
	 * @param types available presentation types.
	 * @param info presentation type info.
	 * @param multivalued value indicating whether field behind presentation is multi-valued.
	 */
	@Override
	protected void updateImpl(IFieldPresentationType[] types, IFieldPresentationTypeInfo info, boolean multivalued) {
		// The check boxes are added after the superclass has rebuilt the selector. setSelected
		// does not fire ActionListeners, so applying info below raises no change events.
		super.updateImpl(types, info, multivalued);
		
		updateOptionalEditorEnabled();
		addComponent(useLabelCheckBox_);
		addComponent(optionalEditorCheckBox_);
		addComponent(lockableEditorCheckBox_);
		
		// Apply presentation type info if available.
		if (info != null) {
			useLabelCheckBox_.setSelected(info.hasAttribute(USE_LABEL_ATTR));
			optionalEditorCheckBox_.setSelected(info.hasAttribute(IS_OPTIONAL_ATTR));
			lockableEditorCheckBox_.setSelected(info.hasAttribute(IS_LOCKABLE_ATTR));
			updateOptionalEditorEnabled();
		}
	}

	/**
	 * Performs actions required when presentation selection changed.
	 * 
	 * @param newPresentationType newly selected presentation type.
	 */
	@Override
	protected void presentationTypeChanged(IFieldPresentationType newPresentationType) {
		// "Include field name" is enabled only for types that do not already show their own field
		// label.
		useLabelCheckBox_.setEnabled(needsFieldLabel(newPresentationType));
		
		super.presentationTypeChanged(newPresentationType);
		updateOptionalEditorEnabled();
	}

	/**
	 * Returns true if optional types are applicable.
	 * <br>Subclasses can override this method change returned value and
	 * therefore 'enable' or 'disable' "Optional editor" check-box.
     *
     * @return true if optional types are applicable.
	 */
	protected boolean areOptionalTypesApplicable() {
		return true;
	}
	
	/**
	 * Static utility method. Returns true if a check box or label must be 
	 *  provided for the specified presentation type.
     * @param p the presentation type.
     * @return true if a check box or label must be 
	 *  provided for the specified presentation type.
	 */
	private static boolean needsFieldLabel(IFieldPresentationType p) {
		return !PresentationTypeProvider.getInstance().presentationIncludesFieldLabel(p);
	}

	/**
	 * Update "Optional editor" check-box status depending on current presentation type
	 * and "Use Label" check-box state.
	 */
	private void updateOptionalEditorEnabled() {
		IFieldPresentationType p = getSelectedRawPresentationType();
		// "Optional editor" is offered only for a combo box, when no type is selected, or when a
		// field name label is included. This matches resolvePresentationType, where the other
		// optional wrappers need the label.
		optionalEditorCheckBox_.setEnabled(areOptionalTypesApplicable() && 
												(p == null || 
												 "Combo Box".equals(p.getName()) ||
												 useLabelCheckBox_.isSelected()));
	}
}
