/*
 * Holds one user's portfolio tree, whose nodes are OMSPortfolioInfo objects, and moves it between
 * the database, XML and filtered copies for other users. Loading from a table runs in two phases:
 * addElement gathers rows by id into idToNode_, then buildTreeByMap links each row to its parent,
 * sets levels and the map is dropped. setNodeId moves the ids of portfolios that can hold
 * instruments above 9100, which canIncludeInstr(int) then tests. Query methods turn paths or ids
 * into id sets, path lists or trade collections, and makeCopyForUser filters copied nodes through
 * PortfolioSetupDuplicator.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.util.UserTicket;
import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.xml.XMLData;
import com.objectspace.jgl.BinaryFunction;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import org.w3c.dom.Element;

/**
	 *	This class contains OMSPortfolioInfo objects
 */
public class OMSPortfolioSetup extends Tree implements IRecordDataSet  {
	
	public OMSPortfolioSetup( OMSPortfolioHierarchy pfHi, UserTicket userTicket ) {
		super();
		// Both indexes are switched on before any node is added.
		super.enableIdIndex( 31 );
		super.enablePathIndex( 31 );
		pfHi_ = pfHi;
		userTicket_ = userTicket;
	}
	
	/**
	 * Adds directly under the root, keyed by the portfolio's own id.
	 */
	public OMSPortfolioInfo addPortfolioInfo( OMSPortfolioInfo pfInfo ) {
		super.addChild( super.root(), pfInfo, pfInfo.id() );
		return pfInfo;
	}
	
	/**
	 * An id of 0 lets the tree choose the id; any other id is kept as given.
	 */
	public OMSPortfolioInfo addPortfolioInfo( Node nodeTo, OMSPortfolioInfo pfInfo ) {
		if ( pfInfo.id() == 0 ) {
			super.addChild( nodeTo, pfInfo );
		} else {
			super.addChild( nodeTo, pfInfo, pfInfo.id() );
		}
		return pfInfo;
	}
	
	/**
	 * The node is attached and gets its id before the row is written, and it stays in the tree
	 * even when the table reports false and null is returned.
	 */
	public OMSPortfolioInfo addPortfolioInfoDb( Node nodeTo, OMSPortfolioInfo pfInfo ) throws SQLException {
		super.addChild( nodeTo, pfInfo );
		
		pfInfo.setUserId( userId() );
		boolean result = OMSystem.db().portfolioSetupTable().addPortfolioInfo( pfInfo );
		
		return( (result) ? pfInfo : null );
	}
	
	public void addElementOld( Object node ) {
		if ( !( node instanceof OMSPortfolioInfo ) ) {
			return;
		}
		OMSPortfolioInfo pfInfo = (OMSPortfolioInfo)node;
		// Resolves the category by name through the hierarchy; parentId 0 means the root, and any
		// other missing parent is passed on as null.
		pfInfo.setCategory( pfHi_.categoryOf( pfInfo.categoryName() ) );
		int parentId = pfInfo.parentId();
		Node parent = super.getNode( parentId );
		if ( parent == null && parentId == 0 ) {
			parent = super.root();
		}
		super.addChild( parent, pfInfo, pfInfo.id() );
	}
	
	/**
	 * Only valid inside load(SQLTable), the sole place idToNode_ is non-null; nodes are linked
	 * later by buildTreeByMap, so rows may arrive in any order.
	 */
	public void addElement( Object node ) {
		if ( !( node instanceof OMSPortfolioInfo ) ) {
			return;
		}
		OMSPortfolioInfo pfInfo = (OMSPortfolioInfo)node;
		pfInfo.setCategory( pfHi_.categoryOf( pfInfo.categoryName() ) );
		
		idToNode_.put( new Integer(  pfInfo.id() ), pfInfo );
	}
	
	private HashMap idToNode_ = null;
	private OMSPortfolioHierarchy pfHi_;
	private UserTicket userTicket_;
	
