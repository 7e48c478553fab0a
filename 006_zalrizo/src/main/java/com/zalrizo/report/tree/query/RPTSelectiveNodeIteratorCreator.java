package com.zalrizo.report.tree.query;

import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

import java.util.ArrayList;

/**
 * RPTSelectiveNodeIteratorCreator is a simple proxy class for
 * IRPTNodeIteratorCreator. It wraps another IRPTNodeIteratorCreator instance
 * and decorates it with filtering support. The filtering is performed by
 * IRPTNodeAcceptor instance.
 * <p>
 * 
 * This class is used to decorate implementors of RPTSubtreeSetStateQuery to
 * support implementors of IRPTNodeAcceptor. The implementors of
 * RPTSubtreeSetStateQuery would call RPTSelectiveNodeIteratorCreator#createIterator()
 * and the wrapped IRPTNodeIteratorCreator instance would create an
 * iterator for the whole set of nodes that are candidates to be included into
 * the state. It would be this class' responsibility to provide an
 * IRPTNodeIterator over the accepted nodes only.
 * 
 */
public class RPTSelectiveNodeIteratorCreator implements IRPTNodeIteratorCreator
{
    /**
     * Both fields are never null once the constructor returns; hashCode() and equals() dereference
     * them without checks.
     */
    protected IRPTNodeIteratorCreator wholeNodeSetCreator_;
    protected IRPTNodeAcceptor        acceptor_;

    /**
     * Creates a new instance of this class that will wrap another instance of
     * IRPTNodeIteratorCreator and decorate it with accepting filter (of class
     * IRPTNodeAcceptor).
     * 
     * @param wholeNodeSetCreator
     *            - Original IRPTNodeIteratorCreator that is used to create an
     *            iterator over the set of nodes, then the accepting filter is
     *            applied to that set.
     * @param acceptor
     *            - IRPTNodeAcceptor instance that does the accepting filtering.
     * @throws IllegalArgumentException
     *             - If either wholeNodeSetCreator or acceptor are null.
     */
    public RPTSelectiveNodeIteratorCreator( IRPTNodeIteratorCreator wholeNodeSetCreator, IRPTNodeAcceptor acceptor )
    {
        // Reject nulls here so that createIterator(), hashCode() and equals() can rely on both
        // members being set.
        if( wholeNodeSetCreator == null ) {
            throw new IllegalArgumentException( "Whole node set iterator creator cannot be null" );
        }
        if( acceptor == null ) {
            throw new IllegalArgumentException( "Node acceptor cannot be null" );
        }
        wholeNodeSetCreator_ = wholeNodeSetCreator;
        acceptor_ = acceptor;
    }

    public IRPTNodeAcceptor getNodeAcceptor()
    {
        return acceptor_;
    }

    /**
     * Creates an iterator over the nodes of the wrapped iterator that are
     * accepted by the node acceptor.
     */
    public IRPTNodeIterator createIterator( RPTTreeElement treeElement )
    {
        // An expression acceptor must be bound to the current tree element before its first
        // acceptNode() call, so this update has to come before the wrapped iterator is walked.
        // Other acceptor types get no per-element update.
        if( acceptor_ instanceof RPTExpressionNodeAcceptor ) {
            ((RPTExpressionNodeAcceptor) acceptor_).updateForTreeElement( treeElement );
        }
        // The wrapped iterator is drained completely here. The result is an array of the nodes
        // accepted at this moment, in the order the wrapped iterator produced them.
        IRPTNodeIterator wholeSetIterator = wholeNodeSetCreator_.createIterator( treeElement );
        ArrayList acceptedNodes = new ArrayList();
        while( wholeSetIterator.hasMoreNodes() ) {
            RPTNode node = wholeSetIterator.getNextNode();
            if( acceptor_.acceptNode( node ) ) {
                acceptedNodes.add( node );
            } // end of if ()
        } // end of while ()
        // If no node is accepted, the result is an iterator over a zero-length array, which has no
        // nodes from the start.
        RPTNode[] resultNodes = new RPTNode[acceptedNodes.size()];
        acceptedNodes.toArray( resultNodes );
        return new RPTDefaultNodeIterator( resultNodes );
    }

    /**
     * A member whose hashCode() equals its identity hash is treated as not overriding hashCode(),
     * and its class hash is used instead. For example, two separate acceptor instances of the same
     * class then hash alike. This keeps the hash stable across instances that equals() may
     * consider equal.
     */
    public int hashCode()
    {
        int acceptorHashCode = acceptor_.hashCode();
        if( System.identityHashCode( acceptor_ ) == acceptorHashCode ) {
            acceptorHashCode = acceptor_.getClass().hashCode();
        }
        int iteratorCreatorHashCode = wholeNodeSetCreator_.hashCode();
        if( System.identityHashCode( wholeNodeSetCreator_ ) == iteratorCreatorHashCode ) {
            iteratorCreatorHashCode = wholeNodeSetCreator_.getClass().hashCode();
        }
        // XOR combines this class's hash with both member hashes. Swapping the two members between
        // instances would give the same value, which is allowed for a hash.
        return getClass().hashCode() ^ iteratorCreatorHashCode ^ acceptorHashCode;
    }

    /**
     * Uses instanceof rather than a class comparison, so subclass instances with equal members
     * compare equal to this class.
     */
    public boolean equals( Object obj )
    {
        if( this == obj ) {
            return true;
        } // end of if ()
        else if( !(obj instanceof RPTSelectiveNodeIteratorCreator) ) {
            return false;
        } // end of else
        RPTSelectiveNodeIteratorCreator iteratorCreator = (RPTSelectiveNodeIteratorCreator) obj;
        return wholeNodeSetCreator_.equals( iteratorCreator.wholeNodeSetCreator_ )
            && acceptor_.equals( iteratorCreator.acceptor_ );
    }

} // end RPTSelectiveNodeIteratorCreator
