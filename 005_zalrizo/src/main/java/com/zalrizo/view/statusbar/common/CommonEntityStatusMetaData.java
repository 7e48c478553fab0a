/*
 * Builds the metadata for common entity status views by registering one factory per presentation
 * type in the inherited factories_ map. The status bar type produces a CommonEntityStatusBarView.
 * The details and system status monitor types both produce a CommonEntityStatusDetailsView that
 * uses the constructor's name as its component column header. Each factory stamps its own
 * presentation type onto the view it creates, so the two kinds of details view differ only in that
 * value.
 */
package com.zalrizo.view.statusbar.common;

import com.zalrizo.view.statusbar.BaseStatusMetaData;
import com.zalrizo.view.statusbar.IStatusViewSpecEditor;
import com.zalrizo.view.statusbar.IStatusViewSpecToStringConverter;
import com.zalrizo.view.statusbar.IUpDownStatusViewMetaData;
import com.zalrizo.view.statusbar.PresentationType;

/**
 * Meta-data of the status bar for the UpDown data source
 */
public class CommonEntityStatusMetaData extends BaseStatusMetaData implements IUpDownStatusViewMetaData<CommonEntityStatusViewSpec> {

	public CommonEntityStatusMetaData(IStatusViewSpecEditor specEditor,
									  IStatusViewSpecToStringConverter viewToStringConverter,
									  final String name) {
		// The spec class given here is the one getViewSpecClass narrows back to
		// CommonEntityStatusViewSpec.
		super(specEditor, viewToStringConverter, CommonEntityStatusViewSpec.class);
		
		factories_.put(PresentationType.StatusBarType, new AbstractStatusViewFactory() {
			
			@Override
			protected CommonEntityStatusBarView createStatusView() {
				CommonEntityStatusBarView statusBar = new CommonEntityStatusBarView();
				statusBar.setPresentationType(PresentationType.StatusBarType);
				return statusBar;
			}
		});
		
		factories_.put(PresentationType.DetailsType, new AbstractStatusViewFactory() {
			@Override
			protected CommonEntityStatusDetailsView createStatusView() {
				CommonEntityStatusDetailsView details = new CommonEntityStatusDetailsView(name);
				details.setPresentationType(PresentationType.DetailsType);
				return details;
			}
		});
		
		factories_.put(PresentationType.SystemStatusMonitor, new AbstractStatusViewFactory() {

			@Override
			protected CommonEntityStatusDetailsView createStatusView() {
				CommonEntityStatusDetailsView details = new CommonEntityStatusDetailsView(name);
				details.setPresentationType(PresentationType.SystemStatusMonitor);
				return details;
			}
		});
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public Class<CommonEntityStatusViewSpec> getViewSpecClass() {
		// The cast matches the class handed to the base constructor above.
		return (Class<CommonEntityStatusViewSpec>)super.getViewSpecClass();
	}
	
}