	/**
	 * HashMap order is arbitrary, so parents are looked up in idToNode_ rather than in the tree,
	 * where they may not yet be added. A nonzero parentId missing from the map aborts the load.
	 * Levels are set from level 0 at the root once all nodes are linked.
	 */
	private void buildTreeByMap() {
		Node parent = null;
		OMSPortfolioInfo pfInfo = null;
		int parentId = 0;
		Iterator nodes = idToNode_.values().iterator();
		while( nodes.hasNext() ) {
			pfInfo = (OMSPortfolioInfo)nodes.next();
			parentId = pfInfo.parentId();
			if ( parentId == 0 ) {
				parent = super.root();
			} else {
				parent = (Node)idToNode_.get( new Integer( parentId ) );
			}
			if ( parent == null ) {
				throw new IllegalStateException( "Data in PortfolioSetupTable are corrupt" );
			}
			super.addChild( parent, pfInfo, pfInfo.id() );
		}
		super.setLevels( super.root(), 0 );
	}
	
	public OMSPortfolioInfo getPortfolioInfo( OMSTreePath path ) {
		return (OMSPortfolioInfo)super.getNode( path );
	}
	
	public OMSPortfolioInfo getPortfolioInfoByPath( String path ) {
		return (OMSPortfolioInfo)super.getNode( path );
	}
	
	public OMSPortfolioInfo getPortfolioInfo( String path ) {
		return (OMSPortfolioInfo)super.getNode( path );
	}
	
	public OMSPortfolioInfo getPortfolioInfoByName( int categoryId, String name ) {
		return (OMSPortfolioInfo)getNodeByName( categoryId, name );
	}

	/**
	 * Example: levelId 305 becomes 5, while 400 and 299 pass through unchanged.
	 */
	public Node getNodeByName( int levelId, String name ){
		// levels 300..399 map onto the real levels 0..99
		if (levelId >=300 && levelId < 400 )
			levelId -= 300;
		return super.getNodeByName( levelId, name );
	}
	
	public boolean removePortfolioInfo( Node node ) {
		return removePortfolioInfo( node, false );
	}
	
	/**
	 * Null gives false. A node whose subtree has any message is kept, and false returned, unless
	 * removeIfMessagePresent is true.
	 */
	public boolean removePortfolioInfo( Node node, boolean removeIfMessagePresent ) {
		if( null == node )
			return( false );
		
		boolean result = true;
		result = isMessageForPortfolioPresent( node );
		if( ( false != result ) && !removeIfMessagePresent ) {
			return( false );
		}
		
		super.removeSubtree( node );
		
		return( true );
	}
	
	public boolean removePortfolioInfo( int portfolioId ) {
		return( removePortfolioInfo( super.getNode( portfolioId ) ) );
	}
	
	public boolean removePortfolioInfo( String path ) {
		return( removePortfolioInfo( getPortfolioInfo( path ) ) );
	}
	
	/**
	 * An empty id array is treated like no filter: include mode, not recursive, so every portfolio
	 * is copied. The new setup shares this setup's hierarchy, and duplAddSubtree is called on the
	 * copy with this tree's root as the source.
	 */
	public OMSPortfolioSetup makeCopyForUser( UserTicket userTicket, int[] pfIds, boolean includeSpecifiedPortfolios, boolean includeOrExcludeRecursively ) {
		if( ( null != pfIds ) && ( 0 == pfIds.length ) ) {
			pfIds = null;
			includeSpecifiedPortfolios = true;
			includeOrExcludeRecursively = false;
		}
		
		OMSPortfolioSetup.PortfolioSetupDuplicator dup = new OMSPortfolioSetup.PortfolioSetupDuplicator( pfIds, includeSpecifiedPortfolios, includeOrExcludeRecursively );
		
		OMSPortfolioSetup pfSetup = new OMSPortfolioSetup( getPortfolioHierarchy(), userTicket );
		Node root = pfSetup.root();
		pfSetup.duplAddSubtree( this.root(), root, dup );
		
		return( pfSetup );
	}
	
	public OMSPortfolioSetup makeCopyForUser( UserTicket userTicket, String[] pfPaths, boolean includeSpecifiedPortfolios, boolean includeOrExcludeRecursively ) {
		return( makeCopyForUser( userTicket, getPortfolioIds( pfPaths ), includeSpecifiedPortfolios, includeOrExcludeRecursively ) );
	}
	
