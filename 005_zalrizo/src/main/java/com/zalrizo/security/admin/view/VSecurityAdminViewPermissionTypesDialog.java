/*
 * Lets an administrator edit the permission registry's aliases, their implementation classes and
 * each alias's required parameter types. prepare copies every registered alias, its class name and
 * its parameter container into the aliases panel and into parameterTypesMap_, keyed by alias.
 * Selecting a row shows that alias's container in the lower panel, and edits in either table are
 * written back into the map. OK and Apply pass the edited table to savePermissionInfos, which
 * unregisters aliases dropped from the table, registers an info for each table row and saves the
 * registry, rolling those registrations back if the save fails.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.security.permissions.IPermissionInfo;
import com.zalrizo.security.permissions.IPermissionInfoRegistry;
import com.zalrizo.security.permissions.IRequiredParameterContainer;
import com.zalrizo.security.permissions.PermissionInfo;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * This is dialog used to view the permission types information in the passed
 * structure and to modify the permission types information.
 * 
 */
public class VSecurityAdminViewPermissionTypesDialog extends VDialog
{
    private static final long serialVersionUID = 1L;
    
    // key used for VSecurityAdminViewPermissionTypesDialog dialog: UserPreference 
    // store the value of spliter
    private static final String splitValueKey = "SPLIT_VALUE";

	// variable for AdminAssitant interface
	private IAdminAssistant adminAssistant = null;
	
	// a tree table panel in Admin main window
	private VSecurityAdminTreeTablePanel treeTablePanel = null;

	// variables used for store the permission parameter types
	HashMap parameterTypesMap_;
	
	/**
	 * Root panel placed in the content pane's center; initComponents puts the split pane in its
	 * center and the buttons along its south edge.
	 */
	JPanel mainPanel = new JPanel();
    BorderLayout mainPanelBorderLayout = new BorderLayout();
	JPanel generalPanel = new JPanel();
	BorderLayout generalPanelBorderLayout = new BorderLayout();
	JPanel centerGeneralPanel = new JPanel();
	VEqualSizeButtonPanel buttonsPanel;
	JButton okButton;
	JButton cancelButton;
    JButton applyButton;
    
    // split pane between the aliases panel and the parameter types panel
    JSplitPane splitPane;

    // Panels with Aliases and permission Parameter Types
    VPermissionAliasesPanel aliasesPanel;
    VPermissionParameterTypesPanel parameterTypesPanel;

    JPanel northGeneralPanel;
    GridBagLayout northGeneralPanelGridBagLayout;
    BorderLayout centerGeneralPanelBorderLayout;

    /**
     * Builds the widgets, fills them from the registry, then sizes the dialog; prepare must come
     * after initComponents because it writes into the aliases panel created there.
     */
    public VSecurityAdminViewPermissionTypesDialog(
    	Frame parentFrame, 
    	String title, 
    	boolean modal,
    	VSecurityAdminTreeTablePanel treePanel)
    {
        super(parentFrame, title, modal);
        
        adminAssistant = SecuritySystem.getInstance().getAdminAssistant();
        
        this.treeTablePanel = treePanel;

		try
        {
            initComponents();
            prepare();
            this.pack();
        }
        catch (Exception ex)
        {
            // A failure while building is only printed, so the constructor still returns a dialog
            // that may be partly built or empty.
            ex.printStackTrace();
        }
    }

   /**
    * Gives VDialog a minimum preferred size of 700 by 400 pixels.
    */
   @Override
protected Dimension getPreferredMinimumSize()
   {
       return new Dimension(700, 400);
   }

