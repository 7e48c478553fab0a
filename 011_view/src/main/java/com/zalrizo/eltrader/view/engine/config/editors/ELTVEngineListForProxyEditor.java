/*
 * Edits a proxy's list of engine names as a Swing list panel that reads from and writes to a
 * ConfigElement. setConfigElement first drops children whose name is missing from the global
 * provider's names, then shows the remaining names. fillConfigElement replaces all children with
 * one "Engine" child per listed name. The Add button opens a modal dialog, built on first use,
 * that offers the local provider's names, and OK appends the selected ones; Delete removes the
 * selected names. propListChanged keeps Delete enabled only while the list is editable and has a
 * selection, and Add needs the local provider to be set beforehand.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VList;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public class ELTVEngineListForProxyEditor extends ELTVListPanel<String>  implements IConfigElementEditor {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * History key for ELTVEngineListForProxyEditor dialog
	 */
	protected final String HISTORY_KEY = "ELTVEngineListForProxyEditor";

	protected IEngineConfigDataProvider localDataProvider_ = null;
	
	protected IEngineConfigDataProvider globalDataProvider_ = null;
	
	protected JButton addButton_ = new JButton();

	protected JButton removeButton_ = new JButton();
	
	private EngineListPanel engineListPanel = null;
	
	private VDialog engineDialog = null;
	
	public ELTVEngineListForProxyEditor(boolean editable, String title) {
		super(editable, title);
		initButtons();
	}

	@Override
	public void setConfigElement(ConfigElement configElement) {
		// Runs before the names are read, so children rejected by the global provider are removed
		// from the passed element itself and never reach the list.
		this.removeUnsatisfactoryEngines(configElement);
		ArrayList<String> newList = new ArrayList<String>(configElement.getSubElementsList().size());

		configElement.getSubElementsList().forEach(cElement -> {
			String name = cElement.getPropStringValue("name"); //$NON-NLS-1$
			newList.add(name);
		});

		propListModel_.setListData(newList);
		// A read-only editor shows no selection; an editable one starts on the first entry.
		if ((propListModel_.getSize() > 0) && editable_) {
			propList_.setSelectedIndex(0);
		}
		else {
			propList_.clearSelection();
		}
	}

	@Override
	public void fillConfigElement(ConfigElement configElement) {
		
		// Old children go first, so the element ends up holding exactly the current names in list
		// order; an empty list leaves no children.
		configElement.removeAllChildren();
		
		List<String> enginesList = this.getEngineNames();

		for (String dataModelName : enginesList) {
			ConfigElement child = ConfigElement.createConfigElement("Engine");
			child.setPropStringValue("name", dataModelName); //$NON-NLS-1$
			configElement.addChild(child);
		}
	}

	@Override
	public boolean performCheck() {
		return true;
	}
	
	private void initButtons() {

		// Multiple selection lets Delete remove several names in one action.
		propList_.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		addButton_.setText("Add..."); //$NON-NLS-1$
		addButton_.setMnemonic('A');
		addButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addButton__actionPerformed();
			}
		});

		// Delete starts disabled until propListChanged sees a selection in an editable list.
		removeButton_.setEnabled(false);
		removeButton_.setText("Delete"); //$NON-NLS-1$
		removeButton_.setMnemonic('D');
		removeButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				removeButton__actionPerformed();
			}
		});

		buttonPanel_.addButton(addButton_);
		buttonPanel_.addButton(removeButton_);

		// Add follows the editable flag given to the constructor.
		addButton_.setEnabled(editable_);
	}
	
	/**
	 * Set global engine name data provider
	 * 
	 * @param dataProvider
	 */
	public void setGlobalEngineDataProvider(IEngineConfigDataProvider dataProvider) {
		globalDataProvider_ = dataProvider;		
	}
	
	/**
	 * Set local engine name data provider
	 * 
	 * @param dataProvider
	 */
	public void setLocalEngineDataProvider(IEngineConfigDataProvider dataProvider) {
		localDataProvider_ = dataProvider;
	}
	
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// editable_ is updated too, so later propListChanged calls use the new state.
		editable_ = enabled;
		addButton_.setEnabled(enabled);
		removeButton_.setEnabled(enabled);
		propList_.setEnabled(enabled);
		if ((propListModel_.getSize() > 0) && enabled) {
			propList_.setSelectedIndex(0);
		}
		else {
			propList_.clearSelection();
		}
	}
	
	protected void addButton__actionPerformed() {

		// The panel and dialog are built on the first click and reused by later clicks.
		if (this.engineListPanel == null){
			this.engineListPanel = new EngineListPanel();
			this.engineDialog = new VOKCancelContainerDialog(
					VUtilityFunctions.getParentFrame(ELTVEngineListForProxyEditor.this), "Add Engine(s)",
					true, this.engineListPanel ){
				private static final long serialVersionUID = 1L;
				
				@Override
				protected void setContentComponent(Component contentComponent) {
					super.setContentComponent(contentComponent);
					final VList engineList = engineListPanel.getList();
					// OK is only available while at least one engine is selected
					engineList.addListSelectionListener(e->{
						if(!e.getValueIsAdjusting())
							this.okButton_.setEnabled(!engineList.getSelectedValuesList().isEmpty());
					});
				}
			};
		}
		
		// Offered names come from the local provider; an empty list skips the dialog and shows an
		// info message instead.
		List<String> currentEngineList = this.localDataProvider_.getEngineNames();
		
		if(!currentEngineList.isEmpty()) {
			this.engineListPanel.setData(currentEngineList);
			
			VList engineListComp = this.engineListPanel.getList();
			// Preselecting the first entry means at least one engine is selected when the dialog
			// opens.
			engineListComp.setSelectedIndex(0);
			engineListComp.ensureIndexIsVisible(0);
			engineListComp.repaint();
			
			int ret = engineDialog.showModal();
			// Only a return of OK adds the selection. Any other result leaves the list unchanged.
			if(ret == JOptionPane.OK_OPTION){
				// Names are appended without checking against names already listed;
				// checkWhichEnginesCanDeAdded is the protected step that decides which selected
				// names pass.
				String[] names = this.checkWhichEnginesCanDeAdded(engineListComp.getSelectedValuesList());
				
				for(String name : names){
					propListModel_.addItem(name);
					// Only the last added name is selected and scrolled to, and then the Delete
					// button state is refreshed.
					if(name.equals(names[names.length-1])){
						propList_.setSelectedValue(name,true);
						propListChanged();
					}
				}
			}
		}
		else {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), 
					"No additional engines could be added to the proxy's engine list", 
					"Info", 
					JOptionPane.INFORMATION_MESSAGE);
		}			
		
	}
	
	protected void removeButton__actionPerformed() {
		
		List<String> list = propList_.getSelectedValuesList();
		if (list == null || list.isEmpty()) {
			return;
		}
		// The first selected index is kept so the selection stays near the same place: removing
		// rows 3 and 4 of 5 leaves 3 rows, so index 3 is clamped to 2.
		int index = propList_.getSelectedIndex();
		
		list.forEach((e)->propListModel_.removeItem(e));
		
		int tempIndex = propListModel_.getSize();
		if (tempIndex > 0) {
			if (index > tempIndex - 1) {
				index = tempIndex - 1;
			}
			propList_.setSelectedIndex(index);
			removeButton_.requestFocus();
		}
		// Also runs when the list becomes empty, where no selection means Delete is disabled.
		this.propListChanged();
	}
	
	@Override
	protected void propListChanged() {
		boolean selection = (propList_.getSelectedIndices().length > 0);
		removeButton_.setEnabled(editable_ && selection);
	}
	
	protected void removeUnsatisfactoryEngines(ConfigElement configElement) {
		// Without a global provider, or with an empty global list, nothing is filtered.
		if(globalDataProvider_ == null)
			return;
		List<String> globalEnginesList =globalDataProvider_.getEngineNames();
		if(globalEnginesList == null || globalEnginesList.isEmpty())
			return;
		Iterator<ConfigElement> itr = 
				configElement.getSubElementsList().iterator();
		// The iterator's remove lets children be dropped while walking the sub-element list; each
		// removal is logged as an error.
		while(itr.hasNext()) {
			String value = itr.next().getPropStringValue("name");
			if(!globalEnginesList.contains(value)) {
				itr.remove();
				ELTSystem.getLogFacility().error().write("Engine '"+value+"' doesn't exist and was removed from engines list");
			}
		}
	}
	
	protected String[] checkWhichEnginesCanDeAdded(List<String> engines) {
		// Returns every given name in order; an empty list gives an empty array.
		return engines.toArray(new String[engines.size()]);
	}
	
	public List<String> getEngineNames() {
		return this.propListModel_.getAllElements();
	}
	
	/**
	 * Selection panel shown inside the add dialog, holding only the offered names.
	 */
	private static class EngineListPanel extends ELTVListPanel<String> {

		private static final long serialVersionUID = 1L;

		public EngineListPanel() {
			this.setBorder(BorderFactory.createEmptyBorder(0, 0, -5, 0));
			this.getList().setSelectionMode(
					ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		}

		/**
		 * 
		 * @param data
		 */
		public void setData(List<String> data) {

			this.propListModel_.setListData(data);

		}

		/**
		 * Left empty because the dialog's own selection listener handles the OK button.
		 */
		@Override
		protected void propListChanged() {						
		}
	}

}