	/**
	 * With null ids and exclude mode the duplicator has neither list, so every OMSPortfolioInfo
	 * node is copied.
	 */
	public OMSPortfolioSetup makeCopyForUser( UserTicket userTicket ) {
		return( makeCopyForUser( userTicket, (int[])null, false, false ) );
	}
	
	/**
	 * idToNode_ exists only while this method runs. Returns the table's row count, and throws
	 * IllegalStateException from buildTreeByMap if a parent id is unknown.
	 */
	public int	load( SQLTable table ) throws SQLException {
		idToNode_ = new HashMap( 32 );
		int count = ( (PortfolioSetupTable)table ).load( this, userId() );
		buildTreeByMap();
		idToNode_.clear();
		idToNode_ = null;
		return count;
		}
		
	public int	save( SQLTable table ) throws SQLException {
		return( ( (PortfolioSetupTable)table ).save( this ) );
	}
	
	public OMSPortfolioHierarchy getPortfolioHierarchy() {
		return( pfHi_ );
	}
	
	public String userId() {
		// The user id is the tree's name_ field, so name() gives "PfSetup_" followed by it.
		return( super.name_ );
	}
	
	public String name()  {
		return( "PfSetup_" + userId() );
	}
	
	public String toString() {
		return( name() + "_" + super.toString() );
	}
	
	/**
	 * Example: id 42 for a node that can include instruments becomes 9142; id 9142 for a node that
	 * cannot becomes 42.
	 */
	protected void setNodeId( Node n, int id ) {
		if( n instanceof OMSPortfolioInfo ) {
			boolean can = ( ( OMSPortfolioInfo )n ).canIncludeInstr();
			
			// ids of portfolios that can include instruments are shifted above 9100
			if( can ) {
				if( id < 9100 ) {
					id += 9100;
				}
			} else {
				if( id > 9100 ) {
					id -= 9100;
				}
			}
		}
		
		super.setNodeId( n, id );
	}
	
	/**
	 * Depth-first with one message-table query per node, stopping at the first node that has a
	 * message.
	 */
	public boolean isMessageForPortfolioPresent( Node node ) {
		boolean result = false;
		
		if( null == node )
			return( result );
		
		result = OMSystem.db().getMessageTable().isMessageForPortfolioPresent( node.id() );
		
		if( true == result )
			return( result );
		
		Node n = null;
		for( n = node.firstChild(); null != n; n = n.next() ) {
			result = isMessageForPortfolioPresent( n );
			
			if( true == result )
				break;
		}
		
		return( result );
	}
	
	/**
	 * Each name is followed by the separator, and the final character is then cut off. The array
	 * must not be empty.
	 */
	OMSPortfolioInfo findPortfolioInfo( String[] nameArray ) {
		StringBuffer path = new StringBuffer( 32 );
		for (int i = 0; i < nameArray.length; i++) {
			path.append( nameArray[i] );
			path.append( OMSTreePath.pathSeparator() );
		}
		path.setLength( path.length() - 1 );
		return( (OMSPortfolioInfo)getNode( path.toString() ) );
	}
	
	public boolean canIncludeInstr( int id )  {
		return( id > 9100 );
	}
	
	/**
	 * Returns a snapshot of only the OMSPortfolioInfo nodes, so later tree changes do not affect
	 * it.
	 */
	public synchronized Enumeration elements() {
		Vector nodes = new Vector( super.size(), 1 );
		Enumeration e = super.elements();
		Object n;
		while( e.hasMoreElements() ) {
			n = e.nextElement();
			if ( n instanceof OMSPortfolioInfo ) {
				nodes.addElement( n );
			}
		}
		return( nodes.elements() );
	}
	
