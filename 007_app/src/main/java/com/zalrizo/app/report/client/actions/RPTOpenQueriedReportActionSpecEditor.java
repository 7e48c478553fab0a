/*
 * Builds the Swing form that edits an RPTOpenQueriedReportActionSpec: where the view opens (a
 * chosen frame or a frame picked at run time), which report view spec file to load, which query
 * type to use with that type's own editor, an optional title template and three flags. The
 * constructor adds the rows to one GridBagLayout and then calls processTypeChanged, which creates
 * the query editor for the selected type. Choosing a view spec file loads it, passes it to the
 * query editor and resets the title editor's field metadata. setActionSpec copies a spec into the
 * widgets, checkEditorData validates them, and getActionSpec builds a new spec from them. The
 * valid flag starts true and is only ever cleared, when no query types are registered or a type
 * cannot be set up.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.app.report.client.RPTPersistableFrameSpec;
import com.zalrizo.app.report.client.RPTWorkspaceLoader;
import com.zalrizo.app.report.client.actions.RPTOpenQueriedReportActionSpec.TargetFrameSpec;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.querytype.view.IRPTReportQueryEditor;
import com.zalrizo.report.querytype.view.IRPTReportQuerySpec;
import com.zalrizo.report.querytype.view.IRPTReportQueryType;
import com.zalrizo.report.querytype.view.RPTReportQueryTypeRegistry;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.security.util.ParentGroupProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.resourceloader.IResourceInfo;
import com.zalrizo.util.resourceloader.directory.IDirectoryResourceSchema;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionConfigurationException;
import com.zalrizo.view.action.edit.IActionSpecEditor;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class represents action specification editor component for <code>RPTOpenQueriedReportAction</code>.
 */
public class RPTOpenQueriedReportActionSpecEditor implements IActionSpecEditor<RPTOpenQueriedReportActionSpec> {
	/**
	 * Every instance of this editor passes this same constant key to its view spec history combo.
	 */
	private static final String historyKey = "report adapter action";
	private JPanel panel;
	private JRadioButton openCurrentRadio;
	private JRadioButton selectPostponedRadio;
	private RPTFrameSelectionPanel frameSelectionPanel;
	private VHistComboBox viewSpecBox;
	private JCheckBox overrideTitleCheckBox;
	private VTextFormatEditor viewNameEditor;
	private JCheckBox requestFocusCheckBox;
	private JCheckBox hideOnLoadCheckBox;
	private JCheckBox updateSubscriptionCheckBox;
	private VComboBox<String> queryTypeCombo;
	/**
	 * Replaced together with queryEditor by processTypeChanged; set back to null when the editor
	 * cannot be created or initialized, which also disables the edit button.
	 */
	private IRPTReportQueryType queryType;
	private IRPTReportQueryEditor queryEditor;
	private JButton queryEditButton;

	/**
	 * Cleared when the registry has no query types or when a selected type cannot be set up;
	 * checkEditorData then rejects the form.
	 */
	private boolean valid = true;
	/**
	 * Last view spec loaded from the view spec box, or null until a file loads; initQueryEditor
	 * passes it to the query editor.
	 */
	private IRPTViewSpec viewSpec;
	/**
	 * Spec given to setActionSpec; processTypeChanged seeds each new query editor from its query
	 * data, whatever type is now selected.
	 */
	private RPTOpenQueriedReportActionSpec spec;

