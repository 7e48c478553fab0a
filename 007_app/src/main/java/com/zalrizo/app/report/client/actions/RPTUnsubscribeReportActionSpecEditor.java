/*
 * Builds a two-row Swing form that edits an unsubscribe action spec: a frame picker and a view
 * title text field. setActionSpec pushes a spec's target frame and view name into the controls,
 * getActionSpec builds a fresh spec from their current state, and checkEditorData rejects an empty
 * title. The nested frame picker fills a combo box with "<current>" followed by the sorted,
 * de-duplicated names of frame resources found for the user and each parent group. It shows each
 * entry as its frame's displayable type when one loads, caches those lookups per panel, and saves
 * and restores its selection through user preferences.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.security.util.ParentGroupProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Editor panel to define specification of view unsubscribe operation.
 */
public class RPTUnsubscribeReportActionSpecEditor implements IActionSpecEditor<RPTUnsubscribeReportActionSpec> {
	private JPanel editorPanel = new JPanel(new GridBagLayout());

	private RPTFrameSelectionPanel frameSelectionPanel;
	private JTextField viewTitleField;

	/**
	 * Lays out rows on a GridBagLayout using the incrementing row index. Row 0 holds the frame
	 * picker and row 1 the title field. Row 2 is an empty panel with weights 1,1 that takes up all
	 * spare space, so the two rows stay at the top instead of being centred.
	 */
	public RPTUnsubscribeReportActionSpecEditor() {
		int row = 0;

		frameSelectionPanel = createFrameSelectionPanel();

		editorPanel.add(new JLabel("Frame to search the view:"), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		JPanel framePanel = new JPanel(new BorderLayout(5, 0));
		framePanel.add(frameSelectionPanel, BorderLayout.CENTER);
		editorPanel.add(framePanel, new GridBagConstraints(1, row, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		row++;
		viewTitleField = new JTextField();
		editorPanel.add(new JLabel("View title:"), new GridBagConstraints(0, row, 1, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		JPanel podFullPanel = new JPanel(new BorderLayout(0, 0));
		podFullPanel.add(viewTitleField, BorderLayout.CENTER);
		editorPanel.add(podFullPanel, new GridBagConstraints(1, row, 3, 1, 0, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		row++;
		editorPanel.add(new JPanel(), new GridBagConstraints(0, row, 2, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
	}

	/**
	 * Constructing the picker lists frame resources and loads each frame's type, so that work
	 * happens while the editor itself is being built.
	 */
	protected static RPTFrameSelectionPanel createFrameSelectionPanel() {
		return new RPTFrameSelectionPanel();
	}

	public Class<RPTUnsubscribeReportActionSpec> getActionSpecClass() {
		return RPTUnsubscribeReportActionSpec.class;
	}

	public Component getEditorComponent() {
		return editorPanel;
	}

	/**
	 * The spec must be non-null because it is dereferenced at once. A null or current-frame target
	 * leaves the combo on whatever it already shows, which is "<current>" for a new editor.
	 */
	public void setActionSpec(RPTUnsubscribeReportActionSpec spec) {
		RPTUnsubscribeReportActionSpec.TargetFrameSpec targetFrameSpec = spec.getTargetFrameSpec();
		frameSelectionPanel.setTargetFrameSpec(targetFrameSpec);
		viewTitleField.setText(spec.getViewName());
	}

	/**
	 * Builds a new spec on every call from the live control values. The title is taken exactly as
	 * typed, without trimming.
	 */
	public RPTUnsubscribeReportActionSpec getActionSpec() {
		return new RPTUnsubscribeReportActionSpec(frameSelectionPanel.getTargetFrameSpec(), viewTitleField.getText());
	}

	/**
	 * Only the title is checked, and only for being empty: a title of spaces passes.
	 */
	public void checkEditorData() throws ActionConfigurationException {
		if (viewTitleField.getText().isEmpty()) {
			throw new ActionConfigurationException("View report spec resource should be specified.");
		}
	}

	protected static class RPTFrameSelectionPanel extends JPanel implements IStorableComponent {
		private static final long serialVersionUID = 1L;

		/**
		 * Sentinel placed first in the combo. getTargetFrameSpec compares the selection with it by
		 * value to choose the current-frame spec.
		 */
		private static final String currentFrameLabel = "<current>";
		/**
		 * Preference key is the component's string form plus this suffix; for example, component
		 * "X" gives the key "X frameName".
		 */
		private static final String frameNameKeySuffix = " frameName";

		private VComboBox<String> frameComboBox;
		/**
		 * Lazy cache from frame name to displayable type, created on first lookup. A null type is
		 * stored as well, but get returns null for it, so such frames are loaded again on every
		 * lookup.
		 */
		private Map<String, String> displayableTypes;

		public RPTFrameSelectionPanel() {
			// Copies the sorted names in after the sentinel at index 0; for example, names {A, B}
			// give ["<current>", "A", "B"].
			TreeSet<String> frameNames = getFrameNames();
			String[] frameNameArray = frameNames.toArray(new String[frameNames.size()]);

			String[] frameNameItems = new String[frameNameArray.length + 1];
			frameNameItems[0] = currentFrameLabel;
			System.arraycopy(frameNameArray, 0, frameNameItems, 1, frameNameArray.length);

			// Loads each frame's type up front, so the renderer, which calls getDisplayableType on
			// each paint, usually reads from the cache instead of loading frames while the list is
			// drawn.
			for (String frameName: frameNames) {
				getDisplayableType(frameName);  // Prepopulate cache
			}

			frameComboBox = new VComboBox<String>(frameNameItems);
			frameComboBox.setEditable(false);
			frameComboBox.setNullSelectionAllowed(false);
			frameComboBox.setSelectedItem(currentFrameLabel);
			// Shows the displayable type in place of the raw name. Items whose lookup returns null
			// keep the default text from the superclass.
			frameComboBox.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 4119517564868842353L;

				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
					JLabel listCellRendererComponent = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
					String displayableType = getDisplayableType((String) value);
					if (displayableType != null) {
						listCellRendererComponent.setText(displayableType);
					}
					return listCellRendererComponent;
				}
			});

			this.setLayout(new GridBagLayout());
			this.add(frameComboBox, new GridBagConstraints(0, 0, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0),0,0));
		}

		/**
		 * For each schema, sets USER_ID to the current user and lists frame resources, then
		 * repeats for each parent group until none is returned. The TreeSet merges names found
		 * under several schemas or groups and keeps them sorted. Each schema is left holding the
		 * last group's USER_ID.
		 */
		protected static TreeSet<String> getFrameNames() {
			TreeSet<String> frameNames = new TreeSet<String>();
			List<IDirectoryResourceSchema> schemas = RPTLoadFrameAction.getSchemasToTryLoadingDefaultFrame();
			List<IResourceInfo> resourceInfos = new ArrayList<IResourceInfo>();
			for (IDirectoryResourceSchema schema: schemas) {
				// Walk from the user up through its parent groups
				String userId = GlobalSystem.getUserId();
				// A null user id skips the schema entirely. The walk ends when
				// getParentGroupOfUser returns null.
				while (userId != null) {
					schema.putVariable("USER_ID", userId);
					resourceInfos.addAll(RPTWorkspaceLoader.getInstance().listResources(schema, RPTPersistableFrameSpec.class));
					userId = ParentGroupProvider.getParentGroupOfUser(userId, false);
				}
			}
			for (IResourceInfo info : resourceInfos) {
				frameNames.add((String) info.getResourceName());
			}
			return frameNames;
		}
		
		/**
		 * Returns the cached type when present; otherwise it loads the frame's XML through
		 * loadFrameAttribute, extracts the displayable type and caches the result.
		 */
		protected String getDisplayableType(String frameName) {
			if (displayableTypes == null)
				displayableTypes = new HashMap<String,String>();
			String displayableType = displayableTypes.get(frameName);
			if (displayableType == null) {
				displayableType = RPTUnsubscribeReportAction.loadFrameAttribute(frameName,
						new StringUtilityFunctions.Function<XMLData, String>() {
							@Override
							public String apply(XMLData xmlData) {
								return RPTPersistableFrameSpec.getDisplayableFrameType(xmlData);
							}
						});
				displayableTypes.put(frameName, displayableType);
			}
			return displayableType;
		}

		@Override
		public void setEnabled(boolean enabled) {
			super.setEnabled(enabled);
			frameComboBox.setEnabled(enabled);
		}

		/**
		 * Only a named frame changes the selection; a null or current-frame target leaves it as it
		 * is.
		 */
		void setTargetFrameSpec(RPTUnsubscribeReportActionSpec.TargetFrameSpec targetFrameSpec) {
			if ((targetFrameSpec != null) && (!targetFrameSpec.isCurrentFrame())) {
				frameComboBox.setSelectedItem(targetFrameSpec.getFrameName());
			}
		}

		/**
		 * Maps the sentinel to the current-frame spec and any other item to a spec naming that
		 * frame.
		 */
		RPTUnsubscribeReportActionSpec.TargetFrameSpec getTargetFrameSpec() {
			String frameName = (String) frameComboBox.getSelectedItem();
			if (frameName.equals(currentFrameLabel)) {
				return RPTUnsubscribeReportActionSpec.TargetFrameSpec.createCurrent();
			} else {
				return RPTUnsubscribeReportActionSpec.TargetFrameSpec.createDefined(frameName);
			}
		}

		/**
		 * Selects the value saved under this component's key.
		 */
		public void restoreSettings(Object component) {
			frameComboBox.setSelectedItem(UserPreferences.getInstance().get(component + frameNameKeySuffix));
		}

		/**
		 * Stores the selected item under the same key that restoreSettings reads.
		 */
		public void saveSettings(Object component) {
			UserPreferences.getInstance().put(component + frameNameKeySuffix, frameComboBox.getSelectedItem());
		}
	}
}
