/*
 * Edits value-check actions by offering several specialized editors in a combo box and showing the
 * chosen one in a CardLayout panel. The editors are created once; each becomes both a combo item
 * and a card keyed by its class name. Choosing an item makes that editor currentEditor, clears it
 * and shows its card, and setAction, getAction and isValidData all delegate to currentEditor. The
 * nested VAbstractCheckActionEditor supplies the controls those editors share: a formatted error
 * message plus invert, warning and break-execution options. Its subclasses add their own component
 * above these controls and build the action from the collected values.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VTextFormatPanel;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

public class VCheckActionEditor extends JPanel implements IDefaulterActionEditor {

	
	private static final long serialVersionUID = 1L;
	public static final String IDENTIFIER = "check field";
	/**
	 * Keys are performer type names that setAction looks up. The values feed both the combo items
	 * and the cards.
	 */
	private Map<String, IDefaulterActionEditor> editorsByName = new OrderedMap<String, IDefaulterActionEditor>();
	
	
	private IFieldActionEditorParameters editorParameters;
	private VComboBox editorSelector;

	/**
	 * Set only by showEditor when the combo reports a selection.
	 */
	private IDefaulterActionEditor currentEditor;
	private CardLayout cardLayout;
	private JPanel cardPanel;

	
	public VCheckActionEditor(IFieldActionEditorParameters editorParameters){

		this.editorParameters = editorParameters;
		
		// Must run before preparePanel, because the combo box and the cards built there read
		// editorsByName.
		registerActionEditors();
		
		preparePanel();
	}

	protected void preparePanel() {

		
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		
		editorSelector = createEditorsComboBox();
		
		refreshCards();
		
		setLayout(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();
		cons.anchor = GridBagConstraints.WEST;
		
		cons.insets = new Insets(5, 5, 0, 0);
		
		add(new JLabel("Check if field value:"), cons);
		
		
		// REMAINDER ends the first row after the combo box, so the card panel starts a new row
		// and, with both weights at 1, takes all spare space.
		cons.gridwidth = GridBagConstraints.REMAINDER;
		add(editorSelector, cons);
		
		
		cons.weightx = 1.0;
		cons.weighty = 1.0;
		
		cons.anchor = GridBagConstraints.NORTHWEST;
		cons.fill = GridBagConstraints.BOTH;
		
		cons.insets = new Insets(0, 0, 0, 0);
		
		add(cardPanel, cons);
	}

	protected VComboBox createEditorsComboBox() {
		
		VComboBox comboBox = new VComboBox(getActionEditors());
		comboBox.setNullSelectionAllowed(false);
		
		comboBox.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// A selected editor item is routed to showEditor; anything else is ignored.
				if (e.getSource() instanceof JComboBox) {
					Object item = ((JComboBox)e.getSource()).getSelectedItem();
					
					if (item instanceof IDefaulterActionEditor)
						showEditor((IDefaulterActionEditor)item);
				}
			}
		});
		
		return comboBox;
	}
	
	@Override
	public Component getEditorComponent() {
		
		return this;
	}
	
	@Override
	public void clear() {

		// Returns to the first registered editor, then clears whichever editor is current at that
		// point.
		editorSelector.setSelectedIndex(0);

		if (currentEditor != null)
			currentEditor.clear();
	}
	
	protected void registerActionEditors() {
		
		// These keys must match the performer types returned by
		// DefaulterCheckValueAction.getPerformerType for setAction to find the right editor.
		editorsByName.put("check", new VCheckFieldActionEditor(editorParameters));
		editorsByName.put("checkType", new VCheckTypeActionEditor(editorParameters));
		editorsByName.put("checkValue", new VCheckValueActionEditor(editorParameters));
		editorsByName.put("checkValues", new VCheckValuesActionEditor(editorParameters));
		editorsByName.put("checkValueByProvider", new VCheckValueByProviderActionEditor(editorParameters));
		editorsByName.put("checkValuesByProvider", new VCheckValuesByProviderActionEditor(editorParameters));
	}
	
	public IDefaulterActionEditor getActionEditor(Object key) {
		
		return editorsByName.get(key);
	}
	
	public IDefaulterActionEditor[] getActionEditors() {
		
		// Returns the editors in the map's iteration order; this array becomes the combo box
		// items.
		return editorsByName.values().toArray(new IDefaulterActionEditor[editorsByName.size()]); 
	}

	@Override
	public String toString() {
		return IDENTIFIER;
	}
	
	@Override
	public void setAction(IDefaulterAction action) {
		
		if (action instanceof DefaulterCheckValueAction) {
			DefaulterCheckValueAction checkValueAction = (DefaulterCheckValueAction)action;
			
			// Selecting the item triggers showEditor through the combo listener, which makes that
			// editor currentEditor and clears it. The action's values can only be loaded after
			// this step; loading them first would let the clear wipe them out.
			editorSelector.setSelectedItem(getActionEditor(checkValueAction.getPerformerType()));
			
			currentEditor.setAction(action);
		}
		else {
			// Any action that is not a check value action falls back to the first editor.
			editorSelector.setSelectedIndex(0);
		}
	}

	@Override
	public IDefaulterAction getAction() {
		
		return currentEditor.getAction();
	}
	
	@Override
	public boolean isValidData() {
		
		return currentEditor.isValidData();
	}
	
	@Override
	public Dimension getPreferredSize() {
		
		// CardLayout's preferred size is that of its largest card, so the card panel's height is
		// replaced by the visible editor's height. For example, a 300-pixel total with a 250-pixel
		// card panel and a 120-pixel current editor gives 170.
		Dimension size = super.getPreferredSize();
		
		if (currentEditor != null) {
			size.height -= cardPanel.getPreferredSize().height;
			size.height += currentEditor.getEditorComponent().getPreferredSize().height;
		}
		
		return size;
	}

	@Override
	public Object getActionType() {

		return DefaulterCheckValueAction.ACTION_TYPE;
	}

	private void refreshCards() {

		cardPanel.removeAll();

		for (IDefaulterActionEditor actionEditor : editorsByName.values()) {

			// Each card is named by its editor's class name, the same key showEditor uses, so
			// every registered editor must be a distinct class.
			cardPanel.add(actionEditor.getEditorComponent(), actionEditor.getClass().getName());
		}

		cardPanel.revalidate();
		cardPanel.repaint();
	}

	private void showEditor(IDefaulterActionEditor editor) {

		
		if (editor != null) {
			this.currentEditor = editor;
			// Switching editors always starts the newly shown editor empty.
			this.currentEditor.clear();
			cardLayout.show(cardPanel, currentEditor.getClass().getName());
		}
	}
	
	/**
	 * Base class for the check editors. It builds the shared error, invert, warning and break
	 * controls and leaves the building of the actual action to subclasses.
	 */
	protected static abstract class VAbstractCheckActionEditor extends VAbstractFieldActionEditor {

		private static final long serialVersionUID = 1L;
		protected VTextFormatPanel  errorMessageEditor;
		protected JCheckBox treatAsWarningCheckBox;
		
		private JCheckBox breakExecutionCheckBox;
		private JCheckBox invertConditionCheckBox;
		
		public VAbstractCheckActionEditor(IFieldActionEditorParameters p_editorParameters) {
			super(p_editorParameters);
		}

		@Override
		protected final Component getCustomEditorComponent() {

			JPanel panel = new JPanel(new GridBagLayout());
			
			treatAsWarningCheckBox = new JCheckBox("Treat as warning if possible");
			
			// Toggling the warning option re-checks whether a break is allowed.
			treatAsWarningCheckBox.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {

					updateControlsEnabling();
				}
			});
			
			breakExecutionCheckBox = new JCheckBox("Break execution");

			// Without editor parameters, the format panel gets no field metadata or field list.
			errorMessageEditor = getEditorParameters() != null ? new VTextFormatPanel(getEditorParameters().getFieldsMetaData(), getEditorParameters().getSortedFields(), null) : new VTextFormatPanel(null);
			
			errorMessageEditor.setBorder(new CompoundBorder(new TitledBorder("Formatted Error Text"), new EmptyBorder(3, 5, 5, 5)));

			invertConditionCheckBox = new JCheckBox("Invert condition");
			
			// Runs only after both checkboxes exist, since it reads and writes them.
			updateControlsEnabling();

			// The subclass's own component goes in row 0 and stretches vertically only on request;
			// the common controls go in row 1.
			if (getCheckActionEditorComponent() != null)
				panel.add(getCheckActionEditorComponent(), new GridBagConstraints(0, 0, 1, 1, 1, shouldStretchCheckActionEditorComponent() ? 1 : 0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 5, 0), 0, 0));

			JPanel commonPanel = new JPanel(new GridBagLayout());
			
			commonPanel.add(new JLabel("Post an error if check is not satisfied:"), new GridBagConstraints(0, 0, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
			commonPanel.add(errorMessageEditor, new GridBagConstraints(0, 1, 3, 1, 1, 1, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));

			commonPanel.add(invertConditionCheckBox, new GridBagConstraints(0, 2, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
			commonPanel.add(treatAsWarningCheckBox, new GridBagConstraints(0, 3, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
			commonPanel.add(breakExecutionCheckBox, new GridBagConstraints(0, 4, 2, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

			panel.add(commonPanel, new GridBagConstraints(0, 1, 1, 1, 1, 1, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

			return panel;
		}

		@Override
		protected final boolean shouldStretchCustomEditorComponent() {

			return true;
		}
		
		protected Component getCheckActionEditorComponent() {

			return null;
		}

		protected boolean shouldStretchCheckActionEditorComponent() {

			return false;
		}

		protected void updateControlsEnabling() {
			// A warning cannot break execution: ticking the warning box disables and unticks
			// "Break execution".
			breakExecutionCheckBox.setEnabled(!treatAsWarningCheckBox.isSelected());
			
			if (!breakExecutionCheckBox.isEnabled())
				breakExecutionCheckBox.setSelected(false);
		}

		@Override
		public void clear() {
			
			super.clear();
			
			errorMessageEditor.setResultString("");
			
			treatAsWarningCheckBox.setSelected(false);
			breakExecutionCheckBox.setSelected(false);
			invertConditionCheckBox.setSelected(false);
		}

		@Override
		public void setAction(IDefaulterAction action) {
			
			if (action instanceof DefaulterCheckValueAction) {
				
				DefaulterCheckValueAction dcva = (DefaulterCheckValueAction)action;
				
				errorMessageEditor.setResultString(dcva.getErrorMessage());
				
				treatAsWarningCheckBox.setSelected(dcva.isWarning());
				breakExecutionCheckBox.setSelected(dcva.isBreakingExecution());
				invertConditionCheckBox.setSelected(dcva.isInverted());
				
				// The controls are set first and the base class then loads its part of the action.
				super.setAction(action);
				
				// Enabling is recomputed last so the warning rule overrides a loaded break flag.
				// For example, an action with both warning and break set to true ends with break
				// unticked.
				updateControlsEnabling();
			}
		}

		@Override
		public final IDefaulterAction getAction() {

			// Collects the current control values and passes them to the subclass factory method
			// below.
			return getAction(errorMessageEditor.getResultString(), 
					invertConditionCheckBox.isSelected(), 
					treatAsWarningCheckBox.isSelected(), 
					breakExecutionCheckBox.isSelected(),
					getCommentText());
		}

		protected abstract IDefaulterAction getAction(String errorMessage, boolean invert, boolean warning,
				boolean breakExecution,
				String comment);

		@Override
		public Object getActionType() {
			
			return DefaulterCheckValueAction.ACTION_TYPE;
		}
	}
}
