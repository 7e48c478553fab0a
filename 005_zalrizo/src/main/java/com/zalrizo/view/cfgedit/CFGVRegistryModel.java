package com.zalrizo.view.cfgedit;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Registry;
import com.zalrizo.view.IVRegistryModel;
import com.zalrizo.view.IVRegistryModelListener;

import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.tree.TreePath;

/**
 * Tree model over one in-memory copy of a Registry or Configurator. Edits change only that copy;
 * getRegistry and getConfigurator build a new object from it each time they are called.
 */
public class CFGVRegistryModel implements IVRegistryModel {

	//-----------------
	// Inner Classes
	//-----------------
	static class NamedRegistryVector extends Vector {
		private static final long serialVersionUID = 1L;
		
		
		
		private Object	subRegistryObject	= null;
		private String	name				= null;
		/**
		 * Stays null until the first value is added; every reader treats null as zero leaves.
		 */
		private Vector	entries				= null;


		public void setSubRegistryObject ( Object obj )
		{
			this.subRegistryObject	= obj;
		}


		/**
		 * @return the subRegistryObject
		 */
		public Object getSubRegistryObject() {
			return subRegistryObject;
		}


		public void setName ( String strName )
		{
			name	= strName;
		}
		
		
		public void setEntries ( Vector vEntries )
		{
			entries	= vEntries;
		}


		/**
		 * @return the entries
		 */
		public Vector getEntries() {
			return entries;
		}
		
		
		/**
		 * The name is both the label the tree shows and the key fillRegistry uses when it writes
		 * this node back. Renaming a node therefore renames its sub-registry in the rebuilt
		 * Registry.
		 */
		public String toString ( )
		{
			return name;
		}
		
		/**
		 * Nodes compare by identity. Vector.equals would compare contents, so two empty siblings
		 * would be equal and indexOf or removeElement could hit the wrong node.
		 */
		public boolean equals ( Object obj )
		{			
			return this == obj;
		}
		

	}

	static class KeyValuePair {
		public Object	m_Key	= null;
		public Object	m_Value	= null;


		public KeyValuePair ( Object key, Object value )
		{
			m_Key	= key;
			m_Value	= value;
		}
	}

	//-----------------
	// Constants
	//-----------------
	private static final String	nullRegistryMessage			= "Null registries aren't allowed here.";
	private static final String	nullListenerMessage			= "Null aren't allowed as listener of this mofdel.";
	private static final String	nothingLoadedMessage		= "Nothing Loaded";

	//-----------------
	// Instance Data
	//-----------------

	private Vector				listeners					= null;
	private NamedRegistryVector root						= null;


	//---------------------
	// Public Methods
	//---------------------

	/**
	 * Sets the Registry and its name this tree must see
	 * 
	 * @param registry
	 *            - Registry to display
	 * @param name
	 *            - name of the Registry
	 */
	public void setRegistry ( Registry registry, String name )
	{
		if( null != registry )
		{
			// A null registry clears the tree, and getRoot then returns the "Nothing Loaded" text.
			root	= CFGVRegistryModel.this.fromRegistry(registry);
			
			if( null != name && ! name.isEmpty( ) )
			{
				root.setName(name);
			}
			else
			{
				root.setName("New Registry");
			}
		}
		else
		{
			root	= null;
		}
		
		fireRegistryTreeChanged( );
	}
	
	/**
	 * Sets the Configurator and its name this tree must see
	 * 
	 * @param config
	 *            - Configurator to display
	 * @param name
	 *            - name of the Registry
	 */
	public void setConfigurator ( Configurator config, String name )
	{
		if( null != config )
		{
			root	= CFGVRegistryModel.this.fromConfigurator(config);
			
			if( null != name && ! name.isEmpty( ) )
			{
				root.setName(name);
			}
			else
			{
				root.setName("New Registry");
			}
		}
		else
		{
			root	= null;
		}
		
		fireRegistryTreeChanged( );
	}
	
	/**
	 * Returns the Registry this tree has
	 * 
	 * @return Registry this tree has, or null if we have none
	 */
	public Registry getRegistry ( )
	{
		Registry registry	= null;
		
		if( null != root )
		{
			registry	= new Registry();
			
			// Builds a new Registry each call, so edits made later do not reach one already
			// returned.
			fillRegistry(registry, root);
		}
		
		return registry;
	}
	
	/**
	 * Returns the Configurator this tree has
	 * 
	 * @return Configurator this tree has, or null if we have none
	 */
	public Configurator getConfigurator ()
	{
		Configurator config	= null;
		
		if( null != root )
		{
			config	= new Configurator();
			
			// Only the root's entries are written; Configurator data never has sub-registries.
			fillConfigurator(config, root);
		}
		
		return config;
	}
	