    /**
     * Initialize components.
     * 
     * @throws Exception
     */
    private void initComponents() 
    	throws Exception
    {
    	//
        // Aliases panel (top)
        //
        aliasesPanel = new VPermissionAliasesPanel();    
        // Both panels must exist before the split pane below, which takes them as its top and
        // bottom halves.
        parameterTypesPanel = new VPermissionParameterTypesPanel();    

        //
        // Parameter types panel (bottom)
        //
        
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, aliasesPanel, parameterTypesPanel);
        // Empty 5-pixel margin on the left and right only.
        splitPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));  
        mainPanel.setLayout(mainPanelBorderLayout);
        getContentPane().add(mainPanel, BorderLayout.CENTER);

        // Changing the selected alias row swaps the lower panel to that alias's parameter
        // container.
        aliasesPanel.getAliasesTable().getSelectionModel().addListSelectionListener(
            new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    aliasesTable_selectionChanged();
                }
            });

        // Row deletions and updates in the aliases table must be mirrored in parameterTypesMap_,
        // which is keyed by alias name.
        aliasesPanel.getAliasesTable().getModel().addTableModelListener(
            new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    aliasesTable_tableChanged(e);
                }
            });
        
        // Each edit in the parameters table is copied back into the map under the selected alias,
        // so switching rows keeps the edit.
        parameterTypesPanel.getParametersTable().getModel().addTableModelListener(
            new TableModelListener()
            {
                public void tableChanged(TableModelEvent e)
                {
                    parametersTable_tableChanged();
                }
            });

        //
        // Buttons panel
        //
        okButton = (javax.swing.JButton) java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JButton.class.getName());
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
            	okButton_actionPerformed(evt);
            }
        });

        cancelButton = (javax.swing.JButton) java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JButton.class.getName());
        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
            	cancelButton_actionPerformed(evt);
            }
        });
        setCancelButton(cancelButton);


        applyButton = (javax.swing.JButton) java.beans.Beans.instantiate(getClass().getClassLoader(), javax.swing.JButton.class.getName());
        applyButton.setText("Apply");
        applyButton.addActionListener(new java.awt.event.ActionListener() 
        {
            public void actionPerformed(java.awt.event.ActionEvent evt) 
            {
            	applyButton_actionPerformed(evt);
            }
        });

        // Buttons are laid out horizontally in the order they are added: OK, Cancel, Apply.
        buttonsPanel = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
        buttonsPanel.addButton(okButton);
        buttonsPanel.addButton(cancelButton);
        buttonsPanel.addButton(applyButton);
        mainPanel.add(buttonsPanel, BorderLayout.SOUTH);
        mainPanel.add(splitPane, BorderLayout.CENTER);
    }
    
    protected void prepare()
    {
    	// The map is recreated on each call, so calling prepare again drops parameter edits that
    	// were not saved.
    	parameterTypesMap_ = new HashMap();
    	//
        // Initialize list
        //
        String aliases[] = SecuritySystem.getInstance().getPermissionInfoRegistry().getAllAliases();
        // classes runs parallel to aliases: index ii of both arrays describes the same permission
        // info.
        String classes[] = new String[aliases.length];
        
        for (int ii = 0; ii < aliases.length; ii++)
        {
        	IPermissionInfo pi = SecuritySystem.getInstance().getPermissionInfoRegistry().getPermissionInfo(aliases[ii]);
        	classes[ii] = pi.getPermissionClassName();
        	// savePermissionInfos later reads each alias's container from this map when it builds
        	// new infos.
        	parameterTypesMap_.put(aliases[ii], pi.getRequiredParameterContainer());
        }
        
        aliasesPanel.setAliases(aliases, classes);
    }

    protected void aliasesTable_selectionChanged()
    {
    	String alias = aliasesPanel.getSelectedAlias();
    	// A null or empty selection clears the lower panel instead of looking up a blank key.
    	if (alias == null || alias.isEmpty())
    	{
    		parameterTypesPanel.setParameters(null);
    		return;
    	}
    	// An alias with no map entry yields null here, which is passed to the panel as it is.
    	IRequiredParameterContainer parameters = (IRequiredParameterContainer)parameterTypesMap_.get(alias);
    	parameterTypesPanel.setParameters(parameters);
    }

    protected void aliasesTable_tableChanged(TableModelEvent e)
    {
        // Only DELETE and UPDATE events touch the map; any other event type is ignored.
        if (e.getType() == TableModelEvent.DELETE)
        {
            parameterTypesMap_.remove(aliasesPanel.getDeletedAliasName());
        } 
        else if (e.getType() == TableModelEvent.UPDATE)
        {
        	// The entry named by the panel's updated alias name is dropped, the selected alias
        	// becomes that tracked name, the current parameters are stored again under the
        	// selected alias and the lower panel is reloaded. The put must follow the remove: when
        	// both names are equal, the reverse order would delete the entry just stored.
        	parameterTypesMap_.remove(aliasesPanel.getUpdatedAliasName());
        	aliasesPanel.setUpdatedAliasName(aliasesPanel.getSelectedAlias());
            parametersTable_tableChanged();
            aliasesTable_selectionChanged();
        }
    }

    /**
     * Handler for changes in the parameters table
     */
    protected void parametersTable_tableChanged()
    {
    	String alias = aliasesPanel.getSelectedAlias();
    	// With no selected alias there is no key to store the parameters under, so nothing is
    	// written.
    	if (alias == null || alias.isEmpty())
    		return;
    	parameterTypesMap_.put(aliasesPanel.getSelectedAlias(), parameterTypesPanel.getParameters());
    }

    /**
     * Feedback received from the user
     * 
     * @param e ActionEvent associated with event.
     */
    protected void okButton_actionPerformed(ActionEvent e)
    {
    	// modalResult_ is set to OK before saving, so it stays OK even when the save fails and the
    	// dialog remains open.
    	modalResult_ = OK;
    	if (savePermissionInfos()) 
    	{
            // Only a successful save closes the dialog.
            setVisible(false);
            dispose();
    	}
    }

    /**
     * Feedback received from the user
     * 
     * @param e ActionEvent associated with event.
     */
    protected void cancelButton_actionPerformed(ActionEvent e)
    {
    	// Closes without touching the registry; edits held in the map are discarded with the
    	// dialog.
    	modalResult_ = CANCEL;
        setVisible(false);
        dispose();
    }

    /**
     * Feedback received from the user
     * 
     * @param e ActionEvent associated with event.
     */
    protected void applyButton_actionPerformed(ActionEvent e)
    {
    	// Apply saves but keeps the dialog open; the result is not checked because a failure has
    	// already been reported in a message box.
    	modalResult_ = OK;
    	savePermissionInfos();
    }

    /**
     * Returns true only when every needed unregistration and the final save succeed; each failure
     * is reported to the user in an error box.
     */
    private boolean savePermissionInfos()
    {
    	boolean rv = true;
    	//
    	// Update the SecuritySystem object
    	//
    	IPermissionInfoRegistry registry = SecuritySystem.getInstance().getPermissionInfoRegistry();
    	// Snapshot of the registry before any change; classes[ii] holds the class of aliases[ii],
    	// and unregistering works by class name.
    	String aliases[] = registry.getAllAliases();
    	String classes[] = new String[aliases.length];
    	for (int ii = 0; ii < aliases.length; ii++)
    	{
    		IPermissionInfo pi = registry.getPermissionInfo(aliases[ii]);
    		classes[ii] = pi.getPermissionClassName();
    	}
    	
    	//
    	// Figure out which aliases were remove from the table
    	//
    	String allAliases[] = aliasesPanel.getAliases();
    	String allClasses[] = aliasesPanel.getImplementationClasses();
    	
    	// Each registry alias missing from the table is unregistered, first through the admin
    	// assistant with the current user ticket, then from the local registry. Example: registry
    	// A, B, C and table A, C unregister only B.
    	for (int ii = 0; ii < aliases.length; ii++)
    	{
    		if (UtilityFunctions.indexOfInArray(aliases[ii], allAliases) < 0) // element was removed
    		{
    			try
    			{
    				SecuritySystem.getInstance().getAdminAssistant().unregisterPermissionInfo(GlobalSystem.getUserTicket(), classes[ii]);
    				registry.unregisterPermissionInfo(classes[ii]);
    			}
    			catch (SecurityAssistantException e)
    			{
                    JOptionPane.showMessageDialog(
                        VUtilityFunctions.getParentFrame(this),
                        e.getErrorMessage(),
                        "Error",
                        JOptionPane.ERROR_MESSAGE);
                    rv = false;
                    // The first failure stops the loop; aliases already unregistered earlier in it
                    // stay unregistered, and the register-and-save step below is skipped.
                    break;
    			}
    		}
    	}

    	if (rv) // No error occurred
    	{
        	
        	//
        	// Finally update the aliases array from the permission aliases panel
        	// and save
        	//
        	ArrayList removedInfos = new ArrayList();
        	ArrayList addedClasses = new ArrayList();
    		// allClasses runs parallel to allAliases, one entry per table row.
    		for (int ii = 0; ii < allAliases.length; ii++)
    		{
    			// The container comes from the map and is null for an alias that has no entry
    			// there.
    			PermissionInfo pi = new PermissionInfo(allAliases[ii], allClasses[ii], (IRequiredParameterContainer)parameterTypesMap_.get(allAliases[ii]));
				// An existing info is kept so it can be registered again on rollback; a new
				// alias's class is noted so it can be unregistered instead.
				IPermissionInfo oldPi = registry.getPermissionInfo(allAliases[ii]);
				if (oldPi != null)
					removedInfos.add(oldPi);
				else
					addedClasses.add(allClasses[ii]);
        		registry.registerPermissionInfo(pi);
    		}
    		
        	try 
    		{
    			// Writes the whole registry; the registrations above are already in memory when
    			// this is tried.
    			SecuritySystem.getInstance().getPermissionInfosLoader().save(registry);
    		} 
    		catch (BadResourceException be) 
    		{
    			// Rollback re-registers the previous infos and unregisters classes added by this
    			// save; unregistrations from the first loop are not undone.
    			for (int ii = 0; ii < removedInfos.size(); ii++)
    				registry.registerPermissionInfo((IPermissionInfo)removedInfos.get(ii));
    			for (int ii = 0; ii < addedClasses.size(); ii++)
    				registry.unregisterPermissionInfo((String)addedClasses.get(ii));

    			JOptionPane.showMessageDialog(
                    	VUtilityFunctions.getParentFrame(this),
                    	be.getMessage(),
                    	"Error",
                    	JOptionPane.ERROR_MESSAGE);
                rv = false;
    		}
    	}
    	return rv;
    }
    
    protected void restoreSettings() 
    {
        // Each panel restores its own settings under the dialog title.
        aliasesPanel.restoreSettings(getTitle());
        parameterTypesPanel.restoreSettings(getTitle());
        // Key is splitValueKey followed by the title; with nothing stored the divider goes to half
        // the dialog height. Example: title "Permission Types" at height 400 reads
        // "SPLIT_VALUEPermission Types", default 200.
        int splitLocate = UserPreferences.getInstance().getInt(splitValueKey + getTitle(),
        		getHeight() / 2);
        splitPane.setDividerLocation(splitLocate);
    }

    protected void saveSettings()
    {
        aliasesPanel.storeSettings(getTitle());
        parameterTypesPanel.storeSettings(getTitle());
        // Stores the divider position in pixels under the same key that restoreSettings reads.
        UserPreferences.getInstance().put(splitValueKey + getTitle(), new Integer(splitPane
                        .getDividerLocation()));
    }
}
