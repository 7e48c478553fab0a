/*
 * Edits the list of connection config elements shown in a list panel and lets the user add, copy,
 * edit and delete them through one shared properties dialog. setConfigElement loads the
 * sub-elements into propListModel_ and clears their isChanged flags, and add, copy and edit set
 * isChanged on the element they put into the model. The dialog and its editor are built lazily on
 * the first add or edit and take the providers and the protocol version list set at that moment,
 * so those setters should be called before the user opens the dialog. Deleting asks the engine
 * provider which connections are still in use and tells each registered dependent editor the
 * removed names. Renaming a database alias in the aliases editor is carried into each connection's
 * message log facility.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConfigManager;
import com.zalrizo.eltrader.view.engine.config.ELTVDeleteEntitiesPane;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.IConnectionConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDefaultConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IELTVListPanelListener;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.editors.pluggable.IELTConnectionDependentConfigEditor;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.NameDuplicator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.CaseInsensitiveTreeMap;
import com.zalrizo.view.DefaultMessageCollector;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListDataListener;

public class ELTVConnectionListEditor extends ELTVListPanel implements IConnectionConfigDataProvider, IELTVListPanelListener, IConfigElementEditor
{
	private static final long serialVersionUID = 1L;
	/**
	 * Property key holding each connection's name; lookups, copy naming, in-use checks and removal
	 * notices all go through it.
	 */
	private static final String NAME_KEY = "name";

	protected JButton newButton_;
	protected JButton copyButton_;
	protected JButton editButton_;
	protected JButton removeButton_;
	protected TitledBorder titledBorder_ = new TitledBorder( "" );
	/**
	 * Stays null until setProtocolVersionList and is handed to the editor only when the dialog is
	 * first created.
	 */
	protected String[] protocolVersionList_ = null;
	protected IDatabaseConfigDataProvider databaseConfigProvider_ = null;
	protected IEngineConfigDataProvider engineConfigProvider_ = null;
	protected IDefaultConfigDataProvider defaultConfigDataProvider_ = null;
	protected ISocketFactoryDataProvider socketFactoryDataProvider_ = null;
	/**
	 * Parent element whose sub-elements are listed; getConnectionElement and performCheck read it
	 * rather than propListModel_, so both need setConfigElement to have been called first.
	 */
	protected ConfigElement configElement_ = null;
	protected VFrame parentFrame_ = null;
	/**
	 * One dialog instance serves both Add and Properties; it is created together with editor_ by
	 * createConnectionPropsDialog on first use.
	 */
	protected VEditConfigElementDialog connectionPropsDialog_ = null;
	protected ELTVConnectionPropEditor editor_;
	/**
	 * Every editor here is notified of removals, but the properties editor gets an array copy
	 * taken at dialog creation, so editors registered later are not passed to it.
	 */
	protected List<IELTConnectionDependentConfigEditor> connectionDependentEditors_ = new ArrayList<IELTConnectionDependentConfigEditor>();

	public ELTVConnectionListEditor( boolean editable, String title )
	{
		super( editable, title );
		initializeComponents();
	}

	public void itemAdded( Object source, Object element )
	{
	}

	public void itemRemoved( Object source, Object element )
	{
	}

	/**
	 * Only alias renames coming from the database aliases editor matter: each connection whose
	 * MessageLogFacility databaseAlias equals the old alias is pointed at the new one, e.g.
	 * renaming db1 to db2 rewrites databaseAlias db1 to db2 and leaves db3 alone.
	 */
	public void itemChanged( Object source, Object oldElement, Object newElement )
	{
		if ( source instanceof ELTVDbAliasesEditor )
		{
			String oldAlias = ( ( ConfigElement )oldElement ).getPropStringValue( "alias" );
			String newAlias = ( ( ConfigElement )newElement ).getPropStringValue( "alias" );

			// Other property changes on an alias element need no propagation.
			if ( oldAlias.equals( newAlias ) )
			{
				return;
			}

			int propListLength = propListModel_.getSize();

			for ( int i = 0; i < propListLength; i++ )
			{
				ConfigElement currentConnection = ( ConfigElement )propListModel_.getElementAt( i );
				ConfigElement currentLogFacility = currentConnection.getChild( "MessageLogFacility" );

				// Connections without a log facility have no alias to update.
				if ( currentLogFacility == null )
				{
					continue;
				}

				if ( currentLogFacility.getPropStringValue( "databaseAlias" ).equals( oldAlias ) )
				{
					currentLogFacility.setPropStringValue( "databaseAlias", newAlias );
				}
			}
		}
	}

	public void addConnectionDependentConfigEditor( IELTConnectionDependentConfigEditor editor )
	{
		connectionDependentEditors_.add( editor );
	}

	public void removeConnectionDependentConfigEditor( IELTConnectionDependentConfigEditor editor )
	{
		connectionDependentEditors_.remove( editor );
	}

	private void initializeComponents()
	{
		// Multiple selection lets Delete act on several connections; Copy and Properties still
		// require exactly one (see propListChanged).
		propList_.setSelectionMode( ListSelectionModel.MULTIPLE_INTERVAL_SELECTION );
		titledBorder_.setTitle( " FIX Connections " );
		setBorder( titledBorder_ );
		newButton_ = new JButton();
		newButton_.setText( "Add..." );
		newButton_.setMnemonic( KeyEvent.VK_A );
		newButton_.setMargin( new Insets( 2, 5, 2, 5 ) );
		newButton_.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				newButton__actionPerformed( e );
			}
		} );
		copyButton_ = new JButton();
		copyButton_.setText( "Copy" );
		copyButton_.setMnemonic( KeyEvent.VK_C );
		copyButton_.setMargin( new Insets( 2, 5, 2, 5 ) );
		// Copy, Properties and Delete start disabled; propListChanged enables them once there is a
		// selection.
		copyButton_.setEnabled( false );
		copyButton_.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				copy();
			}
		} );
		editButton_ = new JButton();
		editButton_.setEnabled( false );
		editButton_.setMargin( new Insets( 2, 5, 2, 5 ) );
		editButton_.setText( "Properties..." );
		editButton_.setMnemonic( KeyEvent.VK_P );
		editButton_.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				edit();
			}
		} );

		removeButton_ = new JButton();
		removeButton_.setEnabled( false );
		removeButton_.setMargin( new Insets( 2, 5, 2, 5 ) );
		removeButton_.setText( "Delete" );
		removeButton_.setMnemonic( KeyEvent.VK_D );
		removeButton_.addActionListener( new ActionListener()
		{
			public void actionPerformed( ActionEvent e )
			{
				removeButton__actionPerformed( e );
			}
		} );

		// In read-only mode only Properties is added, and the dialog is then created non-editable
		// from the same flag.
		if ( editable_ )
		{
			buttonPanel_.addButton( newButton_ );
			buttonPanel_.addButton( copyButton_ );
			buttonPanel_.addButton( removeButton_ );
		}

		buttonPanel_.addButton( editButton_ );
	}

	protected void addPropListListener( ListDataListener listener )
	{
		propListModel_.addListDataListener( listener );
	}

	/**
	 * Opens the shared dialog on a fresh empty Connection element; only on OK is it marked
	 * changed, appended to the model and selected, while Cancel simply drops it.
	 */
	protected void newButton__actionPerformed( ActionEvent e )
	{
		if ( parentFrame_ == null )
		{
			// The frame is looked up once and cached for later dialogs.
			parentFrame_ = getParentFrame();
		}

		String sheetTitle = "Add Connection";

		parentFrame_.setWaitStatus( sheetTitle + " dialog is loading...", true );

		// The dialog is built synchronously so editor_ and connectionPropsDialog_ are non-null on
		// the lines right after.
		if ( connectionPropsDialog_ == null )
		{
			VUtilityFunctions.executeAndWaitEDT( null, new Runnable()
			{
				public void run()
				{
					createConnectionPropsDialog();
				}
			}, "Loading..." );
		}

		// The database provider is pushed on every open because createConnectionPropsDialog does
		// not pass it and it may have been set after the dialog was built.
		editor_.setDatabaseConfigProvider( databaseConfigProvider_ );
		connectionPropsDialog_.setTitle( sheetTitle );

		ConfigElement connectionElement = ConfigElement.createConfigElement( "Connection" );

		connectionPropsDialog_.setConfigElement( connectionElement );
		parentFrame_.setReadyStatus();

		if ( connectionPropsDialog_.showModal() == JOptionPane.OK_OPTION )
		{
			connectionElement.setPropBooleanValue( "isChanged", true );

			propListModel_.addItem( connectionElement );
			propList_.setSelectedValue( connectionElement, true );
		}

		// Scrolls to the current selection: the new element after OK, or the previous selection
		// after Cancel.
		propList_.ensureIndexIsVisible( propList_.getSelectedIndex() );
	}

	@Override
	protected void mouseClicked()
	{
		edit();
	}

	/**
	 * Clones the selected connection, gives it a unique name, marks it changed, clears its
	 * reference and appends and selects it; with nothing selected it does nothing.
	 */
	protected void copy()
	{
		ConfigElement selectedElement = ( ConfigElement )propList_.getSelectedValue();

		if ( selectedElement == null )
		{
			return;
		}

		ConfigElement copyElement = selectedElement.clone();

		// The proposed name is accepted only when getConnectionElement finds no connection of that
		// name in configElement_, so the copy never reuses an existing name.
		copyElement.setPropStringValue( NAME_KEY, NameDuplicator.duplicateName( copyElement.getPropStringValue( NAME_KEY, null ),
				new NameDuplicator.INameValidator()
				{
					public boolean isNameUnique( String name )
					{
						return getConnectionElement( name ) == null;
					}
				} ) );
		copyElement.setPropBooleanValue( "isChanged", true );

		// Reset a reference
		copyElement.clearProp( "reference" );

		propListModel_.addItem( copyElement );
		propList_.setSelectedValue( copyElement, true );
	}

	/**
	 * Works on a clone so the listed element stays untouched until OK; the clone replaces the
	 * original through changeItem only if it differs, otherwise performCheck runs against the
	 * unchanged configuration.
	 */
	protected void edit()
	{
		ConfigElement connectionElement = ( ConfigElement )propList_.getSelectedValue();
		ConfigElement copyElement = connectionElement.clone();
		String connectionName = copyElement.getPropStringValue( NAME_KEY, "" );
		String protocolVersion = copyElement.getPropStringValue( "protocolVersion" );

		// A version unknown to the protocol metadata must be switched before editing; declining
		// ends the edit without opening the dialog.
		if ( !ELTSystem.protocol().isVersionSupported( protocolVersion ) )
		{
			String defaultVersion = "FIX.4.1";
			String title = "Unsupported Protocol Version";

			if ( JOptionPane.showConfirmDialog( this, "Connection '" + connectionName + "' is using '" + protocolVersion + "' " +
					"protocol version which is absent in FIX meta data.\nOK to change it to default version '" + defaultVersion + "'?",
					title, JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE ) != JOptionPane.YES_OPTION )
			{
				JOptionPane.showMessageDialog( this, "Properties of connection with invalid protocol version cannot be changed", title,
						JOptionPane.ERROR_MESSAGE );
				return;
			}

			// Only the clone is changed, so cancelling the dialog afterwards leaves the original
			// with its old version.
			copyElement.setPropStringValue( "protocolVersion", defaultVersion );
		}

		if ( parentFrame_ == null )
		{
			parentFrame_ = getParentFrame();
		}

		String sheetTitle = "Connection Properties";

		parentFrame_.setWaitStatus( sheetTitle + " dialog is loading...", true );

		if ( connectionPropsDialog_ == null )
		{
			VUtilityFunctions.executeAndWaitEDT( parentFrame_, new Runnable()
			{
				public void run()
				{
					createConnectionPropsDialog();
				}
			}, "Loading..." );
		}

		editor_.setDatabaseConfigProvider( databaseConfigProvider_ );
		connectionPropsDialog_.setTitle( sheetTitle );
		connectionPropsDialog_.setConfigElement( copyElement );
		parentFrame_.setReadyStatus();

		if ( connectionPropsDialog_.showModal() == JOptionPane.OK_OPTION )
		{
			// An OK with no actual change leaves the element's isChanged flag as it was.
			if ( !copyElement.equals( connectionElement ) )
			{
				copyElement.setPropBooleanValue( "isChanged", true );

				propListModel_.changeItem( connectionElement, copyElement );
			}
			else
			{
				// performCheck shows its own error dialog when prefixes clash; its boolean is not
				// used here.
				performCheck();
			}
		}

		propList_.ensureIndexIsVisible( propList_.getSelectedIndex() );
	}

	/**
	 * Keeps, in input order, the connections for which the engine provider returns a usage
	 * description for their name, e.g. from A, B, C with only B used it returns B; it needs
	 * engineConfigProvider_ set.
	 */
	private Object[] findConnectionsInUse( Object[] connections )
	{
		List<Object> usedList = new ArrayList<Object>();

		for ( int i = 0; i < connections.length; i++ )
		{
			ConfigElement connection = ( ConfigElement )connections[ i ];
			String name = connection.getPropStringValue( NAME_KEY );

			if ( engineConfigProvider_.isConnectionUsed( name ) != null )
			{
				usedList.add( connections[ i ] );
			}
		}

		return usedList.toArray( new Object[ 0 ] );
	}

	/**
	 * In the first pane the user confirms and may untick entries, and connections still used by an
	 * engine then go to a second pane. Unused ones are removed once the first pane is confirmed;
	 * used ones only if the second is confirmed too, after their engine associations are dropped.
	 * E.g. A, B, C selected with B used: confirming both removes all three, declining the second
	 * removes only A and C.
	 */
	protected void removeButton__actionPerformed( ActionEvent e )
	{
		Object[] selectedItems = propList_.getSelectedValues();

		if ( selectedItems.length == 0 )
		{
			return;
		}

		String text = "Selected connection" + ( selectedItems.length == 1 ? "" : "s" ) + " will be removed.\nContinue?";

		ELTVDeleteEntitiesPane deleteEntitiesPane = new ELTVDeleteEntitiesPane( text, selectedItems );

		deleteEntitiesPane.restoreSize();

		if ( JOptionPane.showConfirmDialog( this, deleteEntitiesPane, "Confirm", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
		{
			// The pane may return fewer entries than were selected if the user unticked some.
			selectedItems = deleteEntitiesPane.getSelectedEntities();

			if ( selectedItems.length > 0 )
			{
				Object[] usedConnections = findConnectionsInUse( selectedItems );

				// Used connections leave the removal list here and come back only through the
				// second confirmation.
				selectedItems = UtilityFunctions.excludeFromArray( selectedItems, usedConnections );

				if ( usedConnections.length > 0 )
				{
					text = "Connection" + ( usedConnections.length == 1 ? "" : "s" ) + " listed below " +
							( usedConnections.length == 1 ? "is" : " are" ) + " associated with corresponding engine." +
							"\n\nSelected connection" + ( usedConnections.length == 1 ? "" : "s" ) + " will be removed. Continue?";

					ELTVDeleteEntitiesPane usedConnectionsPane = new ELTVDeleteEntitiesPane( text, usedConnections )
					{
						private static final long serialVersionUID = 1L;

						// Shows each used connection as its name, a tab and a bar, then the
						// engine's usage text; without usage text only the name appears.
						protected String getText( Object element )
						{
							ConfigElement cElement = ( ConfigElement )element;
							String connectionName = cElement.getPropStringValue( NAME_KEY );

							String usedByString = engineConfigProvider_.isConnectionUsed( connectionName );

							if ( usedByString != null )
							{
								StringBuffer sb = new StringBuffer();
								sb.append( connectionName ).append( "\t|   " ).append( usedByString );

								return sb.toString();
							}

							return connectionName;
						}
					};

					usedConnectionsPane.restoreSize();

					if ( JOptionPane.showConfirmDialog( this, usedConnectionsPane, "Confirm", JOptionPane.YES_NO_OPTION ) == JOptionPane.YES_OPTION )
					{
						// The user may again untick entries, and only those left are detached and
						// removed.
						usedConnections = usedConnectionsPane.getSelectedEntities();

						// Engine associations are dropped before the connections leave the list.
						removeAssociatedConnections( usedConnections );

						selectedItems = UtilityFunctions.uniteArrays( selectedItems, usedConnections );
					}

					deleteEntitiesPane.storeSize();
				}

				// The model is updated first, so dependent editors hear of each removal after the
				// list no longer holds it.
				for ( Object connection : selectedItems )
				{
					propListModel_.removeItem( connection );
				}

				for ( Object connection : selectedItems )
				{
					for ( IELTConnectionDependentConfigEditor connectionDependentEditor : connectionDependentEditors_ )
					{
						connectionDependentEditor.onConnectionRemoved( ( ( ConfigElement )connection ).getPropStringValue( NAME_KEY ) );
					}
				}
			}
		}

		deleteEntitiesPane.storeSize();
	}

	/**
	 * Names come from the list model in list order, so connections added or copied through this
	 * panel are included.
	 */
	@SuppressWarnings( "unchecked" )
	public List<String> getConnectionsList()
	{
		List<ConfigElement> allConnectionsList = propListModel_.getAllElements();
		List<String> connectionsList = new ArrayList<String>();

		for ( ConfigElement connectionConfigElement : allConnectionsList )
		{
			connectionsList.add( connectionConfigElement.getPropStringValue( NAME_KEY ) );
		}

		return connectionsList;
	}

	/**
	 * Linear search of configElement_'s Connection children for the first whose name equals the
	 * argument; resetting to null after each mismatch makes a full loop without a match, or a null
	 * name, return null.
	 */
	public ConfigElement getConnectionElement( String name )
	{
		ConfigElement connectionElement = null;
		int i;
		int size;
		List<ConfigElement> elements;

		if ( name != null )
		{
			elements = configElement_.getChildren( "Connection" );
			size = elements.size();

			for ( i = 0; i < size; i++ )
			{
				connectionElement = elements.get( i );

				if ( name.equals( connectionElement.getPropStringValue( NAME_KEY ) ) )
				{
					break;
				}

				connectionElement = null;
			}
		}

		return connectionElement;
	}

	public void setDefaultConfigDataProvider( IDefaultConfigDataProvider defaultConfigDataProvider )
	{
		defaultConfigDataProvider_ = defaultConfigDataProvider;
	}

	public void setEngineConfigProvider( IEngineConfigDataProvider engineConfigProvider )
	{
		engineConfigProvider_ = engineConfigProvider;
	}

	public void setDatabaseConfigProvider( IDatabaseConfigDataProvider databaseConfigProvider )
	{
		databaseConfigProvider_ = databaseConfigProvider;
	}

	public void setSocketFactoryDataProvider( ISocketFactoryDataProvider socketFactoryProvider )
	{
		socketFactoryDataProvider_ = socketFactoryProvider;
	}

	public void setProtocolVersionList( String[] protocolVersionList )
	{
		protocolVersionList_ = protocolVersionList;
	}

	/**
	 * Clears isChanged on every sub-element so that only edits made from now on are flagged, loads
	 * them into the model and selects the first if there is one.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public void setConfigElement( ConfigElement configElement )
	{
		configElement_ = configElement;

		for ( ConfigElement connection : ( List<ConfigElement> )( List )configElement_.getSubElementsList() )
		{
			connection.setPropBooleanValue( "isChanged", false );
		}

		propListModel_.setListData( configElement_.getSubElementsList() );

		if ( propListModel_.getSize() > 0 )
		{
			propList_.setSelectedIndex( 0 );
		}
	}

	public void fillConfigElement( ConfigElement configElement )
	{
	}

	/**
	 * When editable and table sharing is disallowed, collects connection names under each of their
	 * incoming, outgoing and pending table prefixes, skipping connections with DB logging disabled
	 * or without a log facility. A prefix held by more than one connection goes into an error
	 * dialog and the check returns false. E.g. A with incoming prefix ord and B with outgoing
	 * prefix ord put both names under ord, which fails.
	 */
	@SuppressWarnings( { "unchecked", "rawtypes" } )
	public boolean performCheck()
	{
		if ( editable_ && !ELTConfigManager.ALLOW_MESSAGE_LOG_TABLES_SHARING )
		{
			CaseInsensitiveTreeMap connectionsByMsgLogTablePrefixMap = new CaseInsensitiveTreeMap();

			for ( ConfigElement connection : ( List<ConfigElement> )( List )configElement_.getSubElementsList() )
			{
				boolean isDisabledLogging = connection.getPropBooleanValue( "disableDBLogging", false );
				if ( !isDisabledLogging )
				{
					String connectionName = connection.getPropStringValue( NAME_KEY );

					ConfigElement logFacilityElement = connection.getChild( "MessageLogFacility" );
					if ( logFacilityElement != null )
					{
						String incTablePrefix = logFacilityElement.getPropStringValue( "incomingTableNamePrefix" );
						String outTablePrefix = logFacilityElement.getPropStringValue( "outgoingTableNamePrefix" );
						String pendTablePrefix = logFacilityElement.getPropStringValue( "pendingTableNamePrefix" );

						for ( String tblPrefix : new String[] { incTablePrefix, outTablePrefix, pendTablePrefix } )
						{
							// Null or blank prefixes are pooled under one placeholder key, so two
							// connections both leaving a prefix blank also clash.
							if ( null == tblPrefix || tblPrefix.trim().isEmpty() )
							{
								tblPrefix = "<emtpy>";
							}

							HashSet<String> matchedConnectionsSet = ( HashSet<String> ) connectionsByMsgLogTablePrefixMap.get( tblPrefix );
							if ( null == matchedConnectionsSet )
							{
								matchedConnectionsSet = new HashSet<String>();
								connectionsByMsgLogTablePrefixMap.put( tblPrefix, matchedConnectionsSet );
							}
							// A set, so one connection using the same prefix in two roles counts
							// once and does not clash with itself.
							matchedConnectionsSet.add( connectionName );
						}
					}
				}
			}

			DefaultMessageCollector mc = new DefaultMessageCollector( "Prefix", "Connections" );

			for ( Map.Entry<String, HashSet<String>> entry : ( Set<Map.Entry<String, HashSet<String>>> )connectionsByMsgLogTablePrefixMap.entrySet() )
			{
				HashSet<String> set = entry.getValue();
				if ( set.size() > 1 )
				{
					mc.addMessage( entry.getKey(), UtilityFunctions.listToString( new ArrayList<String>( set ), ", " ) );
				}
			}

			if ( !mc.isEmpty() )
			{
				VErrorDetailsDialog.showMessage( this, VUtilityFunctions.getHtmlInitString() + "Some connections share message log table prefixes.", "Error",
						VErrorDetailsDialog.OK_OPTION, VErrorDetailsDialog.ERROR_MESSAGE, new VDetailsPanel( mc ) );
				return false;
			}
		}

		return true;
	}

	/**
	 * Properties and Copy need exactly one selected item, Delete any non-empty selection, and
	 * Delete and Copy also need editable mode; e.g. two selected in editable mode enables only
	 * Delete.
	 */
	protected void propListChanged()
	{
		boolean enabled = propListModel_.getSize() > 0 && !propList_.getSelectionModel().isSelectionEmpty();
		boolean singleSelected = propList_.getSelectedIndices().length == 1;

		editButton_.setEnabled( enabled && singleSelected );
		removeButton_.setEnabled( enabled && editable_ );
		copyButton_.setEnabled( enabled && editable_ && singleSelected );
	}

	protected VFrame getParentFrame()
	{
		return ( VFrame )VUtilityFunctions.getParentFrame( this );
	}

	/**
	 * Asks the engine provider to drop each connection's association by name; with no provider set
	 * it does nothing.
	 */
	private void removeAssociatedConnections( Object[] connections )
	{
		if ( engineConfigProvider_ != null )
		{
			for ( int i = 0; i < connections.length; i++ )
			{
				ConfigElement connection = ( ConfigElement )connections[ i ];

				engineConfigProvider_.removeAssociatedConnection( connection.getPropStringValue( NAME_KEY ) );
			}
		}
	}

	/**
	 * Builds the editor and the modal dialog owned by parentFrame_ and wires the providers, the
	 * version list and this panel as connection data provider; these are set only here, so later
	 * setter calls, apart from the database provider, do not reach the editor.
	 */
	private void createConnectionPropsDialog()
	{
		editor_ = new ELTVConnectionPropEditor( editable_ );
		connectionPropsDialog_ = new VEditConfigElementDialog( parentFrame_, "", true, editable_ );

		connectionPropsDialog_.setConfigElementEditor( editor_ );
		editor_.setProtocolVersionList( protocolVersionList_ );
		editor_.setDefaultConfigDataProvider( defaultConfigDataProvider_ );
		editor_.setEngineConfigProvider( engineConfigProvider_ );
		editor_.setSocketFactoryDataProvider( socketFactoryDataProvider_ );
		editor_.setConnectionConfigDataProvider( this );
		editor_.setConnectionDependentEditorList( connectionDependentEditors_.toArray( new IELTConnectionDependentConfigEditor[ connectionDependentEditors_.size() ] ) );
	}
}
