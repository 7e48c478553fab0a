package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IELTVListPanelListener;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.config.IConfigElementEditor;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.JSplitPane;

/**
 * Vertical split with the database aliases editor on top and the message columns editor below.
 * Aliases come from setConfigElement; message columns come from and go back to the engine network
 * config.
 */
public class ELTVDatabaseListEditor
 extends VSplitPane
 implements IDatabaseConfigDataProvider, IConfigElementEditor {

 	private static final long serialVersionUID = 1L;
	private static final String MESSAGE_COLUMNS_TITLE = " Message Columns ";
	private static final String SETTINGS_KEY = ELTVDatabaseListEditor.class.getName(); 
	
	private boolean editable;
	private ELTVDbAliasesEditor dbAliasesEditor;
	private ELTVMessageColumnsEditor messageColumnsEditor;
	
	public ELTVDatabaseListEditor(boolean isEditable) {
		super(JSplitPane.VERTICAL_SPLIT);
		setOneTouchExpandable(false);
		editable = isEditable;
		initComponents();
	}
	
    /**
    * Notifies this component that it now has a parent component and restores
    * its settings. When overriding, <code>super.addNotify()</code> must be called.
    * 
    * @see #removeNotify()
    * @see #saveSettings(Object)
    * @see #restoreSettings(Object)
    */
	@Override
    public void addNotify()
    {
    	super.addNotify();
    	// Restores only after super.addNotify() has attached the component. SETTINGS_KEY is the
    	// class name, so every instance shares one saved layout.
    	restoreSettings(SETTINGS_KEY);
    }
    
    /**
    * Notifies this component that it now has not any parent component and saves
    * its settings. When overriding, <code>super.removeNotify()</code> must be called.
    * 
    * @see #addNotify()
    * @see #saveSettings(Object)
    * @see #restoreSettings(Object)
    */
	@Override
    public void removeNotify()
    {
    	// Saves before super.removeNotify() so the component is still attached when its state is
    	// read.
    	saveSettings(SETTINGS_KEY);
    	super.removeNotify();
    }
    
    /**
    * Saves settings of component for given key.
    * @param key to associate saved parameters to component.
    * @see #restoreSettings(Object)
    * @see #addNotify()
    * @see #removeNotify()
    */
    @Override
    public void saveSettings(Object key)
    {
        super.saveSettings(key);
        // The child is stored under its own suffixed key, e.g.
        // "...ELTVDatabaseListEditor@ELTVMessageColumnsEditor", so it does not overwrite the split
        // pane's entry under the same key.
        messageColumnsEditor.saveSettings(key + "@" + messageColumnsEditor.getClass().getSimpleName());
    }
    
    /**
    * Restores settings of component for given key.
    * @param key to associate saved parameters to component.
    * @see #saveSettings(Object)
    * @see #addNotify()
    * @see #removeNotify()
    */
    @Override
    public void restoreSettings(Object key)
    {
    	// Restores the child first and the split pane second, the reverse of the save order.
    	messageColumnsEditor.restoreSettings(key + "@" + messageColumnsEditor.getClass().getSimpleName());
        super.restoreSettings(key);
    }
    
    public void setConfigElement(ConfigElement configElement) {
   		dbAliasesEditor.setConfigElement(configElement);
    }

    /**
     * Leaves configElement unchanged; the alias list is read through getDatabaseInfoMap and
     * getDatabaseConfig.
     */
    public void fillConfigElement(ConfigElement configElement) {
    }
    
    public void setEngineNetworkConfig(ConfigElement engineNetworkConfigElement) {
		messageColumnsEditor.setConfigElement(engineNetworkConfigElement);
    }

    public void fillEngineNetworkConfig(ConfigElement engineNetworkConfigElement) {
    	messageColumnsEditor.fillConfigElement(engineNetworkConfigElement);
    }

	public ObjectToIntHashMap<String> getDatabaseInfoMap() {
		return dbAliasesEditor.getDatabaseInfoMap();
	}

	public ConfigElement getDatabaseConfig(String databaseAlias) {
		return dbAliasesEditor.getDatabaseConfig(databaseAlias);
	}

	public void addDatabaseListChangeListener(IELTVListPanelListener listener) {
		dbAliasesEditor.addListPanelListener(listener);
	}

   private void initComponents() {
		dbAliasesEditor = new ELTVDbAliasesEditor(editable, BorderLayout.EAST);
		messageColumnsEditor = new ELTVMessageColumnsEditor();

		messageColumnsEditor.setBorder(
			BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(MESSAGE_COLUMNS_TITLE),
					BorderFactory.createEmptyBorder(5, 5, 5, 5)));
		// The message columns stay read-only unless the whole editor is editable.
		messageColumnsEditor.setEnabled(editable);

		setTopComponent(dbAliasesEditor);
		setBottomComponent(messageColumnsEditor);
	}
}