	/**
	 * Adds a sub-registry to the Registry represented by the parameter
	 * 
	 * @param node
	 *            - The node to whom add a Key
	 * @param key
	 *            - The Key to add
	 * @return The object representing the new subRegistry.
	 */
	public Object addSubRegistry ( NamedRegistryVector node, Object key )
	{
		NamedRegistryVector	registry	= new NamedRegistryVector();
		
		// The key's text becomes the visible name, and the key object itself is kept as the node's
		// sub-registry object.
		registry.setName( key.toString() );
		registry.setSubRegistryObject(key);
		
		// 4-) We must add the subRegistry to the node specified by the TreePath
		node.addElement(registry);

		// 3-) We tell the Model (tree) that it's structure is not valid
		// anymore...
		fireRegistryTreeChanged( );

		return registry;
	}

	/**
	 * Returns true if the node Represented by the TreePath contains the key. False in otherwise.
	 * 
	 * @param node
	 *            - The node to check to
	 * @param key
	 *            - The key in question
	 * @return True if the key was found false in otherwise.
	 */
	public boolean containsChild ( NamedRegistryVector node, Object key )
	{
		// Each child node is matched by its sub-registry object or by its name; the key/value
		// entries are not searched.
		for( int index = 0; index < node.size(); index++ )
		{
			NamedRegistryVector child	= (NamedRegistryVector)node.elementAt( index );
			if( child == key || key.equals( child.getSubRegistryObject() )
					|| key.toString().equals( child.toString() ) )
				return true;
		}
		return false;
	}

	/**
	 * Adds a a Key and its Value to the node Represented by the TreePath
	 * 
	 * @param node
	 *            - The node to whom add a Key
	 * @param key
	 *            - The Key to add
	 * @param value
	 *            - The Value to add corresponding to Key
	 */
	public void addValue ( NamedRegistryVector node, Object key, Object value )
	{
		// Values are appended with no duplicate check, and no listener is notified.
		if( null == node.getEntries() )
			node.setEntries( new Vector() );

		// 3-) Add to the stored values
		node.getEntries().addElement( new KeyValuePair(key, value) );
	}

	/**
	 * Sets the name of the Root. This will cause the Model to be notified so the
	 * TreeModel can update the structure
	 * 
	 * @param name
	 *            - Name of the root
	 */
	public void setName ( String name )
	{
		// Requires something to be loaded; root is null otherwise.
		root.setName( name );
		fireRegistryTreeChanged( );
	}

	//------------------------
	// Registry-Vector Helpers
	//------------------------

	/**
	 * @param registry
	 * @return The registry converted into a NamedRegistryVector
	 */
	private NamedRegistryVector fromRegistry ( Registry registry )
	{
		Object obj;

		if( null == registry )
			throw new IllegalArgumentException( nullRegistryMessage );

		// 1-) Create a NamedRegistryVector for this
		NamedRegistryVector _Tmp	= new NamedRegistryVector();

		// 2-) Recursively get all the subRegistries.
		Enumeration enRegistry	= registry.getKeys();

		// 3-) Insert in the tree.
		Vector vEntries	= new Vector();
		while( enRegistry.hasMoreElements() )
		{
			// 1-) Get the "key" object
			obj	= enRegistry.nextElement();

			// 2-) Get the associated object if it's another Registry then add as
			// a branch, other then, as a leaf.
			Object objKey	= registry.getValue( obj );

			// 3-) If is a registry then add as a branch of the Root
			if( objKey instanceof Registry )
			{
				NamedRegistryVector _subRegistry	= CFGVRegistryModel.this.fromRegistry(
						(Registry)objKey );
				// The child gets its name from the key it sits under, so the root alone keeps a
				// null sub-registry object.
				_subRegistry.setName( obj.toString() );
				_subRegistry.setSubRegistryObject( obj );
				_Tmp.addElement( _subRegistry );
			}
			else
				vEntries.addElement( new KeyValuePair(obj, objKey) );

			// Set inside the loop, so a registry with no keys leaves entries null.
			_Tmp.setEntries( vEntries );
		}// while ( enRegistry ...

		return _Tmp;
	}
	
