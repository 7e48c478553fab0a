/*
 * Wizard page 2, where the giver chooses what to share: a strip of toggle buttons, one per
 * configured resource type, above the current editor's location and selection components. Choosing
 * a type and applying a source user and workspace both forward the stored user and workspace to
 * the editor through passSourceSelectionToEditor. All content queries delegate to the current
 * editor, cast to IRPTVSourceWizardEditor, so every editor used here must implement it.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.app.report.client.workspacesharing.RPTWorkspaceSharingConfig;
import com.zalrizo.util.Pair;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VStyledButton;
import com.zalrizo.view.VStyledButtonContainer;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

class RPTVSourcePage extends RPTVResourceSpecificPage {
	RPTVSourcePage() {
		// resourceTypes is already set here, because field initializers run before the constructor
		// body.
		this.resourceTypeButtons = new AbstractButton[this.resourceTypes.size()];

		this.whatToSharePanel_ = new VStyledButtonContainer();
		this.whatToSharePanel_.setStyle(VStyledButton.ButtonStyle.ROUNDED);

		// One toggle button per resource type, grouped so only one is selected
		for (int i = 0; i < this.resourceTypes.size(); ++i) {

			this.resourceTypeButtons[i] = new VStyledButton(VStyledButton.ButtonStyle.ROUNDED,
					(this.resourceTypes
							.get(i)).getName());

			// A toggle model keeps the button pressed; the ButtonGroup keeps at most one pressed
			// at a time.
			this.resourceTypeButtons[i]
					.setModel(new JToggleButton.ToggleButtonModel());

			Insets margin = this.resourceTypeButtons[i].getMargin();
			// Keeps the default vertical margins but narrows the horizontal ones to 3 pixels.
			this.resourceTypeButtons[i].setMargin(new Insets(margin.top, 3,
					margin.bottom, 3));
			this.buttonGroup.add(this.resourceTypeButtons[i]);

			this.resourceTypeButtons[i].addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// Reads the type from whichever button is now selected.
					RPTVSourcePage.this.setResourceType(RPTVSourcePage.this
							.getResourceType());
				}
			});
			this.whatToSharePanel_.add(this.resourceTypeButtons[i]);
		}

		// The first type starts selected, which needs at least one configured resource type.
		this.resourceTypeButtons[0].setSelected(true);

		// userId and workspaceName are still null here, so the editor is first told about a null
		// user.
		setResourceType(getResourceType());
	}

	/**
	 * Stacks the type button strip above the options, with the selection list filling the
	 * remaining space.
	 */
	protected JComponent getPageComponent(
			IRPTVWorkspaceResourceWizardEditor<?, ?> editor) {
		JPanel optionsPanel = new JPanel(new GridBagLayout());

		JComponent resourceLocationComponent = editor.getLocationComponent();

		if (resourceLocationComponent != null) {
			optionsPanel.add(resourceLocationComponent,
					new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE,
							new Insets(0, 0, 5, 0), 0, 0));
		}

		// The selection list takes the row that grows both ways; the location component, if any,
		// keeps its natural size.
		optionsPanel.add(((IRPTVSourceWizardEditor<?, ?>) editor)
				.getResourceSelectionComponent(),

		new GridBagConstraints(0, 1, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));

		JPanel mainPanel = new JPanel(new GridBagLayout());

		mainPanel.add(this.whatToSharePanel_,

		new GridBagConstraints(0, 0, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));

		mainPanel.add(optionsPanel,

		new GridBagConstraints(0, 2, 1, 1, 1.0D, 1.0D, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 0, 5, 0), 0, 0));

		return mainPanel;
	}

	protected String getTitleText() {
		return "Specify what to share";
	}

	protected int getPageNumber() {
		return pageNumber;
	}

	protected boolean isSource() {
		return true;
	}

	<ResourceClass, Identifier> Pair<ResourceClass, Identifier> getContent(int index) {
		// Unchecked cast: the caller's type arguments are trusted to match the current editor.
		return ((IRPTVSourceWizardEditor<ResourceClass, Identifier>) this.editor_)
				.getContentItemAt(index);
	}

	public String getContentUserFriendlyNameAt(int pos) {
		return ((IRPTVSourceWizardEditor<?, ?>) this.editor_)
				.getContentUserFriendlyNameAt(pos);
	}

	public String getContentIconAt(int pos) {
		return ((IRPTVSourceWizardEditor<?, ?>) this.editor_)
				.getContentIconAt(pos);
	}

	public String getContentText() {
		return ((IRPTVSourceWizardEditor<?, ?>) this.editor_)
				.getContentHTMLDescription();
	}

	public int getMainContentCount() {
		return ((IRPTVSourceWizardEditor<?, ?>) this.editor_).getMainContentCount();
	}

	public int getTotalContentCount() {
		return ((IRPTVSourceWizardEditor<?, ?>) this.editor_).getTotalContentCount();
	}

	public void applyUserSourceSelection(String userID, String workspaceFileName) {
		// Stored so that later type switches hand the same source to the new editor.
		this.userId = userID;
		this.workspaceName = workspaceFileName;

		passSourceSelectionToEditor();
	}

	protected void setResourceType(RPTWorkspaceSharingConfig.ResourceType resourceType) {
		// After the base class handles the new type, the stored user and workspace are passed on.
		super.setResourceType(resourceType);

		passSourceSelectionToEditor();
	}

	// Passes the stored source selection to the editor, showing a wait cursor meanwhile
	private void passSourceSelectionToEditor() {
		// A wait cursor is shown on the topmost frame while the editor loads.
		VFrame.getTopmostFrame()
				.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

		((IRPTVSourceWizardEditor<?, ?>) this.editor_).applyUserSourceSelection(
				this.userId, this.workspaceName);

		VFrame.getTopmostFrame()
				.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}

	IRPTVSourceWizardEditor<?, ?> getSourceEditor() {
		return (IRPTVSourceWizardEditor<?, ?>) this.editor_;
	}

	/**
	 * Returns null when no button is selected.
	 */
	RPTWorkspaceSharingConfig.ResourceType getResourceType() {
		for (int i = 0; i < this.resourceTypeButtons.length; ++i) {
			if (this.resourceTypeButtons[i].isSelected()) {
				return this.resourceTypes
						.get(i);
			}
		}
		return null;
	}

	/**
	 * Matches on getResourceTypeName, not the button label from getName; returns null when no type
	 * matches.
	 */
	AbstractButton getButtonByWorkspaceResourceType(String resourceTypeName) {
		for (int i = 0; i < this.resourceTypeButtons.length; ++i) {
			if ((this.resourceTypes
					.get(i)).getResourceTypeName().equals(resourceTypeName)) {
				return this.resourceTypeButtons[i];
			}
		}
		return null;
	}

	private static final int pageNumber = 2;

	private AbstractButton[] resourceTypeButtons;

	private List<RPTWorkspaceSharingConfig.ResourceType> resourceTypes = RPTWorkspaceSharingConfig
			.getInstance().getResourceTypes();

	private ButtonGroup buttonGroup = new ButtonGroup();

	VStyledButtonContainer whatToSharePanel_;

	/**
	 * Null until applyUserSourceSelection is first called.
	 */
	private String userId;
	private String workspaceName;
}
