/*
 * OK/Cancel dialog with an extra Apply button that edits the properties of a VTableAlertViewer in
 * a VAlertViewerPropertiesEditorPanel. setAlertViewer must run before Apply or OK, because it
 * loads the viewer's current properties into the panel and stores the viewer that
 * applyAlertViewerProperties writes to. Apply pushes the panel's settings to the viewer when
 * isValidData accepts them, without closing the dialog, while OK runs the base OK handling and
 * then applies. On dispose the panel is cleared and told to store its own settings.
 */
package com.zalrizo.view.alert;

import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

public class VAlertViewerPropertiesEditorDialog extends VAbstractOKCancelContainerDialog  {
	private static final long serialVersionUID = 1L;
	private static final Dimension minimumSize = new Dimension(800, 300);

	// This is for applying configured alert viewer
	protected VTableAlertViewer alertViewer_;
	protected JButton applyButton_;

	public VAlertViewerPropertiesEditorDialog(Window parentWindow, String title, boolean isModal) {
		super(parentWindow, title, isModal);
	}

	@Override
	protected void prepare() {
		super.prepare();
		applyButton_ = new JButton("Apply");

		applyButton_.setMnemonic('p');
		applyButton_.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				applyButtonActionPerformed(e);

			}
		});

		buttonsPanel_.addButton(applyButton_);
		// The minimum size is 800 by 300, below the 800 by 350 default size that makeDefaultSize
		// sets.
		setMinimumSize(minimumSize);
	}

	@Override
	protected Component createContentComponent() {
		return createEditorPanel();
	}

	@Override
	protected void makeDefaultSize() {
		setSize(800, 350);
	}

	public void setAlertViewer(VTableAlertViewer alertViewer) {
		alertViewer_ = alertViewer;
		// The cast relies on the content component coming from createEditorPanel through
		// createContentComponent.
		VAlertViewerPropertiesEditorPanel panel = (VAlertViewerPropertiesEditorPanel) getContentComponent();
		panel.setAlertViewerSettings(alertViewer_.getAlertViewerProperties());
	}

	protected VAlertViewerPropertiesEditorPanel createEditorPanel() {
		return new VAlertViewerPropertiesEditorPanel();
	}

	@Override
	protected void doWhenOK() {
		// Base OK handling runs first; the properties are applied afterwards with no validity
		// check in this method.
		super.doWhenOK();
		applyAlertViewerProperties();		
	}

	protected void applyButtonActionPerformed(ActionEvent e) {
		if (isValidData()) {
			applyAlertViewerProperties();
		}
	}

	protected void applyAlertViewerProperties() {
		// The wait cursor covers the viewer update and is then reset to the default cursor.
		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		alertViewer_.setAlertViewerProperties(((VAlertViewerPropertiesEditorPanel) getContentComponent())
				.getAlertViewerSettings());
		setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	@Override
	public void dispose() {
		Component content = getContentComponent();
		// Only the expected panel type is cleared and then stored, with settings set to null
		// before storeSettings runs.
		if (content instanceof VAlertViewerPropertiesEditorPanel) {
			((VAlertViewerPropertiesEditorPanel) content).setAlertViewerSettings(null);
			((VAlertViewerPropertiesEditorPanel) content).storeSettings();
		}
		super.dispose();
	}
}
