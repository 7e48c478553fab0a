/*
 * Shows a tree of stylesheet folders on the left and an editor for the selected folder's styles on
 * the right. The tree holds the root path and its direct subfolders, one level deep.
 * childContainers maps each folder container to its children and backs the custom TreeModel.
 * stylesCache loads each path's styles once per initialize. The editor changes a container's style
 * map in place, and saveStyles later writes every container's map through StyleProvider.
 * initialize relies on prepare having built the tree and the editor.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VTree;
import com.zalrizo.view.util.designer.StyleProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VStylesheetsEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	private static final int splitOrientation = JSplitPane.HORIZONTAL_SPLIT;

	private static final String resourceSeparator = UtilityFunctions.getResourceSeparator("directory");

	/**
	 * One folder node: its resource path, its style map (null if loading failed) and the last path
	 * segment, used as the display name.
	 */
	protected static class StylesheetContainer
	{
		private String path;
		private Map<String, StyleProvider.IStyle> styles;
		private String folderName;

		public StylesheetContainer(String path, Map<String, StyleProvider.IStyle> styles)
		{
			setPath(path);
			setStyles(styles);
		}

		public String getPath()
		{
			return path;
		}

		public Map<String, StyleProvider.IStyle> getStyles()
		{
			return styles;
		}

		public boolean hasStyles()
		{
			return (styles != null) && !styles.isEmpty();
		}

		/**
		 * Decides whether the tree shows the " (styled)" suffix; a folder holding only system
		 * styles gets no suffix.
		 */
		public boolean hasNonSystemStyles()
		{
			if (!hasStyles())
				return false;

			for (String styleName : styles.keySet())
			{
				if (!StyleProvider.isSystemStyle(styleName))
					return true;
			}

			return false;
		}

		public void setStyles(Map<String, StyleProvider.IStyle> styles)
		{
			this.styles = styles;
		}

		public void setPath(String path)
		{
			this.path = path;

			// One trailing separator is dropped before the last segment is taken; for example,
			// with "/" as the separator, "sheets/main/" becomes "sheets/main" and then "main".
			String trimmedPath = path.endsWith(resourceSeparator) ? path.substring(0, path.length() - 1) : path;
			folderName = trimmedPath.substring(trimmedPath.lastIndexOf(resourceSeparator) + 1);
		}

		public String getFolderName()
		{
			return folderName;
		}

		@Override
		public String toString()
		{
			return getFolderName();
		}
	}

	/**
	 * Answers every query from childContainers and rootContainer. createStyleSheetMap gives each
	 * node, leaves included, an entry, so lookups for nodes in the tree find a list.
	 */
	protected class LayoutStylesheetSelectionModel implements TreeModel
	{
		private EventListenerList listeners = new EventListenerList();

		@Override
		public Object getRoot()
		{
			return rootContainer;
		}

		@Override
		public Object getChild(Object parent, int index)
		{
			return childContainers.get(parent).get(index);
		}

		@Override
		public int getChildCount(Object parent)
		{
			return childContainers.get(parent).size();
		}

		@Override
		public boolean isLeaf(Object node)
		{
			return childContainers.get(node).size() == 0;
		}

		@Override
		public void valueForPathChanged(TreePath path, Object newValue)
		{
		}

		@Override
		public int getIndexOfChild(Object parent, Object child)
		{
			return childContainers.get(parent).indexOf(child);
		}

		@Override
		public void addTreeModelListener(TreeModelListener l)
		{
			listeners.add(TreeModelListener.class, l);
		}

		@Override
		public void removeTreeModelListener(TreeModelListener l)
		{
			listeners.remove(TreeModelListener.class, l);
		}

		/**
		 * Walks the (class, listener) pairs from the end and creates the event once, when the
		 * first matching listener is found. No child indices are given, so the event refers to the
		 * node at parentPath itself.
		 */
		private void fireTreeNodesChanged(TreePath parentPath)
		{
			Object[] listenerList = listeners.getListenerList();
			TreeModelEvent e = null;
			for (int i = listenerList.length - 2; i >= 0; i -= 2)
			{
				if (listenerList[i] == TreeModelListener.class)
				{
					if (e == null)
					{
						e = new TreeModelEvent(this, parentPath);
					}
					((TreeModelListener) listenerList[i + 1]).treeNodesChanged(e);
				}
			}
		}
	}

	protected static class StylesheetTreeRenderer extends DefaultTreeCellRenderer
	{
		private static final long serialVersionUID = 1L;

		private static final String styledSuffix = " (styled)";

		@Override
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus)
		{
			if (value instanceof StylesheetContainer)
			{
				StylesheetContainer container = (StylesheetContainer) value;
				// For example, a folder "main" holding user styles is shown as "main (styled)".
				value = container.hasNonSystemStyles() ? container.getFolderName() + styledSuffix : container.getFolderName();
			}
			return super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
		}
	}

	private String rootPath;

	private StylesheetContainer rootContainer;
	private LayoutStylesheetSelectionModel treeModel;
	private VTree folderTree;
	private VSingleStylesheetEditorPanel singleStylesheetEditor;
	private TreePath selectedPath;
	/**
	 * Key order is insertion order: the root is added last, after its subfolders.
	 */
	private OrderedMap<StylesheetContainer, List<StylesheetContainer>> childContainers;
	/**
	 * Style maps keyed by path; cleared by initialize so maps are reloaded.
	 */
	private Map<String, Map<String, StyleProvider.IStyle>> stylesCache;

	public VStylesheetsEditorPanel(String rootPath)
	{
		childContainers = new OrderedMap<StylesheetContainer, List<StylesheetContainer>>();
		stylesCache = new HashMap<String, Map<String, StyleProvider.IStyle>>();

		this.rootPath = rootPath;
		prepare();
		initialize();
	}

	public void initialize()
	{
		// StyleProvider is initialized only once, on first use.
		if (!StyleProvider.isInitialized())
		{
			StyleProvider.initialize(rootPath);
		}

		childContainers.clear();
		stylesCache.clear();

		// The editor is detached before the old maps are thrown away. Selecting row 0 afterwards,
		// the root, loads the root's styles through the selection listener.
		singleStylesheetEditor.setStyles(null);

		treeModel = createStyleSheetTreeModel();
		folderTree.setModel(treeModel);
		folderTree.setSelectionRow(0);
	}

	public void saveStyles()
	{
		Set<StylesheetContainer> containers = childContainers.keySet();
		// Includes the root and every subfolder, since each is a key; a failed save is logged and
		// the loop moves on to the next path.
		for (StylesheetContainer stylesheetContainer : containers)
		{
			String stylesheetPath = stylesheetContainer.getPath();

			try
			{
				StyleProvider.getInstance().saveStyles(stylesheetPath, stylesheetContainer.getStyles());
			}
			catch (ResourceLoaderException ex)
			{
				GlobalSystem.getLogFacility().error().write("Stylesheets can not be saved.\nError: " + ex.getMessage());
			}
		}
	}

	public StylesheetContainer getStylesheetContainerByPath(TreePath path)
	{
		if (path != null)
		{
			Object item = path.getLastPathComponent();
			if (item instanceof StylesheetContainer)
				return (StylesheetContainer) item;
		}
		return null;
	}

	public void selectStyleSheet(String styleFolderName)
	{
		// An unknown or empty name resolves to the root path.
		TreePath path = findTreePath(styleFolderName);
		folderTree.setSelectionPath(path);
	}

	protected void prepare()
	{
		setLayout(new BorderLayout());

		final VSplitPane splitPanel = new VSplitPane(splitOrientation);

		folderTree = createLayoutFolderTree();
		splitPanel.setLeftComponent(new JScrollPane(folderTree));

		// Each style change also repaints the selected tree node, so its " (styled)" suffix
		// follows the edits.
		singleStylesheetEditor = new VSingleStylesheetEditorPanel()
		{
			private static final long serialVersionUID = 1L;

			@Override
			protected void stylesChanged()
			{
				super.stylesChanged();
				// tree node will be rendered again
				treeModel.fireTreeNodesChanged(selectedPath);
			}
		};

		singleStylesheetEditor.setBorder(BorderFactory.createTitledBorder(" Stylesheet Editor "));

		splitPanel.setRightComponent(singleStylesheetEditor);
		splitPanel.setDividerLocation(0.25);
		add(splitPanel, BorderLayout.CENTER);
	}

	protected LayoutStylesheetSelectionModel createStyleSheetTreeModel()
	{
		LayoutStylesheetSelectionModel result = new LayoutStylesheetSelectionModel();
		// rootContainer is set here, and the model reads it whenever the tree asks.
		rootContainer = createStylesheetContainer(rootPath);
		createStyleSheetMap(rootContainer, 0);
		return result;
	}

	protected StylesheetContainer createStylesheetContainer(String path)
	{
		Map<String, StyleProvider.IStyle> styles = getStyles(path);
		return new StylesheetContainer(path, styles);
	}

	protected Map<String, StyleProvider.IStyle> getStyles(String path)
	{
		// Only successful loads are cached, so a failed path is tried again on the next call and
		// yields null meanwhile.
		if (stylesCache.containsKey(path))
		{
			return stylesCache.get(path);
		}

		try
		{
			Map<String, StyleProvider.IStyle> styles = StyleProvider.getInstance().getStylesForPath(path);
			stylesCache.put(path, styles);
			return styles;
		}
		catch (ResourceLoaderException e)
		{
			GlobalSystem.getLogFacility().error().write("Stylesheet loading failed from \"" + path + "\". Error: " + e.getMessage());
			return null;
		}
	}

	protected void createStyleSheetMap(StylesheetContainer root, int level)
	{
		List<StylesheetContainer> list = new ArrayList<StylesheetContainer>();

		// Only level 0, the root, lists its folders, so subfolders always get an empty child list.
		// Names are sorted and resources that are not folders are skipped.
		if (level < 1)
		{
			try
			{
				String[] folders = ResourceLoader.getInstance().listResourceNames(root.getPath());
				Arrays.sort(folders);

				for (String folderPath : folders)
				{
					if (ResourceLoader.getInstance().isFolder(folderPath))
					{
						StylesheetContainer container = createStylesheetContainer(folderPath);
						list.add(container);

						createStyleSheetMap(container, level + 1);
					}
				}
			}
			catch (ResourceLoaderException e)
			{
				GlobalSystem.getLogFacility().error().write(e.getMessage());
			}
		}

		// Stored even when listing failed, so every container created here has an entry.
		childContainers.put(root, list);
	}

	protected VTree createLayoutFolderTree()
	{
		final VTree tree = new VTree();
		tree.setCellRenderer(new StylesheetTreeRenderer());
		tree.setEditable(false);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			@Override
			public void valueChanged(TreeSelectionEvent e)
			{
				layoutDirectorySelectionChanged();
			}
		});
		return tree;
	}

	protected void layoutDirectorySelectionChanged()
	{
		final TreePath selectionPath = folderTree.getSelectionPath();
		if (selectionPath != null)
		{
			selectedPath = selectionPath;

			StylesheetContainer container = getStylesheetContainerByPath(selectedPath);

			if (container != null)
			{
				// A folder with a null or empty map gets a fresh OrderedMap. The editor then has a
				// map to add styles to, and saveStyles writes that map later.
				if (!container.hasStyles())
				{
					container.setStyles(new OrderedMap<String, StyleProvider.IStyle>());
				}

				singleStylesheetEditor.setStyles(container.getStyles());
				return;
			}
		}
		// No selection, or a node that is not a container, leaves the editor with nothing to edit.
		singleStylesheetEditor.setStyles(null);
	}

	private TreePath findTreePath(String styleFolderName)
	{
		if ((styleFolderName != null) && !styleFolderName.isEmpty())
		{
			Set<StylesheetContainer> containers = childContainers.keySet();

			// Each key's own name is checked before its children's; the first match in key order
			// wins when names repeat.
			for (StylesheetContainer folder : containers)
			{
				if (folder.getFolderName().equals(styleFolderName))
				{
					return new TreePath(new Object[] { rootContainer, folder });
				}

				List<StylesheetContainer> subFolders = childContainers.get(folder);
				for (StylesheetContainer subFolder : subFolders)
				{
					if (subFolder.getFolderName().equals(styleFolderName))
					{
						return new TreePath(new Object[] { rootContainer, folder, subFolder });
					}
				}
			}
		}

		return new TreePath(new Object[] { rootContainer });
	}
}
