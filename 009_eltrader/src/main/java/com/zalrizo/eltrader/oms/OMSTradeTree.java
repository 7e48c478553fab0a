/*
 * Maintains a tree of trade entities grouped level by level by an OMSGroupingClause, and acts as
 * an Observer that turns transaction events into NodeAdded, NodeChanged or NodeRemoved events for
 * its own observers. Incoming transactions are replaced by tree-specific wrappers, recorded in
 * transToWrapper_ and grafted at the path the grouping clause computes, with missing grouping
 * nodes created on the way. Business fields are attached per level with reference counts, cascaded
 * to lower levels and split into computed, aggregated and constant views. Before each outgoing
 * event is published, attached fields are recalculated on the affected node, its subtree and its
 * ancestors.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.event.BusinessFieldsChangedEvent;
import com.zalrizo.eltrader.oms.event.MessageArrivedEvent;
import com.zalrizo.eltrader.oms.event.MessageChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeAddedEvent;
import com.zalrizo.eltrader.oms.event.NodeChangedEvent;
import com.zalrizo.eltrader.oms.event.NodeRemovedEvent;
import com.zalrizo.eltrader.oms.event.ProcessMessageEvent;
import com.zalrizo.eltrader.oms.event.TransactionAddedEvent;
import com.zalrizo.eltrader.oms.event.TransactionBuilderChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionChangedEvent;
import com.zalrizo.eltrader.oms.event.TransactionRemovedEvent;
import com.zalrizo.eltrader.oms.field.AggregatedField;
import com.zalrizo.eltrader.oms.field.BusinessField;
import com.zalrizo.eltrader.oms.field.ConstantField;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldFactory;
import com.zalrizo.eltrader.oms.field.OMSBusinessFieldsMetaData;
import com.zalrizo.util.Event;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
* A {@link Tree Tree} of {@link OMSTrade trades}.
* Allows easy grouping of trades under such subcategories as portfolios,
* various instruments etc.
*
* @see	OMSGroupingClause
*/

public class OMSTradeTree extends Tree implements Observer {
    private static final boolean NOTIFY = true;

    /**
    * @param tq a {@link OMSTradeQuery OMSTradeQuery} object of which grouping clause will
	* be used to build a tree.
    */
    OMSTradeTree (OMSTradeQuery tq) {
        super();
        // A null query is rejected before any member is set.
        if (null == tq)
            throw new IllegalArgumentException ("Bad parameters in OMSTradeTree constructor");
        mg_ = tq.messageGroup();
        // setGroupingClause must run before setBaseTransactionType, which looks up the base
        // level's index in the clause stored here; a base type of zero or less makes the tree
        // primary.
        setGroupingClause (tq.groupingClause());
        setBaseTransactionType(groupingClause().getUpperTransactionType());
        setName (tq.name());
        tq_ = tq;
        isTransactionTree_ = false;
        // This tree owns its wrapper map, keyed by shared transaction, unlike the builder-based
        // constructor, which reuses the builder's map.
        transToWrapper_ = new HashMap(7); // trade -> wrapper mapping
    }
   
    OMSTradeTree (OMSGroupingClause grCl)  {
        super();
        // Builds a tree with an empty message group and no query, so tradeQuery() returns null and
        // no name is set here.
        mg_ = new OMSMessageGroup();
        setGroupingClause(grCl);
        setBaseTransactionType(groupingClause().getUpperTransactionType());
        isTransactionTree_ = false;
        transToWrapper_ = new HashMap(7); // trade -> wrapper mapping
    }
   
    OMSTradeTree (ITransactionBuilder transactionBuilder) {
        super();
        mg_ = new OMSMessageGroup();
        transactionBuilder_ = transactionBuilder;
        // The null check comes after the assignment, so a null builder fails here with
        // IllegalStateException rather than on the next call.
        if (transactionBuilder_ == null) {
           throw new IllegalStateException("transacation builder coud not be null, tree: " + name());
        }
        int transType = transactionBuilder_.getBaseTransactionLevelId();
        setGroupingClause(transactionBuilder_.getTransactionGroupingClause());
        setBaseTransactionType(transType);
        // A transaction tree treats every transaction as relevant; see isTransactionRelevant.
        isTransactionTree_ = true;
        // The wrapper map is the builder's own object, so wrappers recorded by either side are
        // visible to both.
        transToWrapper_ = transactionBuilder_.getWrapperMap();
        int[] levelIds = transactionBuilder.getTransactionLevelIds();
        // The field arrays come from the transaction cache spec for the builder's first level id
        // and are stored by reference. Later merges and setParticularFields therefore act on the
        // same arrays and Vectors that the spec holds.
        TransactionCache.TreeFieldsSpec fieldsSpec = OMSystem.md().tCache().getPrimaryTreeFields(levelIds[0]);
        treeFields_ = fieldsSpec.treeFields_;
        aggregatedFields_ = fieldsSpec.aggregatedFields_;
        computedFields_ = fieldsSpec.computedFields_;
        constantFields_ = fieldsSpec.constantFields_;
    }

    protected void finalize() throws Throwable {
        // The finalization is logged only when the info log's output level is exactly 2; the
        // superclass finalizer then runs.
        if (OMSystem.getLogFacility().info().getOutputLevel()==2)
            OMSystem.getLogFacility().info().write( new Object[] {
                "finalizing OMSTradeTree[", new Integer(hashCode()),"] ",name()});
        super.finalize();
    }

    /**
    * The method is called at tree creation time
    */
    void buildTree() throws SQLException {
        // Primary trees are rejected because addTransactionToTree grafts nothing for them.
        if (isPrimaryTree_)
            throw new IllegalStateException ("Internal error: buildTree() does not support primary trees yet");
        Iterator transactions = mg_.getTransactions();
        if (null == transactions) return;
        while (transactions.hasNext()) {
            ITransactionNode sharedTrans = (ITransactionNode) transactions.next();
            // Each transaction goes through the same relevance filter and grafting as a live
            // addition. The returned events are dropped, so nothing is notified and no fields are
            // calculated during the build.
            addTransactionNode (sharedTrans);
        }
        
        // The build must happen before any observer registers. The check runs after the nodes have
        // been added, so a failure here leaves them in place.
        if (countObservers() > 0) {
            throw new IllegalStateException ("Internal error: improper usage of buildTree() ");
        }
    }

    /**
    * @param mg MessageGroup which notifies observers about changes
    * @param event Event object describing the event that occured
    */
    public void update (Observable mg, Object event) {
        // Collects the events this tree produces for the incoming event, then publishes them one
        // by one; a null array or null entries mean nothing changed in this tree.
        Event[] resultEvents = null;

        if (event instanceof TransactionBuilderChangedEvent) {
            TransactionBuilderChangedEvent tbche = (TransactionBuilderChangedEvent) event;
            ITransactionNode trans = tbche.getTransactionNode();            
            // An irrelevant transaction ends processing here, before the subtype dispatch; message
            // events are not filtered this way.
            if (!isTransactionRelevant(trans)) return;           
            if (event instanceof TransactionAddedEvent) {
                Event resultEvent = onTransactionAdded ((TransactionAddedEvent) event);
                resultEvents = new Event[] {resultEvent};
            } else if (event instanceof TransactionChangedEvent) {
                // A relocation yields two events, removal then addition, either of which may be
                // null.
                resultEvents = onTransactionChanged ((TransactionChangedEvent) event);
            } else if (event instanceof TransactionRemovedEvent) {
                resultEvents = onTransactionRemoved ((TransactionRemovedEvent) event);            	
            } 
            
        } else if (event instanceof MessageArrivedEvent) {
            Event resultEvent = onMessageArrived ((MessageArrivedEvent) event);
            resultEvents = new Event[] {resultEvent};
        } else if (event instanceof MessageChangedEvent) {
            Event resultevent = onMessageChanged((MessageChangedEvent) event);
            resultEvents = new Event[] {resultevent};   
        } else if (event instanceof ProcessMessageEvent) {
        	Event resultevent = onProcessMessage((ProcessMessageEvent) event);
        	resultEvents = new Event[] {resultevent};        	
        }    
        // Events of any other type produce nothing.
        if (null == resultEvents) {
            return;
        }

        for (int i = 0; i < resultEvents.length; i++) {
        	Event resultEvent = resultEvents[i];
            // Fields are recalculated before notification so observers read up-to-date values.
            // setChanged is needed for every event because Observable.notifyObservers ignores
            // calls without the changed flag and clears the flag after each call.
            if (null != resultEvent) {
             // calculate fields here
                calculateOnEvent (resultEvent);
                setChanged ();
                // Each outgoing event is marked as its own triggering event.
                resultEvent.setTriggeringEvent (resultEvent);
                notifyObservers (resultEvent);
            }
        }
    }
    
