package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationType;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationTypeInfo;
import com.zalrizo.view.util.designer.editorpanel.PresentationTypeProvider;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.border.EmptyBorder;

/**
 * Panel which allows to choose presentation type for field.
 */
public class VPresentationTypeSelector extends JPanel {
	
	private static final long serialVersionUID = 1L;
	private IFieldMetaDataProvider metaDataProvider;
	private ButtonGroup buttonGroup;
	private IFieldPresentationType presentationType;
	private IFieldMetaData fieldMetaData;
	private List<ActionListener> presentationTypeListeners;
	private IFieldMetaDataProvider.ISelectedFieldChangeListener selectedFieldListener;
	private JPanel componentPanel;


	/**
	 * Components are stacked one per row in componentPanel; the scroll pane scrolls only
	 * vertically, so rows must fit the panel's width.
	 */
	public VPresentationTypeSelector() {
		setLayout(new BorderLayout());
		componentPanel = new JPanel(new GridBagLayout());
		JScrollPane scrollPane = new JScrollPane(componentPanel,
				JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setBorder(new EmptyBorder(5, 0, 0, 0));
		add(scrollPane);
		buttonGroup = new ButtonGroup();
		this.presentationTypeListeners = new LinkedList<ActionListener>();
	}

	/**
	 * A null provider leaves the selector inert. A non-null provider keeps the listener until
	 * uninitialize is called.
	 */
	public void initialize(IFieldMetaDataProvider metaDataProvider) {
		this.metaDataProvider = metaDataProvider;
		if (this.metaDataProvider != null){
			this.selectedFieldListener = new SelectedFieldListener();
			this.metaDataProvider.addSelectedFieldChangeListener(this.selectedFieldListener);
		}
	}

	/**
	 * This removes the same listener instance that initialize registered. A second call does
	 * nothing to the provider, because the field is null by then.
	 */
	public void uninitialize() {
		if (this.metaDataProvider != null){
			this.metaDataProvider.removeSelectedFieldChangeListener(this.selectedFieldListener);
		}
		this.selectedFieldListener = null;
		this.metaDataProvider = null;
	}

	public void addPresentationTypeChangeListener(ActionListener actionListener) {
		this.presentationTypeListeners.add(actionListener);
	}

	public void removePresentationTypeChangeListener(ActionListener actionListener) {
		this.presentationTypeListeners.remove(actionListener);
	}
	
	public IFieldPresentationType getPresentationType(){
		return this.presentationType;
	}

	/**
	 * This is true only while a provider is attached, it reports a selected field, and a
	 * presentation type has been chosen.
	 */
	public boolean isPresentationTypeAvailable() {
		return this.metaDataProvider != null && this.metaDataProvider.getSelectedFieldMetaData() != null &&
		this.presentationType != null; 
	}

	/**
	 * The panel is rebuilt for each selection. presentationType is reset directly, so no change
	 * event fires for the reset.
	 */
	private void handleSelectedFieldChanged(IFieldMetaDataProvider.SelectedFieldChangedEvent event) {
		// Clear all previous presentation types
		this.componentPanel.removeAll();
		this.buttonGroup = new ButtonGroup();
		this.componentPanel.validate();
		this.componentPanel.repaint();
		this.presentationType = null;
		// Once uninitialized, the event's field is ignored and the panel stays empty, with no
		// filler row.
		this.fieldMetaData = metaDataProvider != null ? event.getSelectedFieldMetaData() : null;
		if (this.fieldMetaData != null) {
			try {
				IFieldPresentationType[] presentationTypes = getPresentationTypesFromMetaData(fieldMetaData);
				boolean selectFirst = false;
				// Only selections coming from a VFieldList, or a subclass, automatically select
				// and click the first button.
				if (VFieldList.class.isAssignableFrom(event.getSource().getClass())){
					selectFirst = true;
				}
				updateImpl(presentationTypes, event.getPresentationTypeInfo(), selectFirst);
			} 
			catch (UnsupportedOperationException ex) {
				// There are no appropriate presentation types
				JLabel label = new JLabel("No presentation for field '" + this.fieldMetaData.getIdentifier() + "'");
				label.setForeground(Color.red);
				this.componentPanel.add(label);
			} 
			finally {
				// This runs on success and after the no-presentation label. The filler has weighty
				// 1 and sits in the last row, so it absorbs spare height and keeps the rows above
				// packed to the top.
				this.componentPanel.add(new JPanel(), new GridBagConstraints(0, this.componentPanel.getComponentCount(),
						1, 1, 1,1,GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
					new Insets(0, 0, 0, 0), 0, 0));
				this.componentPanel.validate();
				this.componentPanel.repaint();
			}
		}
	}

	/**
	 * Retrieve all presentation types which are applicable to the specified field meta data.
	 * @throws UnsupportedOperationException if there are no applicable presentation types
	 */
	protected IFieldPresentationType[] getPresentationTypesFromMetaData(IFieldMetaData fieldMetaData)
	throws UnsupportedOperationException{
		return PresentationTypeProvider.getInstance().getApplicablePresentationTypes(fieldMetaData);
	}

	/**
	 * Add component to bottom of GridBagLayout
	 * @param component
	 */
	protected final void addComponent(Component component){
		// gridy is the current component count, so each component lands in the next free row.
		// weighty 0 leaves all stretching to the filler added last.
		this.componentPanel.add(component,
				new GridBagConstraints(0, this.componentPanel.getComponentCount(),
						1, 1, 1, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
	}

	/**
	 * @return the fieldMetaData
	 */
	protected final IFieldMetaData getCurrentFieldMetaData() {
		return fieldMetaData;
	}

	/**
	 * Actually updates the displayed presentation type selection in the gui.
	 * <br/>Creates a button for each of the presentation types passed.
	 * <br/>The button representing the current presentation type defined in <code>presentationTypeInfo</code>
	 * gets selected automatically. The default implementation selects the first button if
	 * <code>selectFirst</code> is set.
	 * <br/>Sub classes may override to customize the displayed buttons and/or may decide to
	 * create smaller buttons.
	 * @param presentationTypes Presentation types to be used to create buttons
	 * @param presentationTypeInfo Optional: The current presentation type retrieved from <code>presentationTypes</code>
	 * determines the selected button automatically. Pass <code>null</code> to avoid selecting a default button automatically.
	 * @param selectFirst True if the first button should be selected and clicked.
	 */
	protected void updateImpl(IFieldPresentationType[] presentationTypes, IFieldPresentationTypeInfo presentationTypeInfo, boolean selectFirst){
		// With selectFirst, the first button skips the name match but later buttons are still
		// compared. A later match then takes the group selection and sets presentationType without
		// an event.
		boolean isFirst = true;
		for (final IFieldPresentationType presentationType : presentationTypes) {
			JToggleButton button = createToggleButton(presentationType);
			addComponent(button);
			if(selectFirst && isFirst){
				// select this in case selectfirst is true
				isFirst = false;
				// Inside buttonGroup, doClick cannot deselect an already selected toggle. The
				// click runs the action listener, so setPresentationType notifies listeners.
				button.setSelected(true);
				button.doClick();
			} else if (presentationTypeInfo != null) {
				// getPresentationTypeName() is dereferenced, so it must not return null. This path
				// calls only setPresentationTypeImpl, so no change event fires.
				if (presentationTypeInfo.getPresentationTypeName().equals(presentationType.getName())) {
					button.setSelected(true);
					setPresentationTypeImpl(presentationType);
				}
			}
		}
	}

	private JToggleButton createToggleButton(
			final IFieldPresentationType presentationType) {
		JToggleButton button = new JToggleButton(presentationType.getName());
		button.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setPresentationType(presentationType);
			}
		});
		// All buttons share one group, so at most one presentation type appears selected.
		this.buttonGroup.add(button);
		return button;
	}

