/*
 * A Swing list panel that holds engine proxy ConfigElements, lets the user add, copy, edit and
 * delete them, and answers queries about proxies and their engines for other editors through
 * IEngineProxyDataProvider. setConfigElement loads the proxies into propListModel_, and every
 * lookup scans that model with getProxies. Adding and editing go through one modal dialog, created
 * on first use and shared with proxyPropEditor_. Renames and deletions are passed on to
 * processDataProvider_ when it is set. Backup proxies are matched by name with
 * ELTEngineConfigUtil.isBackupProxyOf, and deleting a proxy deletes its backups as well.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IEngineProxyDataProvider;
import com.zalrizo.eltrader.view.engine.config.IProcessDataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.VScrollablePanel;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public class ELTVProxyListEditor extends ELTVListPanel<ConfigElement> implements IEngineProxyDataProvider
{
	private static final long serialVersionUID = 1L;
	/**
	 * "name" is the key property that identifies both proxies and engines; "Engine" is the tag of
	 * each engine child inside LocalEngineList and RemoteEngineList.
	 */
	private static final String 
		NAME_PROPERTY = "name",
		ENGINE_ELEMENT = "Engine";

	/**
	 * Set up and wired in initButtons; propListChanged recomputes their enabled state whenever the
	 * selection changes.
	 */
	protected JButton
		newButton_ = new JButton(),
		copyButton_ = new JButton(),
		editButton_ = new JButton(),
		removeButton_ = new JButton();

	protected IDatabaseConfigDataProvider databaseConfigProvider_ = null;
	/**
	 * Stays null until setProcessDataProvider is called; every process-side step checks for null,
	 * so without it renames and deletions never reach processes and no usage prompts appear.
	 */
	protected IProcessDataProvider processDataProvider_ = null;

	/**
	 * Created on the first call to newButton__actionPerformed or edit, then reused by both; its
	 * editor is always proxyPropEditor_.
	 */
	protected VEditConfigElementDialog dialog_ = null;
	protected ELTVProxyPropEditor proxyPropEditor_;

	/**
	 * initButtons uses propList_, buttonPanel_ and editable_ from the superclass, so it must run
	 * after super; the prop editor gets this panel as its proxy provider so it can look up
	 * existing proxies.
	 */
	public ELTVProxyListEditor(boolean editable, String processName)
	{
		super(editable, processName);
		initButtons();
		proxyPropEditor_ = new ELTVProxyPropEditor(editable);
		proxyPropEditor_.setProxyConfigProvider(this);
	}

	/**
	 * Only forwarded to the prop editor; this panel keeps no reference of its own.
	 */
	public void setEngineDataProvider(IEngineConfigDataProvider engineDataProvider)
	{
		proxyPropEditor_.setEngineConfigProvider(engineDataProvider);
	}

	public void setDatabaseConfigProvider(IDatabaseConfigDataProvider databaseConfigProvider)
	{
		this.databaseConfigProvider_ = databaseConfigProvider;
	}

	/**
	 * Kept here for usage checks and rename propagation, and also handed to the prop editor.
	 */
	public void setProcessDataProvider(IProcessDataProvider processDataProvider_)
	{
		this.processDataProvider_ = processDataProvider_;
		proxyPropEditor_.setProcessDataProvider(processDataProvider_);
	}

	public void setSocketFactoryDataProvider(ISocketFactoryDataProvider socketFactoryDataProvider)
	{
		proxyPropEditor_.setSocketFactoryDataProvider(socketFactoryDataProvider);
	}

	public void setConfigElement(ConfigElement configElement)
	{
		// The subscribeForManagerEvents property is stripped from every proxy before loading, so
		// it is never edited or kept through this panel.
		List<ConfigElement> subElements = configElement.getSubElementsList();
		subElements.forEach(element -> element.clearProp("subscribeForManagerEvents"));
		propListModel_.setListData(subElements);
		// The first proxy is selected when the list is not empty; propListChanged then refreshes
		// the buttons even for an empty list.
		if(propListModel_.getSize() > 0)
			propList_.setSelectedIndex(0);
		propListChanged();
	}

	@Override
	public List<String> getExistingProxies()
	{
		// Names come back in list-model order and may repeat if two proxies share a name.
		ArrayList<String> names = new ArrayList<String>(propListModel_.getSize());
		getProxies().forEach(proxy -> names.add(proxy.getPropStringValue(NAME_PROPERTY)));
		return names;
	}

	@Override
	public ConfigElement getEngineProxy(String name)
	{
		// Linear scan in which the first proxy with a matching name wins; null when no proxy has
		// that name.
		for (ConfigElement proxy : getProxies())
		{
			if(proxy.getPropStringValue(NAME_PROPERTY).equals(name))
			{
				return proxy;
			}
		}
		return null;
	}

	@Override
	public List<String> getLocalEnginesFor(String proxyName)
	{
		// Empty when the proxy or its LocalEngineList child is missing.
		return getEngineNames(proxyName, "LocalEngineList");
	}

	@Override
	public List<String> getRemoteEnginesFor(String proxyName)
	{
		return getEngineNames(proxyName, "RemoteEngineList");
	}
	
	@Override
	public boolean hasLocalEngines(String proxyName)
	{
		return !getLocalEnginesFor(proxyName).isEmpty();
	}

	@Override
	public boolean removeEngine(String engineName)
	{
		// Removes the engine from every proxy that lists it, and returns true if any removal
		// succeeded. Because of |=, the loop continues after the first success. A proxy that lists
		// the engine in both lists appears twice in isEngineUsed: the first call removes the local
		// entry, and the second finds none locally and removes the remote one.
		if (engineName == null)
			return false;
		boolean result = false;
		for(String proxyName : isEngineUsed(engineName))
			result |= removeEngine(proxyName, engineName);
		return result;
	}

	@Override
	public boolean removeEngine(String proxyName, String engineName)
	{
		ConfigElement proxy = getEngineProxy(proxyName);
		if(proxy == null)
			return false;
		boolean result = false;
		Map<String, String> map = Collections.singletonMap(NAME_PROPERTY, engineName);
		// The local list is tried first and the remote list only when nothing was removed locally,
		// so a single call removes at most one entry.
		ConfigElement localEngines = proxy.getChild("LocalEngineList");
		result = localEngines != null && localEngines.removeChild(ENGINE_ELEMENT, map);
		if(!result)
		{
			ConfigElement remoteEngines = proxy.getChild("RemoteEngineList");
			if(remoteEngines != null)
				result = remoteEngines.removeChild(ENGINE_ELEMENT, map);
		}
		return result;
	}

	@Override
	public List<String> isEngineUsed(String engineName)
	{
		// Local matches come first, then remote; a proxy that uses the engine in both lists
		// appears twice.
		List<String> proxies = isEngineUsedAsLocal(engineName);
		proxies.addAll(isEngineUsedAsRemote(engineName));
		return proxies;
	}

	@Override
	public List<String> isEngineUsedAsLocal(String engineName)
	{
		return getProxiesUsingEngine(engineName, "LocalEngineList");
	}

	@Override
	public List<String> isEngineUsedAsRemote(String engineName)
	{
		return getProxiesUsingEngine(engineName, "RemoteEngineList");
	}

	@Override
	public List<String> renameEngine(String oldName, String newName)
	{
		// Null names rename nothing and return an empty list.
		if (oldName == null || newName == null)
			return new ArrayList<String>(0);
		Map<String, String> map = Collections.singletonMap(NAME_PROPERTY, oldName);
		List<String> proxies = new ArrayList<String>();
		for(String proxyName : isEngineUsed(oldName))
		{
			ConfigElement proxy = getEngineProxy(proxyName);
			// Only one matching Engine child is renamed per pass; a proxy listed twice by
			// isEngineUsed gets a second pass that finds the entry still holding the old name in
			// its other list. The returned proxy names can therefore repeat.
			ConfigElement engine = proxy.getChild(ENGINE_ELEMENT, map, true);
			if(engine != null)
			{
				engine.setPropStringValue(NAME_PROPERTY, newName);
				proxies.add(proxy.getPropStringValue(NAME_PROPERTY));
			}
		}
		return proxies;
	}

	/**
	 * Swaps the list item for a renamed clone and does nothing when oldProxyName is not found;
	 * process providers are not told, since checkRenamedProxyName handles that.
	 */
	public void renameEngineProxy(String oldProxyName, String newProxyName)
	{
		ConfigElement oldProxy = getEngineProxy(oldProxyName);
		if (oldProxy != null)
		{
			ConfigElement newProxy = oldProxy.clone();
			newProxy.setPropStringValue(NAME_PROPERTY, newProxyName);
			// A name containing ".backup" marks a backup: for "Main.backup1", proxyToReplicate
			// becomes "Main", the part before the last ".backup".
			int index = newProxyName.lastIndexOf(".backup");
			if (index >= 0)
			{
				newProxy.setPropStringValue("proxyToReplicate", newProxyName.substring(0, index));
			}
			propListModel_.changeItem(oldProxy, newProxy);
		}
	}

	@Override
	public boolean removeEngineProxy(String proxyName)
	{
		return removeEngineProxy(proxyName, false);
	}

	/**
	 * Returns true only when the proxy itself was in the list, but the process provider is told to
	 * drop it even when it was not found.
	 */
	public boolean removeEngineProxy(String proxyName, boolean cascadeRemove)
	{
		boolean res = false;
		ConfigElement proxy = getEngineProxy(proxyName);
		if(proxy != null)
		{
			propListModel_.removeItem(proxy);
			res = true;
		}

		if (processDataProvider_ != null)
		processDataProvider_.removeEngineProxy(proxyName);

		// Backups are found by name matching against the remaining names, so removing the parent
		// first does not hide them; they are removed through the non-cascading overload.
		if (cascadeRemove)
		{
			for(String backupName : getBackupProxiesNames(proxyName))
				removeEngineProxy(backupName);
		}
		return res;
	}

	@Override
	public void addEngineProxy(ConfigElement newProxy)
	{
		propListModel_.addItem(newProxy);
	}
	
	protected List<ConfigElement> getProxies()
	{
		return propListModel_.getAllElements();
	}

	public ConfigElement getParentProxy(String proxyName)
	{
		// Only generated proxy names can have a parent; the first proxy whose backup matches this
		// name is returned, otherwise null.
		if (ELTEngineUtil.isGeneratedEngineProxy(proxyName))
		{
			for (ConfigElement parentProxy : getProxies())
			{
				if (ELTEngineConfigUtil.isBackupProxyOf(parentProxy.getPropStringValue(NAME_PROPERTY), proxyName))
					return parentProxy;
			}
		}
		return null;
	}

	public List<ConfigElement> getBackupProxies(String proxyName)
	{
		List<ConfigElement> backupProxies = new ArrayList<ConfigElement>(0);
		// Generated proxies never have backups here, so the result is empty for them.
		if (!ELTEngineUtil.isGeneratedEngineProxy(proxyName))
		{
			for (ConfigElement backupProxy : getProxies())
			{
				if (ELTEngineConfigUtil.isBackupProxyOf(proxyName, backupProxy.getPropStringValue(NAME_PROPERTY)))
					backupProxies.add(backupProxy);
			}
		}
		return backupProxies;
	}

	public List<String> getBackupProxiesNames(String proxyName)
	{
		List<String> backupNames = new ArrayList<String>(0);
		// Same matching as getBackupProxies, but it returns names and scans getExistingProxies.
		if (!ELTEngineUtil.isGeneratedEngineProxy(proxyName))
		{
			for (String backupName : getExistingProxies())
			{
				if (ELTEngineConfigUtil.isBackupProxyOf(proxyName, backupName))
					backupNames.add(backupName);
			}
		}
		return backupNames;
	}

	protected void newButton__actionPerformed()
	{
		if(dialog_ == null)
		{
			dialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this), "", true, editable_);
			dialog_.setConfigElementEditor(proxyPropEditor_);
		}
		dialog_.setTitle("Add Proxy");
		
		// A new proxy starts with empty LocalEngineList and RemoteEngineList children, so later
		// lookups through getChild find both lists.
		ConfigElement cf = ConfigElement.createConfigElement("EngineProxy");
		cf.addChild(ConfigElement.createConfigElement("LocalEngineList"));
		cf.addChild(ConfigElement.createConfigElement("RemoteEngineList"));
		// The prop editor gets the full set of current names so it can keep the new name unique.
		proxyPropEditor_.setExistingProxies(getExistingProxies());
		dialog_.setConfigElement(cf);
		dialog_.setEditable(editable_);
		// The element is added only on OK; on Cancel the list stays unchanged.
		if(dialog_.showModal() == JOptionPane.OK_OPTION)
		{
			propListModel_.addItem(cf);
			propList_.setSelectedValue(cf, true);
		}
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
	}
	
	/**
	 * Duplicates the selected proxy under a unique name. When the original has local engines, the
	 * user decides which of the two keeps them.
	 */
	protected void copy()
	{
		ConfigElement origin = propList_.getSelectedValue();
		if (origin == null)
		{
			return;
		}
		
		String originName = origin.getPropStringValue(NAME_PROPERTY);
		ConfigElement copy = origin.clone();
		
		List<String> originLocalEngines = getLocalEnginesFor(originName);
		if (!originLocalEngines.isEmpty())
		{
			String[] originEngines = originLocalEngines.toArray(new String[originLocalEngines.size()]);
			// Sorting affects only the order of the confirmation text.
			Arrays.sort(originEngines);
			String details = UtilityFunctions.arrayToString(originEngines, "\n");
			
			String msg = "Original proxy '" + originName + "' has the following local engines.\n" +
							"OK to move them to new proxy?";
			
			VScrollablePanel warningPanel = new VScrollablePanel(this, msg, details);
			
			int answer = JOptionPane.showConfirmDialog(this, warningPanel, "Confirmation", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
			// Cancel aborts without adding anything.
			if (answer == JOptionPane.CANCEL_OPTION)
			{
				return;
			}
			
			// YES clears the original's local engines, which moves them to the copy. Any other
			// answer, including closing the dialog, clears the copy's local engines instead.
			clearLocalEngines(answer == JOptionPane.YES_OPTION? origin : copy);
		}
		
		// NameDuplicator proposes names until the validator finds one that no proxy in the list
		// uses.
		copy.setPropStringValue(NAME_PROPERTY, NameDuplicator.duplicateName(originName, new NameDuplicator.INameValidator()
		{
			@Override
			public boolean isNameUnique(String name)
			{
				return getEngineProxy(name) == null;
			}
		}));
		
		propListModel_.addItem(copy);
		propList_.setSelectedValue(copy, true);
	}

	@Override
	protected void mouseClicked()
	{
		// Double-clicking opens properties only for proxies with non-generated names.
		ConfigElement cf = propList_.getSelectedValue();
		if(cf != null)
		{
			if(!ELTEngineUtil.isGeneratedEngineProxy(cf.getPropStringValue(NAME_PROPERTY)))
				edit();
		}
	}

	/**
	 * Opens the properties dialog on a clone of the selected proxy so that Cancel leaves the
	 * original untouched. On OK the clone replaces it in the model, and renames are then passed on
	 * to backups and processes.
	 */
	protected void edit()
	{
		if(dialog_ == null)
		{
			dialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this), "", true, editable_);
			dialog_.setConfigElementEditor(proxyPropEditor_);
		}
		dialog_.setTitle("Proxy Properties");
		
		ConfigElement initialProxy = propList_.getSelectedValue();
		if(initialProxy != null)
		{
			ConfigElement cf = initialProxy.clone();
			String controlName = initialProxy.getPropStringValue(NAME_PROPERTY);
			// The proxy's own name is left out of the names passed to the editor, so keeping it
			// unchanged does not count as a duplicate.
			List<String> proxies = getExistingProxies();
			proxies.remove(controlName);
			proxyPropEditor_.setExistingProxies(proxies);
			// The dialog is read-only when the panel is read-only or the proxy does not allow GUI
			// editing.
			dialog_.setEditable(editable_ && isGUIEditable(initialProxy));
			dialog_.setConfigElement(cf);
			if(dialog_.showModal() == JOptionPane.OK_OPTION)
			{
				// The clone replaces the original before the rename is propagated, so
				// renameEngineProxy in checkRenamedProxyName finds only the backups under their
				// old names.
				propListModel_.changeItem(initialProxy, cf);
				String newName = cf.getPropStringValue(NAME_PROPERTY);
				if (!controlName.equals(newName))
				{
					checkRenamedProxyName(controlName, newName);
					propList_.setSelectedValue(cf, true);
				}
				// Runs after every OK, renamed or not, to warn when a proxy with local engines is
				// shared by several processes.
				checkEngineProxyNameForLocalEngines(newName);
			}
		}
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
	}
	
	/**
	 * A proxy counts as used when a process uses either the proxy or any of its backups; each
	 * proxy is added at most once thanks to the break.
	 */
	private ConfigElement[] getUsedProxies(ConfigElement[] elements)
	{
		List<ConfigElement> result = new ArrayList<ConfigElement>();
		for (ConfigElement cf : elements)
		{
			String name = cf.getPropStringValue(NAME_PROPERTY);
			if (isUsedByProcess(name))
				result.add(cf);
			else
			{
				List<String> backupNames = getBackupProxiesNames(name);
				for(String backupName : backupNames)
					if(isUsedByProcess(backupName))
					{
						result.add(cf);
						break;
					}
			}
		}
		return result.toArray(new ConfigElement[result.size()]);
	}
	
	/**
	 * Keeps the proxies that have at least one backup in the list.
	 */
	private ConfigElement[] getProxiesWithBackups(ConfigElement[] elements)
	{
		List<ConfigElement> result = new ArrayList<ConfigElement>();
		for (ConfigElement cf : elements)
		{
			String name = cf.getPropStringValue(NAME_PROPERTY);
			List<String> backupNames = getBackupProxiesNames(name);
			if (!backupNames.isEmpty())
				result.add(cf);
		}
		return result.toArray(new ConfigElement[0]);
	}

	/**
	 * Confirmation pane for proxies still in use by processes; each entry's text lists the proxy
	 * and its backups that are in use, one line each.
	 */
	private class VUsedProxySelectionPane extends ELTVDeleteEntitiesPane<ConfigElement>
	{
		private static final long serialVersionUID = 1L;
		private static final String SEPARATOR = "\t|    ";

		public VUsedProxySelectionPane(ConfigElement[] entities, boolean singular)
		{
			// Builds the message in singular or plural form, for example "Selected proxy is used
			// by the following process. Continue?" for one proxy.
			super("Selected prox" + (singular? "y is" : "ies are") + " used by the following process" + (singular? "" : "es") + ". Continue?", entities);
		}

		@Override
		protected String getText(ConfigElement proxyConfig)
		{
			StringBuilder res = new StringBuilder();
			String proxyName = proxyConfig.getPropStringValue(NAME_PROPERTY);
			appendProxyUsage(res, proxyName);
			getBackupProxiesNames(proxyName).forEach(backupName -> appendProxyUsage(res, backupName));
			return res.toString();
		}

		private void appendProxyUsage(StringBuilder out, String proxyName)
		{
			// Unused names add nothing; a line takes the form name, tab-separator, then the sorted
			// process names joined by ", ".
			if (isUsedByProcess(proxyName))
			{
				if (out.length() > 0)
				{
					out.append("\n");
				}
				out.append(proxyName).append(SEPARATOR);
				// processDataProvider_ cannot be null here because isUsedByProcess returned true;
				// sort(null) sorts by natural order in place.
				List<String> processNames = processDataProvider_.isEngineProxyUsed(proxyName);
				processNames.sort(null);
				out.append(UtilityFunctions.arrayToString(processNames.toArray(new String[processNames.size()]), ", "));
			}
		}
	}

	/**
	 * Deletion runs through up to three confirmations, and each can shrink the set. First the user
	 * confirms the selection, and may deselect entries. Proxies with backups are then split off
	 * and kept only if a cascade warning is accepted. Last, proxies still in use are split off and
	 * kept only if a usage prompt is accepted.
	 */
	protected void removeButton__actionPerformed()
	{
		ConfigElement[] proxies = propList_.getSelectedValuesList().toArray(new ConfigElement[0]);
		if (proxies.length == 0)
			return;
		
		boolean singular = proxies.length == 1;
		String message = "Selected prox" + (singular? "y" : "ies") + " will be removed. Continue?";
		ELTVDeleteEntitiesPane<ConfigElement> panel = new ELTVDeleteEntitiesPane<ConfigElement>(message, proxies);
		panel.restoreSize();
		int option = JOptionPane.showConfirmDialog(this, panel, "Confirm", JOptionPane.YES_NO_OPTION);
		panel.storeSize();
		if (option != JOptionPane.YES_OPTION)
			return;
		// The pane may return fewer entities than were shown, if the user deselected some.
		ConfigElement[] finalProxies = panel.getSelectedEntities();
		
		ConfigElement[] elementsToCascadeRemove = getProxiesWithBackups(finalProxies);
		
		ConfigElement[] proxiesToRemove = UtilityFunctions.excludeFromArray(finalProxies, elementsToCascadeRemove);
		
		if (elementsToCascadeRemove.length > 0)
		{
			singular = elementsToCascadeRemove.length == 1;
			message = "Deleting of prox" + (singular? "y" : "ies") + " listed below will cause\n" +
					"all proxies from the corresponding Fault Tolerance cluster" + (singular? "" : "s") + "\n" +
							"and cluster " + (singular? " itself" : "themselves") + " to be deleted. Continue?";
			ELTVDeleteEntitiesPane<ConfigElement> cascadePanel = new ELTVDeleteEntitiesPane<ConfigElement>(message, elementsToCascadeRemove);
			cascadePanel.restoreSize();
			option = JOptionPane.showConfirmDialog(this, cascadePanel, "Confirm", JOptionPane.YES_NO_OPTION);
			cascadePanel.storeSize();
			if (option == JOptionPane.YES_OPTION)
			{
				// If this prompt is declined, the proxies with backups are dropped and the rest
				// continue.
				proxiesToRemove = UtilityFunctions.uniteArrays(proxiesToRemove, cascadePanel.getSelectedEntities());
			}
		}
		
		// The usage check comes after the cascade step so that it covers proxies brought back by
		// the cascade prompt.
		ConfigElement[] usedProxies = getUsedProxies(proxiesToRemove);
		proxiesToRemove = UtilityFunctions.excludeFromArray(proxiesToRemove, usedProxies);
		
		if (usedProxies.length > 0)
		{
			singular = usedProxies.length == 1;
			ELTVDeleteEntitiesPane<ConfigElement> usedProxiesPanel = new VUsedProxySelectionPane(usedProxies, singular);
			usedProxiesPanel.restoreSize();
			option = JOptionPane.showConfirmDialog(this, usedProxiesPanel, "Confirm", JOptionPane.YES_NO_OPTION);
			usedProxiesPanel.storeSize();
			if (option == JOptionPane.YES_OPTION)
			{
				proxiesToRemove = UtilityFunctions.uniteArrays(proxiesToRemove, usedProxiesPanel.getSelectedEntities());
			}
		}
		
		// Every remaining proxy is removed with cascade on; for proxies without backups the
		// cascade finds nothing.
		Arrays.stream(proxiesToRemove).forEach(proxy -> removeEngineProxy(proxy.getPropStringValue(NAME_PROPERTY), true));
	}

	@Override
	protected void propListChanged()
	{
		ConfigElement cf;
		// mayDelete ends as the generated-name test of the last item examined, and the loop stops
		// at the first item that is not GUI-editable. With no selection both flags stay false, so
		// delete, edit and copy are disabled.
		boolean singleSelection = propList_.getSelectedIndices().length == 1, mayDelete = false, mayEdit = false;
		for(Object item : propList_.getSelectedValuesList())
		{
			cf = (ConfigElement)item;
			mayDelete = ELTEngineUtil.isGeneratedEngineProxy(cf.getPropStringValue(NAME_PROPERTY));
			mayEdit = isGUIEditable(cf);
			if(!mayEdit)
				break;
		}
		newButton_.setEnabled(editable_);
		editButton_.setEnabled(singleSelection && !mayDelete);
		copyButton_.setEnabled(editable_ && singleSelection && !mayDelete && mayEdit);
		removeButton_.setEnabled(editable_ && !mayDelete && mayEdit);
	}

	protected void checkRenamedProxyName(String oldName, String newName)
	{
		// Applies only to non-generated names that really changed. The old name comes first,
		// followed by its backups.
		if (processDataProvider_ != null && !oldName.equals(newName) && !ELTEngineUtil.isGeneratedEngineProxy(oldName))
		{
			List<String> proxyNames = getBackupProxiesNames(oldName);
			proxyNames.add(0, oldName);
			for (String name : proxyNames)
			{
				String backupPostfix;
				int index = name.lastIndexOf(".backup");
				if (index < 0)
					backupPostfix = "";
				else
					backupPostfix = name.substring(index);
				// Backups are renamed in the list with their suffix kept: renaming "A" to "B"
				// turns "A.backup2" into "B.backup2" with proxyToReplicate "B". The main proxy,
				// which has an empty suffix, was already replaced in the model by edit.
				if(backupPostfix.trim().length() > 0)
					renameEngineProxy(name, newName + backupPostfix);
				// Every name, the main proxy included, is renamed on the process side; the
				// returned list names the processes that were changed, and an information message
				// is shown when it is not empty.
				List<String> usingProcesses = processDataProvider_.renameEngineProxy(name, newName + backupPostfix);
				if (!usingProcesses.isEmpty())
				{
					StringBuilder message = new StringBuilder();
					message.append("The engine proxy '" + name + "' is used by the ");
					message.append(usingProcesses.size() > 1? "following processes:\n" : "process: ");
					String details = UtilityFunctions.arrayToString(usingProcesses.toArray(new String[0]), ", ");
					message.append(details + "\nAppropriate process(es) were changed to reflect the name change of this engine proxy");
					JOptionPane.showMessageDialog(this, message.toString(), "Info", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}

	/**
	 * Returns false as soon as the user declines the cascade warning or any usage prompt; without
	 * a process provider, or for a generated name, it returns true without asking.
	 */
	protected boolean mayRemoveEngineProxy(String proxyName)
	{
		if(processDataProvider_ != null && !ELTEngineUtil.isGeneratedEngineProxy(proxyName))
		{
			List<String> list = getBackupProxiesNames(proxyName);
			if (!list.isEmpty())
			{
				int res = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this),
						"Deleting '" + proxyName + "' proxy will cause all proxies from the corresponding Fault Tolerance cluster\n" +
						"and cluster itself to be deleted.\n OK to delete this engine proxy?",
						"Confirm",
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE);
				if(res != JOptionPane.YES_OPTION)
				    return false;
			}
			// The proxy itself is checked before its backups.
			list.add(0, proxyName);
			for (String aName : list)
			{
				List<String> what = processDataProvider_.isEngineProxyUsed(aName);
				if(what.size() > 0)
				{
					StringBuilder message = new StringBuilder();
					message.append("The engine proxy '" + aName + "' is used by the ");
					message.append(what.size() > 1? "following processes:\n" : "process: ");
					String details = UtilityFunctions.arrayToString(what.toArray(new String[0]), ", ");
					message.append(details + "\n OK to delete this engine proxy?");
					int res = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this),
							message.toString(),
							"Confirmation",
							JOptionPane.YES_NO_OPTION,
							JOptionPane.QUESTION_MESSAGE);
					if(res != JOptionPane.YES_OPTION)
						return false;
				}
			}
		}
		return true;
	}

	protected void checkEngineProxyNameForLocalEngines(String proxyName)
	{
		// Warns only when the proxy holds local engines and more than one process uses it; a
		// single user produces no message.
		if (processDataProvider_ != null && hasLocalEngines(proxyName))
		{
			List<String> using = processDataProvider_.isEngineProxyUsed(proxyName);
			if(using.size() > 1)
			{
				StringBuilder message = new StringBuilder();
				message.append("The engine proxy '" + proxyName + "' contains local engine(s)\n" +
						"and is used simultaneously by some processes:");
				String details = UtilityFunctions.arrayToString(using.toArray(new String[0]), ", ");
				message.append("\n" + details);
				JOptionPane.showMessageDialog(this, message.toString(), "Warning", JOptionPane.WARNING_MESSAGE);
			}
		}
	}

	/**
	 * Collects the names of the Engine children under the named list child; the result is empty
	 * when the proxy or the list is missing.
	 */
	private List<String> getEngineNames(String proxy, String engineList)
	{
		ArrayList<String> res = new ArrayList<String>();
		ConfigElement cf = getEngineProxy(proxy);
		if(cf == null)
			return res;
		ConfigElement localEngineList = cf.getChild(engineList);
		if(localEngineList == null)
			return res;
		localEngineList.getChildren(ENGINE_ELEMENT, true).forEach(element -> res.add(element.getPropStringValue(NAME_PROPERTY)));
		return res;
	}
	
	private List<String> getProxiesUsingEngine(String engine, String element)
	{
		// A null engine matches nothing.
		if (engine == null)
			return new ArrayList<String>(0);
		Map<String, String> map = Collections.singletonMap(NAME_PROPERTY, engine);
		List<String> proxies = new ArrayList<String>();
		for(ConfigElement proxy : getProxies())
		{
			ConfigElement localEngines = proxy.getChild(element);
			// A proxy counts when its list child holds an Engine whose name property equals the
			// engine name.
			if(localEngines != null && localEngines.getChild(ENGINE_ELEMENT, map) != null)
				proxies.add(proxy.getPropStringValue(NAME_PROPERTY));
		}
		return proxies;
	}

	/**
	 * Controls editing, copying and deleting in propListChanged, and the dialog's editable flag in
	 * edit.
	 */
	private static boolean isGUIEditable(ConfigElement proxy)
	{
		return proxy.getPropBooleanValue("allowGUIEditing", true);
	}
	
	/**
	 * Returns false when no processDataProvider_ is set.
	 */
	private boolean isUsedByProcess(String engineName)
	{
		return processDataProvider_ != null && !processDataProvider_.isEngineProxyUsed(engineName).isEmpty();
	}
	
	/**
	 * Removes every engine under LocalEngineList and does nothing when that child is absent; copy
	 * uses it so that only one of the two proxies keeps the local engines.
	 */
	private static void clearLocalEngines(ConfigElement engine)
	{
		ConfigElement child = engine.getChild("LocalEngineList");
		if (child != null)
			child.removeAllChildren();
	}

	private void initButtons()
	{
		// Multiple selection allows bulk deletion in removeButton__actionPerformed.
		propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setBorder(BorderFactory.createTitledBorder(" Proxies "));

		newButton_.setMargin(new Insets(2, 5, 2, 5));
		newButton_.setText("Add...");
		newButton_.setMnemonic('A');
		newButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					newButton__actionPerformed();
				}
			});

		copyButton_.setMargin(new Insets(2, 5, 2, 5));
		copyButton_.setText("Copy");
		copyButton_.setMnemonic('C');
		// Copy, Properties and Delete start disabled until propListChanged sees a selection.
		copyButton_.setEnabled(false);
		copyButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					copy();
				}
			});

		editButton_.setMargin(new Insets(2, 5, 2, 5));
		editButton_.setEnabled(false);
		editButton_.setText("Properties...");
		editButton_.setMnemonic('P');
		editButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					edit();
				}
			});

		removeButton_.setMargin(new Insets(2, 5, 2, 5));
		removeButton_.setText("Delete");
		removeButton_.setMnemonic('D');
		removeButton_.setEnabled(false);
		removeButton_.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					removeButton__actionPerformed();
				}
			});
		
		// A read-only panel gets only the Properties button, which then opens the dialog in
		// read-only mode.
		if (editable_)
		{
			buttonPanel_.addButton(newButton_);
			buttonPanel_.addButton(copyButton_);
			buttonPanel_.addButton(removeButton_);
		}
		buttonPanel_.addButton(editButton_);
	}
}
