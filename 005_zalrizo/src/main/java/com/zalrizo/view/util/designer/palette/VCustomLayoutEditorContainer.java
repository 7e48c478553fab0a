/*
 * Extends the tabbed custom layout editor with a panel of two resource choosers, one for a fields
 * metadata resource and one for a layout configuration resource. Choosing a metadata path loads
 * the metadata and passes it to the editor. The layout chooser is cleared when that metadata
 * differs from the metadata held before. Choosing a layout path loads that configuration into the
 * editor. isValidData requires both paths to be non-empty, and saving writes to the chosen layout
 * path. A main method opens a stand-alone layout editor in a modal dialog with its own load and
 * save controls.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VResourcePathChooser;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.util.designer.StyleProvider;
import com.zalrizo.view.util.designer.XMLComponentDataConverter;
import com.zalrizo.view.util.designer.actions.VEditCustomLayoutActionSpecEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.WindowConstants;

public class VCustomLayoutEditorContainer extends VTabbedCustomLayoutEditor implements IVValidateable
{
	private static final long serialVersionUID = 1L;
	private ResourcesPanel resourcesPanel;

	/**
	 * Throws a not-found exception before touching the chooser. The chooser's overridden
	 * setResourcePath then loads the metadata, and that can clear the layout chooser, so set the
	 * metadata path before the layout path.
	 */
	public void setFieldsMetaDataResourcePath(String metaDataPath) throws ResourceLoaderException
	{
		if (ResourceLoader.doesResourceExist(metaDataPath))
			resourcesPanel.setFieldsMetaDataResource(metaDataPath);
		else
			throw ResourceLoaderException.createResourceNotFoundException(metaDataPath);
	}

	/**
	 * Setting the path also loads the layout configuration through the chooser's override.
	 */
	public void setLayoutConfigResourcePath(String layoutConfigPath) throws ResourceLoaderException
	{
		if (ResourceLoader.doesResourceExist(layoutConfigPath))
			resourcesPanel.setLayoutConfigResource(layoutConfigPath);
		else
			throw ResourceLoaderException.createResourceNotFoundException(layoutConfigPath);
	}

	public void saveLayoutEditorConfig() throws ResourceLoaderException
	{
		// Writes to whatever path the layout chooser currently holds; an empty path is not checked
		// here, only in isValidData.
		saveLayoutEditorConfig(resourcesPanel.getLayoutConfigResourcePath());
	}
	
	public boolean isValidData()
	{
		// Metadata is checked first, so when both paths are empty only the metadata message is
		// shown.
		if (resourcesPanel.getFieldsMetaDataResourcePath().isEmpty())
		{
			JOptionPane.showMessageDialog(VCustomLayoutEditorContainer.this, "Fields metadata resource path cannot be empty", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else if (resourcesPanel.getLayoutConfigResourcePath().isEmpty())
		{
			JOptionPane.showMessageDialog(VCustomLayoutEditorContainer.this, "Layout configuration resource path cannot be empty", "Error",
					JOptionPane.ERROR_MESSAGE);
			return false;
		}
		else
			return true;
	}

	protected void prepare()
	{
		super.prepare();
		// placeComponents adds this panel to the north region, so it has to be created here first.
		resourcesPanel = createResourcesPanel();
		resourcesPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	}

	protected void placeComponents()
	{
		super.placeComponents();
		add(resourcesPanel, BorderLayout.NORTH);
	}

	protected ResourcesPanel createResourcesPanel()
	{
		return new ResourcesPanel();
	}

	@Override
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData)
	{
		// Reads the previous metadata before super.setFieldsMetaData replaces it, so the two can
		// be compared. The cast requires the editor implementation to be a
		// VCustomLayoutMetadataEditor.
		IFieldsMetaData oldValue = (((VCustomLayoutMetadataEditor)getLayoutEditorImpl()).getFieldsMetadata());
		super.setFieldsMetaData(fieldsMetaData);
		
		/**
		 * The idea here is that if we're changing metadata, then most likely we should
		 * forget about the old layout. And at the same time, if we're reloading exactly
		 * the same view - we probably should keep the layout information.
		 */
		if (fieldsMetaData == null || !fieldsMetaData.equals(oldValue))
			resourcesPanel.clearLayoutConfigResourceChooser();
	}

	/**
	 * Exposes the two inherited choosers by path and overrides their construction, so that picking
	 * or clearing a resource drives the outer editor.
	 */
	protected class ResourcesPanel extends VEditCustomLayoutActionSpecEditor
	{
		private static final long serialVersionUID = 1L;

		public String getLayoutConfigResourcePath()
		{
			return layoutConfigResourceChooser_.getResourcePath();
		}

		public String getFieldsMetaDataResourcePath()
		{
			return metaDataResourceChooser_.getResourcePath();
		}
		
		public void clearLayoutConfigResourceChooser()
		{
			layoutConfigResourceChooser_.clear();
		}

		public void setFieldsMetaDataResource(String resourcePath)
		{
			metaDataResourceChooser_.setResourcePath(resourcePath);
		}

		public void setLayoutConfigResource(String resourcePath)
		{
			layoutConfigResourceChooser_.setResourcePath(resourcePath);
		}

		@Override
		protected VResourcePathChooser createMetaDataResourceChooser()
		{
			return new VResourcePathChooser("Choose Fields Metadata")
			{
				private static final long serialVersionUID = 1L;

				@Override
				public void setResourcePath(String resourcePath)
				{
					super.setResourcePath(resourcePath);
					// Every path set here, including one from setFieldsMetaDataResourcePath,
					// reloads the metadata and hands it to the outer container.
					IFieldsMetaData fieldsMetaData = VFieldList.createFieldsMetaDataFromResource(resourcePath);
					VCustomLayoutEditorContainer.this.setFieldsMetaData(fieldsMetaData);
				}
				
				@Override
				protected void onClearButtonClicked()
				{
					super.onClearButtonClicked();
					// Passing null also clears the layout chooser, because setFieldsMetaData
					// treats null as changed metadata.
					VCustomLayoutEditorContainer.this.setFieldsMetaData(null);
				}
			};
		}

		protected VResourcePathChooser createLayoutConfigResourceChooser()
		{
			return new VResourcePathChooser("Choose Layout Configuration")
			{
				private static final long serialVersionUID = 1L;
				private static final String NEW_PATH_TITLE = "Choose A New Path For Current Layout Configuration";
				private static final String SET_BUTTON_TEXT = "Set";
				private JButton newPathButton;
				
				protected void prepare()
				{
					// Created before super.prepare() so the field is non-null when it is placed in
					// column 3 of row 0 and when addListeners attaches its listener.
					newPathButton = new JButton("New Path...");
					super.prepare();
					this.add(newPathButton, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
				}
				
				protected void addListeners()
				{
					super.addListeners();
					newPathButton.addActionListener(new ActionListener()
					{
						public void actionPerformed(ActionEvent e)
						{
							onNewButtonClicked();
						}					
					});
				}

				public void setResourcePath(String resourcePath)
				{
					super.setResourcePath(resourcePath);

					try
					{
						// Only DefaulterException is handled: the user gets a message, the error
						// is logged, and the path stays set in the chooser.
						VCustomLayoutEditorContainer.this.loadLayoutEditorConfig(resourcePath);
					}
					catch (DefaulterException e)
					{
						JOptionPane.showMessageDialog(this, "Cannot load layout configuration");
						GlobalSystem.getLogFacility().error().write(e);
					}
				}
				
				protected void onNewButtonClicked()
				{
					// Reuses the chooser's shared browser with its own title and a "Set" button.
					// On approval the path is written with setText rather than through the
					// overridden setResourcePath, so that override's configuration load is not
					// called directly.
					compoundBrowser_.setDialogTitle(NEW_PATH_TITLE);
					// 0 means the save dialog was approved
					if (compoundBrowser_.showSaveDialog(this, SET_BUTTON_TEXT) == 0)
						setText(compoundBrowser_.getSelectedResourcePath());
				}

				@Override
				protected void onClearButtonClicked()
				{
					super.onClearButtonClicked();
					// Clearing the layout path also removes the editor's tabs.
					VCustomLayoutEditorContainer.this.clearTabs();
				}
			};
		}
	}
	
	
	/**
	 * Stand-alone entry point: setup failures are only printed, and the editor still opens.
	 */
	public static void main(String[] args)
	{
		try
		{
			DirectorySystem.initializeDefault("release/backend/Directory");
			VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		StyleProvider.initialize("directory://ElTrader/TMS/Common/Layouts/");
		
		VLayoutEditor editor = new VLayoutEditor()
		{
			private static final long serialVersionUID = -9141583874191423473L;
			private VResourcePathChooser pathChooser;
			JButton saveButton;
			
			protected void prepare()
			{
				super.prepare();
				saveButton = new JButton("Save");
				saveButton.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						// Reads pathChooser at click time; prepare assigns it further down in the
						// same method.
						String resourcePath = pathChooser.getResourcePath();
						if (resourcePath != null && resourcePath.length() > 0)
						{
							// Serialises the editor's current configuration to XML and saves it as
							// bytes in the platform default charset. A save failure is logged and
							// shown in a dialog.
							XMLData xmlData = XMLComponentDataConverter.configToXML(getLayoutEditorImpl().getConfig());
							try
							{
								ResourceLoader.save(resourcePath, xmlData.stringValue(true).getBytes());
							}
							catch (ResourceLoaderException e1)
							{
								GlobalSystem.getLogFacility().error().write(e1);
								JOptionPane.showMessageDialog(saveButton, "Could not save resource by path '" + resourcePath + "'. Error: " + e1.getMessage(), "Error",
										JOptionPane.ERROR_MESSAGE);
							}
						}
						else
							JOptionPane.showMessageDialog(saveButton, "Please specify resource path", "Error", JOptionPane.ERROR_MESSAGE);						
					}					
				});

				pathChooser = new VResourcePathChooser("Choose A New Path For Current Layout Configuration", true)
				{
					private static final long serialVersionUID = 1176060158971693659L;

					@Override
					public void setResourcePath(String resourcePath)
					{
						super.setResourcePath(resourcePath);
						try
						{
							// A path that does not exist yet leaves the current configuration in
							// place, so a new path can be chosen and then written with the Save
							// button.
							if (ResourceLoader.doesResourceExist(resourcePath))
							{
								CustomLayoutEditorConfig config = XMLComponentDataConverter.xmlToConfig(XMLData.valueOf(UtilityFunctions.bytesToString(ResourceLoader.load(resourcePath))));
								getLayoutEditorImpl().setConfig(config);
							}
						}
						catch (ResourceLoaderException e)
						{
							GlobalSystem.getLogFacility().error().write(e);
							JOptionPane.showMessageDialog(saveButton, "Could not load resource '" + resourcePath + "'. Error: " + e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
						}
					}
				};
				pathChooser.addButton(saveButton);
			}
			
			protected void placeComponents()
			{
				// Builds one row across the top: tool panel, vertical separator, then the path
				// chooser, whose cell takes the extra width. The editor panel fills the centre.
				JPanel panel = new JPanel(new GridBagLayout());
				panel.add(getToolPanel(), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
				panel.add(new JSeparator(JSeparator.VERTICAL), new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.VERTICAL, new Insets(5, 5, 5, 0), 0, 0));
				panel.add(pathChooser, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));

				setLayout(new BorderLayout());
				add(panel, BorderLayout.NORTH);
				add(getLayoutEditorImpl().getEditorPanel(), BorderLayout.CENTER);
			}
		};
		
		editor.initialize();

		// Modal dialog with no owner window, disposed when closed.
		VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(null, "Edit Custom Layout", true, editor);
		dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		dialog.showModal();
	}
}