	/**
	 * Set the selected presentation type.
	 * Call {@link #setPresentationTypeImpl(IFieldPresentationType)} and, if the name changed,
	 * {@link #firePresentationTypeChangedEvent()} and finally {@link #presentationTypeChanged(IFieldPresentationType)}.
	 * @param presentationType
	 */
	protected void setPresentationType(IFieldPresentationType presentationType){
		String initialPresentationTypeName = this.presentationType != null ? this.presentationType.getName() : null;
		String presentationTypeName = presentationType != null ? presentationType.getName() : null;
		setPresentationTypeImpl(presentationType);
		// Change is detected by name. Switching to another instance with the same name updates the
		// field but notifies nobody.
		if(!UtilityFunctions.propertiesEqual(initialPresentationTypeName, presentationTypeName)){
			firePresentationTypeChangedEvent();
			presentationTypeChanged(this.presentationType);
		}
	}

	/**
	 * Set the selected presentationType for meta data. This is called
	 * first thing in {@link #setPresentationType(IFieldPresentationType)}.
	 * @param presentationType
	 */
	protected void setPresentationTypeImpl(IFieldPresentationType presentationType){
		this.presentationType = presentationType;
	}

	/**
	 * Fire the presentation type change event. This is called
	 * second thing in {@link #setPresentationType(IFieldPresentationType)}.
	 */
	protected final void firePresentationTypeChangedEvent(){
		// Listeners receive a null event. They must not add or remove listeners during the
		// callback, since the LinkedList is iterated directly.
		for (ActionListener listener : this.presentationTypeListeners) {
			listener.actionPerformed(null);
		}
	}

	/**
	 * The presentation type has changed. This is called
	 * third thing in {@link #setPresentationType(IFieldPresentationType)}.
	 * <br/>The default implementation does nothing.
	 * @param presentationType
	 */
	protected void presentationTypeChanged(IFieldPresentationType presentationType){
		// Do nothing
	}

	/**
	 * @return the presentationType
	 */
	protected final IFieldPresentationType getSelectedRawPresentationType() {
		return this.presentationType;
	}

	/**
	 * A named instance is kept so uninitialize can remove exactly this listener.
	 */
	private class SelectedFieldListener implements IFieldMetaDataProvider.ISelectedFieldChangeListener {
		public void selectedFieldChanged(IFieldMetaDataProvider.SelectedFieldChangedEvent event) {
			handleSelectedFieldChanged(event);
		}
	}
}
