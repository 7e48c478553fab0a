/*
 * Metadata for the up/down status view container. It registers factories that create a status bar
 * container or a details container for each presentation type, gives typed access to those views
 * and saves the status bar view's spec as a personal resource.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;

public class UpDownStatusViewContainerMetaData extends BaseStatusMetaData {

	public UpDownStatusViewContainerMetaData(IStatusViewSpecEditor editor,
			IStatusViewSpecToStringConverter converter) {
		super(editor, converter, UpDownStatusViewContainerSpec.class);
		factories_.put(PresentationType.StatusBarType, new AbstractStatusViewFactory() {
			protected VStatusBarViewContainer createStatusView() {
				return new VStatusBarViewContainer();
			}
		});
		factories_.put(PresentationType.DetailsType, new AbstractStatusViewFactory() {
			protected VStatusDetailsViewContainer createStatusView() {
				return new VStatusDetailsViewContainer();
			}
		});
	}

	/**
	 * Converts to a string the spec of the view the status bar type returns when asked with a null
	 * spec, and writes it to StatusBarSpec.xml. A save failure is logged, not thrown.
	 */
	public void saveStatusViewContainerSpec() {
		String spec = getConverter().convertViewSpecToString(getView(
				PresentationType.StatusBarType, null).getSpec());
		try {
			SecurityUtilities.savePersonalResource(null, "StatusBarSpec.xml", spec);
		} catch (BadResourceException e) {
			GlobalSystem.getLogFacility().error().write(e);
		}
	}

	VStatusDetailsViewContainer getDetailsView(UpDownStatusViewContainerSpec spec) {
		return (VStatusDetailsViewContainer) getView(
				PresentationType.DetailsType, spec);
	}

	/**
	 * Builds the status bar view from the spec stored in resources; both casts assume the
	 * container types registered in the constructor.
	 */
	VStatusBarViewContainer createView() {
		return (VStatusBarViewContainer)getView(PresentationType.StatusBarType, (UpDownStatusViewContainerSpec)getStatusViewSpecFromResources());
	}

}
