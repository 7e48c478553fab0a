/*
 * Edits one engine proxy configuration element in a Swing panel: a name field, a vertical split
 * holding the local and remote engine list editors, and an advanced editor created on first use.
 * setConfigElement loads the name, makes sure LocalEngineList and RemoteEngineList children exist
 * and hands them to the list editors; fillConfigElement writes everything back, then removes each
 * local engine from any other proxy that lists it as local. The proxy data provider answers which
 * proxies use an engine as local. It is queried when a template is applied, when local engines are
 * added and when saving, so it must be set before any of these. The panel also serves as the local
 * engine data provider of its own list editors, offering only engines that are in neither list
 * yet.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IEngineProxyDataProvider;
import com.zalrizo.eltrader.view.engine.config.IProcessDataProvider;
import com.zalrizo.eltrader.view.engine.config.editors.proxy.ELTVAdvancedProxyPropEditor;
import com.zalrizo.eltrader.view.engine.config.metadata.VScrollablePanel;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VList;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.advanced.VDefaultAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextField;

/**
 * Property editor for Engine Proxy.
 */
public class ELTVProxyPropEditor extends VDefaultAdvancedModeConfigElementEditor
		implements IEngineConfigDataProvider
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Value returned by getElementType to identify the kind of element this editor handles.
	 */
	public static final Object TYPE = "EngineProxy";
	
	/**
	 * Put between an engine name and its comma-separated proxy names in the template conflict
	 * description.
	 */
	private static final String SEPARATOR = "\t|    ";
	
	protected ELTVAdvancedProxyPropEditor advancedProxyEditor_ = null;
	protected JLabel nameLabel_ = new JLabel();
	protected JTextField name_ = new JTextField();
	protected JSplitPane engineSplitPane_ = new JSplitPane();
	protected ELTVEngineListForProxyEditor localEngineListEditor_;
	protected ELTVEngineListForProxyEditor remoteEngineListEditor_;
	protected List<String> existingProxies_ = null;
	/**
	 * Proxy name loaded by setConfigElement; excluded from engine-usage lists so this proxy's own
	 * engines never count as conflicts, and kept across template application.
	 */
	private String originalName = null;
	
	protected IEngineConfigDataProvider engineDataProvider_ = null;
	protected IEngineProxyDataProvider proxyDataProvider_ = null;
	protected IProcessDataProvider processDataProvider_ = null;
	
	/**
	 * 
	 * @param editable boolean
	 */
	public ELTVProxyPropEditor(boolean editable)
	{
		super(editable);
		
		// Order matters: initComponents creates the list editors that prepare then registers this
		// panel with.
		initComponents();
		prepare();
	}
	
	@Override
	public Object getElementType()
	{
		return TYPE;
	}
	
	@Override
	public void requestFocus()
	{
		name_.requestFocus();
	}
	
	/**
	 * @param provider IEngineConfigDataProvider
	 */
	public void setEngineConfigProvider(IEngineConfigDataProvider provider)
	{
		// The same provider feeds both list editors and the advanced editor; getEngineNames below
		// also reads it.
		engineDataProvider_ = provider;
		localEngineListEditor_.setGlobalEngineDataProvider(provider);
		remoteEngineListEditor_.setGlobalEngineDataProvider(provider);
		advancedProxyEditor().setEngineDataProvider(provider);
	}
	
	/**
	 * @param provider IEngineProxyDataProvider
	 */
	public void setProxyConfigProvider(IEngineProxyDataProvider provider)
	{
		proxyDataProvider_ = provider;
	}
	
	/**
	 * @param existingProxies List of String
	 */
	public void setExistingProxies(List<String> existingProxies)
	{
		existingProxies_ = existingProxies;
	}
	
	/**
	 * @param provider ISocketFactoryDataProvider
	 */
	public void setSocketFactoryDataProvider(ISocketFactoryDataProvider provider)
	{
		// Calling advancedProxyEditor() here creates the advanced editor if it does not exist yet.
		advancedProxyEditor().setSocketFactoryDataProvider(provider);
	}

	@Override
	public void setTemplateElement(ConfigElement element)
	{
		// A template without LocalEngineList yields an empty array, so no dialog is shown.
		ConfigElement localEnginesNode = element.getChild("LocalEngineList");
		String[] engineNames = getUsedLocalEngines(localEnginesNode);
		if (engineNames.length > 0)
		{
			String usageDescription = describeUsedEngines(engineNames);
			VScrollablePanel content = new VScrollablePanel(this,
					"Template has local engine(s) which is used by other proxy(ies).\nOK to remove those engines from where they are currently used and add to this proxy?", usageDescription);
			// Yes keeps the conflicting engines (fillConfigElement later removes them from their
			// other proxies), No strips them from the template, and Cancel or closing the dialog
			// returns without applying the template at all.
			int result = JOptionPane.showConfirmDialog(this, content, "Confirmation", JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
			if (result==JOptionPane.CANCEL_OPTION || result==JOptionPane.CLOSED_OPTION)
			{
				return;
			}
			else if (result==JOptionPane.NO_OPTION)
			{
				// Drop the engines which are used by other proxies from the template
				for (String engineName: engineNames)
				{
					localEnginesNode.removeChild("Engine", Collections.singletonMap("name", engineName));
				}
			}
		}
		// Saved around the superclass call so that, whatever name the template carries,
		// originalName still names the proxy being edited.
		String saveOrigName = originalName;
		super.setTemplateElement(element);
		originalName = saveOrigName; // Restore the original name to allow replacing the template data with the existing
	}
	
	public void setConfigElement(ConfigElement element)
	{
		originalName = element.getPropStringValue("name");
		// A missing name shows as an empty field.
		name_.setText(originalName != null? originalName : "");
		ConfigElement localEngines = element.getChild("LocalEngineList");
		// Missing list nodes are created so the list editors always get a node and
		// fillConfigElement finds both children; the remote node goes right after the local one.
		if (localEngines == null)
		{
			localEngines = ConfigElement.createConfigElement("LocalEngineList");
			element.addChild(localEngines);
		}
		localEngineListEditor_.setConfigElement(localEngines);
		ConfigElement remoteEngines = element.getChild("RemoteEngineList");
		if (remoteEngines == null)
		{
			remoteEngines = ConfigElement.createConfigElement("RemoteEngineList");
			element.addChildAfter(remoteEngines, localEngines);
		}
		remoteEngineListEditor_.setConfigElement(remoteEngines);
		// Keep the selected entries of both lists visible
		VList list = localEngineListEditor_.getList();
		list.ensureIndexIsVisible(list.getSelectedIndex());
		list = remoteEngineListEditor_.getList();
		list.ensureIndexIsVisible(list.getSelectedIndex());
		advancedProxyEditor().setConfigElement(element);
	}
	
	public void fillConfigElement(ConfigElement element)
	{
		// Trimmed, matching the check in performCheck.
		element.setPropStringValue("name", name_.getText().trim());
		localEngineListEditor_.fillConfigElement(element.getChild("LocalEngineList"));
		remoteEngineListEditor_.fillConfigElement(element.getChild("RemoteEngineList"));
		advancedProxyEditor().fillConfigElement(element);
		// Enforces one proxy per local engine. Example: engine E is listed under P1 and under this
		// proxy, originally P2; isEngineUsedAsLocal gives [P1, P2], P2 is dropped, and E is
		// removed from P1. After a rename originalName still holds the old name, which is the name
		// other proxies' data records for this proxy.
		for (String engineName: localEngineListEditor_.getEngineNames())
		{
			List<String> engineProxies = proxyDataProvider_.isEngineUsedAsLocal(engineName);
			if (engineProxies.isEmpty())
			{
				continue;
			}
			// Check for rename
			if (originalName != null)
			{
				engineProxies.remove(originalName); // Actual local engine proxy
			}
			for (String proxyName: engineProxies)
			{
				if (proxyDataProvider_.removeEngine(proxyName, engineName))
				{
					ELTSystem.getLogFacility().debug().write(
							"Local engine '" + engineName + "' was removed from its old engine proxy " + proxyName + "'");
				}
			}
		}
	}
	
	public boolean performCheck()
	{
		String name = name_.getText().trim();
		// Rejects an empty or whitespace-only name, then a name equal to an entry of
		// existingProxies_, which must be set before this runs; focus goes back to the name field
		// in both cases.
		if (name.isEmpty())
		{
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
					"Proxy name is required",
					"Error", JOptionPane.ERROR_MESSAGE);
			name_.requestFocus();
			return false;
		}
		if (existingProxies_.contains(name))
		{
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
					"Engine Proxy with name '" + name + "' already exists",
					"Error", JOptionPane.ERROR_MESSAGE);
			name_.requestFocus();
			return false;
		}
		return true;
	}
	
	@Override
	public String isConnectionUsed(String configElementName)
	{
		// The connection-related members of the provider interface report nothing for a proxy: no
		// connection, no element, no removal, no rename.
		return null;
	}
	
	@Override
	public ConfigElement getEngineElement(String engineName)
	{
		return null;
	}
	
	@Override
	public boolean removeAssociatedConnection(String connectionName)
	{
		return false;
	}
	
	@Override
	public String renameAssociatedConnection(String oldName, String newName)
	{
		return null;
	}
	
	@Override
	public List<String> getEngineNames()
	{
		// This is an unusual method - returns only that engines
		// which can be added into the proxy
		List<String> result = engineDataProvider_.getEngineNames();
		result.removeAll(localEngineListEditor_.getEngineNames());
		result.removeAll(remoteEngineListEditor_.getEngineNames());
		return result;
	}
	
	@Override
	public List<String> getAssociatedConnectionsFor(String engineName)
	{
		throw new UnsupportedOperationException("Proxy Prop editor doesn't support this operation");
	}
	
	public void setEnabled(boolean enabled)
	{
		// Editability follows the enabled state, for this panel, both lists and the advanced
		// editor alike.
		super.setEnabled(enabled);
		setEditable(enabled);
		name_.setEnabled(enabled);
		localEngineListEditor_.setEnabled(enabled);
		remoteEngineListEditor_.setEnabled(enabled);
		advancedProxyEditor().setEditable(enabled);
	}
	
	public void setProcessDataProvider(IProcessDataProvider processDataProvider)
	{
		processDataProvider_ = processDataProvider;
		advancedProxyEditor().setProcessDataProvider(processDataProvider_);
	}

	public ITemplateConfigElementEditor getAdvancedEditor()
	{
		// Created lazily with this panel as owner and the editability at the time of the first
		// call.
		if (advancedProxyEditor_ == null)
		{
			advancedProxyEditor_ = new ELTVAdvancedProxyPropEditor(this, isEditable());
		}
		return advancedProxyEditor_;
	}
	
	/**
	 * Operations after all initializations 
	 */
	protected void prepare()
	{
		// Lets both list editors ask this panel's getEngineNames which engines may be added.
		localEngineListEditor_.setLocalEngineDataProvider(this);
		remoteEngineListEditor_.setLocalEngineDataProvider(this);
	}

	/**
	 * @return ELTVAdvancedProxyPropEditor
	 */
	private ELTVAdvancedProxyPropEditor advancedProxyEditor()
	{
		return (ELTVAdvancedProxyPropEditor) getAdvancedEditor();
	}
	
	private void initComponents()
	{
		localEngineListEditor_ = new LocalEngineListEditor(isEditable());
		remoteEngineListEditor_ = new RemoteEngineListEditor(isEditable());
		
		name_.setEnabled(isEditable());
		nameLabel_.setEnabled(isEditable());
		nameLabel_.setText("Name:");
		nameLabel_.setDisplayedMnemonic('N');
		nameLabel_.setLabelFor(name_);
		// Every resize resets the divider to half, so a divider the user dragged is moved back on
		// the next resize.
		addComponentListener(new ComponentAdapter() {
			@Override
			public void componentResized(ComponentEvent e) {
				bisectSplitPane(e);
			}
		});
		setLayout(new GridBagLayout());
		// Name row at grid row 0; the split pane sits at row 2, spans both columns and takes all
		// extra space.
		add(nameLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 10), 0, 0));
		add(name_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		add(engineSplitPane_, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0
				,GridBagConstraints.SOUTHEAST, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 2, 0));

		engineSplitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);
		engineSplitPane_.setDividerSize(1);
	    engineSplitPane_.setTopComponent(localEngineListEditor_);
	    engineSplitPane_.setBottomComponent(remoteEngineListEditor_);
	    bisectSplitPane(null);
	}
	
	protected void bisectSplitPane(ComponentEvent e)
	{
		// Proportional location; JSplitPane ignores this while the pane is not yet shown, so the
		// resize listener is what actually applies it.
		engineSplitPane_.setDividerLocation(0.5);
	}
	
	/**
	 * @param localEngines ConfigElement
	 * @return array of names of local engines which are already used by other proxies 
	 */
	private String[] getUsedLocalEngines(ConfigElement localEngines)
	{
		// Absent list node means no conflicts.
		if (localEngines == null)
		{
			return new String[0];
		}
		List<String> localEngineNames = new ArrayList<String>();
		List<String> conflictingLocalEngines = new ArrayList<String>();
		// For each engine node, the proxies using its name as local are fetched and this proxy
		// removed; any proxy left marks the engine as conflicting.
		List<ConfigElement> engineNodes = (List<ConfigElement>) (List) localEngines.getChildren("Engine", true);
		for (ConfigElement engineNode: engineNodes)
		{
			String engineName = engineNode.getPropStringValue("name");
			List<String> proxyNames = proxyDataProvider_.isEngineUsedAsLocal(engineName);
			// In this context, own node is exclusion in any case
			proxyNames.remove(originalName);
			if (!proxyNames.isEmpty())
				conflictingLocalEngines.add(engineName);
		}
		return conflictingLocalEngines.toArray(new String[conflictingLocalEngines.size()]);
	}
	
	private String describeUsedEngines(String[] engineNames)
	{
		// Builds one line per engine, such as "E1", the separator, then "P1, P3": the other
		// proxies using it as local, sorted, excluding this proxy.
		StringBuilder usageDescription = new StringBuilder();
		for (String engineName: engineNames)
		{
			if (usageDescription.length() > 0)
			{
				usageDescription.append("\n");
			}
			usageDescription.append(engineName).append(SEPARATOR);
			List<String> proxyNames = proxyDataProvider_.isEngineUsedAsLocal(engineName);
			// In this context, own node is exclusion in any case
			proxyNames.remove(originalName);
			String[] usedIn = proxyNames.toArray(new String[proxyNames.size()]);
			Arrays.sort(usedIn);
			usageDescription.append(UtilityFunctions.arrayToString(usedIn, ", "));
		}
		return usageDescription.toString();
	}
	
	/**
	 * Remote engines get no conflict check, only a titled border and button mnemonics.
	 */
	private static class RemoteEngineListEditor extends ELTVEngineListForProxyEditor
	{
		private static final long serialVersionUID = 1L;

		public RemoteEngineListEditor(boolean editable)
		{
			super(editable, BorderLayout.EAST);
			setBorder(BorderFactory.createTitledBorder(" Remote Engines "));
			addButton_.setMnemonic('D');
			removeButton_.setMnemonic('L');
		}
	}
	
	/**
	 * Inner, not static, because adding engines consults the enclosing panel's proxy data
	 * provider.
	 */
	private class LocalEngineListEditor extends ELTVEngineListForProxyEditor
	{
		private static final long serialVersionUID = 1L;

		public LocalEngineListEditor(boolean editable)
		{
			super(editable, BorderLayout.EAST);
			setBorder(BorderFactory.createTitledBorder(" Local Engines "));
			removeButton_.setMnemonic('E');
		}
		
		@Override
		protected String[] checkWhichEnginesCanDeAdded(List<String> engines)
		{
			// Starts from what the base class allows; engines not used as local by any proxy pass
			// straight through. Conflicting ones are shown in a selection pane: on OK the checked
			// ones are added too, on Cancel none of them. Removal from their old proxies happens
			// only when fillConfigElement runs.
			String[] allowedEngines = super.checkWhichEnginesCanDeAdded(engines);
			List<String> elligibleEngines = new ArrayList<String>();
			List<String> conflictingEngines = new ArrayList<String>();
			for (String engine: allowedEngines)
			{
				List<String> proxies = proxyDataProvider_.isEngineUsedAsLocal(engine);
				if (!proxies.isEmpty())
				{
					conflictingEngines.add(engine);
				}
				else
				{
					elligibleEngines.add(engine);
				}
			}
			if (!conflictingEngines.isEmpty())
			{
				// There are one or more engines which are already used as local by other proxies
				String[] conflcitingEngineNames = conflictingEngines.toArray(new String[conflictingEngines.size()]);
				VLocalEnginesSelectionPane selectionPane_ = new VLocalEnginesSelectionPane(conflcitingEngineNames);
				selectionPane_.restoreSize();
				int res = JOptionPane.showConfirmDialog(this, selectionPane_, "Confirmation", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE);
				if (res == JOptionPane.OK_OPTION)
				{
					elligibleEngines.addAll(Arrays.asList(selectionPane_.getSelectedEntities()));
				}
				selectionPane_.storeSize();
			}
			return elligibleEngines.toArray(new String[elligibleEngines.size()]);
		}
	}

	/**
	 * Lists conflicting engines with their proxies; the message wording switches to singular when
	 * exactly one engine is shown.
	 */
	private class VLocalEnginesSelectionPane extends ELTVDeleteEntitiesPane<String>
	{
		private static final long serialVersionUID = 1L;

		/**
		 * @param entityNames - String[]
		 */
		public VLocalEnginesSelectionPane(String[] entityNames)
		{
			super((entityNames.length == 1
					? "This engine is"
					: "These engines are") + " already used by the following engine proxy(ies) as local.\nSelected engine(s) will be removed from the appropriate engine proxy(ies)",
					entityNames);
		}

		@Override
		protected String getText(String entryName)
		{
			// Each entry is the engine name, a separator and all proxies using it as local,
			// sorted; unlike describeUsedEngines, no proxy is excluded.
			StringBuffer buf = new StringBuffer();
			buf.append(entryName).append("\t|   ");
			List<String> proxies = proxyDataProvider_.isEngineUsedAsLocal(entryName);
			String[] allProxies = proxies.toArray(new String[proxies.size()]);
			Arrays.sort(allProxies);
			buf.append(UtilityFunctions.arrayToString(allProxies, ", "));
			return buf.toString();
		}
	}
}