	private NamedRegistryVector fromConfigurator ( Configurator config )
	{
		Object obj;

		if( null == config )
			throw new IllegalArgumentException( nullRegistryMessage );

		// 1-) Create a NamedRegistryVector for this
		NamedRegistryVector _Tmp	= new NamedRegistryVector();

		Iterator iKeysCnfg	= config.keys( );

		// 3-) Insert in the tree.
		Vector vEntries	= new Vector();
		while( iKeysCnfg.hasNext() )
		{
			// 1-) Get the "key" object
			obj	= iKeysCnfg.next();

			// 2-) Get the associated object 
			Object objKey	= config.get( obj );

			// 3-) Every value is added as a leaf
			vEntries.addElement( new KeyValuePair(obj, objKey) );

			// Every value becomes a leaf of the root, so the tree from a Configurator is always
			// one level deep.
			_Tmp.setEntries( vEntries );
		}// while ( iKeysCnfg ...

		return _Tmp;
	}


	/**
	 * Fills a Registy with the vector representation
	 * 
	 * @param registry
	 * @param registryVec
	 */
	private void fillRegistry ( Registry registry, NamedRegistryVector registryVec )
	{
		// 1-) Add all Registries
		for( int index = 0; index < registryVec.size(); index++ )
		{
			// 1-) Get the subRegistry from the parent
			Registry subRegistry	= registry.getSubRegistry( registryVec.elementAt( index ).toString( ) );

			// 3-) Fill recursively the subRegistry
			fillRegistry( subRegistry, (NamedRegistryVector)registryVec.elementAt( index ) );
		}// for ( int index = 0; ...
		
		// 2-) Add all Parameters (key-value)
		if( null != registryVec.getEntries( ) )
		{
			for( int index = 0; index < registryVec.getEntries().size(); index++ )
			{
				// 1-) Obtain the param
				KeyValuePair param	= (KeyValuePair)registryVec.getEntries().elementAt( index );				

				// 2-) Register param into registry
				registry.register( param.m_Key, param.m_Value );
			}
		}// if ...

	}
	
	/**
	 * Fills a Configurator with the vector representation
	 * 
	 * @param config
	 * @param registryVec
	 */
	private void fillConfigurator ( Configurator config, NamedRegistryVector registryVec )
	{
		// Add all Parameters (key-value)
		if( null != registryVec.getEntries( ) )
		{
			for( int index = 0; index < registryVec.getEntries().size(); index++ )
			{
				// 1-) Obtain the param
				KeyValuePair param	= (KeyValuePair)registryVec.getEntries().elementAt( index );				

				// 2-) Register param into config
				config.put( param.m_Key, param.m_Value );
			}
		}// if ...

	}

	private void renameNode ( TreePath path, Object newName )
	{
		if( path.getLastPathComponent() instanceof NamedRegistryVector )
		{
			((NamedRegistryVector)path.getLastPathComponent()).setName( newName.toString() );

			fireRegistryTreeChanged( );
		}// if ( path.getLastPathCompoenent() ...
	}// renameNode

	// Returns a copy of the indices sorted in descending order
	private int[] sortedIndices ( int[] originals )
	{
		int tmp	= 0;
		int[] _Ret	= new int[originals.length];
		System.arraycopy( originals, 0, _Ret, 0, originals.length );

		for( int i = 0; i < _Ret.length; i++ )
		{
			for( int j = i; j < _Ret.length; j++ )
			{
				if( _Ret[j] > _Ret[i] )
				{
					tmp	= _Ret[j];
					_Ret[j]	= _Ret[i];
					_Ret[i]	= tmp;
				}// If greater then swap values
			}// for j = i; ...
		}// for

		return _Ret;
	}// sortedIndices

	//--------------------------
	// IVRegistryModel Implementation
	//--------------------------
	public Object getRoot()
	{
		// Aquí se devuelve el objeto raiz, del cual deponde lo demás
		//en la funcíon de configuración.
		Object result	= null;
		if( null != root )
			result	= root;
		else
			result	= CFGVRegistryModel.nothingLoadedMessage;

		return result;
	}// getRoot

	public Object getSubRegistry(Object parentRegistry, int index)
	{
		return ((NamedRegistryVector)parentRegistry).elementAt( index );
	}// getSubRegistry

	public int getSubRegistryCount(Object registry)
	{
		int result	= 0;
		if( null != registry && CFGVRegistryModel.nothingLoadedMessage != registry )
			result	= ((NamedRegistryVector)registry).size( );

		return result;
	}// getSubRegistryCount

	public int getLeafCount(Object registry)
	{
		int result	= 0;
		if( null != registry && CFGVRegistryModel.nothingLoadedMessage != registry )
			if( null != ((NamedRegistryVector)registry).getEntries( ) )
				result	= ((NamedRegistryVector)registry).getEntries( ).size( );

		return result;
	}// getLeafCount

