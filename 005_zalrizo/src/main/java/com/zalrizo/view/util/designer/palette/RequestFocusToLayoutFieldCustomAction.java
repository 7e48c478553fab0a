package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomAction;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;

import java.awt.Component;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;

/**
 *
 * WARNING: <code>RequestFocusToLayoutFieldCustomAction</code> depends on <code>IEditorHandlerHelper</code> as input
 * <code>IDefaulterHelper</code> and <code>IDesignerEditorHandlerHelper</code> to be able to access the layout field.
 * This makes it available only in the context of designed form. Normal <code>EditorHandler</code>s does not depend on
 * <code>IDesignerEditorHandlerHelper</code> and thus it is unlikely that defaulter actions with
 * <code>RequestFocusToLayoutFieldCustomAction</code> will run properly for non-designed forms.
 *
 */
public class RequestFocusToLayoutFieldCustomAction implements IDefaulterCustomAction {

	private String fieldName;

	/**
	 * The field name is taken from the parameter's toString(). A missing parameter fails here
	 * rather than when the action runs.
	 */
	public void initialize(Object p_params, XMLData p_ad) {
		if (p_params != null) {
			fieldName = p_params.toString();
		} else {
			throw new IllegalArgumentException("param should be specified (Field name to request focus to)");
		}
	}

	public void perform(IDefaulterHelper p_defaulterHelper) throws DefaulterException {
		// The defaulter helper must be an IEditorHandlerHelper, or this cast throws
		// ClassCastException.
		IEditorHandlerHelper ehh = (IEditorHandlerHelper) p_defaulterHelper;
		final Component editorComponent = ehh.getEditorComponent();
		final IDesignerEditorHandlerHelper dehh = AccessComponentAction.getDesignerEditorHandlerHelper(this.getClass().getName(),
		                                                                                               editorComponent);
		// Focus cannot go to a component that is not on screen yet, so the request waits until its
		// showing state changes.
		if (!editorComponent.isShowing()) {
			editorComponent.addHierarchyListener(new HierarchyListener() {

				@Override
				public void hierarchyChanged(HierarchyEvent e) {
					// The first showing change triggers the request. The listener then removes
					// itself, so focus is requested only once.
					if(e.getID() == HierarchyEvent.HIERARCHY_CHANGED &&
							(e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
						dehh.requestFocusToFields(fieldName);
						editorComponent.removeHierarchyListener(this);
					}
				}
			});
		} else {
			dehh.requestFocusToFields(fieldName);
		}
	}
}
