package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.EventListenerList;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.actions.DefaulterBreakAction;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterClearValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterComment;
import com.zalrizo.util.defaulting.actions.DefaulterCopyValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterCustomAction;
import com.zalrizo.util.defaulting.actions.DefaulterErrorAction;
import com.zalrizo.util.defaulting.actions.DefaulterIncludeAction;
import com.zalrizo.util.defaulting.actions.DefaulterLogAction;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
import com.zalrizo.util.defaulting.actions.DefaulterSwitchAction;
import com.zalrizo.util.defaulting.actions.DummyDefaulterAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.action.ParameterizedActionEvent;
import com.zalrizo.view.defaulting.VDefaultingUtilityFunctions;
import com.zalrizo.view.template.selector.VTemplateSelector;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Use this view to present fields action and use it
 * 
 */
public class VDefaulterActionsPanel extends JPanel implements
		IVValidateable {
	private static final long serialVersionUID = 1L;

	/**
	 * Default array to specify what kind of action are allowed by default
	 */
	public static Object[] ALLOWED_FOR_DEFAULTER_ACTION_CLASSES = new Object[] {
			DefaulterSetValueAction.class,
			DefaulterClearValueAction.class,
			DefaulterCopyValueAction.class,
			DefaulterCheckValueAction.class,
			DefaulterErrorAction.class,
			DefaulterLogAction.class,
			DefaulterIncludeAction.class,
			DefaulterCustomAction.class,
			DefaulterBreakAction.class,
			DefaulterSwitchAction.class,
			DefaulterComment.class
	};

	/**
	 * Card name of the error panel; it must differ from every factory's toString(), which names
	 * the other cards.
	 */
	private static final String ACTION_NOT_SUPPORTED_LAYOUT_KEY = "ActionNotSupportedLayoutKey";
	
	/**
	 * Decides which action editor factories are enabled
	 * 
	 */
	public static interface IActionRegistrationAuthorizer {
		/**
		 * actionKey is the key the factory was registered under, normally the action class.
		 */
		public boolean allowRegistration(Object actionKey);
	}

	/** Parameters used to configure all action editors */
	protected IFieldActionEditorParameters parameters_;

	/** Registered action editor factories (classes mapping to editor factory instances) */
	private Map<Object /* action class */, AbstractActionEditorFactory> actionEditorFactoryMap = new OrderedMap<Object, AbstractActionEditorFactory>();
	
	/** Action type change event listeners list */
	private EventListenerList listenerList = new EventListenerList();

	/** Combo box to present list of supported actions */
	private VComboBox<AbstractActionEditorFactory> actionTypeComboBox;

	/** Current action editor */
	private IDefaulterActionEditor currentEditor;

	/** Action of a type without an enabled editor, shown with the error card and handed back unchanged */
	private IDefaulterAction unsupportedAction;

	/** Component for displaying error which action is not registered.*/
	private Component errorComponent;

	private CardLayout cardLayout = new CardLayout();
	
	/** Panel which contains different action editor (each action has own editor) */
	private JPanel cardPanel = new JPanel(cardLayout);
	
	/**
	 * Last non-null field name seen in an editor, carried over to the next editor shown.
	 */
	private Object lastFieldName;
	
	/**
	 * Order matters: parameters_ is set first because every default factory keeps it for its
	 * editor, and the factories are registered before preparePanel() because the combo and the
	 * cards are built from them. An override of registerActionEditors() runs before any subclass
	 * field initializers.
	 */
	public VDefaulterActionsPanel(IFieldsMetaData fieldsMetaData) {
		super();
		parameters_ = VDefaultingUtilityFunctions.createEditorParametersFromMetadata(fieldsMetaData);
		registerActionEditors();
		preparePanel();
	}

	public VDefaulterActionsPanel(IFieldsMetaData fieldsMetaData,
			Map<Class<? extends IDefaulterAction>, AbstractActionEditorFactory> additionalActions) {
		this(fieldsMetaData);
		registerAddionalActions(additionalActions);
	}

	/**
	 * Registers default action editor factories. <br>
	 * Can be overridden in order to register another set of 
	 * action editor factories.
	 */
	protected void registerActionEditors() {
		registerActionEditorFactory(DefaulterSetValueAction.class, 
				new SetActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterClearValueAction.class,
				new ClearActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterCopyValueAction.class,
				new CopyActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterCheckValueAction.class, 
				new CheckActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterErrorAction.class,
				new ErrorActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterLogAction.class, 
				new LogActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterIncludeAction.class, 
				new DefaulterIncludeActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterCustomAction.class, 
				new CustomActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterBreakAction.class, 
				new BreakActionEditorFactory(parameters_));
		registerActionEditorFactory(DefaulterSwitchAction.class, 
				new SwitchActionEditorFactory(parameters_));
	}
	
	/**
	 * Sets filter though which actions would be registered
	 * @param filter Filter though which actions would be registered
	 */
	public synchronized void setActionsFilter(IActionRegistrationAuthorizer filter) {
		for(Map.Entry<Object, AbstractActionEditorFactory> entry: actionEditorFactoryMap.entrySet()) {
			if(entry.getValue() != null) {
				entry.getValue().setEnabled(filter.allowRegistration(entry.getKey()));				
			}
		}
		updateActionsComboModel();
		updateEditorCards();
		AbstractActionEditorFactory selected = (AbstractActionEditorFactory) actionTypeComboBox.getSelectedItem();
		if (selected == null || selected.createEditor() != currentEditor) {
			showEditor(selected);
		}
	}
	
	/**
	 * Registers additional action editor factories
	 * @param additionalActionFactories Action editor factories map:
	 * 			class of action mapped to action editor factory 
	 */
	public void registerAddionalActions(
			Map<Class<? extends IDefaulterAction>, AbstractActionEditorFactory> additionalActionFactories) {
		ALLOWED_FOR_DEFAULTER_ACTION_CLASSES = UtilityFunctions.uniteArrays(
			additionalActionFactories.keySet().toArray(new Object[additionalActionFactories.size()]),
			ALLOWED_FOR_DEFAULTER_ACTION_CLASSES);
		
		// fill the map
		if(additionalActionFactories != null) {
			actionEditorFactoryMap.putAll(additionalActionFactories);
		}
		updateActionsComboModel();
		updateEditorCards();
	}

	public void addActionTypeChangeListener(ActionListener listener) {
		listenerList.add(ActionListener.class, listener);
	}

	public void removeActionTypeChangeListener(ActionListener listener) {
		listenerList.remove(ActionListener.class, listener);
	}

	/**
	 * Listeners are stored as class/listener pairs, so the walk starts at length-2 and steps by 2.
	 * With two listeners the array has 4 entries and i visits 2, then 0, so the last added
	 * listener is notified first.
	 */
	protected void fireActionTypeChanged(final ActionEvent srcEvent, Object newActionType) {
		Object[] listeners = listenerList.getListenerList();
		if(listeners.length > 0) {
			ActionEvent actionEvent = new ParameterizedActionEvent(srcEvent, newActionType);
		    // Process the listeners last to first, notifying
		    // those that are interested in this event
		    for (int i = listeners.length-2; i>=0; i-=2) {
		        if (listeners[i]==ActionListener.class) {
					((ActionListener)listeners[i+1]).actionPerformed(actionEvent);
		        }          
		    }
		}
	}

	/**
	 * A null factory removes the mapping, which lets an override of registerActionEditors() drop a
	 * default action.
	 */
	protected void registerActionEditorFactory(
			Object actionClass, 
			AbstractActionEditorFactory editorFactory) {
		if(editorFactory == null) {
			actionEditorFactoryMap.remove(actionClass);
		} else {
			actionEditorFactoryMap.put(actionClass, editorFactory);
		}
	}
	
	/**
	 * Keeps map order and skips null or disabled factories. The result can be empty.
	 */
	protected AbstractActionEditorFactory[] getActionEditorFactories() {
		Collection<AbstractActionEditorFactory> actions = actionEditorFactoryMap.values();
		List<AbstractActionEditorFactory> enabledActions = new ArrayList<AbstractActionEditorFactory>(actions.size());
		for (AbstractActionEditorFactory action : actions) {
			if(action != null && action.getEnabled()) {
				enabledActions.add(action);
			}
        }
		return enabledActions.toArray(new AbstractActionEditorFactory[enabledActions.size()]);
	}
	
	protected AbstractActionEditorFactory getActionEditorFactory(Object actionClass) {
		return actionEditorFactoryMap.get(actionClass);
	}
	
	protected void preparePanel() {
		setLayout(new GridBagLayout());
		setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Action "),
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		
		// The error component must exist before updateEditorCards(), which adds it as a card.
		errorComponent = createErrorComponent();
		actionTypeComboBox = createActionTypeComboBox();
		
		updateEditorCards();
		
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets = new Insets(0, 5, 0, 0);
		add(new JLabel("Perform action:"), constraints);
		// REMAINDER ends the first row after the combo, so the card panel takes the whole second
		// row and all extra space.
		constraints.gridwidth = GridBagConstraints.REMAINDER;
		add(actionTypeComboBox, constraints);
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		add(cardPanel, constraints);
	}
	
	protected VComboBox<AbstractActionEditorFactory> createActionTypeComboBox() {
		VComboBox<AbstractActionEditorFactory> combo = 
			new VComboBox<AbstractActionEditorFactory>(getActionEditorFactories());
		combo.setNullSelectionAllowed(false);
		combo.addItemListener(new ItemListener() {
			@Override
            public void itemStateChanged(ItemEvent event) {
	            // Only SELECTED events are handled. Deselection of the old item is ignored.
	            if (event.getStateChange() == ItemEvent.SELECTED) {
	            	AbstractActionEditorFactory addActionEditorFactory = 
	            		(AbstractActionEditorFactory)event.getItem();
					if (addActionEditorFactory != null) {
						showEditor(addActionEditorFactory);
						@SuppressWarnings("unchecked")
						JComboBox<AbstractActionEditorFactory> combo = (JComboBox<AbstractActionEditorFactory>)
							event.getSource();
		            	// The action type comes from the factory's cached editor, the same one
		            	// showEditor just made current.
		            	fireActionTypeChanged(new ActionEvent(combo, ActionEvent.ACTION_PERFORMED, 
		            			combo.getActionCommand()), addActionEditorFactory.createEditor().getActionType());
					}
	            }
            }
		});
		return combo;
	}
	
	protected Component createErrorComponent() {
		JPanel emptyPanel = new JPanel(new BorderLayout());
		JLabel label = new JLabel(
				"Error: action type is not supported for current event");
		label.setFont(label.getFont().deriveFont(Font.BOLD));
		label.setForeground(Color.RED);
		emptyPanel.add(label, BorderLayout.CENTER);
		return emptyPanel;
	}
	
	protected void updateActionsComboModel() {
		actionTypeComboBox.setModel(new DefaultComboBoxModel<AbstractActionEditorFactory>(
				getActionEditorFactories()));
	}
	
	/**
	 * Applies the given action
	 * @param action Defaulter action
	 */
	public void setAction(IDefaulterAction action) {
		if(action == null || action instanceof DummyDefaulterAction) {
			actionTypeComboBox.setSelectedIndex(0);
		} else {
			AbstractActionEditorFactory actionEditorFactory = getActionEditorFactory(
					action.getClass());
			if(actionEditorFactory == null || !actionEditorFactory.getEnabled()) {
				actionTypeComboBox.setSelectedItem(null);
				showEditor(null);
				unsupportedAction = action;
			} else {
				actionTypeComboBox.setSelectedItem(actionEditorFactory);
			}
		}
		if (currentEditor != null) {
			currentEditor.setAction(action);
		}
	}

	/**
	 * Retrieves defaulter rule action from this panel.
	 * @return Defaulter rule action
	 */
	public IDefaulterAction getAction() {
		// Without an editor, the action of an unsupported type is handed back unchanged.
		return currentEditor != null ? currentEditor.getAction() : unsupportedAction;
	}
	
	@Override
	public Dimension getPreferredSize() {
		Dimension size = super.getPreferredSize();
		if(currentEditor != null) {
			size.height -= cardPanel.getPreferredSize().height;
			size.height += currentEditor.getEditorComponent().getPreferredSize().height; 
		}
		return size;
	}

	@Override
	public boolean isValidData() {
		return currentEditor == null || currentEditor.isValidData();
	}

	/**
	 * Cards are keyed by factory.toString(), so enabled factories need distinct labels or one card
	 * replaces another. Factories hand out cached editors, so the same components are re-added on
	 * each rebuild. Only enabled factories get a card, and the error card is always added last.
	 */
	private void updateEditorCards() {
		cardPanel.removeAll();
		for(AbstractActionEditorFactory factory: getActionEditorFactories()) {
			cardPanel.add(
					factory.createEditor().getEditorComponent(), 
					factory.toString());
		}
		// add layout for error panel
		cardPanel.add(errorComponent, ACTION_NOT_SUPPORTED_LAYOUT_KEY);
		cardPanel.revalidate();
		cardPanel.repaint();
	}
	
	/**
	 * Editors are cached per factory, so clear() is needed or a reused editor would still show its
	 * last action. The field name is read from the outgoing editor before currentEditor is
	 * replaced. A new editor without a field gets the last non-null name, which keeps the chosen
	 * field across type switches.
	 */
	private void showEditor(AbstractActionEditorFactory factory) {
		if (factory != null) {
			Object fieldName = getCurrentFieldName();
			if (fieldName != null)
			{
				lastFieldName = fieldName;
			}
			currentEditor = factory.createEditor();
			currentEditor.clear();
			applyFieldName(lastFieldName);
			cardLayout.show(cardPanel, factory.toString());
		} else {
			currentEditor = null;
			cardLayout.show(cardPanel, ACTION_NOT_SUPPORTED_LAYOUT_KEY);
		}
	}
	
	/**
	 * Used to create action editor factory for set action.
	 * 
	 */
	public static class SetActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public SetActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}
	
		@Override
        public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = createEditorImpl(parameters_);
			}
	        return editor_;
        }

		@Override
        public String toString() {
	        return "set field";
        }

		/**
		 * Creates real editor
		 * @param parameters Used to configure editors
		 * @return Real editor
		 */
		protected IDefaulterActionEditor createEditorImpl(IFieldActionEditorParameters parameters) {
			return new VSetActionEditor(parameters);
		}
	}

	/**
	 * Retrieves the field name from the current editor
	 * @return Field name, or null if the current editor has none
	 */
	private Object getCurrentFieldName() {
		Object fieldName = null;
		if (currentEditor instanceof IFieldValueProviderActionOrConditionEditor) {
			fieldName = ((IFieldValueProviderActionOrConditionEditor) currentEditor)
					.getFieldName();
		}
		return fieldName;
	}
	
	/**
	 * Applies the given field name to the current editor
	 * @param fieldName Field name
	 */
	private void applyFieldName(Object fieldName) {
		// A null name is ignored, so the editor keeps its cleared field.
		if (fieldName != null
				&& (currentEditor instanceof IFieldValueProviderActionOrConditionEditor)) {
			((IFieldValueProviderActionOrConditionEditor) currentEditor)
					.setFieldName(fieldName);
		}
	}

	/**
	 * Used to create action editor factory for clear action.
	 * 
	 */
	protected static class ClearActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public ClearActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = new VClearActionEditor(parameters_);
			}
			return editor_;
		}

		@Override
		public String toString() {
			return "clear field";
		}
	}

	/**
	 * Used to create action editor factory for copy action.
	 * 
	 */
	protected static class CopyActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public CopyActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = new VCopyActionEditor(parameters_);
			}
			return editor_;
		}

		@Override
		public String toString() {
			return "copy field";
		}
	}

	/**
	 * Used to create action editor factory for check action.
	 * 
	 */
	protected static class CheckActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public CheckActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = new VCheckActionEditor(parameters_);
			}
			return editor_;
		}

		@Override
		public String toString() {
			return "check field";
		}
	}

	/**
	 * Used to create action editor factory for error action.
	 * 
	 */
	protected static class ErrorActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public ErrorActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = new VErrorActionEditor(parameters_);
			}
			return editor_;
		}

		/**
		 * Same text as VErrorActionEditor.IDENTIFIER.
		 */
		@Override
		public String toString() {
			return "post an error";
		}
	}

	/**
	 * Used to create action editor factory for log action.
	 * 
	 */
	protected static class LogActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public LogActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = new VLogActionEditor(parameters_);
			}
			return editor_;
		}

		@Override
		public String toString() {
			return "log an error";
		}
	}

	/**
	 * Used to create action editor factory for break action.
	 * 
	 */
	protected static class BreakActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public BreakActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = new VBreakActionEditor(parameters_);
			}
			return editor_;
		}

		@Override
		public String toString() {
			return "break";
		}
	}

	/**
	 * Used to create action editor factory for include action.
	 * 
	 */
	protected static class DefaulterIncludeActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public DefaulterIncludeActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				// Each include editor gets its own VTemplateSelector, created once together with
				// the editor.
				editor_ = new VIncludeActionEditor(
						parameters_,
						new VTemplateSelector());
			}
			return editor_;
		}

		@Override
		public String toString() {
			return "include rules";
		}
	}

	/**
	 * Used to create action editor factory for custom action.
	 * 
	 */
	protected static class CustomActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public CustomActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = new VCustomActionEditor(parameters_);
			}
			return editor_;
		}

		@Override
		public String toString() {
			return "custom action";
		}
	}

	/**
	 * Used to create action editor factory for switch action.
	 * 
	 */
	protected static class SwitchActionEditorFactory extends AbstractActionEditorFactory {
		/** Editor of this factory */
		protected IDefaulterActionEditor editor_;
		/** Used to configure editors */
		protected IFieldActionEditorParameters parameters_;

		/**
		 * @param parameters Used to configure editors
		 */
		public SwitchActionEditorFactory(IFieldActionEditorParameters parameters) {
			super();
			parameters_ = parameters;
		}

		@Override
		public IDefaulterActionEditor createEditor() {
			if(editor_ == null) {
				editor_ = new VSwitchActionEditor(parameters_);
			}
			return editor_;
		}

		@Override
		public String toString() {
			return "switch";
		}
	}
}
