/*
 * A read-only panel that shows a configuration's defaulter rules one event type at a time: an
 * event-type combo sits on top and a rules viewer fills the centre. setConfiguration reloads the
 * shared EventsComboBoxModel while selectionEnabled is false, so the combo's action listener
 * ignores the reload, and then selects the first entry, which runs the listener once. The listener
 * asks the model for the defaulter of the chosen element and passes its rules, or null, to the
 * viewer. selectedElement remembers the element last shown, so repeated action events for the same
 * element do not reload the viewer.
 */
package com.zalrizo.view.dataedit.handler.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.IDefaulter;
import com.zalrizo.util.defaulting.rules.IDefaulterRulesContainer;
import com.zalrizo.util.defaulting.rules.IEditorHandlerConfiguration;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel.EventsComboBoxModel;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel.EventsComboBoxRenderer;
import com.zalrizo.view.dataedit.handler.edit.VEditorHandlerConfigurationPanel.ModelElement;
import com.zalrizo.view.defaulting.VDefaulerRuleListViewerPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class VEditorHandlerConfigurationViewerPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	private VDefaulerRuleListViewerPanel rulesViewer;
	private VComboBox<ModelElement> eventTypeCombo;
	private EventsComboBoxModel eventsModel;
	/**
	 * Element whose rules the viewer currently shows; null after a reload, so the next selection
	 * always counts as a change.
	 */
	private ModelElement selectedElement = null;
	/**
	 * Guard that makes onEventsListSelectionChanged do nothing while the model is being refilled.
	 */
	private boolean selectionEnabled = true;
	private IFieldsMetaData fieldsMetaData;
	
	public VEditorHandlerConfigurationViewerPanel(IFieldsMetaData metaData)
	{
		fieldsMetaData = metaData;
		preparePanel();
	}

	protected void preparePanel()
	{
		eventTypeCombo = createEventsCombo(fieldsMetaData);
		rulesViewer = new VDefaulerRuleListViewerPanel(fieldsMetaData);
		setLayout(new BorderLayout());
		JPanel topPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		topPanel.add(new JLabel("Event type:"));
		topPanel.add(eventTypeCombo);
		topPanel.setBorder(new EmptyBorder(0, 0, 5, 0));
		add(topPanel, BorderLayout.NORTH);
		add(rulesViewer, BorderLayout.CENTER);
	}
	
	protected VComboBox<ModelElement> createEventsCombo(IFieldsMetaData metaData)
	{
		// The model is kept in a field because setConfiguration and the listener both work on it,
		// and the renderer gets the same instance.
		eventsModel = new EventsComboBoxModel(metaData);
		VComboBox<ModelElement> combo = new VComboBox<ModelElement>(eventsModel);
		combo.setNullSelectionAllowed(false);
		combo.setMaximumRowCount(25);
		combo.setRenderer(new EventsComboBoxRenderer(eventsModel));
		combo.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				onEventsListSelectionChanged(e);				
			}
		});
		Dimension dim = combo.getPreferredSize();
		// Widens the combo by 15%; the compound assignment casts back to int, so a preferred width
		// of 200 becomes 230.
		dim.width *= 1.15;
		combo.setPreferredSize(dim);
		return combo;
	}

	public void setConfiguration(IEditorHandlerConfiguration config)
	{
		selectionEnabled = false;
		// Clearing selectedElement before selecting index 0 makes the listener refresh the viewer
		// even if the first element is the same object as before.
		selectedElement = null;
		if(config == null) 
		{
			eventsModel.clear();
		}
		else eventsModel.setConfiguration(config);
		selectionEnabled = true;
		eventTypeCombo.setSelectedIndex(0);
	}

	protected void onEventsListSelectionChanged(ActionEvent e)
	{
		ModelElement newElement = (ModelElement)eventTypeCombo.getSelectedItem();
		// Reacts only outside a reload and only when the element really changed, so one selection
		// loads the rules once.
		if(selectionEnabled && newElement != selectedElement)
		{
			if(newElement != null) 
			{
				// Shows the viewer again in case an earlier null selection hid it.
				rulesViewer.setVisible(true);
				IDefaulter newDefaulter = eventsModel.getDefaulterAt(newElement);
				IDefaulterRulesContainer rulesContainer = null;
				// An element with no defaulter gives the viewer null rules.
				if(newDefaulter != null) rulesContainer = newDefaulter.getDefaulterRules();
				rulesViewer.setRules(rulesContainer);
			}
			else
			{
				rulesViewer.setRules(null);
				rulesViewer.setVisible(false);
			}
			selectedElement = newElement;
		}
	}

}
