/*
 * Edits a switch action by letting the user pick one of four registered value-provider kinds in a
 * combo box and showing that kind's inner editor between the combo and a shared comment editor.
 * Editors are registered in the constructor, keyed by provider type strings, before prepare fills
 * the combo from them; selecting index 0 makes the first registered editor current. Each selection
 * change clears the chosen editor and carries the field name over from the previous one.
 * setAction, getAction and isValidData delegate to the current editor, and each inner editor
 * builds its DefaulterSwitchAction from its own widgets plus the outer comment.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterSwitchAction;
import com.zalrizo.util.defaulting.actions.DefaulterValueProvider;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Editor of a {@link DefaulterSwitchAction}: lets the user choose the kind of value provider
 * (field value, expression, formatted value or custom class), edit it and enter a comment.
 */
public class VSwitchActionEditor extends JPanel implements IDefaulterActionEditor, IFieldValueProviderActionOrConditionEditor {
	private static final long serialVersionUID = 1L;
    public static final String IDENTIFIER = "switch";
	
    private IFieldActionEditorParameters parameters;
	
	/**
	 * Keys are provider type strings. The values fill the type combo, and setAction looks editors
	 * up with provider.getType().toString().
	 */
	private OrderedMap<String, IDefaulterActionEditor> editors = new OrderedMap<String, IDefaulterActionEditor>();
	private VComboBox<Object> typeCombo;	
	private VCommentTextEditor commentEditor;
	private JPanel editorPanel;
	/**
	 * Null until the combo's first selection event; isValidData, getAction and setAction assume
	 * prepare has already made a selection.
	 */
	private IDefaulterActionEditor currentEditor;
	
	public VSwitchActionEditor(IFieldActionEditorParameters parameters) {
		
		this.parameters = parameters;
		// Must come before prepare, because the type combo is filled from the registered editors.
		registerEditors();
		prepare();
	}
	