	/**
	 * Results stay index-aligned with pfPaths, so the reverse loop does not change the order; an
	 * unknown path throws IllegalArgumentException.
	 */
	public synchronized int[] getPortfolioIds( String[] pfPaths ) {
		int[] pfIds = new int[ pfPaths.length ];
		OMSPortfolioInfo pfInfo = null;
		
		for( int i = pfPaths.length - 1; i >= 0; i-- ) {
			pfInfo = getPortfolioInfo( pfPaths[i] );
			if( null == pfInfo ) {
				throw new IllegalArgumentException( "Invalid portfolio path " + pfPaths[i] );
			}
			
			pfIds[i] = pfInfo.id();
		}
		
		return( pfIds );
	}
	
	/**
	 * The root is skipped. Each check flag turns its test on, and the matching can flag is the
	 * value a node must have to be kept.
	 */
	public Vector getAllPortfolioPaths( boolean checkIfCanIncludePortfolios, boolean canIncludePortfolios, boolean checkIfCanIncludeInstruments, boolean canIncludeInstruments ) {
		Vector paths = new Vector( super.size() );
		
		super.preorderTraversal( super.root(), new BinaryFunction() {
			public Object execute( Object o1, Object o2 ) {
				if( !( o1 instanceof OMSPortfolioInfo ) ) {
					return( o1 );
				}
				
				OMSPortfolioInfo node = (OMSPortfolioInfo)o1;
				if( node.isRoot() ) {
					return( o1 );
				}
				
				if( checkIfCanIncludePortfolios ) {
					if( canIncludePortfolios != node.canIncludePf() ) {
						return( o1 );
					}
					
				}
				if( checkIfCanIncludeInstruments ) {
					if( canIncludeInstruments != node.canIncludeInstr() ) {
						return( o1 );
					}
					
				}
				( (Vector)o2).addElement( node.getNamePath() );
				
				return( o1 );
			}
		}, paths );
		
		return( paths );
	}
	
	/**
	 * Same filters as getAllPortfolioPaths, but collects ids as Integers.
	 */
	public Vector getAllPortfolioIds( boolean checkIfCanIncludePortfolios, boolean canIncludePortfolios, boolean checkIfCanIncludeInstruments, boolean canIncludeInstruments ) {
		Vector ids = new Vector( super.size() );
		
		super.preorderTraversal( super.root(), new BinaryFunction() {
			public Object execute( Object o1, Object o2 ) {
				if( !( o1 instanceof OMSPortfolioInfo ) ) {
					return( o1 );
				}
				
				OMSPortfolioInfo node = (OMSPortfolioInfo)o1;
				if( node.isRoot() ) {
					return( o1 );
				}
				
				if( checkIfCanIncludePortfolios ) {
					if( canIncludePortfolios != node.canIncludePf() ) {
						return( o1 );
					}
					
				}
				if( checkIfCanIncludeInstruments ) {
					if( canIncludeInstruments != node.canIncludeInstr() ) {
						return( o1 );
					}
					
				}
				( (Vector)o2).addElement( new Integer( node.id() ) );
				
				return( o1 );
			}
		}, ids );
		
		return( ids );
	}
	
	public Vector getPortfolioSet( String[] pfPaths, boolean[] recursiveFlags ) {
		return( getPortfolioSet( getPortfolioIds( pfPaths ), recursiveFlags ) );
	}
	
	/**
	 * Returns Integer ids in the order first seen, with no duplicates. recursiveFlags must be at
	 * least as long as pfIds. Unknown ids throw only when their flag is set. Example: ids {5,7}
	 * with flags {true,false}, where 7 lies under 5, gives 5, then 5's subtree including 7, and
	 * the later 7 is skipped as already present.
	 */
	public synchronized Vector getPortfolioSet( int[] pfIds, boolean[] recursiveFlags ) {
		boolean isSubtree;
		int id;
		Vector addedIds = new Vector( 16, 8 );
		for ( int i = 0; i < pfIds.length; i++ ) {
			id = pfIds[i];
			isSubtree = recursiveFlags[i];
			if ( -1 == addedIds.indexOf( new Integer( id ) ) ) {
				addedIds.addElement( new Integer( id ) );
				if ( isSubtree ) {
					Vector route = new Vector();
					Node pfNode = super.getNode( id );
					Node subtreeNode;
					if ( null == pfNode ) {
						throw new IllegalArgumentException( "Invalid portfolio id " + id );
					}
					pfNode.goDownFirst( route );
					int index;
					int count = route.size();
					String[] sPfIds = new String[count];
					index = 0;
					for ( Enumeration e = route.elements(); e.hasMoreElements() ; ) {
						subtreeNode = (Node)e.nextElement();
						if ( -1 == addedIds.indexOf( new Integer( subtreeNode.id() ) ) ) {
							addedIds.addElement( new Integer( subtreeNode.id() ) );
						}
					}
				}
			}
		}
		return( addedIds );
	}
	
