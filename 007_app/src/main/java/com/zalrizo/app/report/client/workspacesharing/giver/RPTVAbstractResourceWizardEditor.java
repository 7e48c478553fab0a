package com.zalrizo.app.report.client.workspacesharing.giver;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Allows to easily customize some things regarding combo box activation/deactivation.
 * Holds components in a grid bag. All components must be IRPTVPathElementSelectionComponents (therefore
 * it is not wise to use this for arbitrary UI objects)
 */
abstract class RPTVAbstractResourceWizardEditor<ResourceClass, Identifier> 
		implements
		IRPTVWorkspaceResourceWizardEditor<ResourceClass, Identifier> {

	/**
	 * Order here is the grid row order and the chain order; listeners keep an index into this
	 * list, so slots must never be removed or reordered after buildPanel.
	 */
	private List<SlotInfo> slots;
	private JPanel         panel;
	//user ids of the last source selection, only tracked by destination editors
	private String []      selectedUserIds   = null;
	//true when this editor is on the source side
	private boolean        isSource;
	private ActionListener allSlotsListener;

	RPTVAbstractResourceWizardEditor(boolean isSource) {
		slots              = new ArrayList<SlotInfo>();
		this.isSource      = isSource;
		// Index -1 lies before every slot, so this shared listener reruns the updater of every
		// slot whenever any check box label is clicked.
		this.allSlotsListener = new SlotActionListener(-1);
	}
	
	@Override
	public JComponent getLocationComponent() {
		return panel;
	}

	/**
	 * Destination editors push the user ids to their slots only when the set of ids changes; both
	 * sides always refresh the enabled states.
	 */
	public void applySourceSelection(String [] userIds, IRPTVWorkspaceResourceWizardEditor<?, ?> sourceEditor) {
		if (!isSource) {
			boolean updateCombos = true;
			//if this is destination editor and the new selection has the
			//same content we don't need to update
			if(selectedUserIds != null) {
				Set<String> userIdsSet1 = new HashSet<String>();
				Collections.addAll(userIdsSet1, selectedUserIds);
				Set<String> userIdsSet2 = new HashSet<String>();
				Collections.addAll(userIdsSet2, userIds);
				// Compared as sets, so order and duplicates are ignored: {"a","b"} and
				// {"b","a","a"} count as equal and the combos are not touched.
				updateCombos = !userIdsSet1.equals(userIdsSet2);
			}
			selectedUserIds = userIds;
			if (updateCombos) {
				//update the slots starting from the last one
				for (int i = slots.size() -1; i >= 0; i--) {
					slots.get(i).getComponent().setUserIds(userIds);
				}
			}
		}
		for (int i = 0; i < slots.size(); i++) {
			updateSlotEnabledState(slots.get(i));
		}
	}
	
	/**
	 * Can fire more than once for a single event, so overrides must tolerate repeated calls.
	 */
	protected void onLastPathSlotUpdated() {
		//the subclass may do something here, for example update a linked component
	}
	
	protected final void setLocationSelectorSlot(String slotName, final Component label, 
											     final IRPTVPathElementSelectionComponent<?> combo, final ISlotUpdater slotUpdater) {
		validateSlot(slotName, label, combo);
		slots.add(new SlotInfo(slotName, label, combo, slotUpdater));
	}

	/**
	 * The updater is picked at event time by the name of the nearest active slot before this one;
	 * the key is null when no earlier slot is active.
	 */
	protected final void setLocationSelectorSlot(String slotName, final Component label, 
												 final IRPTVPathElementSelectionComponent<?> combo, final Map<String, ISlotUpdater> eventSourceSlotNameToSlotUpdater) {
		validateSlot(slotName, label, combo);
		slots.add(new SlotInfo(slotName, label, combo, eventSourceSlotNameToSlotUpdater));
	}

	private void validateSlot(String slotName, final Component label, final IRPTVPathElementSelectionComponent<?> combo) {
		if (slotName == null) {
			throw new NullPointerException("Slot name cannot be null");
		}
		if (combo == null) {
			throw new NullPointerException("Slot component cannot be null");
		}
	}
	
	/**
	 * Each slot is placed in a row in grid bag. Left column contains the label component, right column 
	 * contains the editor component of the slot.
	 */
	protected final void buildPanel() {
		// Call only after all slots are registered, since only slots present now get a row and
		// listeners; getLocationComponent returns null until then.
		panel = new JPanel(new GridBagLayout());
		for (int i = 0; i < slots.size(); i++) {
			SlotInfo slot = slots.get(i);
			panel.add(slot.getLabel(), 
					  new GridBagConstraints(0, i, 1, 1, 1, 0, GridBagConstraints.EAST, GridBagConstraints.NONE, 
							  	             new Insets(0, 0, 5, 5), 0, 0));
			panel.add(slot.getComponent().getEditorComponent(), 
					  new GridBagConstraints(1, i, 1, 1, 1, 0, GridBagConstraints.WEST, GridBagConstraints.NONE, 
							  	             new Insets(0, 0, 5, 0), 0, 0));
			//see the SlotActionListener's inner code for more info
			slot.getComponent().addActionListener(new SlotActionListener(i));
			//if the label is a check box add the listener to it also
			if (slot.getLabel() instanceof AbstractButton) {
				((AbstractButton)slot.getLabel()).addActionListener(this.allSlotsListener);
				//notify when the check box of the last slot changes
				((AbstractButton)slot.getLabel()).addActionListener(new SlotCheckBoxListener(i));
				//if state changes update the enabled state of this and the following slots
				((AbstractButton)slot.getLabel()).addActionListener(new SlotEnablingUpdater(i));
			}
		}
	}
	
	/**
	 * A slot is enabled only when it has items and its label is either not a button or is a
	 * selected button.
	 */
	private static void updateSlotEnabledState(SlotInfo slot){
		boolean itemCountBiggerThanZero = slot.getComponent().getItemCount() > 0;
		slot.getComponent().setEnabled(
				itemCountBiggerThanZero &&
				(!(slot.getLabel() instanceof AbstractButton) || 
				  ((AbstractButton)slot.getLabel()).isSelected()));
	}
	
	/**
	 * Recomputes the enabled state of this slot and all following ones
	 * when the check box of the slot changes.
	 */
	private class SlotEnablingUpdater 
		   extends AbstractSlotListener
		   implements ActionListener {
		
		 SlotEnablingUpdater(int slotIndex) {
			 super(slotIndex);
		 }
		
		 @Override
		 public void actionPerformed(ActionEvent e) {
			 // This will handle check and uncheck case.
			 for (int i = getSlotIndex(); i < slots.size(); i++) {
				 SlotInfo info = slots.get(i);
				 boolean shouldEnableSlot = true;
				 for (int j = i - 1; j >= 0; j--) {
					 // Disable slot if a previous slot is checked
					 // but has no available items
					 if ( (slots.get(j).getComponent().getItemCount() == 0 
						   && slots.get(j).getLabel() instanceof AbstractButton 
						   && ((AbstractButton)slots.get(j).getLabel()).isSelected()) ) {
						 shouldEnableSlot = false;
						 break;
					 }
				 }
				 if (shouldEnableSlot) {
					 updateSlotEnabledState(info);
					 if (i == slots.size() - 1) {
						 RPTVAbstractResourceWizardEditor.this.onLastPathSlotUpdated();
					 }
				 } else {
					 info.getComponent().setEnabled(false);
				 }
			 }
		 }
	}
	
	private class SlotCheckBoxListener 
		extends AbstractSlotListener
		implements ActionListener {
	
		SlotCheckBoxListener(int slotIndex) {
			super(slotIndex);
		}
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// Only a toggle on the last slot notifies; the other slots are covered by the other
			// label listeners.
			if (slots.size() -1 == this.getSlotIndex()) {
				RPTVAbstractResourceWizardEditor.this.onLastPathSlotUpdated();
			}
		}
}
	
	/**
	 * Action listener that updates all slots following the event source slot with their slot updaters
	 * and refreshes their enabled state. The updater of a slot may be chosen by the name of the last
	 * active slot before it. Slots with no available items are disabled.
	 */
	private class SlotActionListener 
	  	   extends AbstractSlotListener 
	  	   implements ActionListener {
			
	   SlotActionListener(int slotIndex) {
		   super(slotIndex);
	   }
		
	   @Override
	   public void actionPerformed(ActionEvent e) {
		   // Updated after slot i is handled, so while handling slot i it names the nearest active
		   // slot before i.
		   String lastSelectedSlot = null;
		   for (int i = 0; i < slots.size(); i++) {
			   SlotInfo info = slots.get(i);
			   if (i > getSlotIndex()) {
				   ISlotUpdater slotUpdater    = info.getSlotUpdater();
				   if (slotUpdater == null) {
					   slotUpdater = info.getEventSourceSlotNameToSlotUpdater() != null ? 
						       	     info.getEventSourceSlotNameToSlotUpdater().get(lastSelectedSlot) : null;
				   }
				   if (slotUpdater != null) {
					   slotUpdater.updateSlot();
					   //this corresponds to an actually updated slot, to be sure notify that it's the last...
					   if (i == slots.size() - 1 && i != this.getSlotIndex()) {
						   RPTVAbstractResourceWizardEditor.this.onLastPathSlotUpdated();
					   }
				   }
				   updateSlotEnabledState(info);
				   // notify for the last slot also when it has no updater
				   if (i == slots.size() - 1) {
					   RPTVAbstractResourceWizardEditor.this.onLastPathSlotUpdated();
				   }
			   }
			   if (isSlotActive(info)) {
				   lastSelectedSlot = info.getName();
			   }
		   }
		   // An event from the last slot has no following slots to update, so it is notified here;
		   // the -1 listener never matches.
		   if (slots.size() -1 == this.getSlotIndex()) {
			   RPTVAbstractResourceWizardEditor.this.onLastPathSlotUpdated();
		   }
	   }
	   
	   private boolean isSlotActive(SlotInfo info) {
		   return !(info.getLabel() instanceof AbstractButton) || 
		   		  ((AbstractButton)info.getLabel()).isSelected();
	   }
   }

	/**
	 * Each constructor sets either the single updater or the map, never both; either may be null,
	 * and then the slot is only re-enabled on events.
	 */
	private static class SlotInfo {
		private String                                name;
		private Component                             label;
		private IRPTVPathElementSelectionComponent<?> component;
		private ISlotUpdater                          slotUpdater;
		private Map<String, ISlotUpdater>             eventSourceSlotNameToSlotUpdater;
		
		private SlotInfo(String name, Component label, IRPTVPathElementSelectionComponent<?> component, ISlotUpdater slotUpdater) {
			this.name = name;
			this.label    = label;
			this.component          = component;
			this.slotUpdater = slotUpdater;
		}

		private SlotInfo(String name, Component label, IRPTVPathElementSelectionComponent<?> component, Map<String, ISlotUpdater> eventSourceSlotNameToSlotUpdater) {
			this.name = name;
			this.label    = label;
			this.component          = component;
			this.eventSourceSlotNameToSlotUpdater = eventSourceSlotNameToSlotUpdater;
		}
		/**
		 * @return the name
		 */
		String getName() {
			return name;
		}

		/**
		 * @return the label
		 */
		Component getLabel() {
			return label;
		}

		/**
		 * @return the component
		 */
		IRPTVPathElementSelectionComponent<?> getComponent() {
			return component;
		}

		/**
		 * @return the slotUpdater
		 */
		ISlotUpdater getSlotUpdater() {
			return slotUpdater;
		}
		
		/**
		 * @return the eventSourceSlotNameToSlotUpdater
		 */
		Map<String, ISlotUpdater> getEventSourceSlotNameToSlotUpdater() {
			return eventSourceSlotNameToSlotUpdater;
		}
	}
	
	/**
	 * Runs before the slot's enabled state is recomputed, so refilling the items here decides
	 * whether the slot ends up enabled.
	 */
	protected static interface ISlotUpdater {

		/**
		 * Updates the slot.
		 */
		void updateSlot();
	}
	
	private static class AbstractSlotListener {
		private int slotIndex;
		AbstractSlotListener(int slotIndex) {
			this.slotIndex = slotIndex;
		}
		protected final int getSlotIndex() {
			return slotIndex;
		}
	}
}