	protected void prepare() {
		setLayout(new GridBagLayout());

		editorPanel = new JPanel(new BorderLayout());
		
		// create type combo
		typeCombo = new VComboBox<Object>(getEditors());
        typeCombo.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Selections that are not editors, such as null, are ignored and the current
            	// editor stays.
            	Object item = typeCombo.getSelectedItem();
            	if (item instanceof IDefaulterActionEditor) {
					setCurrentEditor((IDefaulterActionEditor)item); 
				}
            }
        });
        // Fires the listener, which sets and shows currentEditor; editorPanel is created above so
        // that it exists at this point.
        typeCombo.setSelectedIndex(0);
        
		// create commentEditor
		commentEditor = new VCommentTextEditor();
		
		// add everything
		add(new JLabel("Switch type:"), 
			new GridBagConstraints(0, 0, 1, 1, 0d, 0d, 
				GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
				new Insets(5, 5, 0, 0), 0, 0));
		
		add(typeCombo, new GridBagConstraints(1, 0, 1, 1, 0d, 0d, 
			GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, 
			new Insets(5, 5, 0, 0), 0, 0));
		
		add(editorPanel, new GridBagConstraints(0, 1, 2, 1, 1d, 1d,
				GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, 
				new Insets(5, 0, 0, 0), 0, 0));
		
		add(commentEditor, new GridBagConstraints(0, 2, 2, 1, 1d, 1d,
				GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(5, 5, 0, 0), 0, 0));
		
	}
	
	public IDefaulterActionEditor getEditor(Object actionType) {
		return editors.get(actionType);
	}

	/**
	 * Returns a new array on each call, in the map's iteration order.
	 */
	public IDefaulterActionEditor[] getEditors() {
		return editors.values().toArray(new IDefaulterActionEditor[editors.size()]);
	}	
	
	@Override
	public boolean isValidData() {
		return currentEditor.isValidData();
	}

	@Override
	public Component getEditorComponent() {
		return this;
	}

	@Override
	public void setAction(IDefaulterAction action) {
		if (action instanceof DefaulterSwitchAction) {
			DefaulterValueProvider provider = ((DefaulterSwitchAction )action).getValueProvider();
			if (provider != null) {
				// Selecting the registered editor switches to it; the listener clears it and
				// carries over the field name before the action's values are loaded below.
				Object editor = getEditor(provider.getType().toString());
				typeCombo.setSelectedItem(editor);
				// The comment is loaded only when a provider is present.
				commentEditor.setCommentText(((DefaulterSwitchAction)action).getComment());
			}
		}
		// Runs for any action, including other types or a null provider; the inner editors ignore
		// actions that are not switch actions.
		currentEditor.setAction(action);
	}

	@Override
	public IDefaulterAction getAction() {
		return currentEditor.getAction();
	}

	@Override
	public void clear() {
		// Only the comment is cleared; the current inner editor keeps its values.
		commentEditor.setCommentText(null);
	}
	
    public String getComment() {
        return commentEditor.getCommentText();
    }	

	@Override
	public Object getActionType() {
		return DefaulterSwitchAction.ACTION_TYPE;
	}

	@Override
	public Object getFieldName() {
		Object name = null;
		// Editors that do not expose a field name give null.
		if (currentEditor instanceof IFieldValueProviderActionOrConditionEditor) {
			name = ((IFieldValueProviderActionOrConditionEditor)currentEditor).getFieldName();
		}
		return name;
	}

	@Override
	public void setFieldName(Object name) {
		// A null name is not passed on, so the current editor's selection is kept.
		if (name != null && currentEditor instanceof IFieldValueProviderActionOrConditionEditor) {
			((IFieldValueProviderActionOrConditionEditor)currentEditor).setFieldName(name);
		}
	}	
	
	protected void registerEditors() {
		registerEditor(DefaulterValueProvider.ProviderType.FIELD_VALUE.toString(), new FieldValueInnerEditor(parameters));
		registerEditor(DefaulterValueProvider.ProviderType.VALUE_BY_EXPR.toString(), new ExpressionInnerEditor(parameters));
		registerEditor(DefaulterValueProvider.ProviderType.FORMATTED_VALUE.toString(), new FormattedValueInnerEditor(parameters));
		registerEditor(DefaulterValueProvider.ProviderType.VALUE_BY_PROVIDER.toString(), new ProvidedByClassInnerEditor(parameters));
	}
	
	protected void registerEditor(String actionType, IDefaulterActionEditor editor) {
		editors.put(actionType, editor);
	}
	
	private void setCurrentEditor(IDefaulterActionEditor editor) {
		if (editor != null) {
			// save field name for new action editor
			Object fieldName = getFieldName();
			
			currentEditor = editor;
	        // Clearing comes before setFieldName so the carried name is not wiped.
	        currentEditor.clear();
	        setFieldName(fieldName);
	        editorPanel.removeAll();
	        editorPanel.add(currentEditor.getEditorComponent(), BorderLayout.CENTER);
	        // Revalidate and repaint are needed after swapping children so the new editor is laid
	        // out and drawn.
	        editorPanel.revalidate();
	        editorPanel.repaint();
		}
	}

	
	/**
	 * Picks a source field; the combo is filled from the outer editor's parameters and does not
	 * allow an empty selection.
	 */
	private class FieldValueInnerEditor extends JPanel implements IDefaulterActionEditor, IFieldValueProviderActionOrConditionEditor {
		private static final long serialVersionUID = 1L;
		private static final String displayName = "field value";
		
		private VComboBox<Object> fieldCombo;
		
		public FieldValueInnerEditor(IFieldActionEditorParameters parameters) {
			prepare();
		}

		protected void prepare() {
			setLayout(new BorderLayout());			
		    fieldCombo = new VComboBox<Object>(parameters != null ? parameters.getSortedFields() : null);
		    fieldCombo.setMaximumRowCount(25);
		    fieldCombo.setRenderer(new PresentationListCellRenderer());
		    fieldCombo.setNullSelectionAllowed(false);
		    
		    JPanel fieldPanel = new JPanel(new GridBagLayout());
		    fieldPanel.add(new JLabel("Field:"), 
		    		new GridBagConstraints(0, 0, 1, 1, 0, 0, 
		    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
		    fieldPanel.add(fieldCombo, 
		    		new GridBagConstraints(1, 0, 1, 1, 1d, 0, 
		    				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

		    add(fieldPanel, BorderLayout.NORTH);
		}
		
		@Override
		public boolean isValidData() {
			return true;
		}

		@Override
		public void clear() {
			fieldCombo.setSelectedItem(null);
		}
		
		@Override
		public String toString() {
			// The type combo shows this text for the editor.
			return displayName;
		}

		@Override
		public Component getEditorComponent() {
			return this;
		}

		@Override
		public void setAction(IDefaulterAction action) {
			if (action instanceof DefaulterSwitchAction) {
				DefaulterValueProvider provider = ((DefaulterSwitchAction )action).getValueProvider();
				if (provider != null) {
					// The combo selection is matched against the provider's field id.
					fieldCombo.setSelectedItem(provider.getFieldId());
				}
			}
		}

		@Override
		public IDefaulterAction getAction() {
			try {
				// Wraps the selected field in a field-value provider together with the outer
				// comment; a DefaulterException is logged and null is returned.
				return new DefaulterSwitchAction(DefaulterValueProvider
						.createFieldValueProvider((String) fieldCombo.getSelectedItem()), VSwitchActionEditor.this.getComment());
			} catch (DefaulterException e) {
				
				GlobalSystem.getLogFacility().error().write(e);
			}
			return null;
		}

		@Override
		public Object getActionType() {
			return DefaulterSwitchAction.ACTION_TYPE;
		}

		@Override
		public Object getFieldName() {
			// Returns the combo's text rather than its selected item.
			return fieldCombo.getText();
		}

		@Override
		public void setFieldName(Object name) {
			fieldCombo.setSelectedItem(name);
		}
		
	}
		
	/**
	 * Reuses the provider-class panel but reads and writes a DefaulterValueProvider held by a
	 * switch action instead of a set-value action.
	 */
	private class ProvidedByClassInnerEditor extends VSetValueByProviderActionEditor {
		private static final long serialVersionUID = 1L;

		public ProvidedByClassInnerEditor(IFieldActionEditorParameters parameters) {
			super(parameters);
		}

		@Override
		public void setAction(IDefaulterAction action) {
			if (action instanceof DefaulterSwitchAction) {
				DefaulterValueProvider provider = ((DefaulterSwitchAction )action).getValueProvider();
				if (provider != null) {
					// customImplEditor_ exists here because the outer setAction selects this
					// editor first, which shows its component and so builds the panel.
					customImplEditor_.setImplClassName(provider.getFieldValueProviderClassName());
					Object v = provider.getFieldValueProviderParam();
					customImplEditor_.setParam(v != null ? v.toString() : "");
					customImplEditor_.setAdvancedParams(provider.getFieldValueProviderAdvancedParam());
				}
			}
		}

		@Override
		public IDefaulterAction getAction() {
			String param = customImplEditor_.getParam();
			XMLData advancedParams = customImplEditor_.getAdvancedParams();
			
			try {
				// Only the class name, parameter and advanced parameters are used; the inherited
				// undefined-only flag and selected field are not part of a switch action.
				return new DefaulterSwitchAction(DefaulterValueProvider.createExternalValueProvider(customImplEditor_
					.getImplClassName(), param, advancedParams), VSwitchActionEditor.this.getComment());
			} catch (DefaulterException e) {
				GlobalSystem.getLogFacility().error().write(e);
			}
			
			return null;
		}

		@Override
		public Component getEditorComponent() {
			// Each call builds a new panel and replaces customImplEditor_, so the outer editor
			// gets a fresh panel every time this editor is selected.
			return getCustomEditorComponent();
		}

		@Override
		public Object getActionType() {
			return DefaulterSwitchAction.ACTION_TYPE;
		}
	}
	
	/**
	 * Adapts the formatted-value editor so the format string goes to and from the switch action's
	 * value provider.
	 */
	private class FormattedValueInnerEditor extends VSetFormattedValueActionEditor {
		private static final long serialVersionUID = 1L;

		public FormattedValueInnerEditor(
				IFieldActionEditorParameters parameters) {
			super(parameters);
		}
		
		@Override
		public void setAction(IDefaulterAction action) {
			if (action instanceof DefaulterSwitchAction) {
				DefaulterValueProvider provider = ((DefaulterSwitchAction )action).getValueProvider();
				if (provider != null) {
					// textFormatEditor_ belongs to the inherited editor; only the format string is
					// loaded.
					textFormatEditor_.setResultString(provider.getTextFormat());
				}
			}
		}		

		@Override
		public IDefaulterAction getAction() {
			try {
				
				return new DefaulterSwitchAction(DefaulterValueProvider
						.createFormattedValueProvider(textFormatEditor_.getResultString()), VSwitchActionEditor.this.getComment());
				
			} catch (DefaulterException e) {
				GlobalSystem.getLogFacility().error().write(e);
			}
			return null;
		}

		@Override
		public Component getEditorComponent() {
			return getCustomEditorComponent();
		}

		@Override
		public Object getActionType() {
			return DefaulterSwitchAction.ACTION_TYPE;
		}
	}

	/**
	 * Adapts the expression editor so the expression text goes to and from the switch action's
	 * value provider.
	 */
	private class ExpressionInnerEditor extends VSetValueByExprActionEditor {
		private static final long serialVersionUID = 1L;

		public ExpressionInnerEditor(IFieldActionEditorParameters parameters) {
			super(parameters);
		}
		
		@Override
		public void setAction(IDefaulterAction action) {
			if (action instanceof DefaulterSwitchAction) {
				DefaulterValueProvider provider = ((DefaulterSwitchAction )action).getValueProvider();
				try {
					
					if (provider != null) {
						// The stored expression is parsed against the field metadata; if parsing
						// throws, the error is logged and the panel keeps its previous expression.
						exprPanel_.setExpression(new MathExpr(getEditorParameters() != null ? 
							getEditorParameters().getFieldsMetaData() : null, provider.getExpression()));
					}
				} catch (ExprException e) {
					GlobalSystem.getLogFacility().error().write(e);
				}
			}
		}		

		@Override
		public IDefaulterAction getAction() {
			try {
				
				// Only the raw expression text is passed on; building the provider may throw, in
				// which case null is returned after logging.
				return new DefaulterSwitchAction(DefaulterValueProvider
						.createCalculatedValueProvider(exprPanel_.getExpressionText()), VSwitchActionEditor.this.getComment());
				
			} catch (DefaulterException e) {
				GlobalSystem.getLogFacility().error().write(e);
			}
			return null;
		}

		@Override
		public Component getEditorComponent() {
			return getCustomEditorComponent();
		}

		@Override
		public Object getActionType() {
			return DefaulterSwitchAction.ACTION_TYPE;
		}
	}

}