	/**
	 * When useSubportfolios is set, each id's whole subtree is added in preorder and unknown ids
	 * throw; otherwise the ids are copied as given without checking.
	 */
	public synchronized HashSet getPortfolioSet( int[] pfIds, boolean useSubportfolios ) {
		HashSet pfSet = new HashSet( pfIds.length * 3 );
		
		for( int i = 0; i < pfIds.length; i++ ) {
			if( useSubportfolios ) {
				Node pfNode = super.getNode( pfIds[i] );
				if( null == pfNode ) {
					throw new IllegalArgumentException( "Invalid portfolio id " + pfIds[i] );
				}
				
				super.preorderTraversal( pfNode, new BinaryFunction() {
					public Object execute( Object o1, Object o2 ) {
						Node node = (Node)o1;
                
                    ((HashSet)o2).add( new Integer( node.id() ) );
						
						return( o1 );
					}
				}, pfSet );
			} else {
				pfSet.add( new Integer( pfIds[i] ) );
			}
		}
           
		return( pfSet );
	}
	
	public void save( XMLData xmlData ) {
		Element root = xmlData.createNewElement( "PortfolioSetup" );
		root.setAttribute( "name", name() );
		xmlData.getDocumentRoot().appendChild( root );
		saveNode( super.root(), root );
	}
	
	/**
	 * Every child is cast to OMSPortfolioInfo, so a child of any other type throws
	 * ClassCastException.
	 */
	protected void saveNode( Node node, Element xmlElement ) {
		
		if( node != null ) {
			if( node instanceof OMSPortfolioInfo ) {
				OMSPortfolioInfo info = ( OMSPortfolioInfo )node;
				
				xmlElement.setAttribute( "category", info.category().name() );
				xmlElement.setAttribute( "categoryValue", info.name() );
				xmlElement.setAttribute( "pfId", Integer.toString( info.id() ) );
			}
			
			Node n = null;
			for( n = node.firstChild(); null != n; n = n.next() ) {

				OMSPortfolioInfo childInfo = ( OMSPortfolioInfo )n;
				
				Element child = xmlElement.getOwnerDocument().createElement( "PortfolioInfo" );
				xmlElement.appendChild( child );
				
				saveNode( childInfo, child );
			}
		}
	}
	
	public void load( XMLData[] xmlDatas ) {
		for( int i = 0; i < xmlDatas.length; i++ ) {
			load( xmlDatas[i] );
		}
	}
	
	/**
	 * Children are read only if the name attribute is present; its value is not compared with this
	 * setup's name.
	 */
	public void load( XMLData portfolioSetupData ) {
		String name = portfolioSetupData.getAttributeStringValue( "name", null );
		if( name != null ) {
			for( Iterator children = portfolioSetupData.getChildElements(); children.hasNext();  ) {
				createPortfolioInfo( super.root(), ( XMLData ) children.next() );
			}
		}
	}
	