    /**
     * Same dispatch as update, but each branch publishes inline. A TransactionRemovedEvent matches
     * none of the transaction branches here and produces nothing.
     */
    public void updateOld (Observable mg, Object event) {
        if (event instanceof TransactionBuilderChangedEvent) {
            TransactionBuilderChangedEvent tbche = (TransactionBuilderChangedEvent) event;
            ITransactionNode trans = tbche.getTransactionNode();            
            if (!isTransactionRelevant(trans)) return;           
            if (event instanceof TransactionAddedEvent) {
                Event resultEvent = onTransactionAdded ((TransactionAddedEvent) event);
                if (null == resultEvent) {
                    return;
                }
             // calculate fields here
                calculateOnEvent (resultEvent);
                setChanged ();
                resultEvent.setTriggeringEvent (resultEvent);
                notifyObservers (resultEvent);
            } else if (event instanceof TransactionChangedEvent) {
                Event[] resultEvents = onTransactionChanged ((TransactionChangedEvent) event);
                if (null == resultEvents) {
                    return;
                }

                for (int i = 0; i < resultEvents.length; i++) {
                	Event resultEvent = resultEvents[i];
                    if (null != resultEvent) {
                     // calculate fields here
                        calculateOnEvent (resultEvent);
                        setChanged ();
                        resultEvent.setTriggeringEvent (resultEvent);
                        notifyObservers (resultEvent);
                    }
                }
            }
        } else if (event instanceof MessageArrivedEvent) {
            Event resultEvent = onMessageArrived ((MessageArrivedEvent) event);
            if (null == resultEvent) {
                return;
            }
         // calculate fields here
            calculateOnEvent (resultEvent);
            setChanged ();
            resultEvent.setTriggeringEvent (resultEvent);
            notifyObservers (resultEvent);

        } else if (event instanceof MessageChangedEvent) {
            Event resultevent = onMessageChanged((MessageChangedEvent) event);
            if (null == resultevent)
                return;
         // calculate fields here
            calculateOnEvent (resultevent);
            setChanged ();
            resultevent.setTriggeringEvent( resultevent );
            notifyObservers (resultevent);
        } else if (event instanceof ProcessMessageEvent) {
            Event resultevent = onProcessMessage( (ProcessMessageEvent) event);
            if (null == resultevent)
                return;
         // calculate fields here
            calculateOnEvent (resultevent);
            setChanged ();
            resultevent.setTriggeringEvent( resultevent );
            notifyObservers (resultevent);
        }
    }
    
    /**
     * Primary and transaction trees accept every transaction; other trees accept only transactions
     * whose type equals the base level id. For example, with base level id 5 a type-5 node passes
     * and a type-6 node is ignored.
     */
    public boolean isTransactionRelevant (ITransactionNode trans) {
        if (isPrimaryTree_)
            return true;
        if (isTransactionTree_)
            return true;   
        return (trans.getType() == baseTransactionLevelId_);
    }
    
    Event addTransactionNode(ITransactionNode trans) {	
    	// Defaults calcNow to true.
    	return addTransactionNode(trans, true);
    }
    
    Event addTransactionNode (ITransactionNode trans, boolean calcNow) {
        if (!isTransactionRelevant(trans)) {
            return null;
        }
        // The wrapper, not the shared transaction, is what gets inserted; it is bound to this tree
        // before grafting.
        ITransactionNode transWrapper = trans.createWrapper();
        ((Node) transWrapper).setTree(this);
        Event event = addTransactionToTree(transWrapper);
        // The mapping is recorded only when grafting produced an event. When there is no path, or
        // the nearest existing node is already at the transaction's level, the wrapper is
        // discarded, and getTrade and getNodeForTree will not find it.
        if (event != null) {
            transToWrapper_.put(trans, transWrapper);      
        }
        return event;
    }
    
    private Event removeTransactionNode(ITransactionNode trans) {
        // The mapping is removed before the node, so an unknown transaction gives a null wrapper
        // and the tree is left untouched.
        ITransactionNode transWrapper = (ITransactionNode) transToWrapper_.remove (trans); 
        return removeTransactionFromTree(transWrapper);
    }
    
    private Event removeTransactionFromTree(ITransactionNode transWrapper) {
    	if (transWrapper == null) return null;
    	// Removal of the wrapper's twig is left to Tree.removeTwig, whose event is returned as is.
    	return removeTwig((Node) transWrapper);
    }
	
	/**
	 * Added and changed events are mapped as update maps them; any other subtype, removal
	 * included, yields null.
	 */
	Event[] onTransactionEvent (TransactionBuilderChangedEvent event) {
		if (event instanceof TransactionAddedEvent) {
			Event out = onTransactionAdded((TransactionAddedEvent) event);
			return new Event[] {out};
		} else if (event instanceof TransactionChangedEvent) {
			return onTransactionChanged((TransactionChangedEvent) event);
		} else {
			return null;
		}
	}
    
    private Event onTransactionAdded(TransactionAddedEvent event) {    	   	
        ITransactionNode trans = event.getTransactionNode();
        return addTransactionNode(trans);
    }
    
    
    /**
     * Processes TransactionChangedEvent events
     * @param event TransactionChangedEvent object
     * @return An event to be generated by the tree (can be null)
     */
    Event[] onTransactionChanged (TransactionChangedEvent event) {
        ITransactionNode trans = ((TransactionBuilderChangedEvent)event).getTransactionNode();
        trans.getOriginalMessage();
        
        if (!isTransactionRelevant(trans)) {
            return null;
        }
		// When nodeChanged is set, the change lies below the transaction itself. The reported
		// nodes are translated through getNodeForTree, so a shared transaction that has a wrapper
		// here is reported as that wrapper.
		TradeEntity nodeChanged = ((TransactionBuilderChangedEvent)event).getNodeChanged();
		TradeEntity nodeAdded = ((TransactionBuilderChangedEvent)event).getNodeAdded();
		TradeEntity nodeRemoved = ((TransactionBuilderChangedEvent)event).getNodeRemoved();
		if (nodeChanged != null) {
			Node child;
			Node parent;
			Event outEvent = null;
			if (nodeAdded != null) {
				child = getNodeForTree(nodeAdded);
				// The parent is read from the mapped child and mapped again, so a child under a
				// shared transaction is reported under its wrapper where one exists.
				parent = getNodeForTree(child.parent());
				outEvent = new NodeAddedEvent(this, child, parent);	
			} else if (nodeRemoved != null) {
				child = getNodeForTree(nodeRemoved);
				// For a removal, the removed node's parent is not consulted; nodeChanged serves as
				// the parent.
				parent = getNodeForTree(nodeChanged);		
				outEvent = new NodeRemovedEvent(this, child, parent);
			} else {
				child = getNodeForTree(nodeChanged);
				parent = getNodeForTree(child.parent());
				outEvent = new NodeChangedEvent(this, child, parent);
			}
	        return new Event[] {outEvent};
		} 
     
        // In a primary tree the shared transaction is reported as changed directly, with no
        // relocation check.
        if (isPrimaryTree_) {
            Event outEvent = new NodeChangedEvent (this, (Node) trans, ((Node) trans).parent()); 
            return new Event[] {outEvent};
        }
        
        Event outEvent = null;
        Node transForTree = getNodeForTree((Node)trans); // find the tree-specific wrapper
        // The event id selects the action. 1 grafts the transaction. 2 keeps it in place when its
        // grouping path is unchanged and otherwise moves it by removal and re-addition. 3 removes
        // it and detaches its fields from the transaction cache. Any other id yields null.
        switch (((Event)event).getId()) {
        case 1:            
            outEvent = addTransactionNode(trans);
            return new Event[] {outEvent};
        case 2:
            boolean eq = compareLocation((ITransactionNode) transForTree);
            if (eq) {
                outEvent = new NodeChangedEvent (this, (TradeEntity)transForTree, 
                                                     ((TradeEntity)transForTree).parent());
                return new Event[] {outEvent}; 
            } 
            Event outEvent1 = removeTransactionNode(trans);
            Event outEvent2 = addTransactionNode(trans);
            return new Event[] {outEvent1, outEvent2}; 
        case 3:
            outEvent = removeTransactionNode(trans);
            // fieldSpecForTrans_ is whatever was cached last; it stays null until attachFields or
            // getFieldSpecForTransaction fills it.
            OMSystem.md().tCache().detachFields(trans, fieldSpecForTrans_);
            return new Event[] {outEvent};
        default: break;
        }
        return null;
    }
    
    /**
     * Unlike onTransactionChanged, removal ignores the event id. Outside a primary tree the mapped
     * wrapper, if any, is removed, and the transaction's fields are detached from the cache using
     * the cached transaction field spec.
     */
    protected Event[] onTransactionRemoved(TransactionRemovedEvent event) {
        ITransactionNode trans = ((TransactionBuilderChangedEvent)event).getTransactionNode();
        trans.getOriginalMessage();
        
        if (!isTransactionRelevant(trans)) {
            return null;
        }
        if (isPrimaryTree_) {
            Event outEvent = new NodeChangedEvent (this, (Node) trans, ((Node) trans).parent()); 
            return new Event[] {outEvent};
        }
        getNodeForTree((Node)trans); // find the tree-specific wrapper
        Event outEvent = removeTransactionNode(trans);
        OMSystem.md().tCache().detachFields(trans, fieldSpecForTrans_);
        return new Event[] {outEvent}; 
    }
    
