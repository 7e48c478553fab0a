/*
 * Shows the fault-tolerance clusters of an engine configuration and keeps their generated backup
 * engine proxies in step with them. setConfigElement loads the clusters into the list model. Add,
 * Copy, Properties and Delete change that list through one shared VEditConfigElementDialog and
 * ELTVClusterPropEditor. After each change, generateProxiesForCluster or removeBackupProxiesFor
 * adds or removes proxies named "<cluster>.backupN" through the IEngineProxyDataProvider. As a
 * list listener it follows proxy editor events, so renaming or removing a non-generated proxy
 * renames or removes the cluster of that name. The Add button is enabled only while proxies exist.
 * With no provider set, the proxy lists come back empty and backup generation does nothing.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.IClusterDataProvider;
import com.zalrizo.eltrader.view.engine.config.IELTVListPanelListener;
import com.zalrizo.eltrader.view.engine.config.IEngineProxyDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/**
 * Provides editor of list clusters on engine configuration pane
 */


public class ELTVClusterListEditor extends ELTVListPanel implements IClusterDataProvider, IELTVListPanelListener
{
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Key of the cluster name property. The renderer also uses it as the fallback text shown for a
	 * cluster that has no name.
	 */
	private static final String NAME_PROP = "name";
	
	/**
	 * The element passed to setConfigElement. hasFTCluster searches this element, not the list
	 * model.
	 */
	protected ConfigElement 						ftClusterList_;
	protected IEngineProxyDataProvider				proxyDataProvider_ = null;
	/**
	 * Created on the first Add or Properties action and then reused; both actions share
	 * clusterPropEdidor_ as its editor.
	 */
	protected VEditConfigElementDialog 				dialog_;
	protected ELTVClusterPropEditor					clusterPropEdidor_;
	protected JButton 								propButton_ = new JButton("Properties...");
	protected JButton 								addButton_ = new JButton("Add...");
	protected JButton                               copyButton_ = new JButton("Copy");
	protected JButton 								deleteButton_ = new JButton("Delete");

	public ELTVClusterListEditor()
	{
		// Defaults to an editable list with its buttons placed at "South".
		this(true, "South");
	}
	
	public ELTVClusterListEditor(boolean editable, String buttonPosition)
	{
		super(editable, buttonPosition);
		// Multiple selection lets Delete remove several clusters at once; propListChanged enables
		// Properties and Copy only for exactly one selected item.
		propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		propList_.setCellRenderer(new DefaultListCellRenderer()
		{
			private static final long	serialVersionUID	= 1L;

			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				JLabel c = (JLabel) super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
				ConfigElement ce = (ConfigElement) value;
				String name = ce.getPropStringValue(NAME_PROP, NAME_PROP);
				c.setText(name);
				return c;
			}
		});
		