	/**
	 * Elements not named PortfolioInfo are skipped along with their subtrees, and null is returned
	 * for them. The optional flags are parsed with Boolean(String), so any value other than a
	 * case-insensitive "true" gives false. A pfId of 0 lets the tree assign the id.
	 */
	protected OMSPortfolioInfo createPortfolioInfo( Node parent, XMLData omsInfoXMLData ) {
		String dataName = omsInfoXMLData.getName();
		OMSPortfolioInfo info = null;

		if( dataName.equals( "PortfolioInfo" ) ) {
			String category = omsInfoXMLData.getAttributeStringValue( "category" );
			String categoryValue = omsInfoXMLData.getAttributeStringValue( "categoryValue" );
			String instruments = "";

			String canIncludePf = omsInfoXMLData.getAttributeStringValue( "canIncludePortfolios", null );
			String canIncludeTrans = omsInfoXMLData.getAttributeStringValue( "canIncludeTransactions", null );

			info = new OMSPortfolioInfo( parent.id(), category, categoryValue, instruments );
			if( canIncludePf != null ) {
				info.setCanIncludePortfolios( new Boolean( canIncludePf ) );
			}
			if( canIncludeTrans != null ) {
				info.setCanIncludeTransactions( new Boolean( canIncludeTrans ) );
			}

			info.setId( omsInfoXMLData.getAttributeIntValue( "pfId" ) );
			addPortfolioInfo( parent, info );

			for( Iterator children = omsInfoXMLData.getChildElements(); children.hasNext();  ) {
				XMLData childXMLData = ( XMLData )children.next();
				OMSPortfolioInfo childOMSInfo = createPortfolioInfo( info, childXMLData );
			}
		}
		
		return( info );
	}
    
	
	/**
	 * An id is copied if the include list is absent or holds it, and the exclude list is absent or
	 * lacks it. With the recursive option, the given ids are first widened to their whole subtrees
	 * through getPortfolioSet.
	 */
	class PortfolioSetupDuplicator implements IOMSTreeDuplicator {
		public PortfolioSetupDuplicator( int[] pfIds, boolean includeSpecifiedPortfolios, boolean includeOrExcludeRecursively ) {
			if( !includeOrExcludeRecursively ) {
				if( includeSpecifiedPortfolios ) {
					pfIncluded_ = pfIds;
				} else {
					pfExcluded_ = pfIds;
				}
				return;
			}
			
			boolean[] recursiveFlags = new boolean[pfIds.length];
			for( int j = 0; j < pfIds.length; j++ ) {
				recursiveFlags[j] = includeOrExcludeRecursively;
			}
			
			Vector allIds = OMSPortfolioSetup.this.getPortfolioSet( pfIds, recursiveFlags );
			if( ( null == allIds ) || ( 0 == allIds.size() ) ) {
				throw new IllegalArgumentException( "Bad portfolio ids specification" );
			}
			
			int[] pfTo = new int[allIds.size()];
			Integer id = null;
			int i = 0;
			
			for( Enumeration en = allIds.elements(); en.hasMoreElements();  ) {
				id = (Integer)en.nextElement();
				pfTo[i] = id.intValue();
				i++;
			}
			
			if( includeSpecifiedPortfolios ) {
				pfIncluded_ = pfTo;
			} else {
				pfExcluded_ = pfTo;
			}
		}
		
		public void updateNode( Node src, Node trg ) {
			if( !( src instanceof TradeEntity ) ) {
				return;
			}
			}
		
		/**
		 * Non-portfolio nodes are never copied; both lists are searched linearly.
		 */
		public boolean needDuplication( Node src ) {
			if( !( src instanceof OMSPortfolioInfo ) ) {
				return( false );
			}
			
			OMSPortfolioInfo pfInfo = (OMSPortfolioInfo)src;
			int pfId = pfInfo.id();
			
			boolean found = false;
			int i = 0;
			
			if( null != pfIncluded_ ) {
				while( ( i < pfIncluded_.length ) && !found ) {
					found = ( pfId == pfIncluded_[i] );
					i++;
				}
				
				if( !found ) {
					return( false );
				}
			}
			
			if( null != pfExcluded_ ) {
				found = false;
				i = 0;
				while( ( i < pfExcluded_.length ) && !found ) {
					found = ( pfId == pfExcluded_[i] );
					i++;
				}
				
				if( found ) {
					return( false );
				}
			}
			
			return( true );
		}
		
		public Node duplicateNode( Node src ) {
			if( !( src instanceof OMSPortfolioInfo ) ){
				return (null);
			}
			
			OMSPortfolioInfo dn = new OMSPortfolioInfo( (OMSPortfolioInfo)src );
			return( dn );
		}
		
		public Node getDuplicatedNode( Node src ) {
			throw( new IllegalStateException( "PortfolioSetupDuplicator.getDuplicatedNode is not implemented yet" ) );
		}
		