    /**
     * An earlier version of onTransactionChanged().
     */
    Event[] onTransactionChangedPrev (TransactionChangedEvent event) {
        // Follows onTransactionChanged except that nodeRemoved is not read: with nodeChanged set,
        // anything other than an addition is reported as a NodeChangedEvent.
        ITransactionNode trans = ((TransactionBuilderChangedEvent)event).getTransactionNode();
        trans.getOriginalMessage();
        
        if (!isTransactionRelevant(trans)) {
            return null;
        }
        TradeEntity nodeChanged = ((TransactionBuilderChangedEvent)event).getNodeChanged();
        TradeEntity nodeAdded = ((TransactionBuilderChangedEvent)event).getNodeAdded();
        
        if (nodeChanged != null) {
            Node child;
            Node parent;
            Event outEvent = null;
            if (nodeAdded != null) {            	
                child = getNodeForTree(nodeAdded);
                parent = getNodeForTree(child.parent());
                outEvent = new NodeAddedEvent (this, child, parent);
            } else {
                child = getNodeForTree(nodeChanged);
                parent = getNodeForTree(child.parent());
                outEvent = new NodeChangedEvent(this, child, parent);
            }
            return new Event[] {outEvent};
        }
     
        if (isPrimaryTree_) {
            Event outEvent = new NodeChangedEvent (this, (Node) trans, ((Node) trans).parent()); 
            return new Event[] {outEvent};
        }
        
        Event outEvent = null;
        Node transForTree = getNodeForTree((Node)trans); // find the tree-specific wrapper
        switch (((Event)event).getId()) {
        case 1:            
            outEvent = addTransactionNode(trans);
            return new Event[] {outEvent};
        case 2:
            boolean eq = compareLocation((ITransactionNode) transForTree);
            if (eq) {
                outEvent = new NodeChangedEvent (this, (TradeEntity)transForTree, 
                                                     ((TradeEntity)transForTree).parent());
                return new Event[] {outEvent}; 
            } 
            Event outEvent1 = removeTransactionNode(trans);
            Event outEvent2 = addTransactionNode(trans);
            return new Event[] {outEvent1, outEvent2}; 
        case 3:
            outEvent = removeTransactionNode(trans);
            OMSystem.md().tCache().detachFields(trans, fieldSpecForTrans_);
            return new Event[] {outEvent};
        default: break;
        }
        return null;
    }
    
    /**
     * Looks the wrapper up directly in transToWrapper_ instead of using getNodeForTree, and
     * substitutes it by hand wherever a reported node or parent is the shared transaction.
     */
    Event[] onTransactionChangedOld (TransactionChangedEvent event) {
        ITransactionNode trans = ((TransactionBuilderChangedEvent)event).getTransactionNode();
        trans.getOriginalMessage();
        if (!isTransactionRelevant(trans)) {
            return null;
        }
        Node wrapper = null;
        if (transToWrapper_ != null) { 
            wrapper = (Node) transToWrapper_.get (trans);
        }
        TradeEntity descAdded = ((TransactionBuilderChangedEvent)event).getNodeAdded();
        TradeEntity descChanged = ((TransactionBuilderChangedEvent)event).getNodeChanged();
        // A primary tree keeps no wrappers, so finding one for this transaction means the tree's
        // state is inconsistent.
        if (wrapper != null && isPrimaryTree_) {
            throw new IllegalStateException ("Incompatible data members in tree " + name());
        }
        if (isPrimaryTree_) {
            Event outEvent = null;
            // Primary trees report descendant nodes and their parents exactly as the event gives
            // them.
            if (descAdded != null) {
                outEvent = new NodeAddedEvent (this, descAdded, descAdded.parent());
            } else if (descChanged != null) {
                outEvent = new NodeChangedEvent (this, descChanged, descChanged.parent());
            } else {
                outEvent = new NodeChangedEvent(this, (Node) trans, ((Node) trans).parent());
            }
            return new Event[] {outEvent};
        }
        Event outEvent = null;
        if (descChanged!=null) {
            if (descAdded != null) {
                Node parent = descAdded.parent();
                // Only a direct child of the shared transaction needs its parent swapped for the
                // wrapper; the parents of deeper descendants are not the transaction.
                if (parent == trans) parent = wrapper;
                outEvent = new NodeAddedEvent (this, descAdded, parent);
            } else { 
                if (descChanged != trans) {
                    Node parent = descChanged.parent();
                    if (parent == trans) parent = wrapper;
                    outEvent = new NodeChangedEvent (this, descChanged, parent); 
                } else {
                    outEvent = new NodeChangedEvent (this, wrapper, wrapper.parent());
                }
            }
            return new Event[] {outEvent};
         }
        
        switch (((Event)event).getId()) {
        case 1:            
            outEvent = addTransactionNode(trans);
            return new Event[] {outEvent};
        case 2:
            // wrapper is null when the transaction was never grafted; compareLocation then returns
            // false and the remove-and-add branch runs.
            boolean eq = compareLocation((ITransactionNode) wrapper);
            if (eq) {
                outEvent = new NodeChangedEvent (this, (TradeEntity)wrapper, 
                                                     ((TradeEntity)wrapper).parent());
                return new Event[] {outEvent}; 
            } 
            Event outEvent1 = removeTransactionNode(trans);
            Event outEvent2 = addTransactionNode(trans);
            return new Event[] {outEvent1, outEvent2}; 
                
        case 3:
            outEvent = removeTransactionNode(trans);
            OMSystem.md().tCache().detachFields(trans, fieldSpecForTrans_);
            return new Event[] {outEvent};
            
        default: break;
        }
        
        return null;
    }
    
    /**
    * Detaches the given fields from the tree.
    * @see #detachFields(Object, OMSTradeReport)
    */
    public Event detachFields (Object tags) {
        return detachFields (tags, null);
    }
    
    /**
    * Allows clients to add their subtrees to the tree.
    * Trades are added as plain children.
    * @param parent The parent of the alien subtree
    * @param root Root node of the alien subtree
    */
    public synchronized void addSubtree (Node parent, Node root) {
        if (null == parent || null == root)
            throw new IllegalArgumentException ("Arguments must not be null");    
        // Trade roots are attached with addChild; any other root goes through Tree.addSubtree.
        if (root instanceof OMSTrade) {
            addChild (parent, root);
        } else {
            super.addSubtree (parent, root);
        }
    }
    

    public OMSMessageGroup messageGroup() {
        return mg_;
    }

    public OMSTradeQuery tradeQuery() {
        return tq_;
    }

    /**
    * @see #getNamePath
    */
    public synchronized String getPath (Node n) {
        return getNamePath (n);
    }
    

    public String getNamePath (Node n) {
        // The path comes from getTreePathNew, so a node living in a transaction's own tree gets a
        // path through this tree's wrapper.
        return (getTreePathNew (n)).getNamePath();
    }

    public synchronized Vector getAncestors (Node n) {
        // Primary trees use Tree's plain parent chain.
        if (isPrimaryTree_)
            return super.getAncestors (n);
        
        Vector ancs = new Vector(7);
        Node toAdd = null;
        // Each step maps the node through getNodeForTree and continues from the mapped node's
        // parent, so the walk crosses from a shared transaction onto its wrapper's branch. The
        // walk stops after the first node whose parent is null. For shared trade T whose wrapper W
        // sits under portfolio P under a parentless root R, the result is W, P, R.
        for(Node parent = n; parent != null; parent = toAdd.parent()) {
        	toAdd = getNodeForTree(parent);
        	if (toAdd == null) {
        		toAdd = parent;
        	}
            ancs.addElement(toAdd);
        }

        return ancs;
    }
    
    public synchronized Vector getAncestorsOld (Node n) {
        // When n sits directly under a base-level transaction, ancestors are taken from that
        // transaction's wrapper and n is placed first; other nodes use Tree.getAncestors.
        Node parent = n.parent();
        if (parent != null && parent.levelId() == baseTransactionLevelId_) {
            Node wrapper = (Node) transToWrapper_.get (parent);
            Vector ancs = super.getAncestors (wrapper);
            ancs.insertElementAt (n, 0); // n will be the first element of ancs
            return ancs;
        } else {
            return super.getAncestors (n);
        }
    }    
    
    public synchronized OMSTrade getTrade (OMSExecution exec) {
        // Resolves the execution's shared trade to its wrapper in this tree; null when that trade
        // was not grafted here.
        OMSTrade sharedTrade = exec.getTrade();
        return (OMSTrade) transToWrapper_.get (sharedTrade);
    }

    public final synchronized OMSTrade getTrade (OMSTrade sharedTrade) {
        return (OMSTrade) transToWrapper_.get(sharedTrade);
    }

    /**
    * Processes MessageArrivedEvent events
    * @param event MessageArrivedEvent object
    * @return An event to be generated by the tree (can be null)
    */
    Event onMessageArrived (MessageArrivedEvent event) {
        // Only logs at debug level and returns null, so update publishes nothing for a
        // MessageArrivedEvent.
        OMSystem.getLogFacility().debug().write(1, new Object[] {
                                                    "Method OMSTradeTree.onMessageArrived() is not implemented yet ",
                                                    " ..."
                                                 });
        return null;
    }

    /**
    * Processes MessageChangedEvent events
    * @param event MessageChangedEvent object
    * @return An event to be generated by the tree (can be null)
    */
    Event onMessageChanged (MessageChangedEvent event) {
        // Only logs at debug level and returns null, so update publishes nothing for a
        // MessageChangedEvent.
        OMSystem.getLogFacility().debug().write (1, new Object[] {
                                                    "Method OMSTradeTree.onMessageChanged() is not implemented yet ",
                                                    " ..."
                                                 });
        return null;
    }

	private Event onProcessMessage(ProcessMessageEvent event) {
		// Only logs at debug level and returns null, so update publishes nothing for a
		// ProcessMessageEvent.
		OMSystem.getLogFacility().debug().write (1, new Object[] {
                                                    "Method OMSTradeTree.onProcessMessage() is not implemented yet ",
                                                    " ..."
                                                 });
		return null;
	}
    
    
    /**
     * Returns null for level ids of zero or less. A node of this tree gets its ordinary path. A
     * node from a transaction's own tree gets this tree's path to that transaction's wrapper
     * followed by its path in the foreign tree; for example, a three-element path to the wrapper
     * plus a two-element lower path gives five elements.
     */
    public synchronized OMSTreePath getTreePathNew(Node n) {
        if (n.levelId() <= 0) return null;
        if (n.tree() == this) {
            return super.getTreePath(n);
        }
        int nodeIndex = getLevelIndex (n.levelId());
        // Only nodes at or below the base transaction index can come from a foreign tree, and a
        // primary tree has no such split, so anything else is rejected.
        if (isPrimaryTree_ || nodeIndex < baseTransactionIndex_) {
            throw new IllegalStateException ("Bad tree " + name());
        }
        Tree transTree = n.tree();
        if (transTree == null) {
            throw new IllegalStateException ("Bad tree " + name());
        }
        OMSTreePath lowerPath = transTree.getTreePath(n);
        // The foreign tree's transaction is taken to be the first child of its root, and its
        // wrapper must be mapped here for getTreePath to receive a node of this tree.
        Node trans = transTree.root().firstChild();
        Node transWrapper = (Node) transToWrapper_.get (trans);
        OMSTreePath upperPath = getTreePath (transWrapper);
        upperPath.appendElements (lowerPath);
        return upperPath;
    }
    