		propButton_.setMargin(new Insets(2, 5, 2, 5));
		propButton_.setMnemonic('P');
		propButton_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				edit();
			}
		});
		
		// Add, Copy and Delete exist only when editable, while Properties is always added so a
		// read-only user can still view a cluster.
		if(editable_)
		{
			addButton_.setMargin(new Insets(2, 5, 2, 5));
			addButton_.setMnemonic('A');
			addButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					addButton__actionPerformed();
				}
			});
			// Add starts disabled; itemAdded and itemRemoved enable it once the proxy editor
			// reports that proxies exist.
			addButton_.setEnabled(false);
			buttonPanel_.addButton(addButton_);

			copyButton_.setMargin(new Insets(2, 5, 2, 5));
			copyButton_.setMnemonic('C');
			copyButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					copy();
				}
			});
			copyButton_.setEnabled(false);
			buttonPanel_.addButton(copyButton_);
			
			deleteButton_.setMargin(new Insets(2, 5, 2, 5));
			deleteButton_.setMnemonic('D');
			deleteButton_.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					deleteButton__actionPerformed();
				}
			});
			deleteButton_.setEnabled(false);
			buttonPanel_.addButton(deleteButton_);
		}
		buttonPanel_.addButton(propButton_);
		propButton_.setEnabled(false);
		setBorder(BorderFactory.createTitledBorder(" Clusters "));
		// The property editor gets the same editability as the list.
		clusterPropEdidor_ = new ELTVClusterPropEditor(editable);
	}
	

	public void setConfigElement(ConfigElement elem)
	{
		this.ftClusterList_ = elem;
		// Selects the first cluster if there is one, then calls propListChanged directly to set
		// the button states for the new data.
		propListModel_.setListData(ftClusterList_.getSubElementsList());

		if(propListModel_.getSize() > 0)
		{
			propList_.setSelectedIndex(0);
		}
		propListChanged();
	}

	public void setEngineProxyDataProvider(IEngineProxyDataProvider engineProxyDataProvider)
	{
		this.proxyDataProvider_ = engineProxyDataProvider;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.view.engine.config.IELTVListPanelListener#itemAdded(java.lang.Object, java.lang.Object)
	 */
	public void itemAdded(Object source, Object addedItem)
	{
		// Only events from a proxy list editor matter here. proxyDataProvider_ must already be set
		// when such an event arrives.
		if (source instanceof ELTVProxyListEditor) {
			addButton_.setEnabled(editable_ && proxyDataProvider_.getExistingProxies().size() > 0);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.view.engine.config.IELTVListPanelListener#itemRemoved(java.lang.Object, java.lang.Object)
	 */
	public void itemRemoved(Object source, Object removedItem)
	{
		if (source instanceof ELTVProxyListEditor) {
			ConfigElement removedProxy = (ConfigElement)removedItem;
			String proxyName = removedProxy.getPropStringValue("name");
			// Generated proxies do not own clusters, so only the removal of a regular proxy
			// removes the cluster with the same name.
			if(!ELTEngineUtil.isGeneratedEngineProxy(proxyName))
			{
				removeCluster(proxyName);
			}
			addButton_.setEnabled(editable_ && proxyDataProvider_.getExistingProxies().size() > 0);
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.view.engine.config.IELTVListPanelListener#itemChanged(java.lang.Object, java.lang.Object, java.lang.Object)
	 */
	public void itemChanged(Object source, Object oldItem, Object newItem)
	{
		if (source instanceof ELTVProxyListEditor) {
			ConfigElement oldProxy = (ConfigElement)oldItem;
			String oldProxyName = oldProxy.getPropStringValue("name");
			// As with removal, only renaming a non-generated proxy renames its cluster.
			if(!ELTEngineUtil.isGeneratedEngineProxy(oldProxyName))
			{
				ConfigElement newProxy = (ConfigElement)newItem;
				renameCluster(oldProxyName, newProxy.getPropStringValue("name"));
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.view.engine.config.IClusterDataProvider#addCluster(com.zalrizo.util.ConfigElement)
	 */
	public void addCluster(ConfigElement cluster)
	{
		propListModel_.addItem(cluster);
	}
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.view.engine.config.IClusterDataProvider#renameCluster(java.lang.String, java.lang.String)
	 */
	public void renameCluster(String oldClusterName, String newClusterName)
	{
		ConfigElement clusterCE = getCluster(oldClusterName);
		if(clusterCE == null)
		{
			return;
		}
		// Works on a clone that changeItem swaps in for the original, so the list model is given
		// both the old and the new element.
		ConfigElement clusterCEClone = clusterCE.clone();
		clusterCEClone.setPropStringValue(NAME_PROP, newClusterName);
		/* now process proxies list */
		List backupProxiesList = clusterCEClone.getChildren("EngineProxy", true);
		for (Iterator iter = backupProxiesList.iterator(); iter.hasNext();) 
		{
			ConfigElement backupProxy = (ConfigElement) iter.next();
			String proxyName = backupProxy.getPropStringValue("name");
			// Renames each "EngineProxy" child. For example, when cluster "P" becomes "Q",
			// "P.backup2" becomes "Q.backup2". A name with no ".backup", or with ".backup" at
			// index 0, becomes just "Q".
			int backupPos = proxyName.lastIndexOf(".backup");
			proxyName = backupPos > 0 ? (newClusterName + proxyName.substring(backupPos)) : newClusterName;
			backupProxy.setPropStringValue("name", proxyName);
		}
		
		propListModel_.changeItem(clusterCE, clusterCEClone);
	}	
	
	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.view.engine.config.IClusterDataProvider#removeCluster(java.lang.String)
	 */
	public boolean removeCluster(String aClusterName)
	{
		ConfigElement clusterCE = getCluster(aClusterName);
		if (clusterCE != null) {
			propListModel_.removeItem(clusterCE);
		}
		// Returns true only when a cluster with that name was found and removed.
		return (clusterCE != null);
	}	


	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.view.engine.config.IClusterDataProvider#getExistingClusters()
	 */
	public List<String>getExistingClusters()
	{
		List<ConfigElement>list = propListModel_.getAllElements();
		List<String>result = new ArrayList<String>();
		list.forEach(c -> result.add(c.getPropStringValue(NAME_PROP)));
		return result;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.eltrader.view.engine.config.IClusterDataProvider#getCluster(java.lang.String)
	 */
	public ConfigElement getCluster(String aClusterName)
	{
		// Linear scan that returns the first cluster whose name property equals the argument, or
		// null when none matches.
		List<ConfigElement>list = propListModel_.getAllElements();
		for (Iterator<ConfigElement>iter = list.iterator(); iter.hasNext(); ) {
			ConfigElement c = iter.next();
			String name = c.getPropStringValue(NAME_PROP);
			if (name.equals(aClusterName)) {
				return(c);
			}
		}
		return(null);
	}


	protected void mouseClicked()
	{
		edit();
	}

	
	/**
	 * Candidate proxies are those that are not generated, have no cluster yet and have local
	 * engines; with none, only an information message is shown.
	 */
	protected void addButton__actionPerformed()
	{
		/* get list of proxies for which no clusters are defined*/
		List<String>proxyWOClusterList = getProxyWOClusterList();
		/* if there are no local proxies, show dialog and return */
		if(proxyWOClusterList.isEmpty())
		{
	        JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), 
	        		"There is no proxy for which new cluster can be created", "Info",
	        		JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		
		if(dialog_ == null)
		{
    		dialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this), "", true, editable_);
			dialog_.setConfigElementEditor(clusterPropEdidor_);
		}
		dialog_.setTitle("Add Cluster");
		clusterPropEdidor_.setProxyWithoutClusterList(proxyWOClusterList);
		// A new empty "FaultToleranceCluster" is handed to the dialog. On OK, that same object is
		// added to the list and its backup proxies are generated.
		ConfigElement elem = ConfigElement.createConfigElement("FaultToleranceCluster");
		clusterPropEdidor_.setEditorMode(ELTVClusterPropEditor.ADD_MODE);
		dialog_.setConfigElement(elem);
		
		// The new cluster is added only when the dialog returns OK, and its backup proxies are
		// created afterwards.
		if(dialog_.showModal() == JOptionPane.OK_OPTION)
		{
			propListModel_.addItem(elem);
			propList_.setSelectedValue(elem, true);
			/* create backup proxies*/
			generateProxiesForCluster(elem);
		}
		// Runs even after Cancel and keeps the current selection in view.
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());		
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void deleteButton__actionPerformed()
	{
		// The confirmation pane lets the user narrow the choice. Only its getSelectedEntities are
		// removed, each together with its backup proxies.
		Object []selectedValues = propList_.getSelectedValuesList().toArray();
		if(selectedValues.length > 0)
		{
			ELTVDeleteEntitiesPane deleteList = new ELTVDeleteEntitiesPane("Selected cluster" + (selectedValues.length == 1 ? "" : "s") + " will be removed.\nContinue?", selectedValues );
			// The pane's size is restored before it is shown and stored afterwards, whether the
			// user answers Yes or No.
			deleteList.restoreSize();
			if(JOptionPane.showConfirmDialog(this, deleteList, "Confirm", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION)
			{
				for(Object deletingNode : deleteList.getSelectedEntities())
				{
					propListModel_.removeItem(deletingNode);
					/* remove backup proxies */
					removeBackupProxiesFor( ((ConfigElement)deletingNode).getPropStringValue(NAME_PROP) );
				}
			}
			deleteList.storeSize();
		}	
	}		
	
	protected void copy()
	{
		ConfigElement elem = (ConfigElement) propList_.getSelectedValue();
		if (elem == null) 
		{
			return;
		}
		// The clone's name is passed to NameDuplicator, with getCluster returning null as the
		// uniqueness test. Unless an existing non-generated proxy has the new name,
		// generateProxiesForCluster logs an error and creates no backups.
		ConfigElement newConfigElement = elem.clone();
		newConfigElement.setPropStringValue(NAME_PROP, 
				NameDuplicator.duplicateName(newConfigElement.getPropStringValue(NAME_PROP, null),
						new NameDuplicator.INameValidator() 
						{
							public boolean isNameUnique(String aString)
							{
								return (getCluster(aString) == null);
							}
						}));			
		propListModel_.addItem(newConfigElement);
		propList_.setSelectedValue(newConfigElement, true);
		/* create backup proxies*/
		generateProxiesForCluster(newConfigElement);
	}

	protected void edit()
	{
		if(dialog_ == null)
		{
    		dialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this), "", true, editable_);
			dialog_.setConfigElementEditor(clusterPropEdidor_);
		}
		ConfigElement elem = (ConfigElement) propList_.getSelectedValue();
		// Edits a clone, so Cancel leaves the listed cluster unchanged; on OK the clone replaces
		// it and its backups are brought in line.
		ConfigElement cloneELem = elem.clone();
		dialog_.setTitle("Cluster Properties");
		clusterPropEdidor_.setEditorMode(ELTVClusterPropEditor.EDIT_MODE);
		dialog_.setConfigElement(cloneELem);
		
		if(dialog_.showModal() == JOptionPane.OK_OPTION)
		{
			propListModel_.changeItem(elem, cloneELem);
			/* now process corresponding proxies*/
			generateProxiesForCluster(cloneELem);
		}
		propList_.ensureIndexIsVisible(propList_.getSelectedIndex());		
	}

	protected void propListChanged()
	{
		// Delete needs any selection, while Properties and Copy need exactly one selected index.
		boolean isListSelected = propListModel_.getSize() > 0 && !propList_.getSelectionModel().isSelectionEmpty();
		boolean isSingleSelection = propList_.getSelectedIndices().length == 1;
		propButton_.setEnabled(isSingleSelection);
		deleteButton_.setEnabled(editable_ && isListSelected);
		copyButton_.setEnabled(editable_ && isSingleSelection);
	}
	
	
	protected List<String>getProxyWOClusterList()
	{
		List<String>result = new ArrayList<String>();
		if(proxyDataProvider_ != null)
		{
			for(String proxyName : proxyDataProvider_.getExistingProxies())
			{
				if(!ELTEngineUtil.isGeneratedEngineProxy(proxyName)
						&& !hasFTCluster(proxyName)
						&& proxyDataProvider_.hasLocalEngines(proxyName))
				{		
					result.add(proxyName);
				}
			}
		}
		return result;
	}
	
	
	protected boolean hasFTCluster(String aClusterName)
	{
		// Looks for a "FaultToleranceCluster" child of ftClusterList_ whose name property equals
		// the argument.
		return ftClusterList_.getChild("FaultToleranceCluster", 
				Collections.singletonMap(NAME_PROP,aClusterName)) != null;
	}
	

	/**
	 * Creates for specified cluster required amount of non-local proxies
	 * For example, if the cluster has 3 child elements, it will check that exist
	 * 2 non-local proxies, named <cluster-name>.backup1,<cluster-name>.backup2
	 * and will create missed proxies or remove unneeded
	 * @param clusterElement
	 */
	protected void generateProxiesForCluster(ConfigElement clusterElement)
	{
		// Does nothing without a provider. The cluster must share its name with an existing proxy
		// that is not generated; otherwise an error is logged and nothing changes.
		if(proxyDataProvider_ == null)
			return;
		
		String clusterName = clusterElement.getPropStringValue(NAME_PROP);
		
		if(!proxyDataProvider_.getExistingProxies().contains(clusterName)
				|| ELTEngineUtil.isGeneratedEngineProxy(clusterName))
		{
			ELTSystem.getLogFacility().error().write("No proxy exists for cluster '" + clusterName + "'");
			return;
		}
		
		// A cluster with N children expects N-1 backups; for example, three children for cluster
		// "P" give "P.backup1" and "P.backup2".
		int backUpsCount = clusterElement.getChildCount();
		List<String>currentBackupList = getBackupProxiesFor(clusterName);
		List <String>expectedBackupProxies = generateBackupProxiesNames(clusterName, backUpsCount);
		
		int currentBackupCount = currentBackupList.size();
		int expectedBackupCount = expectedBackupProxies.size();
		
		// Only the expected names that are missing get created, each as an "EngineProxy" that
		// refers back to the cluster through "proxyToReplicate". When the two counts are equal,
		// nothing is added or removed, even if the names differ.
		if(expectedBackupCount > currentBackupCount)
		{
			/* add required amount of backups */
			for(int idx = 0; idx < expectedBackupCount; ++idx)
			{
				String potentialName = expectedBackupProxies.get(idx);
				if(!currentBackupList.contains(potentialName))
				{
					ConfigElement newBackUpProxyCE = ConfigElement.createConfigElement("EngineProxy");
					newBackUpProxyCE.setPropStringValue("name", potentialName);
					newBackUpProxyCE.setPropStringValue("proxyToReplicate", clusterName);
					proxyDataProvider_.addEngineProxy(newBackUpProxyCE);
				}
			}
		}
		else if(currentBackupCount > expectedBackupCount)
		{
			/* remove unneeded backups, in reverse order */
			for(int idx = currentBackupCount - 1; idx >= 0; --idx)
			{
				String potentialName = currentBackupList.get(idx);
				if(!expectedBackupProxies.contains(potentialName))
				{
					proxyDataProvider_.removeEngineProxy(potentialName);
				}
			}
		}
	}	
	
	   /**
     * Removes backup proxies of the specified cluster
     * @param clusterName
     */
	protected void removeBackupProxiesFor(String clusterName)
	{
		List<String>backUpProxies = getBackupProxiesFor(clusterName);
		for(String backupProxyName : backUpProxies)
		{
			// With no provider, getBackupProxiesFor returns an empty list, so nothing is removed.
			proxyDataProvider_.removeEngineProxy(backupProxyName);
		}
	}
	
	
	protected List<String>generateBackupProxiesNames(String originalProxyName, int backupProxiesCount)
	{
		List<String>result = new ArrayList<String>();
		// Numbering starts at 1 and stops before the count, so a count of 0 or 1 gives an empty
		// list.
		for(int i = 1; i < backupProxiesCount; ++i)
		{
			result.add(originalProxyName + ".backup" + i);
		}
		return result;
	}
	
	protected List<String>getBackupProxiesFor(String proxyName)
	{
		List<String>list = new ArrayList<String>();
		// Generated proxies have no backups of their own. The result is sorted as strings, so
		// "P.backup10" comes before "P.backup2".
		if(proxyDataProvider_ != null && !ELTEngineUtil.isGeneratedEngineProxy(proxyName))
		{
			for(String tmpProxyName : proxyDataProvider_.getExistingProxies())
			{
				if(ELTEngineConfigUtil.isBackupProxyOf(proxyName, tmpProxyName))
				{
					list.add(tmpProxyName);
				}
			}
			/*sort it */
			Collections.sort(list);
		}
		return list;
	}
}