		private int[] pfIncluded_ = null;
		private int[] pfExcluded_ = null;
	}
	
	/**
	 * Null when the id is unknown or its node is not an OMSPortfolioInfo.
	 */
	public OMSPortfolioInfo getPortfolioInfo( int portfolioId ) {
		Node infoNode = super.getNode( portfolioId );
		if( !( infoNode instanceof OMSPortfolioInfo ) )
			return( null );
		
		return( ( OMSPortfolioInfo )infoNode );
	}
	
	/**
	 * False for a null trade or when its portfolio is not in this tree.
	 */
	boolean addTrade( OMSTrade trade ) {
		if( trade == null )
			return( false );
		int portfolioId = trade.portfolioId();
		OMSPortfolioInfo infoNode = getPortfolioInfo( portfolioId );
		if( infoNode == null )
			return( false );
		infoNode.addTrade( trade );
		return( true );
	}
	
	void removeTrade( OMSTrade trade ) {
		int portfolioId = trade.portfolioId();
		OMSPortfolioInfo infoNode = getPortfolioInfo( portfolioId );
		if( infoNode != null ) {
			infoNode.removeTrade( trade.tradeId() );
		} else {
			OMSystem.getLogFacility().error().write( "Cannot remove trade from portfolioSetup. PortfolioInfo not found: " + portfolioId );
			}
		
		}
	
	/**
	 * The trade is removed from the old portfolio first, so if the new portfolio is missing it
	 * ends up in neither portfolio and false is returned.
	 */
	boolean moveTradeChanged( OMSTrade trade, int oldPortfolioId ) {
		if( trade == null )
			return( false );
		OMSPortfolioInfo infoNode = getPortfolioInfo( oldPortfolioId );
		if( infoNode == null )
			return( false );
		infoNode.removeTrade( trade.tradeId() );
		return( addTrade( trade ) );
	}
	
	/**
	 * Null for ids of 0 or below and for unknown ids.
	 */
	Collection getTrades( int portfolioId ) {
		if ( portfolioId <= 0 )
			return( null );
		OMSPortfolioInfo infoNode = getPortfolioInfo( portfolioId );
		if ( infoNode == null )
			return( null );
		return( infoNode.getTrades() );
	}

	/**
	 * Null for a null or empty array; unknown ids are skipped.
	 */
	Collection getTrades( int[] portfolioIds ) {
		if ( ( portfolioIds == null ) || ( portfolioIds.length == 0 ) )
			return( null );
		ArrayList allTrades = new ArrayList();
		Collection trades;
		OMSPortfolioInfo infoNode;
		for ( int i = 0; i < portfolioIds.length; i++ ) {
			infoNode = getPortfolioInfo( portfolioIds[i] );
			if ( infoNode == null )
				continue;
			trades = infoNode.getTrades();
			if( trades != null )
				allTrades.addAll( trades );
			}
			return( allTrades );
		}

	/**
	 * Trades follow the tree's preorder, not the array order, and each node is visited once, so a
	 * repeated id adds its trades once. Example: with ids {9,3} and 3 above 9, the trades of 3
	 * come first.
	 */
	Collection getTradesInTreeOrder( final int[] portfolioIds ) {
		if ( ( portfolioIds == null ) || ( portfolioIds.length == 0 ) )
			return( null );
		
        ArrayList trades = new ArrayList();
		 
		super.preorderTraversal( super.root(), new BinaryFunction() {
			public Object execute( Object o1, Object o2 ) {
				if( !( o1 instanceof OMSPortfolioInfo ) ) {
					return( o1 );
				}
                    
				OMSPortfolioInfo node = (OMSPortfolioInfo)o1;
                
                boolean rel = false;
                for (int i = 0; ( i < portfolioIds.length ) && !rel; i++)
                        rel = ( ( (Node) node).id() == portfolioIds[i] );
                if (rel)
                    ( (ArrayList)o2 ).addAll( node.getTrades() );
				return( o1 );
			}
		}, trades );
		
                       
        return trades;
    
	}
}