	public int getIndexOfSubRegistry(Object parent, Object child)
	{
		return ((NamedRegistryVector)parent).indexOf( child );
	}// getIndexOfSubRegistry

	public Object getKey(Object registry, int keyIndex)
	{
		return ((KeyValuePair)((NamedRegistryVector)registry).getEntries().elementAt( keyIndex )).m_Key;
	}// getKey

	public Object getValue(Object registry, int keyIndex)
	{
		return ((KeyValuePair)((NamedRegistryVector)registry).getEntries().elementAt( keyIndex )).m_Value;
	}// getValue

	public void addRegistryModelListener(IVRegistryModelListener listener)
	{
		if( null == listener )
			throw new IllegalArgumentException( nullListenerMessage );
		
		if( null == listeners )
			listeners	= new Vector(1,1);
		
		listeners.addElement( listener );
	}// addRegistryModelListener

	public void removeRegistryModelListener(IVRegistryModelListener listener)
	{
		if( null == listener )
			throw new IllegalArgumentException( nullListenerMessage );
		
		if( null != listeners )
		{
			listeners.removeElement( listener );
			if( 0 == listeners.size( ) )
				listeners	= null;
		}// if
	}// removeRegistryModelListener

	public void valueForPathChanged(TreePath path, Object newValue)
	{
		// Obtain the last element of the path
		Object lastPathElement	= path.getLastPathComponent( );
		
		// If the last element is not the root we can rename.
		if( lastPathElement != getRoot() )
			renameNode( path, newValue );
		
		// TODO : Falta Key && Value.
		
		GlobalSystem.getLogFacility().debug().write( new Object[]{ "test: ", lastPathElement } );
	}// valueForPathChanged

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#addSubRegistry(javax.swing.tree.TreePath, java.lang.Object)
	 */
	public Object addSubRegistry(TreePath nodeToAdd, Object newKey)
	{
		Object result	= null;
		
		if( null != nodeToAdd && nodeToAdd.getLastPathComponent() instanceof NamedRegistryVector )
			result	= addSubRegistry((NamedRegistryVector)nodeToAdd.getLastPathComponent(), newKey);
		
		return result;
	}// addSubRegistry

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#contains(javax.swing.tree.TreePath, java.lang.Object)
	 */
	public boolean contains(TreePath nodeToVerify, Object key)
	{
		boolean  result	= false;
		if( nodeToVerify.getLastPathComponent() instanceof NamedRegistryVector )
			result	= containsChild( (NamedRegistryVector)nodeToVerify.getLastPathComponent(), key );
		
		return result;
	}// contains

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#addValue(javax.swing.tree.TreePath, java.lang.Object, java.lang.Object)
	 */
	public void addValue(TreePath nodeToAdd, Object key, Object value)
	{
		if( nodeToAdd.getLastPathComponent() instanceof NamedRegistryVector )
			addValue( (NamedRegistryVector)nodeToAdd.getLastPathComponent(), key, value );
	}// addValue

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#setKey(java.lang.Object, int, java.lang.Object)
	 */
	public void setKey(Object parentRegistry, int index, Object keyValue)
	{
		((KeyValuePair)((NamedRegistryVector)parentRegistry).getEntries( ).elementAt( index )).m_Key	= keyValue;
	}// setKey

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#setValue(java.lang.Object, int, java.lang.Object)
	 */
	public void setValue(Object parentRegistry, int keyIndex, Object newValue)
	{
		KeyValuePair kvPair =(KeyValuePair)((NamedRegistryVector)parentRegistry).getEntries( ).elementAt( keyIndex );
		
		kvPair.m_Value	= newValue;
	}// setValue

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#removeSubRegistry(javax.swing.tree.TreePath)
	 */
	public void removeSubRegistry(TreePath nodePath)
	{
		if( null != nodePath && null != root )
			if( nodePath.getLastPathComponent( ) != getRoot( ) )
			{
				// The parent is the second-to-last path component. A one-element path is the root,
				// which the check above excludes.
				NamedRegistryVector vector	= 
					(NamedRegistryVector)nodePath.getPathComponent( nodePath.getPathCount( ) - 2 );
				
				vector.removeElement( nodePath.getLastPathComponent( ) );
				
				fireRegistryTreeChanged( );
			}
	}// removeSubRegistry

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#removeValue(javax.swing.tree.TreePath, int[])
	 */
	public void removeValue(TreePath nodePath, int[] keyIndices)
	{
		// 1-) Get the node to remove the keys to
		NamedRegistryVector vector	= (NamedRegistryVector)nodePath.getLastPathComponent( );
		
		// 2-) Now remove all the elements from the last to the first.
		if( null != vector.getEntries( ) )
		{
			// Removal runs in descending index order; see sortedIndices.
			int[] sorted	= sortedIndices( keyIndices );
			for( int i = 0; i < sorted.length; i++ )
			{
				vector.getEntries( ).removeElementAt( sorted[i] );
			}// for i
			
			// ---2-) Fire the Model's sub-registry changed event
			fireSubRegistryChanged( nodePath );
		}// if ( null != vector.getEntries( ) )
	}// removeValue

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#getSubRegistryObject(javax.swing.tree.TreePath)
	 */
	public Object getSubRegistryObject(TreePath nodePath)
	{
		return ((NamedRegistryVector)nodePath.getLastPathComponent( )).getSubRegistryObject( );
	}// getSubRegistryObject

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#setSubRegistryObject(javax.swing.tree.TreePath, java.lang.Object)
	 */
	public void setSubRegistryObject(TreePath nodePath, Object newSubRegistryObject)
	{
		((NamedRegistryVector)nodePath.getLastPathComponent( )).setSubRegistryObject ( newSubRegistryObject );
	}// setSubRegistryObject