    /**
     * Reports whether a wrapper still sits where the grouping clause would place it now; false,
     * which forces relocation, when either path is missing or the sizes differ. Example: a
     * recomputed path P1/I2/T against the current P1/I1/T has the same size 3, but the first two
     * elements differ, so the result is false.
     */
    private boolean compareLocation (ITransactionNode transWrapper) {
     // Obtain OMSTreePath which corresponds to the given trade wrapper using the new trade
        if (transWrapper == null) {
            return false;
        }
        OMSTreePath pathNew = (groupingClause()).makePathForTransaction(transWrapper);
        if (pathNew == null) {
            return false;
        }
     // Obtain OMSTreePath which corresponds to the given trade wrapper using the same wrapper
        OMSTreePath pathOld = getTreePathNew((Node)transWrapper);
        if (pathOld == null) { 
                return false;
        }
     // Compare upper parts of both paths
        int size = pathNew.size(); 
        if (size != pathOld.size()) { 
            return false;
        }
        boolean eq = pathOld.compareUpperPart (pathNew, size-1);   // We do not need to compare a transaction itself.  
        return eq;
    }


    /**
    * Creates a node which can be inserted into the tree
    */
    static TradeEntity createNode (OMSGroupingElement ge, String name) {
        // Executions and trades are never created here, because the transaction level is filled by
        // the grafted wrapper itself.
        int levelId = ge.levelId();
        if (ge.isExecution() || ge.isTrade()) {
            throw new IllegalStateException ("createNode should not be called for executions nor trades");
        }
        // Level ids 2 and 60 are matched before the portfolio test, so they take precedence even
        // if the element also reports itself as a portfolio. Every remaining element becomes a
        // generic business-field entity keyed by its level id.
        if (levelId == 2) {
            return new OMSTradeSide (name);        
        } else if (levelId == 60) {
            return new OMSTradeInstrument (name);
        } else if (ge.isPortfolio()) {
            return new OMSPortfolio (ge.categoryLevelId(), name);
        } else {
            return new OMSBusinessFieldTradeEntity (levelId, name);
        }
    }    
    
    /**
     * Normalizes a field specification into a Hashtable from Integer level id to an int[] of tags,
     * or null when there is nothing to attach.
     */
    private Hashtable makeFieldSpec (Object fieldSpec) {
        
        if (fieldSpec == null) return null;
        
        // A Vector[] must be aligned with the grouping clause: element i holds the fields for
        // treeLevelIds_[i], and there must be at least as many elements as levels. Levels with
        // empty vectors get no entry.
        if (fieldSpec instanceof Vector[]) {
            Vector[] arr = (Vector[]) fieldSpec;

         // if input parameter is useless then do nothing
            if (isEmpty(arr)) {
                return null;
            }

            Hashtable reportTags = new Hashtable(arr.length + 1, 1.0f);
            for (int idx=0; idx < treeLevelIds_.length; idx++) {
                int levelId = treeLevelIds_[idx];
                if (isEmpty(arr[idx])) {
                    continue;
                }
                int[] tags = new int[arr[idx].size()];
                int i = 0;
                Enumeration en = arr[idx].elements();
                while (en.hasMoreElements()) {
                    tags[i++] = ((BusinessField) en.nextElement()).tag();
                }
                reportTags.put (new Integer(levelId), tags);
            }
            return reportTags;
        }

        int[] tagsArray = null;

        // A single Vector or int[] applies to every level, and each level id maps to the same
        // array instance. Example: tags {101, 102} on levels 10, 20 and 30 give three entries
        // sharing one array.
        if (fieldSpec instanceof Vector) {
            tagsArray = OMSBusinessFieldsMetaData.copyToIntArray ((Vector) fieldSpec);
        } else if (fieldSpec instanceof int[]) {
            tagsArray = (int[]) fieldSpec;
        } else {
           throw new IllegalArgumentException("Vecor[], Vector and int[] are supported");
        }

        // if input parameter is useless then do nothing
        if (null == tagsArray || 0 >= tagsArray.length) {
            return null;
        }

        Hashtable reportTags = new Hashtable(treeLevelIds_.length + 1, 1.0f);
        for (int idx=0; idx < treeLevelIds_.length; idx++) {
            int levelId = treeLevelIds_[idx];
            reportTags.put (new Integer(levelId), tagsArray);
        }

        return reportTags;
    }

    /**
    * Merges the second vector into the first one
    */
    public void unionCommon (Vector first, Vector second) {
        // Appends, in second's order, each element of second that first does not already contain
        // (by equals). A duplicate inside second is appended once, since the first copy is already
        // in first when the second is checked.
        Enumeration en = second.elements(); 
        while (en.hasMoreElements()) {
            Object o = en.nextElement(); 
            if (!first.contains(o)) {
                first.addElement (o);
            }
        }
    }

    /**
    * Removes the 'tags' collection from the 'fields' one.
    * Also adds removed fields to 'removed' collection.
    *
    * @return actually removed fields
    */
    public static Vector removeFields (Vector fields, Vector tags, Vector removed) {

        boolean modified = false;

        // Null or empty tags return null without touching removed; otherwise the caller's removed
        // vector is returned, extended in place.
        if (tags == null || tags.size() == 0) {
            return null;
        }

        BusinessField sample = null;
        BusinessField bf = null;
        int tag = 0;
        Enumeration en = tags.elements();
        while (en.hasMoreElements()) {
            Object o = en.nextElement();
            // Tags may be Integers or BusinessFields; either kind is reduced to its tag number.
            if (o instanceof Integer) {
                tag = ((Integer)o).intValue();
            } else if (o instanceof BusinessField) {
                tag = ((BusinessField)o).tag();
            }
            // A fresh factory sample serves only as a search key, and indexOf relies on its equals
            // to find the stored field. Unknown tags are logged and skipped.
            sample = OMSBusinessFieldFactory.create (tag);
            if (sample == null) {
                OMSystem.getLogFacility().error().write(0, new Object [] {"unknown field ", new Integer(tag)});
                continue;
            }
            int index = fields.indexOf (sample); 
            if (index < 0) {
                continue;
            }
            bf = (BusinessField) fields.elementAt (index);
            // Fields are reference counted: a field leaves fields and enters removed only when
            // decreaseCount returns zero. A return of 1, for example, leaves it in place.
            int refCount = bf.decreaseCount();
            if (refCount == 0) {
                fields.removeElementAt(index);
                removed.addElement(bf);
                modified = true;
            }
        }

        return removed;
    }


    /**
    * Appends new fields from 'tags' collection and appends them to 'fields' collection.
    * Also adds added fields to 'added' collection.
    *
    * @return actually added fields
    */
    public static Vector mergeFields (Vector fields, Vector tags, Vector added) {
        // Same empty-input rule as removeFields: null or empty tags return null and leave added
        // untouched.
        if (tags == null || tags.size() == 0) {
            return null;
        }

        BusinessField sample = null;
        int tag = 0;
        Enumeration en = tags.elements(); 
        while (en.hasMoreElements()) {
            Object o = en.nextElement();
            if (o instanceof Integer) {
                tag = ((Integer)o).intValue();
            } else if (o instanceof BusinessField) {
                tag = ((BusinessField)o).tag();
            }
            sample = OMSBusinessFieldFactory.create (tag);
            if (sample == null) {
                OMSystem.getLogFacility().error().write(0, new Object [] {"unknown field ", new Integer(tag) });
                continue;
            }
            // A new tag stores the factory sample itself, reports it in added and raises its
            // count. A tag already present only has the stored instance's count raised, so
            // repeated merges of one tag add it once and count every merge.
            int index = fields.indexOf (sample); 
            if (index < 0) {
                fields.addElement (sample);
                added.addElement (sample); // added
                sample.increaseCount();
            } else {
                BusinessField cf = (BusinessField) fields.elementAt (index);
                cf.increaseCount();
            }
        }

        return added;
    }
    
