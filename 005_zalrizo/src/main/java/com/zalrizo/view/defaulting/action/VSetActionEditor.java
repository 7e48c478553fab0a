/*
 * Lets the user choose how a field's new value is produced, from a combo box of sub-editors, and
 * shows the chosen sub-editor's panel in a card layout below it. The constructor fills an ordered
 * map of sub-editors keyed by provider-type string and then builds the panel, so map order is
 * combo order. A combo selection reaches showEditor, which carries the field name from the
 * outgoing editor to the incoming one, clears the incoming one and flips the card. setAction,
 * getAction and isValidData pass through to the editor that is current. The nested base class adds
 * a "set only if undefined" checkbox shared by all the value sub-editors.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.defaulting.actions.AbstractDefaulterSetAction;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterValueProvider;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VComboBox;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VSetActionEditor
		extends JPanel
		implements IDefaulterActionEditor,
		           IFieldValueProviderActionOrConditionEditor
{
	private static final long	serialVersionUID	= 1L;
	
	public static final String IDENTIFIER = "set field";
	
	private final IFieldActionEditorParameters				fieldParameters;
	/**
	 * Keyed by provider-type string. Insertion order fixes the combo order, and index 0 is the
	 * editor that clear and setAction fall back to.
	 */
	private OrderedMap<String, IDefaulterActionEditor>	editors							= new OrderedMap<String, IDefaulterActionEditor>();
	private VComboBox														editorsComboBox;
	/**
	 * Assigned only in showEditor, so it stays null until the combo box first reports a selection.
	 */
	private IDefaulterActionEditor										currentEditor;
	private CardLayout													cardLayout;
	private JPanel															editorPanel;
	private AbstractDefaulterSetAction current = null;
	
	public VSetActionEditor(IFieldActionEditorParameters fieldParameters)
	{
		this.fieldParameters = fieldParameters;
		
		// The map has to be filled before preparePanel, because createEditorsComboBox and
		// addEditorComponents both read it.
		registerEditors();
		preparePanel();
	}
	
	protected void preparePanel()
	{
		// The card layout and its panel must exist before addEditorComponents adds one card per
		// registered editor.
		cardLayout = new CardLayout();
		editorPanel = new JPanel(cardLayout);
		editorsComboBox = createEditorsComboBox();
		
		addEditorComponents();
		
		setLayout(new GridBagLayout());
		
		GridBagConstraints gbc = new GridBagConstraints();
		// The label and combo share the first row, and the combo takes the rest of the row with
		// all the horizontal weight.
		gbc.anchor = GridBagConstraints.WEST;
		gbc.insets = new Insets(5, 5, 0, 0);
		add(new JLabel(getComboLabel()), gbc);
		gbc.weightx = 1.0;
		gbc.gridwidth = GridBagConstraints.REMAINDER;
		add(editorsComboBox, gbc);
		
		// The card panel sits on its own row and fills the space left in both directions, with the
		// insets reset to zero.
		gbc.weighty = 1.0;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(0, 0, 0, 0);
		add(editorPanel, gbc);
	}
	
	protected VComboBox createEditorsComboBox()
	{
		VComboBox result = new VComboBox(getEditors());
		result.setNullSelectionAllowed(false);
		result.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Reacts only when the event comes from a combo box and the selected item is one
				// of the registered editors. Any other item is ignored and the current card stays.
				if (e.getSource() instanceof JComboBox)
				{
					Object selectedItem = ( (JComboBox) e.getSource() ).getSelectedItem();
					if (selectedItem instanceof IDefaulterActionEditor)
						showEditor((IDefaulterActionEditor) selectedItem);
				}
			}
		});
		
		return result;
	}
	
	@Override
	public Component getEditorComponent()
	{
		return this;
	}
	
	@Override
	public void clear()
	{
		// Goes back to the first registered editor through the combo's listener, then clears
		// whatever editor ends up current.
		editorsComboBox.setSelectedIndex(0);
		if (currentEditor != null)
			currentEditor.clear();
	}
	
	protected String getComboLabel()
	{
		return "Set field to:";
	}
	
	protected IFieldActionEditorParameters getEditorParameters()
	{
		return fieldParameters;
	}
	
	protected void registerEditors()
	{
		// This order is the combo order, so the plain-value editor comes first and is the default
		// for clear and for unsupported actions.
		registerEditor(DefaulterValueProvider.ProviderType.VALUE.toString(), new VSetValueActionEditor(getEditorParameters()));
		registerEditor(DefaulterValueProvider.ProviderType.VALUE_BY_EXPR.toString(),
		               new VSetValueByExprActionEditor(getEditorParameters()));
		registerEditor(DefaulterValueProvider.ProviderType.FORMATTED_VALUE.toString(),
		               new VSetFormattedValueActionEditor(getEditorParameters()));
		registerEditor(DefaulterValueProvider.ProviderType.PASSWORD_TEXT.toString(),
		               new VSetPasswordTextActionEditor(getEditorParameters()));
		registerEditor(DefaulterValueProvider.ProviderType.VALUE_BY_PROVIDER.toString(),
		               new VSetValueByProviderActionEditor(getEditorParameters()));
	}
	
	protected void registerEditor(String providerType, IDefaulterActionEditor editor)
	{
		editors.put(providerType, editor);
	}
	
	public IDefaulterActionEditor getEditor(Object key)
	{
		return editors.get(key);
	}
	
	public IDefaulterActionEditor[] getEditors()
	{
		// Gives a new array in map order, which becomes the combo box's item list.
		return editors.values().toArray(new IDefaulterActionEditor[editors.size()]);
	}
	
	@Override
	public String toString()
	{
		return IDENTIFIER;
	}
	
	@Override
	public void setAction(IDefaulterAction action)
	{
		// The action's performer type picks the sub-editor. The combo selection has to come first,
		// because showEditor clears the incoming editor; loading the action before that would wipe
		// what was loaded.
		if(action instanceof AbstractDefaulterSetAction){
			current = (AbstractDefaulterSetAction)action;
			IDefaulterActionEditor editor = getEditor(current.getPerformerType());
			editorsComboBox.setSelectedItem(editor);
			currentEditor.setAction(current);
		} else {
			// Any other action type just resets the choice to the first registered editor, leaving
			// the current action unset.
			editorsComboBox.setSelectedIndex(0);
		}
	}
	
	@Override
	public IDefaulterAction getAction()
	{
		// The current sub-editor builds a fresh action from its controls. The sub-editors shown
		// return null when building fails.
		return currentEditor.getAction();
	}
	
	@Override
	public boolean isValidData()
	{
		// A missing selection is reported here. Otherwise the current sub-editor does the real
		// checks.
		if(editorsComboBox.getSelectedItem()==null){
			JOptionPane.showMessageDialog(getEditorComponent(),"The list contains invalid values.","Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return currentEditor.isValidData();
	}
	
	@Override
	public Dimension getPreferredSize()
	{
		// CardLayout reports the tallest card's height, so that height is swapped for the visible
		// card's height. Example: combo row 25 and cards of 300 and 80 give 325 from super; 325 -
		// 300 + 80 = 105 while the 80-high card shows.
		Dimension result = super.getPreferredSize();
		
		if (currentEditor != null)
		{
			result.height -= editorPanel.getPreferredSize().height;
			result.height += currentEditor.getEditorComponent().getPreferredSize().height;
		}
		return result;
	}
	
	@Override
	public Object getActionType()
	{
		return DefaulterSetValueAction.ACTION_TYPE;
	}
	
	private void addEditorComponents()
	{
		// Emptying the panel first stops repeat calls from adding cards twice. Each card is named
		// by its editor's class name, the same key showEditor passes to the card layout.
		editorPanel.removeAll();
		
		for (IDefaulterActionEditor editor : editors.values())
			editorPanel.add(editor.getEditorComponent(), editor.getClass().getName());
		
		editorPanel.revalidate();
		editorPanel.repaint();
	}
	
	private void showEditor(IDefaulterActionEditor editor)
	{
		// The field name is read from the outgoing editor before currentEditor changes. It is put
		// back after the clear, so the chosen field survives a switch between value kinds; a null
		// name is not applied.
		if(editor!=null){
			Object fieldName = getFieldName();
			currentEditor = editor;
			currentEditor.clear();
			setFieldName(fieldName);
			cardLayout.show(editorPanel, currentEditor.getClass().getName());
		}
	}
		
	@Override
	public Object getFieldName() {
		Object result = null;
		// Only sub-editors that implement the field-name interface report a field; for any other
		// editor the result is null.
		if(currentEditor instanceof IFieldValueProviderActionOrConditionEditor){
			result = ((IFieldValueProviderActionOrConditionEditor)currentEditor).getFieldName();
		}
		return result;
	}

	@Override
	public void setFieldName(Object fieldName) {
		if(fieldName!=null && (currentEditor instanceof IFieldValueProviderActionOrConditionEditor) ){
			((IFieldValueProviderActionOrConditionEditor)currentEditor).setFieldName(fieldName);
		}
		
	}
	
	/**
	 * Base for the value sub-editors. It puts an "only if undefined" checkbox on top, and
	 * subclasses add their own component and read the flag through isIfUndefinedOnly.
	 */
	protected static abstract class VAbstractSetValueActionEditor
			extends VAbstractFieldActionEditor
	{
		private static final long	serialVersionUID	= 1L;
		
		private JCheckBox													checkBox;
		
		public VAbstractSetValueActionEditor(IFieldActionEditorParameters fieldParameters)
		{
			super(fieldParameters);
		}

		@Override
		public void setAction(IDefaulterAction action)
		{
			// Actions of any other type are ignored, so the controls keep their current contents.
			if(action instanceof DefaulterSetValueAction){
				DefaulterSetValueAction as = (DefaulterSetValueAction)action;
				super.setAction(as);
				checkBox.setSelected(as.getIfUndefinedOnly());
			}
		}
		
		@Override
		public void clear()
		{
			super.clear();
			checkBox.setSelected(false);
		}
		
		@Override
		public Object getActionType()
		{
			return DefaulterSetValueAction.ACTION_TYPE;
		}
		
		protected boolean isIfUndefinedOnly()
		{
			return checkBox.isSelected();
		}
		
		@Override
		protected Component getTopEditorComponent()
		{
			// The checkbox is created only here. setAction, clear and isIfUndefinedOnly depend on
			// the base class having asked for the top component before they run.
			checkBox = new JCheckBox("Set only if field does not already have a value");
			return checkBox;
		}
	}
}
