/*
 * Shows the engine ConfigElements held under a root config element as a Swing list, and lets the
 * user add, copy, edit and delete them through a property dialog that is built on first use. The
 * same list answers engine lookups for other editors: engine names, engine elements and each
 * engine's associated connections. It also keeps references between entries consistent: a renamed
 * database alias is pushed into each engine's MessageLogFacility, and a renamed engine is pushed
 * into the proxies. Deleted engines can be stripped from proxies, and connections given to one
 * engine are detached from any other engine. The database and proxy providers must be set through
 * their setters before add, edit or delete run, because those paths call them directly.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConfigManager;
import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.IConnectionConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IELTVListPanelListener;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IEngineProxyDataProvider;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

public class ELTVEngineListEditor extends ELTVListPanel implements IELTVListPanelListener, IEngineConfigDataProvider, IConfigElementEditor
{
	private static final long serialVersionUID = 1L;
	private static final String NAME = "name";
	/**
	 * Border whose title is set to the panel caption in initComponents.
	 */
	protected TitledBorder titledBorder_ = new TitledBorder("");
	/**
	 * Root element whose sub-elements fill the list; performCheck and getXmlConfigData read it
	 * directly.
	 */
	protected ConfigElement configElement_;
	protected IDatabaseConfigDataProvider databaseConfigProvider_ = null;
	protected IConnectionConfigDataProvider connectionConfigProvider_ = null;
	protected IEngineProxyDataProvider proxyConfigProvider_ = null;
	protected ISocketFactoryDataProvider socketFactoryDataProvider_ = null;
	protected JButton newButton_;
	protected JButton copyButton_;
	protected JButton editButton_;
	protected JButton removeButton_;
	/**
	 * Created together with editor_ by createEditors on the first add or edit; both stay null
	 * until then.
	 */
	protected VEditConfigElementDialog enginePropsDialog_ = null;
	protected ELTVEnginePropEditor editor_;

	public ELTVEngineListEditor(boolean bEditable, String captionText)
	{
		// Exceptions from initComponents are printed and swallowed, so construction always
		// completes, even if some buttons are missing.
		super(bEditable, captionText);
		try
		{
			initComponents();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void setConfigElement(ConfigElement config)
	{
		configElement_ = config;
		// The list shows the root's sub-element list, which is cast to ArrayList, and the first
		// engine is preselected when there is any.
		propListModel_.setListData((ArrayList) configElement_.getSubElementsList());
		if (propListModel_.getSize() > 0)
		{
			propList_.setSelectedIndex(0);
		}
	}

	public void setSocketFactoryDataProvider(ISocketFactoryDataProvider socketFactoryDataProvider)
	{
		socketFactoryDataProvider_ = socketFactoryDataProvider;
	}

	public void itemAdded(Object source, Object added)
	{
	}

	public void itemRemoved(Object source, Object removed)
	{
	}

	public void itemChanged(Object source, Object before, Object after)
	{
		// Only alias changes from the database aliases editor matter here; when an alias is
		// renamed, every engine whose MessageLogFacility names the old alias is repointed.
		// Example: "db1" renamed to "db2" makes databaseAlias "db1" become "db2".
		if (source instanceof ELTVDbAliasesEditor)
		{
			String oldName = ((ConfigElement) before).getPropStringValue("alias");
			String newName = ((ConfigElement) after).getPropStringValue("alias");
			if (oldName.equals(newName))
			{
				return;
			}
			ConfigElement mlfElement;
			for (int i = 0; i < propListModel_.getSize(); i++)
			{
				mlfElement = ((ConfigElement) propListModel_.getElementAt(i)).getChild("MessageLogFacility");
				if (mlfElement != null)
				{
					if (mlfElement.getPropStringValue("databaseAlias").equals(oldName))
					{
						mlfElement.setPropStringValue("databaseAlias", newName);
					}
				}
			}
		}
	}

	private void initComponents() throws Exception
	{
		// Multiple selection lets Delete act on several engines at once; Copy and Properties are
		// enabled only for a single selection.
		propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		titledBorder_.setTitle(" FIX Engines ");
		setBorder(titledBorder_);
		newButton_ = new JButton();
		newButton_.setMargin(new Insets(2, 5, 2, 5));
		newButton_.setText("Add...");
		newButton_.setMnemonic('A');
		newButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				newButton__actionPerformed(e);
			}
		});
		copyButton_ = new JButton();
		copyButton_.setMargin(new Insets(2, 5, 2, 5));
		copyButton_.setText("Copy");
		copyButton_.setMnemonic('C');
		copyButton_.setEnabled(false);
		copyButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				copy(e);
			}
		});
		editButton_ = new JButton();
		editButton_.setMargin(new Insets(2, 5, 2, 5));
		editButton_.setEnabled(false);
		editButton_.setText("Properties...");
		editButton_.setMnemonic('P');
		editButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				edit();
			}
		});
		removeButton_ = new JButton();
		removeButton_.setMargin(new Insets(2, 5, 2, 5));
		removeButton_.setEnabled(false);
		removeButton_.setText("Delete");
		removeButton_.setMnemonic('D');
		removeButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				removeButton__actionPerformed(e);
			}
		});
		// A read-only panel gets only the Properties button, which still opens the dialog, built
		// with the same editable flag.
		if (editable_)
		{
			buttonPanel_.addButton(newButton_);
			buttonPanel_.addButton(copyButton_);
			buttonPanel_.addButton(removeButton_);
		}
		buttonPanel_.addButton(editButton_);
	}

	protected void newButton__actionPerformed(ActionEvent event)
	{
		if (enginePropsDialog_ == null)
		{
			// The first use builds the dialog and editor while a "Loading..." message is shown,
			// and waits for that to finish.
			VUtilityFunctions.executeAndWait(null, new Runnable()
			{
				public void run()
				{
					createEditors();
				}
			}, "Loading...", false);
		}
		// The database info is passed again on every opening, so the editor sees the providers'
		// current aliases.
		editor_.setDatabaseInfo(databaseConfigProvider_.getDatabaseInfoMap());
		editor_.setDBConfigProvider(databaseConfigProvider_);
		enginePropsDialog_.setTitle("Add Engine");
		ConfigElement newElement = ConfigElement.createConfigElement("Engine");
		enginePropsDialog_.setConfigElement(newElement);
		// Only an OK result from showModal commits the new engine; any other result leaves the list
		// untouched.
		if (enginePropsDialog_.showModal() == JOptionPane.OK_OPTION)
		{
			// Null as the owning engine means any other engine holding one of the chosen
			// connections loses it, since a connection belongs to one engine.
			removeConnectionsFromOtherEngines(editor_.getAssociatedConnections(), null);
			propListModel_.addItem(newElement);
			propList_.setSelectedValue(newElement, true);
			// The new engine is also registered as a remote engine of EngineViewProxy when that
			// proxy exists.
			addEngineToEngineView(newElement.getPropStringValue(NAME));
		}
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
	}

	protected void copy(ActionEvent event)
	{
		ConfigElement element = (ConfigElement) propList_.getSelectedValue();
		if (element == null)
		{
			return;
		}
		// The clone is what gets renamed and stripped of connections; connList below is read from
		// the clone.
		element = element.clone();
		ConfigElement connList = element.getChild("AssociatedConnectionList");
		if (connList != null && !connList.getChildren("AssociatedConnection", true).isEmpty())
		{
			String msg = "Associated connections will not be copied. OK to proceed?";
			// Declining the warning cancels the copy before anything is added.
			if (JOptionPane.showConfirmDialog(VUtilityFunctions.getParentFrame(this), msg, "Warning", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.YES_OPTION)
			{
				return;
			}
		}
		// NameDuplicator derives a new name and accepts it only when no engine in the list already
		// uses it.
		element.setPropStringValue(NAME, NameDuplicator.duplicateName(element.getPropStringValue(NAME), new NameDuplicator.INameValidator()
		{
			public boolean isNameUnique(String name)
			{
				return getEngineElement(name) == null;
			}
		}));
		if (connList != null)
		{
			connList.removeAllChildren();
		}
		propListModel_.addItem(element);
		propList_.setSelectedValue(element, true);
		addEngineToEngineView(element.getPropStringValue(NAME));
	}

	protected void checkRenamedEngineName(String oldName, String newName)
	{
		// Without a proxy provider, or with an unchanged name, no proxy needs updating.
		if (proxyConfigProvider_ == null || oldName.equals(newName))
		{
			return;
		}
		// The provider returns the names of the proxies it changed; the message lists them.
		// Example: ["P1","P2"] gives "following proxies:\nP1, P2", and ["P1"] gives "proxy: P1".
		List modifiedProxies = proxyConfigProvider_.renameEngine(oldName, newName);
		if (modifiedProxies.size() > 0)
		{
			StringBuffer buf = new StringBuffer();
			buf.append("The Engine List of the ");
			if (modifiedProxies.size() > 1)
			{
				buf.append("following proxies:\n");
				buf.append(modifiedProxies.get(0));
				for (int i = 1; i < modifiedProxies.size(); i++)
				{
					buf.append(", ");
					buf.append(modifiedProxies.get(i));
				}
			}
			else
			{
				buf.append("proxy: ");
				buf.append(modifiedProxies.get(0));
			}
			buf.append("\nhas changed to reflect the name change of this engine");
			JOptionPane.showMessageDialog(this, buf.toString(), "Info", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	@Override
	protected void mouseClicked()
	{
		// Opens the properties dialog for the engine currently selected in the list.
		edit();
	}

	protected void edit()
	{
		ConfigElement oldValue = (ConfigElement) propList_.getSelectedValue();
		// The dialog edits a clone, so Cancel leaves the listed engine untouched; on OK the clone
		// replaces it.
		ConfigElement newValue = oldValue.clone();
		if (enginePropsDialog_ == null)
		{
			VUtilityFunctions.executeAndWait(null, new Runnable()
			{
				public void run()
				{
					createEditors();
				}
			}, "Loading...", false);
		}
		editor_.setDatabaseInfo(databaseConfigProvider_.getDatabaseInfoMap());
		editor_.setDBConfigProvider(databaseConfigProvider_);
		enginePropsDialog_.setTitle("Engine Properties");
		enginePropsDialog_.setConfigElement(newValue);
		if (enginePropsDialog_.showModal() == JOptionPane.OK_OPTION)
		{
			String oldName = oldValue.getPropStringValue(NAME);
			String newName = newValue.getPropStringValue(NAME);
			// This runs before changeItem, while the list still holds the old engine, so passing
			// the old name keeps the engine's own connections and takes them from any other
			// engine.
			removeConnectionsFromOtherEngines(editor_.getAssociatedConnections(), oldName);
			propListModel_.changeItem(oldValue, newValue);
			if (!oldName.equals(newName))
			{
				// After a rename the new element is reselected, and the proxies that list the
				// engine by name are updated.
				propList_.setSelectedValue(newValue, true);
				checkRenamedEngineName(oldName, newName);
			}
		}
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());
	}

	/**
	 * Returns the engines that any proxy references, meaning isEngineUsed gives a non-empty proxy
	 * list; needs a proxy provider.
	 */
	private Object[] findUsedEngines(Object[] engines)
	{
		List used = new ArrayList();
		String name;
		for (int i = 0; i < engines.length; i++)
		{
			name = ((ConfigElement) engines[i]).getPropStringValue(NAME);
			if (!proxyConfigProvider_.isEngineUsed(name).isEmpty())
			{
				used.add(engines[i]);
			}
		}
		return used.toArray();
	}

	protected void removeButton__actionPerformed(ActionEvent event)
	{
		Object[] engines = propList_.getSelectedValues();
		if (engines.length > 0)
		{
			// The first dialog lets the user narrow the selection; only the entities still chosen
			// there are processed.
			ELTVDeleteEntitiesPane mainPanel = new ELTVDeleteEntitiesPane<Object>("Selected engine" + (engines.length == 1 ? "" : "s") + " will be removed.\nContinue?",
					engines);
			mainPanel.restoreSize();
			if (JOptionPane.showConfirmDialog(this, mainPanel, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
			{
				Object[] selEngines = mainPanel.getSelectedEntities();
				Object[] usedEngines = findUsedEngines(selEngines);
				Object[] unusedEngines = UtilityFunctions.excludeFromArray(selEngines, usedEngines);
				// Engines referenced by proxies need a second confirmation. If it is declined,
				// those engines stay, but the unused ones are still removed.
				if (usedEngines.length > 0)
				{
					ELTVDeleteEntitiesPane usedEnginesPanel = new ELTVDeleteEntitiesPane(
							"Engine" + (usedEngines.length == 1 ? "" : "s") + " listed below " + (usedEngines.length == 1 ? "is" : "are")
									+ " used in the Engine List of the following proxies." + "\nSelected engine" + (usedEngines.length == 1 ? "" : "s")
									+ " will be removed. Continue?", usedEngines)
					{
						private static final long serialVersionUID = 1L;

						@Override
						protected String getText(Object obj)
						{
							// Each row reads "engine\t|   proxy1, proxy2", listing the proxies
							// that reference the engine.
							StringBuffer buf = new StringBuffer();
							if (obj != null)
							{
								buf.append(obj.toString()).append("\t|   ");
								List proxies = proxyConfigProvider_.isEngineUsed(((ConfigElement) obj).getPropStringValue(NAME));
								for (Iterator it = proxies.iterator(); it.hasNext();)
								{
									buf.append(it.next());
									if (it.hasNext())
									{
										buf.append(", ");
									}
								}
							}
							return buf.toString();
						}
					};
					usedEnginesPanel.restoreSize();
					if (JOptionPane.showConfirmDialog(this, usedEnginesPanel, "Confirm", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
					{
						Object[] selUsedEngines = usedEnginesPanel.getSelectedEntities();
						// Accepted engines are first removed from every proxy, then merged into
						// the removal set.
						removeEnginesFromProxies(selUsedEngines);
						unusedEngines = UtilityFunctions.uniteArrays(unusedEngines, selUsedEngines);
					}
					// Each dialog's size is restored before showing and stored afterwards,
					// whatever the user answered.
					usedEnginesPanel.storeSize();
				}
				for (int i = 0; i < unusedEngines.length; i++)
				{
					propListModel_.removeItem(unusedEngines[i]);
				}
			}
			mainPanel.storeSize();
		}
	}

	@Override
	protected void propListChanged()
	{
		// Delete needs any selection, Properties and Copy exactly one, and every editing button
		// except Properties also needs editable_.
		boolean anythingSelected = propListModel_.getSize() > 0 && !propList_.getSelectionModel().isSelectionEmpty();
		boolean isOneElementSelected = propList_.getSelectedIndices().length == 1;
		newButton_.setEnabled(editable_);
		editButton_.setEnabled(isOneElementSelected);
		removeButton_.setEnabled(editable_ && anythingSelected);
		copyButton_.setEnabled(editable_ && isOneElementSelected);
	}

	public void setDatabaseConfigProvider(IDatabaseConfigDataProvider databaseConfigProvider)
	{
		databaseConfigProvider_ = databaseConfigProvider;
	}

	public void setProxyConfigProvider(IEngineProxyDataProvider proxyConfigProvider)
	{
		proxyConfigProvider_ = proxyConfigProvider;
	}

	public void setConnectionConfigProvider(IConnectionConfigDataProvider connectionConfigProvider)
	{
		connectionConfigProvider_ = connectionConfigProvider;
	}

	public boolean removeAssociatedConnection(String connectionName)
	{
		// Acts on the first engine listing the connection, the same one isConnectionUsed reports;
		// returns false when no engine lists it.
		String used = isConnectionUsed(connectionName);
		if (used == null)
		{
			return false;
		}
		int row = 0;
		ConfigElement assocConnList = getEngineElement(used).getChild("AssociatedConnectionList");
		Map attrs = new HashMap();
		attrs.put(NAME, connectionName);
		// Removes the AssociatedConnection child whose name attribute matches, and returns whether
		// one was removed.
		return assocConnList.removeChild("AssociatedConnection", attrs);
	}

	public String renameAssociatedConnection(String oldConnectionName, String newConnectionName)
	{
		// Returns the name of the engine whose entry was renamed, or null when no engine lists the
		// old name.
		String used = isConnectionUsed(oldConnectionName);
		if (used == null)
		{
			return null;
		}
		Map attrs = new HashMap();
		attrs.put(NAME, oldConnectionName);
		getEngineElement(used).getChild("AssociatedConnection", attrs, true).setPropStringValue("name", newConnectionName);
		return used;
	}

	protected void addEngineToEngineView(String engineName)
	{
		// Does nothing unless a proxy named EngineViewProxy exists.
		ConfigElement engineViewProxy = proxyConfigProvider_.getEngineProxy("EngineViewProxy");
		if (engineViewProxy != null)
		{
			ConfigElement engineElement = ConfigElement.createConfigElement("Engine");
			engineElement.setPropStringValue("name", engineName);
			ConfigElement remoteEngineList = engineViewProxy.getChild("RemoteEngineList");
			// A missing RemoteEngineList is created and placed after LocalEngineList before the
			// engine entry is appended.
			if (remoteEngineList == null)
			{
				remoteEngineList = ConfigElement.createConfigElement("RemoteEngineList");
				engineViewProxy.addChildAfter(remoteEngineList, engineViewProxy.getChild("LocalEngineList"));
			}
			remoteEngineList.addChild(engineElement);
			JOptionPane.showMessageDialog(this, "Engine '" + engineName + "' was added to the proxy '" + "EngineViewProxy"
					+ "' as remote engine", "Info", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public String isConnectionUsed(String connectionName)
	{
		if (connectionName == null)
		{
			return null;
		}
		String used = null;
		Map attrs = new HashMap();
		attrs.put(NAME, connectionName);
		List engines = propListModel_.getAllElements();
		int elSize = engines.size();
		// Engines are scanned in list order and the loop stops at the first one with a matching
		// AssociatedConnection; null input or no match gives null.
		for (int i = 0; i < elSize && used == null; i++)
		{
			ConfigElement engine = (ConfigElement) engines.get(i);
			if (engine.getChild("AssociatedConnection", attrs, true) != null)
			{
				used = engine.getPropStringValue(NAME);
			}
		}
		return used;
	}

	public XMLData getXmlConfigData()
	{
		XMLData xml = null;
		// No root, or a root with no children, yields null instead of empty XML.
		if (configElement_ != null && configElement_.getChildCount() > 0)
		{
			xml = configElement_.getAsXml();
		}
		return xml;
	}

	@Override
	public ConfigElement getEngineElement(String name)
	{
		// Returns the first engine whose name equals the argument; a null name or no match gives
		// null.
		if (name == null)
		{
			return null;
		}
		ConfigElement retVal = null;
		List engines = propListModel_.getAllElements();
		for (int i = 0; i < engines.size() && retVal == null; i++)
		{
			ConfigElement engine = (ConfigElement) engines.get(i);
			if (name.equals(engine.getPropStringValue(NAME)))
			{
				retVal = engine;
			}
		}
		return retVal;
	}

	@Override
	public ArrayList getEngineNames()
	{
		List engines = propListModel_.getAllElements();
		ArrayList<String> names = new ArrayList<String>();
		for (int i = 0; i < engines.size(); i++)
		{
			names.add(((ConfigElement) engines.get(i)).getPropStringValue(NAME));
		}
		return names;
	}

	@Override
	public List getAssociatedConnectionsFor(String engineName)
	{
		// An unknown engine yields an empty list, not null.
		ConfigElement engine = getEngineElement(engineName);
		if (engine == null)
		{
			return new ArrayList(0);
		}
		List connectionElements = engine.getChildren("AssociatedConnection", true);
		int eSize = connectionElements.size();
		List connections = new ArrayList(eSize);
		for (int i = 0; i < eSize; i++)
		{
			connections.add(((ConfigElement) connectionElements.get(i)).getPropStringValue(NAME));
		}
		return connections;
	}

	public void fillConfigElement(ConfigElement configElement)
	{
	}

	@Override
	public boolean performCheck()
	{
		// Only checked when editing is allowed and sharing message log tables is turned off in
		// ELTConfigManager.
		if (editable_ && !ELTConfigManager.ALLOW_MESSAGE_LOG_TABLES_SHARING)
		{
			List engines = configElement_.getSubElementsList();
			ConfigElement engineElement;
			ConfigElement mlfElement;
			boolean disableDbLogging;
			List list = new ArrayList();
			for (Iterator it = engines.iterator(); it.hasNext();)
			{
				engineElement = (ConfigElement) it.next();
				disableDbLogging = engineElement.getPropBooleanValue("disableDBLogging", false);
				mlfElement = engineElement.getChild("MessageLogFacility");
				// Engines with DB logging disabled or without a MessageLogFacility cannot clash
				// and are skipped.
				if (disableDbLogging || mlfElement == null)
				{
					continue;
				}
				String[] param = new String[]
				{ "incomingTableNamePrefix", "outgoingTableNamePrefix", "pendingTableNamePrefix" };
				for (String p : param)
				{
					// Any non-empty table prefix flags the engine; break adds each engine at most
					// once. Example: E1 with incomingTableNamePrefix "IN_" is listed, and the
					// check returns false.
					if (mlfElement.getPropStringValue(p, "").length() > 0)
					{
						list.add(engineElement.getPropStringValue(NAME));
						break;
					}
				}
			}
			if (list.size() > 0)
			{
				StringBuffer msg = new StringBuffer(VUtilityFunctions.getHtmlInitString());
				msg.append("Message log table configuration is not allowed in engines.");
				VDetailsPanel panel = new VDetailsPanel(new String[]
				{ "Engine" }, new List[]
				{ list });
				VErrorDetailsDialog.showMessage(this, msg.toString(), "Error", VErrorDetailsDialog.OK_OPTION, VErrorDetailsDialog.ERROR_MESSAGE, panel);
				return false;
			}
		}
		return true;
	}

	private void createEditors()
	{
		// The connection and socket factory providers are read here only once, so setting them
		// after the first dialog opening does not reach the editor.
		editor_ = new ELTVEnginePropEditor(editable_);
		enginePropsDialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this), "", true, editable_);
		enginePropsDialog_.setConfigElementEditor(editor_);
		editor_.setConnectionConfigDataProvider(connectionConfigProvider_);
		// The editor queries this panel for engine names and connections.
		editor_.setEngineConfigDataProvider(this);
		editor_.setSocketFactoryDataProvider(socketFactoryDataProvider_);
	}

	private void removeEnginesFromProxies(Object[] engines)
	{
		// Without a proxy provider nothing is removed from proxies.
		if (proxyConfigProvider_ != null)
		{
			ConfigElement element;
			for (int i = 0; i < engines.length; i++)
			{
				element = (ConfigElement) engines[i];
				proxyConfigProvider_.removeEngine(element.getPropStringValue(NAME));
			}
		}
	}

	// Detaches the given connections from any other engine that still lists them
	private void removeConnectionsFromOtherEngines(String[] associatedConnections, String thisEngine)
	{
		String engineUsed;
		for (String connection : associatedConnections)
		{
			engineUsed = isConnectionUsed(connection);
			// The engine named thisEngine keeps its connection; with thisEngine null, any engine
			// holding it loses it.
			if (engineUsed != null && !engineUsed.equals(thisEngine))
			{
				removeAssociatedConnection(connection);
				ELTSystem.getLogFacility().debug().write("Associated connection '" + connection + "' has been removed from engine '" + engineUsed + "'");
			}
		}
	}
}