    /**
     * Collects the tags at tradeIndex_ and execIndex_ under the fixed keys 9013 and 9014,
     * respectively. Returns null when fields is null or both levels are empty;
     * noFieldsForCacheTree requires one vector per tree level.
     */
    private Hashtable makeFieldSpecForCacheTree (Vector[] fields) {
        if (noFieldsForCacheTree(fields)) {
            return null;
        }
        Hashtable fieldSpec = new Hashtable(3, 1.0f);
        if (fields[tradeIndex_].size() > 0) {
            int i=0;
            int[] tagsForTrades = new int[fields[tradeIndex_].size()];
            Enumeration en = fields[tradeIndex_].elements();
            while (en.hasMoreElements()) {
                tagsForTrades[i++] = ((BusinessField) en.nextElement()).tag();
            }
            fieldSpec.put(new Integer(9013), tagsForTrades);
        }
        if (fields[execIndex_].size() > 0) {
            int i=0;
            int[] tagsForExecs= new int[fields[execIndex_].size()];
            Enumeration en = fields[execIndex_].elements();
            while (en.hasMoreElements()) {
                tagsForExecs[i++] = ((BusinessField) en.nextElement()).tag();
            }
            fieldSpec.put(new Integer(9014), tagsForExecs);
        }
        if (fieldSpec.size()==0) {
            return null;
        } else {
            return fieldSpec;
        }
    }
    
    
    /**
     * Merges the fields given per level into the tree fields; a level's fields
     * are merged into all lower levels as well.
     * @return the fields actually added, one vector per level
     */
    private synchronized Vector[] mergeFields (Hashtable reportTags) {
        
        // Null or empty specs return null and leave treeFields_ untouched.
        if (reportTags == null || reportTags.size() == 0) {
            return null;
        }
        
        // The per-level vectors are created on the first merge, one per grouping level.
        if (treeFields_ == null) {
        	treeFields_ = new Vector[treeLevelIds_.length];
	        for (int i=0; i < treeFields_.length; i++) {
	            treeFields_[i] = new Vector(16, 8);
	        }
        }
        
        // addedFields runs parallel to treeFields_ and collects only the fields that were new at
        // each level.
        Vector[] addedFields = new Vector[treeFields_.length];
        for (int i=0; i < treeFields_.length; i++) { 
            addedFields[i] = new Vector(16, 8); 
        }
        
        int[] reportLevelFields = null;
        OMSGroupingClause gc = groupingClause();
        OMSGroupingElement ge = null;
        
        for (int grIndex = 0; grIndex < treeFields_.length; grIndex++) {
            // find some fields from hash 
            ge = gc.elementAt(grIndex);
            // A level's tags may be keyed by the grouping element's name or by its Integer level
            // id; the name wins when both are present.
            reportLevelFields = (int[])reportTags.get(ge.name());
            if (reportLevelFields == null) {
                reportLevelFields = (int[])reportTags.get(new Integer(ge.levelId()));
            }
            if (reportLevelFields == null) { // this level isn't marked
                continue;
            } 

            // The int tags are copied into a Vector through copyExtended, the form the static
            // mergeFields consumes.
            Vector reportLevelFieldsExt = new Vector(reportLevelFields.length, reportLevelFields.length/2 + 1); 
            OMSBusinessFieldsMetaData.copyExtended (reportLevelFieldsExt, reportLevelFields);
            
            // merge them
            
            mergeFields(treeFields_[grIndex], reportLevelFieldsExt, addedFields[grIndex]);
            
            // scan lower levels
            
            for (int lower = grIndex+1; lower < treeFields_.length; lower++) {
                // merge them as well
                mergeFields(treeFields_[lower], reportLevelFieldsExt, addedFields[lower]);
            }
        }
        
        // Cascading counts a field once at the level it is given for and once at each lower level.
        // Example with three levels: a tag given for level 0 and again for level 1 is counted once
        // at level 0 and twice at levels 1 and 2. Both lists are then sorted.
        for (int i=0; i < treeFields_.length; i++) {
            OMSBusinessFieldsMetaData.sortFields (treeFields_[i]);
            OMSBusinessFieldsMetaData.sortFields (addedFields[i]);
        }
        
        // The computed, aggregated and constant views are rebuilt only when some level actually
        // gained a field.
        if (!isEmpty(addedFields)) {
        	setParticularFields();
        }
        
        return addedFields;
    }
    
    /**
     * Removes the fields given per level from the tree fields; a level's fields
     * are removed from all lower levels as well.
     * @return the fields actually removed, one vector per level
     */
    private synchronized Vector[] removeFields (Hashtable reportTags) {
        
        // Unlike mergeFields, this method does not create the per-level vectors, so fields must
        // have been merged before it is called.
        if (reportTags == null || reportTags.size() == 0) {
            return null;
        }
        
        Vector[] removedFields = new Vector[treeFields_.length];
        for (int i=0; i < treeFields_.length; i++) { 
            removedFields[i] = new Vector(16, 8); 
        }
        
        int[] reportLevelFields = null;
        OMSGroupingClause gc = groupingClause();
        OMSGroupingElement ge = null;
        
        for (int grIndex = 0; grIndex < treeFields_.length; grIndex++) {
            // find some fields from hash 
            ge = gc.elementAt(grIndex);
            reportLevelFields = (int[])reportTags.get(ge.name());
            if (reportLevelFields == null) {
                reportLevelFields = (int[])reportTags.get(new Integer(ge.levelId()));
            }
            if (reportLevelFields == null) { // this level isn't marked
                continue;
            } 

            Vector reportLevelFieldsExt = new Vector(reportLevelFields.length, reportLevelFields.length/2 + 1); 
            OMSBusinessFieldsMetaData.copyExtended (reportLevelFieldsExt, reportLevelFields);
            
            // remove them
            
            removeFields(treeFields_[grIndex], reportLevelFieldsExt, removedFields[grIndex]);
            
            // scan lower levels
            
            for (int lower = grIndex+1; lower < treeFields_.length; lower++) {
                // remove them as well
                removeFields(treeFields_[lower], reportLevelFieldsExt, removedFields[lower]);
            }
        }
        
        // Removal mirrors the merge level by level, but nothing is re-sorted. The derived views
        // are rebuilt only if some field's count reached zero.
        if (!isEmpty(removedFields)) {
        	setParticularFields();
        }
        return removedFields;
    }
    
    /**
     * Returns the level's index in the grouping clause; callers treat a negative result as an
     * unknown level.
     */
    private int getLevelIndex(int levelId) {
        return groupingClause().getIndexOfElement(levelId);
    }
    
    
    /**
     * Walks the subtree depth first and strips from each TradeEntity the values of the fields
     * listed for its level. Other nodes are skipped, but their children are still visited; fields
     * must have one vector per tree level.
     */
    private void removeFieldValues(Node from, Vector[] fields) {
        if (fields == null) {
            throw new IllegalArgumentException("The second parameter must not be null");
        }
        if (from instanceof TradeEntity) {
            int levelIndex = getLevelIndex(((TradeEntity)from).levelId());
            // A level index outside the array means fields does not match this tree's grouping,
            // and the call is rejected.
            if (levelIndex < 0 || levelIndex >= fields.length) {
                throw new IllegalArgumentException("The second parameter does not correspond this tree");
            }
            ((TradeEntity)from).removeValues(fields[levelIndex]);
        }
        Node n = from.firstChild();
        while (n != null) {
            removeFieldValues(n, fields);
            n = n.next();
        }
    }
    
    /**
    * Not implemented: only logs a debug message.
    *
    * @return always null
    */
    public synchronized Event detachFields(Object tags, OMSTradeReport report) {
        OMSystem.getLogFacility().debug().write(1, new Object[] {
                                                "Method OMSTradeTree.detachFileds is not implemented yet ",
                                                " ..."
                                             });
        return null;
        }
    
    /**
    * Returns the value of the field found on the node itself
    * or on its nearest ancestor below the root.
    */
    public ELTValue findFieldValueForNode(int fieldTag, Node node) {
        
        // Each non-root node on the way up is cast to TradeEntity, and the root's own value is
        // never read. Example: for a trade lacking the field under a portfolio that holds it, the
        // portfolio's value is returned.
        ELTValue value = null;
        
        Node n = node;
        while (!n.isRoot() && null == value) {
            value = ((TradeEntity)n).getValue(fieldTag);
            n = n.parent();
        } 
        return value;
    }
    
    /**
    * Returns (allocates) a vector that contains all fields of given
    * vector of type AggregatedField
    */
    static Vector getAggregatedFields (Vector fields) {
        
        // Null or empty input yields null rather than an empty Vector; getConstantFields and
        // getComputedFields follow the same rule.
        if (fields == null || fields.size() == 0) {
            return null;
        }
        
        Vector aggr = new Vector(fields.size()); 
        Enumeration en = fields.elements();
        while (en.hasMoreElements()) {
            Object obj = en.nextElement();
            if (obj instanceof AggregatedField) {
                aggr.addElement(obj);
            }
        }
        return aggr;
    }
    
    static Vector getConstantFields (Vector fields) {
        
        if (fields == null || fields.size() == 0) {
            return null;
        }
        
        Vector constf = new Vector(fields.size()); 
        Enumeration en = fields.elements();
        while (en.hasMoreElements()) {
            Object obj = en.nextElement();
            if (obj instanceof ConstantField) {
                constf.addElement(obj);
            }
        }
        return constf;
    }
    
    static Vector getComputedFields (Vector fields) {
        
        if (fields == null || fields.size() == 0) {
            return null;
        }
        
        Vector compt = new Vector(fields.size()); 
        Enumeration en = fields.elements();
        while (en.hasMoreElements()) {
            Object obj = en.nextElement();
            // Everything that is not a ConstantField counts as computed, aggregated fields
            // included. Example: [aggregated a, constant c, plain p] gives computed [a, p],
            // aggregated [a] and constant [c].
            if (!(obj instanceof ConstantField)) {
                compt.addElement(obj);
            }
        }
        return compt;
    }
    