	//--------------------------
	// Private metods
	//--------------------------

	private void fireRegistryTreeChanged ( )
	{
		if( null != listeners )
		{
			for( int index = 0; index < listeners.size( ); index++  )
			{
				((IVRegistryModelListener)listeners.elementAt( index )).registryTreeChanged( );
			}// for
		}// if ( null != listeners )
	}
	
	/**
	 * Fire event to observers (listeners) indicating that an element value has
	 * been changed, so the view must do something.
	 * 
	 * @param valuePath
	 *            Path to an element to change its value
	 */
	private void fireSubRegistryChanged ( TreePath valuePath )
	{
		if( null != listeners )
		{
			for( int index = 0; index < listeners.size( ); index++  )
			{
				((IVRegistryModelListener)listeners.elementAt( index )).subRegistryChanged( valuePath );
			}// for
		}// if ( null != listeners )
	}


	/**
	 * Depth-first search. It returns the path to the first node whose own key or value text
	 * contains the string, which is the node and not the entry. The node's own entries are checked
	 * before its children. Keys and values must not be null here.
	 */
	private TreePath findPath ( TreePath parentPath, String textToFind )
	{
		TreePath result = null;
		
		// First try with current PathElement
		
		NamedRegistryVector vector	= (NamedRegistryVector)parentPath.getLastPathComponent( );
		Vector vEntries			= vector.getEntries( );
		boolean fInFather		= false;
		if( null != vEntries )
		{
			for( int index = 0; index < vEntries.size( ); index++  )
			{
				KeyValuePair kvPair	= (CFGVRegistryModel.KeyValuePair) vEntries.elementAt( index );
				if(	-1 != kvPair.m_Key.toString( ).indexOf( textToFind ) ||
						-1 != kvPair.m_Value.toString( ).indexOf( textToFind ) )
				{
					fInFather	= true;
					result		= parentPath;
					break;
				}
			}// for
		}// if ( null != vEntries ...
		
		// If we don't find the string in the element's values then try to find
		//in subelements
		if( false == fInFather )
		{
			for( int index = 0; index < vector.size( ); index++ )
			{
				NamedRegistryVector sub	= (NamedRegistryVector)vector.elementAt( index );
				
				// Append to current Path
				Object[] components	= parentPath.getPath( );
				Object[] newPath	= new Object[components.length + 1];
				
				System.arraycopy( components, 0, newPath, 0, components.length );
				newPath[newPath.length - 1]	= sub;
				
				// Now find in this newPath
				result	= findPath( new TreePath( newPath ), textToFind );
				
				if( null != result )
					break;
			}// for ( int index = 0; ...
		}// if ( false == fInFather )
		
		return result;
	}// findPath


	/* (non-Javadoc)
	 * @see com.zalrizo.view.IVRegistryModel#getPathToEntry(java.lang.Object)
	 */
	public TreePath getPathToEntry(Object searchString)
	{
		TreePath result	= null;
		
		// Reference comparison with the placeholder root; it skips the search when nothing is
		// loaded.
		if( nothingLoadedMessage != CFGVRegistryModel.this.getRoot( ) )
			result	= CFGVRegistryModel.this.findPath( new TreePath( root ), searchString.toString( ) );
		
		return result;
	}


}// class CFGVRegistryModel