	public RPTOpenQueriedReportActionSpecEditor() {
		panel = new JPanel(new GridBagLayout());
		
		// Grid row index, incremented after each row so the rows stack top to bottom.
		int y = 0;

		openCurrentRadio = new JRadioButton("Open view in selected frame:");
		selectPostponedRadio = new JRadioButton("Select frame before executing");
		ButtonGroup group = new ButtonGroup(); 
		group.add(openCurrentRadio);
		group.add(selectPostponedRadio);
		openCurrentRadio.setSelected(true);

		frameSelectionPanel = createFrameSelectionPanel();
		// The frame panel is enabled only while the open-in-selected-frame radio is selected; it
		// follows every change of that radio.
		openCurrentRadio.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				frameSelectionPanel.setEnabled(openCurrentRadio.isSelected());
			}
		});

		JPanel jPanel = new JPanel(new BorderLayout(5, 0));
		jPanel.add(openCurrentRadio, BorderLayout.WEST);
		jPanel.add(frameSelectionPanel, BorderLayout.CENTER);
		panel.add(jPanel, new GridBagConstraints(0, y, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		++y;
		panel.add(selectPostponedRadio, new GridBagConstraints(0, y, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		++y;
		


		viewSpecBox = new VHistComboBox(historyKey);
		viewSpecBox.setEditable(false);
		viewSpecBox.setNullSelectionAllowed(true);
		viewSpecBox.setMaxHistorySize(5);

		viewSpecBox.addItemListener(new ItemListener() {
			// Last path that loaded a view spec; starts empty and is restored into the box
			// whenever a new path gives no spec.
			private String lastViewPath = "";
			@Override
			public void itemStateChanged(ItemEvent e) {
				String text = viewSpecBox.getText();
				// Combo item events come in pairs (deselect, then select), so the raw text is
				// compared first to avoid loading the same file twice.
				if (UtilityFunctions.eq(lastViewPath, text)) return;
				text = text.trim();
				// Blank text gives a null spec and is treated like a failed load: if lastViewPath
				// is "a.xml" and the box is cleared, the box is set back to "a.xml".
				IRPTViewSpec viewSpec = text.length() == 0 ? null : 
					RPTVUtilityFunctions.createViewSpecFromFile(VFrame.getTopmostFrame(), text);
				if (viewSpec == null) {
					viewSpecBox.setText(lastViewPath);
					return;
				} else {
					lastViewPath = text;
				}
				RPTOpenQueriedReportActionSpecEditor.this.viewSpec = viewSpec;
				if (queryEditor != null) {
					queryEditor.setViewSpec(RPTOpenQueriedReportActionSpecEditor.this.viewSpec);
				}
				// Any null along metadata id, registry entry or fields metadata leaves md null,
				// and the title text is cleared because it was written against the previous view's
				// fields.
				Object fieldsMetaDataName = RPTVUtilityFunctions.getMetaDataId(
						RPTOpenQueriedReportActionSpecEditor.this.viewSpec);
				IFieldsMetaData md = null;
				if (fieldsMetaDataName != null) {
					IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(fieldsMetaDataName );
					if (metaData != null) {
						md = metaData.getFieldsMetaData();
					}
				}
				viewNameEditor.setFieldsMetaData(md);
				viewNameEditor.setText("");
			}
		});


		panel.add(new JLabel("View spec:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		panel.add(viewSpecBox, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		VRiseButton openResourceButton = new VRiseButton(VUtilityFunctions
				.loadSmallIcon("classpath://com/zalrizo/eltrader/tms/view/util/images/Open.gif"));
		// The button's side is set to the combo's preferred height so it stays square beside it.
		setSquareSize(openResourceButton, viewSpecBox.getPreferredSize().height);
		openResourceButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The browser opens at the current path; a path is written into the box only when
				// the user approves.
				VCompoundBrowser browser = new VCompoundBrowser(viewSpecBox.getText());
				browser.setEntityType(FileSystemAccess.EntityType.report);
				browser.setMultiSelectionEnabled(false);
				int response = browser.showOpenDialog(VUtilityFunctions.getParentWindow(panel));
				if (response == JFileChooser.APPROVE_OPTION) {
					viewSpecBox.setText(browser.getSelectedResourcePath());
				}
			}
		});
		panel.add(openResourceButton, new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		++y;

		RPTReportQueryTypeRegistry registry = RPTReportQueryTypeRegistry.getInstance();

		// With no registry or no registered types the form ends here: an error is shown, valid is
		// cleared and a filler takes the remaining space, so the query type, title and flag
		// widgets are never created.
		String[] typeNames = registry == null ? null : registry.getRegisteredQueryTypes();
		if (typeNames == null || typeNames.length == 0) {
			JOptionPane.showMessageDialog(VFrame.getTopmostFrame(), VUtilityFunctions.getHtmlInitString()
					+ "Query parameters editor could not be initialized.", "Error", JOptionPane.ERROR_MESSAGE);
			valid = false;
			panel.add(new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0)), new GridBagConstraints(0, y, 3, 1, 1.0, 1.0,
					GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			return;
		}

		panel.add(new JLabel("Query type:"), new GridBagConstraints(0, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		queryTypeCombo = new VComboBox<>(typeNames);
		queryTypeCombo.setEditable(false);
		queryTypeCombo.setNullSelectionAllowed(false);
		// Every selection in the type combo calls processTypeChanged, which builds a fresh query
		// editor for the chosen type.
		queryTypeCombo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				processTypeChanged();
			}
		});
		panel.add(queryTypeCombo, new GridBagConstraints(1, y, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

		queryEditButton = new JButton("...");
		setSquareSize(queryEditButton, queryTypeCombo.getPreferredSize().height);
		// Enabled only by processTypeChanged once a query editor has been set up.
		queryEditButton.setEnabled(false);
		queryEditButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Captured before the dialog opens so that a cancelled edit can be undone by
				// reinitializing the editor from this data.
				XMLData initialData = queryEditor.getSpec().getData();
				VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentWindow(panel),
						"Edit Query Type Spec", true, queryEditor.getEditorComponent()) {
					private static final long serialVersionUID = 1L;
					@Override
					protected void doWhenOK() {
						try {
							// OK closes the dialog only when the query editor's data passes its
							// check; otherwise the error code is shown and the dialog stays open.
							queryEditor.checkEditorData();
							super.doWhenOK();
						} catch (ActionConfigurationException actionConfigurationException) {
							JOptionPane.showMessageDialog(this, actionConfigurationException.getErrorCode(), "Error",
									JOptionPane.ERROR_MESSAGE);
						}
					}
					@Override
					protected String getStorableKey() {
						// Appends the query type's class name so each query type class gets its
						// own key.
						return super.getStorableKey() + " " + queryType.getClass().getSimpleName();
					}
				};
				dialog.setMinimumSize(new Dimension(600, 600));
				int response = dialog.showModal();
				// Any result other than OK reinitializes the editor from initialData, discarding
				// changes made in the dialog.
				if (response != JOptionPane.OK_OPTION) {
					initQueryEditor(initialData);
				}
				dialog.dispose();
			}
		});
		panel.add(queryEditButton, new GridBagConstraints(2, y, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
		++y;


		viewNameEditor = new VTextFormatEditor();
		// Stays disabled until the override checkbox is selected; the listener below keeps the two
		// in step.
		viewNameEditor.setEnabled(false);
		overrideTitleCheckBox = new JCheckBox("Override view title");
		overrideTitleCheckBox.setSelected(false);
		overrideTitleCheckBox.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				viewNameEditor.setEnabled(overrideTitleCheckBox.isSelected());
			}
		});
		JPanel viewNamePanel = new JPanel(new BorderLayout(0, 0));
		viewNamePanel.add(overrideTitleCheckBox, BorderLayout.WEST);
		viewNamePanel.add(viewNameEditor, BorderLayout.CENTER);
		panel.add(viewNamePanel, new GridBagConstraints(0, y, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		++y;


		requestFocusCheckBox = new JCheckBox("Request focus to view",true);
		panel.add(requestFocusCheckBox, new GridBagConstraints(0, y, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		++y;

		hideOnLoadCheckBox = new JCheckBox("Hide on workspace load",true);
		panel.add(hideOnLoadCheckBox, new GridBagConstraints(0, y, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		++y;

		updateSubscriptionCheckBox = new JCheckBox("Update subscription only", false);
		panel.add(updateSubscriptionCheckBox, new GridBagConstraints(0, y, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		++y;


		// Empty filler with weights 1.0 takes all spare space, keeping the rows above at the top.
		panel.add(new JPanel(), new GridBagConstraints(0, y, 2, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));


		// Creates the editor for the combo's initial selection; spec is still null here, so the
		// editor starts without query data.
		processTypeChanged();
	}

	/**
	 * This method creates new instance of frame selection panel used by this class.
	 *
	 * @return  new instance of <code>RPTFrameSelectionPanel</code> class.
	 */
	protected RPTFrameSelectionPanel createFrameSelectionPanel() {
		return new RPTFrameSelectionPanel();
	}

	/**
	 * Makes the button a square with the given side length.
	 *
	 * @param button  button to resize.
	 * @param squareSize  side length of the square.
	 */
	private static void setSquareSize(JButton button, int squareSize) {
		// Preferred, minimum and maximum sizes are all set so layout managers cannot stretch or
		// shrink the button.
		Dimension size = new Dimension(squareSize, squareSize);
		button.setPreferredSize(size);
		button.setMaximumSize(size);
		button.setMinimumSize(size);
	}
	@Override
	public Class<RPTOpenQueriedReportActionSpec> getActionSpecClass() {
		return RPTOpenQueriedReportActionSpec.class;
	}

	public Component getEditorComponent() {
		return panel;
	}
	@Override
	public void setActionSpec(RPTOpenQueriedReportActionSpec spec) {
		// Assigned before the query type is selected, so that if the selection triggers
		// processTypeChanged, the new editor is seeded with this spec's query data.
		this.spec = spec;
		String queryType = spec.getQueryType();
		queryTypeCombo.setSelectedItem(queryType);			
		viewSpecBox.setText(spec.getViewSpecResource());
		TargetFrameSpec targetSpec = spec.getTargetFrameSpec();
		// A postponed target leaves the frame panel's current selection as it was.
		if (targetSpec.isPostponed()) {
			selectPostponedRadio.setSelected(true);
		} else {
			openCurrentRadio.setSelected(true);
			frameSelectionPanel.setTargetFrameSpec(targetSpec);
		}
		String viewNameTemplate = spec.getViewNameTemplate();
		// A null template means the title is not overridden; any non-null value turns the override
		// on.
		if (viewNameTemplate != null) {
			overrideTitleCheckBox.setSelected(true);
			viewNameEditor.setText(viewNameTemplate);
		} else {
			overrideTitleCheckBox.setSelected(false);
			viewNameEditor.setText("");
		}
		requestFocusCheckBox.setSelected(spec.getRequestFocus());
		hideOnLoadCheckBox.setSelected(spec.getHideOnWorkspaceLoad());
		updateSubscriptionCheckBox.setSelected(spec.isUpdateSubscriptionOnly());
	}
	@Override
	public RPTOpenQueriedReportActionSpec getActionSpec() {
		// Reads the query data from the current query editor, takes the frame spec from the panel
		// unless postponed, and passes the title template only when the override is checked,
		// otherwise null.
		return new RPTOpenQueriedReportActionSpec(viewSpecBox.getText(), queryTypeCombo.getItemAt(queryTypeCombo.getSelectedIndex()),
				queryEditor.getSpec().getData(),
				selectPostponedRadio.isSelected() ?  TargetFrameSpec.createPostponed() :
						frameSelectionPanel.getTargetFrameSpec(),
						overrideTitleCheckBox.isSelected() ? viewNameEditor.getText() : null, 
								requestFocusCheckBox.isSelected(),
								hideOnLoadCheckBox.isSelected(), updateSubscriptionCheckBox.isSelected());
	}

	public void checkEditorData() throws ActionConfigurationException {
		// Checks run in order: view spec text, the valid flag, the title template, then the query
		// editor's own check; the first failure is thrown. Text made only of spaces passes this
		// first check.
		if (viewSpecBox.getText().isEmpty()) {
			throw new ActionConfigurationException("View report spec resource should be specified.");
		}
		if (!valid) {
			throw new ActionConfigurationException("Query type is invalid.");
		}
		// A null or whitespace-only template is rejected only while the override is checked.
		if (overrideTitleCheckBox.isSelected() && (viewNameEditor.getText() == null || viewNameEditor.getText().trim().isEmpty())) {
			throw new ActionConfigurationException("View name template is invalid.");
		}
		queryEditor.checkEditorData();
	}

	/**
	 * This method should be called when query type was changed in combo box.
	 */
	protected void processTypeChanged() {
		// A name the registry does not resolve leaves queryType null, so no editor is built, valid
		// is cleared and the edit button is disabled.
		String typeName = queryTypeCombo.getItemAt(queryTypeCombo.getSelectedIndex());
		queryType = RPTReportQueryTypeRegistry.getInstance().getQueryType(typeName);
		if (queryType != null) {
			queryEditor = RPTReportQueryTypeRegistry.getInstance().createQueryEditor(typeName);
			if (queryEditor == null) {
				JOptionPane.showMessageDialog(panel, VUtilityFunctions.getHtmlInitString()
						+ "Query parameters editor could not be initialized.",
						"Error", JOptionPane.ERROR_MESSAGE);
				// No editor for this type: queryType is cleared so the edit button is disabled and
				// the form is marked invalid below.
				queryType = null;
			} else if (!initQueryEditor(spec != null ? spec.getQuerySpecData() : null)) {
				queryType = null;
			}
		}
		// Only clears the flag; a later successful type change does not set it back to true.
		if (queryType == null) {
			valid = false;
		}
		queryEditButton.setEnabled(queryType != null);
	}

	/**
	 * This method does actual initialization of query editor (creates spec of corresponding query type
	 * and passes specification data to query editor).
	 *
	 * @param initialQuerySpecData  initial query specification data (can be <code>null</code>).
	 * @return  <code>true</code> if initialization was successful, <code>false</code> otherwise.
	 */
	private boolean initQueryEditor(XMLData initialQuerySpecData) {
		try {
			// A fresh spec of the current type is created on each call and filled only when data
			// is given, so a null argument leaves the type's initial spec.
			IRPTReportQuerySpec spec = queryType.createSpec();
			if (initialQuerySpecData != null) {
				spec.setData(initialQuerySpecData);
			}
			queryEditor.initialize(viewSpec, spec,false);
			return true;
		} catch (RPTException e) {
			ViewSystem.getLogFacility().error().write(e);
			JOptionPane.showMessageDialog(panel, VUtilityFunctions.getHtmlInitString()
					+ "Query parameters editor could not be initialized.<BR/>"
					+ e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		return false;
	}
	/**
	 * This class represents panel for selection of target frame of the action.
	 */
	protected static class RPTFrameSelectionPanel extends JPanel implements IStorableComponent {
		private static final long serialVersionUID = 1L;
		/** Name of item of the combo displaying current frame. */
		private static final String currentFrameItem = "<current>";
		/** Key for frame name of last selection. */
		private static final String frameNameKey = " frameName";

		/** Key for view detach flag of last selection. */
		private static final String viewDetachedKey = " isViewDetached";
		/**
		 * This field contains mapping "frame name" = "frame displayable type string".
		 */
		private Map<String, String> displayableTypes;
		private VComboBox<String> frameCombo;
		private JCheckBox detachCheckBox;
		/**
		 * Creates the panel listing the available frames.
		 */
		public RPTFrameSelectionPanel() {
			TreeSet<String> frameNamesSet = getFrameNames();
			// Items are "<current>" followed by the sorted frame names, e.g. names {"B", "A"} give
			// ["<current>", "A", "B"].
			String[] frameNames = frameNamesSet.toArray(new String[frameNamesSet.size()]);
			String[] comboItems = new String[frameNames.length + 1];
			comboItems[0] = currentFrameItem;
			System.arraycopy(frameNames, 0, comboItems, 1, frameNames.length);

			// Loads each frame's displayable type up front so the renderer mostly reads from the
			// cache.
			for (String frameName : frameNamesSet) {
				getDisplayableType(frameName);
			}

			frameCombo = new VComboBox<>(comboItems);
			frameCombo.setEditable(false);
			frameCombo.setNullSelectionAllowed(false);
			frameCombo.setSelectedItem(currentFrameItem);
			frameCombo.setRenderer(new DefaultListCellRenderer() {
				private static final long serialVersionUID = 4119517564868842353L;
				@Override
				public Component getListCellRendererComponent(JList<?> list, Object value, int index,
						boolean isSelected, boolean cellHasFocus) {
					JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);					
					// Shows the frame's displayable type in place of its name when one is known;
					// otherwise the default text stays.
					String type = getDisplayableType((String)value);
					if (type != null) {
						label.setText(type);
					}
					return label;
				}
			});

			detachCheckBox = new JCheckBox("Detach view", false);
			setLayout(new GridBagLayout());
			add(frameCombo, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 0, 0));
			add(detachCheckBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
					GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		}
		/**
		 * This method returns collection of available frame names.
		 *
		 * @return  collection of available frame names.
		 */
		protected TreeSet<String> getFrameNames() {
			// For each schema, lists frame resources for the user and then for each parent group
			// in turn until no parent is returned; e.g. a user with one parent group gives two
			// listings per schema.
			List<IDirectoryResourceSchema> defrSchemas = RPTLoadFrameAction.getSchemasToTryLoadingDefaultFrame();
			List<IResourceInfo> resourceList = new ArrayList<IResourceInfo>();
			String userId;
			for (IDirectoryResourceSchema schema : defrSchemas) {
				// Reset for each schema because the inner loop walks userId up to null.
				userId = GlobalSystem.getUserId();
				while (userId != null) {
					schema.putVariable("USER_ID", userId);
					resourceList.addAll(RPTWorkspaceLoader.getInstance().listResources(schema,
							RPTPersistableFrameSpec.class));
					userId = ParentGroupProvider.getParentGroupOfUser(userId, false);
				}
			}
			// Collecting into a TreeSet drops names found under several users or groups and sorts
			// them.
			TreeSet<String> frameNames = new TreeSet<String>();
			for (IResourceInfo info : resourceList) {
				frameNames.add((String) info.getResourceName());
			}
			return frameNames;
		}
		/**
		 * This method returns displayable type of frame with specified name.
		 *
		 * @param frameName  name of frame.
		 * @return displayable type of frame with specified name (or <code>null</code>
		 * if it cannot be retrieved).
		 */
		protected String getDisplayableType(String frameName) {
			if (displayableTypes == null) {
				displayableTypes = new HashMap<String, String>();
			}
			String type = displayableTypes.get(frameName);
			if (type == null) { 
				type = RPTOpenQueriedReportAction.loadFrameAttribute(frameName,
						new StringUtilityFunctions.Function<XMLData, String>() {
					@Override
					public String apply(XMLData data) {
						return RPTPersistableFrameSpec.getDisplayableFrameType(data);
					}
				});
				displayableTypes.put(frameName, type);
			}
			return type;
		}
		@Override
		public void setEnabled(boolean enabled) {
			// JPanel.setEnabled does not reach child components, so the combo and checkbox are set
			// explicitly.
			super.setEnabled(enabled);
			frameCombo.setEnabled(enabled);
			detachCheckBox.setEnabled(enabled);
		}
		/**
		 * Initializes panel by target frame specification.
		 *
		 * @param targetSpec  target frame specification.
		 */
		void setTargetFrameSpec(TargetFrameSpec targetSpec) {
			if (targetSpec != null) {
				// Only a named frame changes the combo; a current-frame spec leaves the combo's
				// existing selection, and a postponed spec never has the detach box selected.
				if (!targetSpec.isCurrentFrame() && !targetSpec.isPostponed()) {
					frameCombo.setSelectedItem(targetSpec.getFrameName());
				}
				detachCheckBox.setSelected(!targetSpec.isPostponed() && targetSpec.isViewDetached());
			}
		}
		/**
		 * Obtains target frame specifications from panel.
		 *
		 * @return target frame specifications.
		 */
		TargetFrameSpec getTargetFrameSpec() {
			boolean detachView = detachCheckBox.isSelected();
			String selectedItem = (String) frameCombo.getSelectedItem();
			// Null selection is disabled on the combo, so selectedItem is expected to hold either
			// "<current>" or a frame name.
			if (selectedItem.equals(currentFrameItem)) {
				return TargetFrameSpec.createCurrent(detachView);
			}
			return TargetFrameSpec.createDefined(selectedItem, detachView);
		}

		public void restoreSettings(Object key) {
			// Preference keys are the given key followed by a suffix, e.g. key "dlg" gives "dlg
			// isViewDetached" and "dlg frameName".
			detachCheckBox.setSelected(UserPreferences.getInstance().getBoolean(key + viewDetachedKey));
			frameCombo.setSelectedItem(UserPreferences.getInstance().get(key + frameNameKey));
		}

		public void saveSettings(Object key) {
			UserPreferences.getInstance().putBoolean(key + viewDetachedKey, detachCheckBox.isSelected());
			UserPreferences.getInstance().put(key + frameNameKey, frameCombo.getSelectedItem());
		}
	}
}