    /**
     * Rebuilds the three derived per-level views from treeFields_; it must run after every change
     * to treeFields_, or calculations would use stale field lists. Existing arrays are reused with
     * their slots overwritten, and an empty level gets a null slot.
     */
    private void setParticularFields() {
    	if (treeFields_ == null) {
    		return;
    	}
    	if (computedFields_ == null) {
    		computedFields_ = new Vector[treeFields_.length];    		
    	}
        for (int i=0; i < treeFields_.length; i++) {
            computedFields_[i] = getComputedFields(treeFields_[i]);
        }
    	if (aggregatedFields_ == null) {
    		aggregatedFields_ = new Vector[treeFields_.length];
    	}
        for (int i=0; i < treeFields_.length; i++) {
            aggregatedFields_[i] = getAggregatedFields(treeFields_[i]);
        }
    	if (constantFields_ == null) {
    		constantFields_ = new Vector[treeFields_.length];    		
    	}
        for (int i=0; i < treeFields_.length; i++) {
            constantFields_[i] = getConstantFields(treeFields_[i]);
        }
    }
    
    Vector getFields(int levelId, Vector[] fields) {
    	// Returns null for a null or empty array, for a level id not in the grouping clause, or
    	// for an index beyond the array's length.
    	if (fields == null || fields.length == 0) {
    		return null;
    	}
        Object el = mapLevelIdToIdx_.get (new Integer(levelId));        
        if (el == null) {
        	return null;
        }
        int index = ((Integer) el).intValue();
        int length = fields.length;
        if (index < 0 || index >= length) {
            return null;
        }
        return fields[index];
    }
    
    Vector getFields(int levelId) {
        // Unlike the two-argument form, this one has no bounds check and no null check on
        // treeFields_; calculateSubtree and calculateSubtree2 test noFieldsAttached(levelId)
        // before calling it.
        Object el = mapLevelIdToIdx_.get (new Integer(levelId));        
        if (el == null) {
        	return null;
        }
        int index = ((Integer) el).intValue();
        return treeFields_[index];
    }
    
    Vector getAggregatedFields(int levelId) {
    	return getFields (levelId, aggregatedFields_);
    }
    
    Vector getConstantFields(int levelId) {
    	return getFields (levelId, constantFields_);
    }
    
    Vector getComputedFields(int levelId) {
    	return getFields (levelId, computedFields_);
    }    
    
