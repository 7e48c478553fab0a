/*
 * Groups base-level trades (level 9013) into XT transactions and keeps them in a map from XT id to
 * XTTransaction. The XT id is the first four characters of an execution id. processEvent is the
 * entry point. An original message creates and registers a new XT, adds it to the shared
 * transaction cache and links each base-level trade that matches it. A transaction-level message
 * updates an existing XT and recalculates its tree. Trade added or changed events go to the
 * matching XT tagged with a change code, and the tree events that come back are converted into
 * builder events by the cache.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.event.TreeChangedEvent;
import com.zalrizo.util.Event;

import java.util.HashMap;
import java.util.Iterator;

public class XTBuilder implements ITransactionBuilder {

	public XTBuilder( int initialCapacity ) {
		super();
		// The map is sized to half the requested capacity plus one, with a load factor of 1.0. The
		// default 127 gives 127/2+1 = 64 buckets, which can all fill before the map grows.
		xties_ = new HashMap( initialCapacity / 2 + 1, 1.0f );
		// The cache is fetched once here and reused by every later call that adds transactions,
		// lists trades or converts tree events.
		tCache_ = OMSystem.md().tCache();
	}

	/**
	 * Default constructor
	 */
	public XTBuilder() {
		this( 127 );
	}

	void onEvent( Event event, Object source ) {
	}

	/**
	 * This the main function that process an event from the tree.
	 */

	public Event[] processEvent(Event event) {
		// Each event type is tested in turn; any other type, and every MessageChangedEvent, yields
		// null.
		Event outEvent;
		if( event instanceof MessageArrivedEvent ) {
			outEvent = onMessageArrived( (MessageArrivedEvent)event );
			// When onMessageArrived returns null, the caller gets a one-element array holding null
			// rather than null itself.
			return new Event[]{outEvent};
			
		} else if( event instanceof TransactionAddedEvent ) {
			return onTransactionAdded( (TransactionAddedEvent)event );
			
		} else if( event instanceof TransactionChangedEvent ) {
			return onTransactionChanged( (TransactionChangedEvent)event );

		} else if ( event instanceof MessageChangedEvent ) {
			ITransactionNode trans = ( (MessageChangedEvent)event).getTransactionNode();
			if( ! ( trans instanceof XTTransaction ) ) {
				return null;
			}
			return null;
		}
		return null;
	}

	private Event onMessageArrived( MessageArrivedEvent event ) {
		ELTAppMessage msg = event.getMessage();

		// The lookup runs before the message kind is checked, so an original message whose XT id
		// is already registered is ignored instead of replacing the existing XT.
		XTTransaction xt = (XTTransaction)getRelevantTransactionNode( msg );
		if( XTTransactionId.isOriginalMessage( msg ) ) {
			// this is the first of the new XT
			if( xt != null ) {
				return null;					// do not create a copy of this transaction
			}
			xt = new XTTransaction( msg );
			xt.setTransactionBuilder(this);
			// Registering the XT here lets later trade events find it by id through
			// getRelevantTransactionNode.
			xties_.put( xt.getId(), xt );	// cache the XT for future reference

			//now get all trades that are relevant for this transaction
			OMSTradeTree xtTree = (OMSTradeTree)tCache_.addTransaction( xt );

			//now create persistent linkage between transactions and trades
			Iterator allTrades = tCache_.getTransactionNodes( baseTransactionLevelId_ );
			// Every base-level trade already in the cache is tested, and only those whose XT id
			// and portfolio both match are added to the new XT's tree.
			while( allTrades.hasNext() ) {
				OMSTrade trade = (OMSTrade)allTrades.next();
				if( isBaseTransactionRelevant( xt, trade ) ){
					xtTree.addTransactionNode( trade );
				}
			}
		    return new TransactionAddedEvent( this, xt );
		} else if( XTTransactionId.isTransactionLevelMessage( msg ) ) {
			if( xt == null ) {
				return null;			// unknown XT -- nothing to update
			}
			// update the XT, recalculate its tree and post the change event
			xt.addTransactionLevelMessage( msg );
			OMSTradeTree xtTree = (OMSTradeTree)xt.getTree();
			// Recalculation runs after the message is stored, because addTransactionLevelMessage
			// sets the confirmed flag that XTTransaction.calculate checks before computing any
			// fields.
			xtTree.calculateTree();
		    Event changedEvent = new TransactionChangedEvent( this, xt, xt, null, null);
		    
		    return changedEvent;
		}
		return null;
	}

	private Event[] onTransactionAdded( TransactionAddedEvent event ) {
	    ITransactionNode trans = event.getTransactionNode();
	    if ( trans == null) {return null;}
	    // Only base-level trades can join an XT; other node types are ignored.
	    if ( trans.getType() != baseTransactionLevelId_ ) {
	    	return null;
	    }
	    // The XT is found from the trade's original message, so a trade whose execution id is
	    // shorter than six characters or lacks the "XT" prefix has no XT and is ignored.
	    XTTransaction xt = (XTTransaction)getRelevantTransactionNode( trans );
	    if ( xt == null ) {return null;}
	    if ( ! isBaseTransactionRelevant( xt, trans ) ) { 
	    	return null;
	    }
	    ((TransactionBuilderChangedEvent)event).setId( 1 );
	    // Code 1 marks the trade as newly added before the tree processes the event.
	    return updateTransactionNode( xt, event );
	}
	
	private Event[] onTransactionChanged( TransactionChangedEvent event ) {
	    ITransactionNode trans = ((TransactionBuilderChangedEvent)event).getTransactionNode();
	    if ( trans == null) {return null;}
	    if ( trans.getType() != baseTransactionLevelId_ ) {
	    	return null;
	    }
	    XTTransaction xt = (XTTransaction)getRelevantTransactionNode( trans );
	    if ( xt == null ) {return null;}

	    ((TransactionBuilderChangedEvent)event).getNodeAdded();
	    ((TransactionBuilderChangedEvent)event).getNodeRemoved();
	    Node nodeChanged = ((TransactionBuilderChangedEvent)event).getNodeChanged();
	    // A changed node field counts as an update only when the trade is a relevant member
	    // already.
	    if( nodeChanged != null && isBaseTransactionRelevant( xt, trans ) && containsBaseTrans( xt, trans ) ) {
			( (TransactionBuilderChangedEvent)event).setId( 2 );
		    return updateTransactionNode( xt, event );
	    }

	    // Otherwise the code is chosen from relevance and membership. A trade that is not relevant
	    // gets code 3 even if it is still a child, for example one whose portfolio no longer
	    // equals the XT's.
	    boolean isRelevant = isBaseTransactionRelevant(xt, trans );
	    boolean alreadyContained = containsBaseTrans( xt, trans);
	    if ( ! isRelevant ) {
	      // trade no longer belongs to this XT
	      ( (TransactionBuilderChangedEvent)event).setId( 3 );
	    } else if ( ! alreadyContained ) {
	      // trade newly belongs to this XT
	      ( (TransactionBuilderChangedEvent)event).setId( 1 );
	    } else {
	      // trade already in this XT was updated
	      ( (TransactionBuilderChangedEvent)event).setId( 2 );
	    }

	    return updateTransactionNode( xt, event );
	}
	
	/**
	 * The XT's tree handles the event first, then fields are recalculated for each tree event, and
	 * only then does the cache convert them, giving one builder event per tree event in the same
	 * order.
	 */
	private Event[] updateTransactionNode(ITransactionNode xt, TransactionBuilderChangedEvent event) {
		OMSTradeTree transTree = (OMSTradeTree)xt.getTree();
		if( transTree == null ) {
			return null;
		}
		Event[] treeEvents = transTree.onTransactionEvent( event );
		
		 //we need to recalculate transaction node fields  now
	    if( null != treeEvents && ! transTree.noFieldsAttached() ) {
	    	// Recalculation is skipped when the tree has no fields attached, but conversion below
	    	// still happens.
	    	for( int i = 0; i < treeEvents.length; i++ ) {
	    		 transTree.calculateOnEvent( treeEvents[i] );
	    	}
	    }
	    if( treeEvents == null ) {
	    	return null;
	    }

	    Event[] builderEvents = new Event[treeEvents.length];
	    for ( int i=0;i < treeEvents.length ;i++) {
	    	// Each tree event is cast to TreeChangedEvent, so any other type returned by the tree
	    	// throws ClassCastException here.
	    	builderEvents[i] =  tCache_.convertTransTreeToBuilderEvent( xt, (TreeChangedEvent)treeEvents[i] );
	    }
	    return builderEvents;
	}

	/**
	 * XT registry keyed by XT id; onMessageArrived is the only method here that adds entries.
	 */
	private HashMap xties_ = null;

	public int size() {
		return xties_.size();
	}

	public Iterator getTransactionNodes() {
		return xties_.values().iterator();
	}

	public ITransactionNode getTransactionNode( String xtId ) {
		return (ITransactionNode)xties_.get( xtId );
	}

	private ITransactionNode getRelevantTransactionNode( ELTAppMessage m ) {
		String xtId = XTTransactionId.getXTId( m );
		return (XTTransaction)xties_.get( xtId );
	}
	
	public ITransactionNode getRelevantTransactionNode( ITransactionNode baseTrans ) {
	    // The level is compared with the literal 9013, the same value as baseTransactionLevelId_.
	    if ( baseTrans.getType() != 9013 ) {
	        return null;
	    }
	    String xtId = XTTransactionId.getXTId( (OMSTrade) baseTrans );
	    return (XTTransaction)xties_.get( xtId );
	}

	/**
	 * A trade is relevant when its original message yields this XT's id and its portfolio id
	 * equals the XT's. Execution id "XT12AB" gives "XT12", so it matches XT "XT12" only in the
	 * same portfolio. A trade with no XT id never matches, because equals(null) is false.
	 */
	private boolean isBaseTransactionRelevant( ITransactionNode trans, ITransactionNode baseTrans ) {
		XTTransaction xt = (XTTransaction)trans;
		OMSTrade trade = (OMSTrade)baseTrans;

		String xtId = XTTransactionId.getXTId( trade );
		boolean nameOk = xt.getId().equals( xtId );
		xt.getPortfolioId();
		trade.getPortfolioId();
		boolean pfOk = trade.getPortfolioId() == xt.getPortfolioId();

		return nameOk && pfOk;
	}

	private boolean containsBaseTrans( ITransactionNode trans,
			ITransactionNode baseTrans) {
		XTTransaction xt = (XTTransaction)trans;
		OMSTrade trade = (OMSTrade)baseTrans;
		// Membership is checked by looking up a child with the trade's level and name, not by
		// object identity.
		Node child = xt.getChild( trade.levelId(), trade.name() );
	    return child != null;
	}
	
	private TransactionCache tCache_ = null;
	
	/**
	 * Defines types of supported Transaction levels 
	 */
	static int baseTransactionLevelId_ = 9013;
	/**
	 * getTransactionGroupingClause builds one grouping element per entry, in this order, starting
	 * with the XT level 8201.
	 */
	private static int[] XTLevelIds_ = new int[]{
        8201,
        9013,
        9014
    };


	public int[] getTransactionLevelIds() {
        return XTLevelIds_;
    }

    public int getBaseTransactionLevelId() {
        return baseTransactionLevelId_;
    }

	public boolean isBaseTransactionSet() {
		return true;
	}
	
	public void setWrapperMap( HashMap wrapperMap ) {
		wrapperMap_ = wrapperMap;
	}

	/**
	 * Created lazily with 17 buckets when none was set, so this getter never returns null.
	 */
	public HashMap getWrapperMap() {
		if( wrapperMap_ == null ) {
			wrapperMap_ = new HashMap( 17 );
		}
		return wrapperMap_;
	}

	public ITransactionNode getWrapper( ITransactionNode trans ) {
		return (ITransactionNode)wrapperMap_.get(trans);
	}

	
	HashMap wrapperMap_ = null;

	
    /**
     * Special grouping clause grouping executuions in transactions 
     */
    private static OMSGroupingClause XTGroupingClause_ = null;
	
    /**
     * The clause is static, so it is built on the first call and shared by every XTBuilder.
     */
    public OMSGroupingClause getTransactionGroupingClause() {
    	if( XTGroupingClause_ == null ) {
    		OMSGroupingElement groupingElements[] = new OMSGroupingElement[XTLevelIds_.length];
    		for( int i = 0; i < XTLevelIds_.length; i++ ) {
    			groupingElements[i] = new OMSGroupingElement( XTLevelIds_[i], false, true );
    		}
    		XTGroupingClause_ = new OMSGroupingClause( groupingElements, null);
    	}
		return XTGroupingClause_;
	}

	 public int[] getPredefinedFields() {
	        return null;
	 }    

}