    static boolean isEmpty(Vector fields) {
        if (fields == null || fields.size() == 0) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * True when the array is null or has length zero, or when every element is empty. Elements
     * must not be null, since size() is called on each until a non-empty one is found; for
     * example, [[], [f], []] is not empty.
     */
    static boolean isEmpty(Vector[] fields) {        
        if (fields == null) {
            return true;
        }
        if (fields.length == 0) {
            return true;
        }    
        boolean notFound = true;
        for (int idx = 0; idx < fields.length && notFound; idx++) {
            if (fields[idx].size() > 0) {
                notFound = false;
            }
        }
        return notFound;
    }
    
    boolean isValid(Vector[] fields) {
        
        // A null array is accepted; otherwise the array must have one vector per tree level.
        if (fields == null) {
            return true;
        }
        
        if (fields.length == treeFields_.length) {
            return true;
        } else {
            return false;
        }
    }
    
    boolean noFieldsForCacheTree(Vector[] fields) {
        
        if (fields == null) return true;
        
        // A mismatched array throws instead of returning true, so a spec built for another
        // grouping is reported to the caller.
        if (fields.length != treeFields_.length) {
            throw new IllegalArgumentException("Input array must contain one element per level of the tree");
        }
        
        if (fields[tradeIndex_].size() > 0) return false;
        if (fields[execIndex_].size() > 0) return false;
        
        return true;
    }
    
    boolean noFieldsAttached() {        
        return isEmpty(treeFields_);
        }
    
    boolean noFieldsAttached(int levelId) {        
        
        // True when nothing is attached at all, when the level id is not in the grouping clause,
        // or when that level's vector is empty.
        if (treeFields_ == null) return true;
        Object el = mapLevelIdToIdx_.get (new Integer(levelId));        
        if (el == null) return true;
        int index = ((Integer)el).intValue();
        
        if (treeFields_[index].size() == 0) {
            return true;
        }
        return false;
    }

    /**
    * Provides a direct calculation as an answer to an incoming event.
    */
    synchronized void calculateOnEvent(Event ev) {

        // With no fields attached anywhere, every event returns here, unexpected ones included,
        // before any type check.
        if (noFieldsAttached()) {
            return;
        }
        Node parent0;
        if (ev instanceof NodeChangedEvent) {            
            Node child0 = ((NodeChangedEvent) ev).getNodeChanged();            
            parent0 = ((NodeChangedEvent) ev).getNodeParent();
            // The child is mapped to this tree's node, and its parent is read from the tree rather
            // than from the event. The child's subtree is recalculated bottom-up, then the parent
            // is updated for this child, and then the change is carried up to the root.
            Node child = getNodeForTree(child0);
            Node parent = getNodeForTree(child.parent());
            getNodeForTree(parent0);            
            calculateSubtree2(child);            
            calculateNodeOnChange(parent, child);            
            calculateAncestors(parent);
        } else if (ev instanceof NodeAddedEvent) {
            // Same sequence as a change, but the parent is updated through the add variant.
            Node child0 = ((NodeAddedEvent) ev).getNodeAdded();
            parent0 = ((NodeAddedEvent) ev).getNodeParent();
            Node child = getNodeForTree(child0);
            Node parent = getNodeForTree(child.parent());
            getNodeForTree(parent0);
            calculateSubtree2(child);
            calculateNodeOnAdd(parent, child);
            calculateAncestors(parent);
        } else if (ev instanceof NodeRemovedEvent) {
            Node child0 = ((NodeRemovedEvent) ev).getNodeRemoved();
            parent0 = ((NodeRemovedEvent) ev).getNodeParent();
            // For a removal the parent comes from the event rather than from the child, and the
            // child's subtree is not recalculated.
            Node child = getNodeForTree(child0);
            getNodeForTree(child.parent());
            Node parent = getNodeForTree(parent0);
            calculateNodeOnRemove(parent, child);
            calculateAncestors(parent);
        } else if (ev instanceof BusinessFieldsChangedEvent) {            
            // A change in the attached fields recalculates every attached field over the whole
            // tree.
            calculateTree();          
        } else {
            // Any other event, null included, is rejected, so every event passed in must be one of
            // the four types above.
            throw new IllegalArgumentException(" unexpected event :" +
                    (ev==null?"null":ev.toString()));
        }
    }
    
    void calculateTree(Vector[] fields) {        
        // Recalculates only the given per-level fields over the whole tree; nothing happens when
        // every level is empty.
        if (isEmpty(fields)) {
            return;
        }
        calculateSubtree(root(), fields);
    }

    void calculateTree() {
        calculateSubtree(root());
    }
    
    void calculateTree2() {
        // Skips the walk entirely when no fields are attached.
        if (noFieldsAttached()) return;
        calculateSubtree2(root());
    }
    
    /**
     * Updates the parent's computed fields for one added child. Both nodes are mapped into this
     * tree first, and nothing is done when the parent is not at a calculated level or the child is
     * not a TradeEntity. The change and remove variants below differ only in the mode argument
     * passed to calculate.
     */
    void calculateNodeOnAdd(Node parentIn, Node childIn) {
    	Node parent = getNodeForTree(parentIn);
    	Node child = getNodeForTree(childIn);
        if (!needCalculationNew(parent)) {
        	return;
        }
        
        if (! (child instanceof TradeEntity)) return;
        
        TradeEntity te = (TradeEntity) parent;
        Vector compFields = getComputedFields(te.levelId());
        
        if (!isEmpty(compFields)) {
            te.calculate((TradeEntity)child, compFields, 4, false);
        }
    }
    
    void calculateNodeOnChange(Node parentIn, Node childIn) {
    	Node parent = getNodeForTree(parentIn);
    	Node child = getNodeForTree(childIn);
        if (!needCalculationNew(parent)) {
        	return;
        }
        
        if (! (child instanceof TradeEntity)) return;
        
        TradeEntity te = (TradeEntity) parent;
        Vector compFields = getComputedFields(te.levelId());
        
        if (!isEmpty(compFields)) {
            te.calculate((TradeEntity)child, compFields, 2, false);
        }
    }
    
    void calculateNodeOnRemove(Node parentIn, Node childIn) {
    	Node parent = getNodeForTree(parentIn);
    	Node child = getNodeForTree(childIn);
        if (!needCalculationNew(parent)) {
        	return;
        }
        
        if (! (child instanceof TradeEntity)) return;
        
        TradeEntity te = (TradeEntity) parent;
        Vector compFields = getComputedFields(te.levelId());
        
        if (!isEmpty(compFields)) {
            te.calculate((TradeEntity)child, compFields, 3, false);
        }
    }
    
    /**
     * Same as calculateNodeOnRemove, but uses the caller's fields for the parent's level instead
     * of its computed fields; a level with none is skipped.
     */
    void calculateNodeOnRemove(Node parentIn, Node childIn, Vector[] specifiedFields) {
    	Node parent = getNodeForTree(parentIn);
    	Node child = getNodeForTree(childIn);
        if (!needCalculationNew(parent)) {
        	return;
        }
        
        if (! (child instanceof TradeEntity)) return;
        
        TradeEntity te = (TradeEntity) parent;        
        
        Vector fields = getFields(te.levelId(), specifiedFields);
        if (isEmpty(fields)) {
        	return;
        }
        te.calculate((TradeEntity)child, fields, 3, false);
    }    

    /**
    * Calculates 'n' together with its subtree.
    */
    void calculateSubtree2 (Node n) {
        // Post-order walk: children are calculated before their parent, so the parent's
        // calculation sees updated children. Every node is visited, but only nodes at calculated
        // levels with fields attached are recalculated, using all the fields attached to their
        // level.
        Node ch = n.firstChild();
        while (ch != null) {
            calculateSubtree2(ch);
            ch = ch.next();
        }

        if (!needCalculationNew(n)) {
        	return;
        }

        TradeEntity te = (TradeEntity) n;
        if (noFieldsAttached(te.levelId())) return;

        Vector fields = getFields(te.levelId());        
        if (!isEmpty(fields)) {
            te.calculateWithChildren(fields, 4, false);
        }
    }

    /**
    * Recalculates all attached fields of 'n' and its subtree.
    */
    void calculateSubtree (Node n) {
        // Same post-order walk as calculateSubtree2; only the arguments passed to
        // calculateWithChildren differ.
        Node ch = n.firstChild();
        while (ch != null) {
            calculateSubtree(ch);
            ch = ch.next();
        }

        if (!needCalculationNew(n)) {
        	return;
        }

        TradeEntity te = (TradeEntity) n;
        if (noFieldsAttached(te.levelId())) return;

        Vector fields = getFields(te.levelId());
        if (!isEmpty(fields)) {
            te.calculateWithChildren(fields, 1, true);
        }
    }

    /**
    * Calculate only particular fields, e.g. on
    * addition of new fields to the tree.
    */
    void calculateSubtree (Node n, Vector[] specifiedFields) {
        // Same walk, but each node uses the caller's fields for its level, and a node is still
        // skipped when the tree has no fields attached at its level.
        Node ch = n.firstChild();
        while (ch != null) {
            calculateSubtree(ch, specifiedFields);
            ch = ch.next();
        }

        if (!needCalculationNew(n)) {
        	return;
        }

        TradeEntity te = (TradeEntity) n;
        if (noFieldsAttached(te.levelId())) return;
        
        Vector fields = getFields(te.levelId(), specifiedFields);        
        if (isEmpty(fields)) {
        	return;
        }        
        
        te.calculateWithChildren(fields, 1, true);
    }



    void calculateAncestors(Node from) {
        if (!(from instanceof TradeEntity)) return;
        TradeEntity te = null;
        TradeEntity child = (TradeEntity) getNodeForTree(from);
        Node parent = getNodeForTree(child.parent());

        Node n = parent;
        while (!n.isRoot()) {
            te = (TradeEntity) n;
            if (needCalculationNew(te)) {
                Vector compFields = getComputedFields(te.levelId());                
                if (!isEmpty(compFields)) {
                    te.calculate(child, compFields, 2, false);                
                }
            }
            
            child = te;
            n = getNodeForTree(n.parent());
        }
    }

    //
    // data members
    //

    private boolean calculateTrades_ = false;
    /**
     * Source of the transactions for buildTree, and of the transaction type under which
     * attachFields registers fields in the transaction cache.
     */
    private OMSMessageGroup mg_;
    private OMSTradeQuery tq_; // this TradeTree is associated with this query

    public OMSGroupingClause groupingClause() {
        return groupingClause_;
    }

    private OMSGroupingClause groupingClause_;

    /**
     * Level ids in grouping order; index i here is index i of treeFields_ and of the derived field
     * arrays.
     */
    private int[] treeLevelIds_ = null;
    /**
     * Inverse of treeLevelIds_, mapping an Integer level id to its Integer index.
     */
    private Hashtable mapLevelIdToIdx_ = null;
    /**
     * Reference-counted attached fields per level; merging cascades, so a field attached at one
     * level is also present at every lower level.
     */
    private Vector[] treeFields_ = null;
    /**
     * Views derived from treeFields_ by setParticularFields; the computed view holds every
     * non-constant field.
     */
    private Vector[] aggregatedFields_ = null;
    private Vector[] computedFields_ = null;
    private Vector[] constantFields_ = null;
    private int[] groupingFieldTags_ = null;
    private int tradeIndex_ = -2;
    private int execIndex_ = -1;
    
    ITransactionBuilder transactionBuilder_ = null;
    /**
     * Maps each shared transaction to this tree's wrapper; for a transaction tree this is the
     * builder's map.
     */
    private HashMap transToWrapper_ = null;
    /**
     * Cached spec of transaction-level tags, used when fields are detached from the transaction
     * cache.
     */
    private Hashtable fieldSpecForTrans_ = null;
    /**
     * Set by setBaseTransactionType when the base type is zero or less.
     */
    private boolean isPrimaryTree_ = false;
    private boolean isTransactionTree_ = false; 
    private int upperLevelId_ = 0;
    private int baseTransactionLevelId_ = 0;
    /**
     * Grouping index of the base transaction level; levels above it are calculated by this tree,
     * and levels at or below it are not.
     */
    private int baseTransactionIndex_ = -1;
    /**
     * Level ids of the grouping clause that are registered as transaction types in the transaction
     * cache, in clause order.
     */
    private int[] baseTransactionLevelIds_ = null;
    
    private void setGroupingClause (OMSGroupingClause grCl) {
        // Stores the clause and derives the level-id array and the index map; if a level id
        // occurred twice, the map would keep its last index.
        groupingClause_ = grCl;
        treeLevelIds_ = groupingClause_.getLevelIds();
        mapLevelIdToIdx_ = new Hashtable (treeLevelIds_.length, 1.0f);
        for (int grIndex=0; grIndex < treeLevelIds_.length; grIndex++) {
            int levelId = treeLevelIds_[grIndex];
            mapLevelIdToIdx_.put (new Integer(levelId), new Integer(grIndex));
        }
        upperLevelId_ = groupingClause_.elementAt(0).levelId();
        int[] tempLevels = new int[groupingClause_.getElementCount()];
        int count = 0;
        Iterator it = groupingClause().elements();
        while (it.hasNext()) {
            OMSGroupingElement ge = (OMSGroupingElement) it.next();
            int levelId = ge.levelId();
            // Only levels registered as transaction types are kept, in clause order; when none are
            // found, baseTransactionLevelIds_ is not assigned.
            if (OMSystem.md().tCache().isTransactionTypeRegistered(levelId)) {
                tempLevels[count++] = levelId;
            }
        }
        if (count > 0) {
            baseTransactionLevelIds_ = new int[count];
           // copy array
            for (int i = 0; i < count; i++) {
                baseTransactionLevelIds_[i] = tempLevels[i];
            }
        }
    }
   
    /**
     * Linear search of the registered transaction levels; baseTransactionLevelIds_ must have been
     * set, so the clause must contain at least one registered transaction level.
     */
    private boolean isValidTransactionType(int type) {
        int idx = -1;
        for (int i = 0; i < baseTransactionLevelIds_.length && idx < 0; i++) {
            if (type == baseTransactionLevelIds_[i]) {
                idx = i;
            }
        }
        return idx >= 0;
   }
   
   /**
    * Returns the registered transaction level just above type in clause order, or -1 when type is
    * the first one or is not registered. Example: registered levels {A, B} give A for B and -1 for
    * A.
    */
   private int getUpperTransactionType(int type) {
       int idx = -1;
       for (int i = 0; i < baseTransactionLevelIds_.length && idx < 0; i++) {
           if (type == baseTransactionLevelIds_[i]) {
               idx = i;
           }
       }
       if (idx < 0) {
           return -1;
       }
       if (idx == 0) {
           return -1;
       } else {
           return baseTransactionLevelIds_[idx-1];
       }
   }
    
    void setBaseTransactionType(int baseTransType) {
        
      // A positive type makes the tree non-primary and must be a level of the grouping clause,
      // otherwise IllegalArgumentException. Zero or less makes the tree primary with no base
      // index; the clause must already be set either way.
      if (baseTransType > 0) {
        isPrimaryTree_ = false;
        baseTransactionLevelId_ = baseTransType;
        baseTransactionIndex_ = getLevelIndex(baseTransactionLevelId_);
        if (baseTransactionIndex_ < 0) {
        	   throw new IllegalArgumentException("Unknown transaction type " + baseTransType);
        }
      } else {
            isPrimaryTree_ = true;
            baseTransactionLevelId_ = 0;
            baseTransactionIndex_ = -1;
        }
    }
    
    boolean noFieldsForTransaction(Vector[] fields) {
        
        // True for null or when there is no base index; otherwise true only if every level from
        // the base index down is empty. A length mismatch with treeFields_ throws.
        if (fields == null) return true;
        
        if (fields.length != treeFields_.length) {
            throw new IllegalArgumentException("Input array must contain one element per level of the tree");
        }
        if (baseTransactionIndex_ < 0) {
        	   return true;
        }
        for (int levelIdx = baseTransactionIndex_; levelIdx < treeLevelIds_.length; levelIdx++) {
            if (fields[levelIdx].size() > 0) return false;
        }
        
        return true;
    }    
    
    
    Hashtable getFieldSpecForTransaction() {
    	// A null result is not remembered, so the spec is rebuilt on each call until one exists;
    	// attachFields replaces the cached value.
    	if (fieldSpecForTrans_ == null) { 
    		fieldSpecForTrans_ = makeFieldSpecForTransaction(treeFields_);
    	}
    	return fieldSpecForTrans_;
    }
    
    private Hashtable makeFieldSpecForTransaction (Vector[] fields) {
        
    	// Maps the level id of the base level and of each level below it to its tags, skipping
    	// empty levels. Example: levels P, I, T, E with base index 2 give entries for T and E
    	// only. Primary trees, and specs without transaction-level fields, give null.
    	if (isPrimaryTree_) {
    		return null;
    	}
        if (noFieldsForTransaction(fields)) {
            return null;
        }
        int transSize = treeLevelIds_.length - baseTransactionIndex_;
        Hashtable fieldSpec = new Hashtable(transSize, 1.0f);
        for (int levelIdx = baseTransactionIndex_; levelIdx < treeLevelIds_.length; levelIdx++) {
        	if (fields[levelIdx].size() == 0)  {
        		continue;
        	}
            int i=0;
            int[] tagsForCurrLevel = new int[fields[levelIdx].size()];
            Enumeration en = fields[levelIdx].elements();
            while (en.hasMoreElements()) {
                tagsForCurrLevel[i++] = ((BusinessField) en.nextElement()).tag();
            }
            fieldSpec.put(new Integer(treeLevelIds_[levelIdx]), tagsForCurrLevel);
        }
        if (fieldSpec.size()==0) {
            return null;
        } else {
            return fieldSpec;
        }
    }
    
    private boolean needCalculationNew (Node node) {
    	if (! (node instanceof TradeEntity)) {
          return false;
        }
    	if (isPrimaryTree_) {
    		return true;
    	}    
    	
    	boolean yes = (getLevelIndex(node.levelId()) < baseTransactionIndex_);
    	
    	return yes;
    }
    
    
    /**
    * Delegates to {@link #attachFields(Object, boolean)}; the report is not used.
    */
    Event attachFields (Object tags, OMSTradeReport report, boolean calculateNow) {
    	return attachFields (tags, calculateNow);
    }
    
    
    /**
    * Attach new fields to the tree. Calculate only new fields if calculateNow is true. Thread safe.
    *
    * @param tags either a Hashtable with 'level - tags array' pairs,
    * or Vector[] consistent with this tree, a Vector of fields or an array of tag numbers.
    *
    * If a Vector or an array of tag numbers is given, it is interpreted in special manner: 
    * the same fields are considered for all levels of the tree.
    *
    * @param calculateNow If true, calculate immediately all the fields just added.
    *
    * @return A BusinessFieldsChangedEvent describing the added fields, or null if nothing was added.
    * @see #detachFields detachFields
    */
   public synchronized Event attachFields (Object tags, boolean calculateNow) {

   	// A Hashtable is taken as already normalized, keyed by level name or Integer level id;
   	// anything else goes through makeFieldSpec, which rejects unsupported types.
   	if (tags==null) return null;

   	Hashtable reportTags = null;
   	
   	if (!(tags instanceof Hashtable)) {
   		 reportTags = makeFieldSpec(tags);
   	} else {
   		reportTags = (Hashtable) tags;
   	}
   	
   	if (reportTags == null) {
   		return null;
   	}
        
   	// 2. Merge fields. One by one. Under synchronization...  
   	
   	Vector[] addedFields = mergeFields(reportTags);
   	
   	// 3. Spread addedFields[] array to our cache...
   	
   	if (isEmpty(addedFields)) {
   		 // When nothing new was merged, the call ends here with no cache update, no calculation
   		 // and no event.
   		 return null;
   	}
   	
   	if (!isPrimaryTree_) {
       // Only the newly added fields at transaction levels are pushed to the transaction cache,
       // under the message group's transaction type; the spec may be null when none fall at those
       // levels.
       Hashtable fieldSpecForTrans = makeFieldSpecForTransaction(addedFields);
       OMSystem.md().tCache().attachFields(mg_.getTransactionType(), fieldSpecForTrans, true);
   	}
     
     if (calculateNow) {
     	// Only the added fields are calculated, not those already attached.
     	calculateTree(addedFields);
   	   }
     // The cached transaction spec is refreshed from all attached fields after the merge.
     fieldSpecForTrans_ = makeFieldSpecForTransaction(treeFields_);
     // Compose and return events...
     Hashtable addedFieldSpec = makeFieldSpec(addedFields);
     return new BusinessFieldsChangedEvent(this, addedFieldSpec, null);     
   }
   
   /**
    * Recalculates the given fields after the fields of a primary tree changed.
    * May be called for primary trees only.
    */
   synchronized Event onPrimaryFieldsChanged(Vector[] addedFields, boolean calculateNow) {
   	   
   	// Allowed only for primary trees, otherwise IllegalArgumentException. Nothing is merged here;
   	// the given fields are only recalculated, and the cached spec is refreshed.
   	if (isPrimaryTree_) {
   		  if (calculateNow) {
        	calculateTree(addedFields);
 		  }
 		  fieldSpecForTrans_ = makeFieldSpecForTransaction(treeFields_);
 		  Hashtable addedFieldSpec = makeFieldSpec(addedFields);
 		  return new BusinessFieldsChangedEvent(this, addedFieldSpec, null);
      } else {
   		throw new IllegalArgumentException();
   	} 
   }
    
    /**
    * Adds a trade to this tree. In current implementation
    * only grafting is allowed.
    *
    * @return A NodeAddedEvent object or null
    */
   synchronized Event addTransactionToTree (ITransactionNode trans) {
       Event addTradeEvent = null;
       if (null == trans)
           return null;
       // Only wrappers may be grafted; shared transactions are rejected.
       if (!trans.isWrapper())
           throw new IllegalStateException (
                         "addTrade should not be called for shared trades");
       // Primary trees graft nothing and return null.
       if (isPrimaryTree_) {
    	   return null;
       }
       OMSTreePath pathToTrans = (groupingClause()).makePathForTransaction(trans);
       if (null == pathToTrans) 
           return null;
       
       // getNearestNode gives the deepest existing node on the path; if it is already at the
       // transaction's level, nothing is added and null is returned.
       Node graftTo = getNearestNode (pathToTrans);       
       if (graftTo.levelId() != trans.getType()) {    
           // create the missing levels between graftTo and the transaction
           int firstMissed = 1 + pathToTrans.getIndexOfLevelId(graftTo.levelId());
           // firstMissed indexes the path names for the first level below graftTo. Example: for
           // path P1/I1/T with only P1 present, graftTo is P1 and firstMissed is 1. The instrument
           // element creates I1 from names()[1] under P1, and the transaction's element then
           // inserts the wrapper under I1.
           OMSGroupingElement[] lowerElements = (groupingClause()).getLowerElements( graftTo );
              
           Node parent = graftTo;
           Node nodeAdded = null;
           boolean firstAdded = false;
           TradeEntity te;
           boolean transactionReached = false;
               
           // Elements are processed top-down until the transaction's own level, and each inserted
           // node becomes the parent of the next. A trade or execution element met before that
           // level makes createNode throw.
           for (int index = 0; index < lowerElements.length && !transactionReached; index++) {
               OMSGroupingElement ge = lowerElements[index];
               te = null;
               
               if (ge.levelId() == trans.getType()) {
                   te = (TradeEntity) trans;
                   transactionReached = true;
               } else {
                   te = createNode (ge, pathToTrans.names()[firstMissed]);
               }
               firstMissed++;
            if (null == te) {
                   if (ge.required()) {
                      return null; // message lost
                }
               	} else { 
               	    addChild(parent, te);
               	// Only the topmost inserted node is remembered, since the event reports the whole
               	// new branch through it.
               	if (!firstAdded) {
                   nodeAdded = te;
                   firstAdded = true;
            }
                   parent = te;
               }
              }

           // The NodeAddedEvent names that topmost node, with graftTo as its parent.
           if (null != graftTo && null != nodeAdded) { 
               addTradeEvent = new NodeAddedEvent (this, nodeAdded, graftTo);
            }
        }

       return addTradeEvent;
    }    
    
   /**
    * Returns the node this tree uses for the given node: the tree's wrapper
    * of a transaction if there is one, otherwise the node itself.
    */
   public Node getNodeForTree(Node node) {
	   // Primary trees, non-transaction nodes and transactions whose types are not registered in
	   // this clause are returned unchanged.
	   if (isPrimaryTree_) {
		   return node;
	   }
	   if (!(node instanceof ITransactionNode)) {
		   return node;
	   }
	   ITransactionNode trans = (ITransactionNode) node;
	   
	   if (!isValidTransactionType(trans.getType())) {
		   return node;
	   }
	   
	   // now we're guaranteed we have a transaction but not necessarily for this tree	   
	   if (isTransactionRelevant(trans)) {
		   // maybe it is already wrapper for this tree 
		   if (trans.isWrapper()) {
			   return node; 
		   }
		   // it is a native transaction for this tree therefore we need to find its wrapper in this tree or return the node itself if not found
		   Node wrapper = (Node) transToWrapper_.get (trans);
		   // A relevant shared transaction maps to its wrapper here, or to itself when no wrapper
		   // has been recorded.
		   if (wrapper == null) {
			   return node;
		   }
		   return wrapper;
	   } else {
		   // not our transaction, so find wrapper (transaction wrapper tree builder -> wrapper) 
		   int upperTrasnType = getUpperTransactionType(trans.getType());
		   // A transaction of another type is looked up in the builder of the registered level
		   // just above its own. Example: with registered levels T then E and base level T, an E
		   // node is resolved through the builder for T. A missing level, builder or wrapper
		   // returns the node itself.
		   if (upperTrasnType < 0) {
			   return node;
		   }
		   ITransactionBuilder upperBuilder = OMSystem.md().tCache().getTransactionBuilder(upperTrasnType);
		   if (upperBuilder == null) {
			   return node;
		   }
		   Node wrapper = (Node) upperBuilder.getWrapper(trans);
		   if (wrapper == null) {
			   return node;
		   }
		   return wrapper;
	   }
   }
    
    public Node getParentForTree(Node node) {
    	// Parent as this tree sees it: the node is first mapped to its tree-specific form, so a
    	// shared transaction yields its wrapper's parent.
    	Node treeNode = getNodeForTree(node);
    	return treeNode.parent();
    }
}
