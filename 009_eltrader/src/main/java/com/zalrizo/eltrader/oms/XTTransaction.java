/*
 * Represents one XT transaction as a tree node at level 8201 whose children are trades. An
 * instance either holds its own data or wraps another XTTransaction. A wrapper reads children,
 * calculated and previous values and messages from the wrapped one and skips its own field
 * calculation. The original and latest messages are stored as messages arrive or, if absent, taken
 * lazily from the first and last child trade. Fields are calculated only after a transaction-level
 * message has set the confirmed flag.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class XTTransaction extends OMSBusinessFieldTradeEntity implements ITransactionNode {

    /**
     * Non-null only for wrappers built by createWrapper; each delegating method tests it first.
     */
    private XTTransaction transData_; 

    
    /**
     * XTTransaction is a Node that groups the trades sharing one XT transaction id.
     * 
     * @param msg - Original message to be used as a basis for this XT.
     */
    public XTTransaction( ELTAppMessage msg)  {
        // The id comes from the message's execution id; a message that is not an original order is
        // rejected with IllegalArgumentException.
        super( 8201, XTTransactionId.getXTId(msg), 5 );
        if( ! XTTransactionId.isOriginalMessage(msg) ) {
            throw new IllegalArgumentException( "XTTransaction could be created only from original message" );
        }
        originalMessage_ = msg;
        setCouldBeEmpty(true);
    }

    public XTTransaction( String xtId ) {
        super( 8201, xtId, 5 );
    }

    XTTransaction( XTTransaction transData ) {
    	// A wrapper shares the wrapped XT's id and keeps no messages of its own.
    	super( 8201, transData.getId(), 0 );
    	transData_ = transData;
    }

    public ELTAppMessage addTransactionLevelMessage( ELTAppMessage m ) {
    	if( null != transData_ ) {
    		return transData_.addTransactionLevelMessage( m );
    	}
    	// The flag is set before the message is checked, so even a rejected message confirms the
    	// XT; for a wrapper, the wrapped XT is confirmed instead.
    	confirmed_ = true;
    	if( ! XTTransactionId.isTransactionLevelMessage( m ) ) {
    	    // this msg does not belong to this transaction
    	    return latestMessage_;
    	}

    	// Returns the message being replaced, which is null on the first accepted call.
    	ELTAppMessage prev = latestMessage_;
    	latestMessage_ = m;
    	return prev;
    }
    
	//override Node methods to access acual data

	public Node firstChild() {
		if( null == transData_ ) {
			return super.firstChild();
		}
		return transData_.firstChild();
	}

	public Node lastChild() {
		if( null == transData_ ) {
			return super.lastChild();
		}
		return transData_.lastChild();
	}

	public int getChildrenCount() {
		if( null == transData_ ) {
			return super.getChildrenCount();
		}
		return transData_.getChildrenCount();
	}

	public XTTransaction transData() {
		return transData_;
	}
	
	protected Hashtable calculatedValues() {
    	if( null == transData_ ) {
    		return super.calculatedValues();
    	}
        return transData_.calculatedValues();
    }
    
    protected Hashtable previousValues() {
        if( null == transData_ ) {
            return super.previousValues();
        }
        return transData_.previousValues();
    }
    
    public boolean isWrapper() {
    	return transData_ != null;
    }

	public Tree getTree() {
		return tree();
	}

	public String getId() {
		return super.entityId();
	}

	public int getType() {
		return levelId();
	}

	private ELTAppMessage originalMessage_ = null;
	private ELTAppMessage latestMessage_ = null;
	private static XTBuilder XTBuilder_;   

	
	public ELTAppMessage getOriginalMessage() {
	    if( null != transData_ ) {
	        return transData_.getOriginalMessage();
		    }
	    // The original message is filled from the first child trade once; after that the cached
	    // value is kept even if children change.
	    if(originalMessage_ == null){
	        Node firstTrade = firstChild();
	        if ( firstTrade != null ){
	            originalMessage_ = ((OMSTrade) firstTrade).getOriginalMessage();
	        }
	    }
		return originalMessage_;
	}

	public ELTAppMessage getLatestMessage() {
		// Any exception, such as a failed cast of the last child to OMSTrade, makes this return
		// null.
		try {
		    if( null != transData_ ) {
	            return transData_.getLatestMessage();
		    }
		    if(latestMessage_ == null){
		        Node lastTrade = lastChild();
		        if ( lastTrade != null ){
		            latestMessage_ = ((OMSTrade) lastTrade).getLatestMessage();
		        }
		    }
			return latestMessage_;
		} catch (Exception ex) {
			return null;
		}
	}

	
	void calculate( TradeEntity child, Vector fields, int whatFor, boolean anew ) {
        // Nothing is calculated until addTransactionLevelMessage has confirmed the XT.
        if( ! confirmed_ ) {
            return;
        }
	    if( isWrapper() ) {
	            // wrappers' fields are not calculated -- their data
	            // is from the common container
	    	return;
	    }
	    super.calculate( child, fields, whatFor, anew );        
	}
	
	public int getPortfolioId() {
	    // Without an original message the portfolio id is 0, so XTBuilder's relevance check
	    // matches such an XT only with trades whose portfolio id is also 0.
	    if(getOriginalMessage() == null) return 0;
		return getOriginalMessage().portfolioId();
	}
	
	public int[] getAllMessageIds() {
		Vector msgs = getAllMessages();
		// Returns null, not an empty array, when there are no messages.
		if( msgs == null || msgs.size() == 0 ) {
			return null;
		}
		int msgsIds[] = new int[msgs.size()];
		int i=0;
		for( Enumeration en = msgs.elements();en.hasMoreElements(); i++) {
		    ELTAppMessage m = (ELTAppMessage)en.nextElement();
			msgsIds[i] = m.messageId();
		}
		return msgsIds;
	}
	
	public Vector getAllMessages() {
		if( transData_ != null ) {
			return transData_.getAllMessages();
		}
		// The order is original message, latest message, then each child trade's messages in child
		// order. No de-duplication is done, and an empty result becomes null.
		Vector out = new Vector();
		if( originalMessage_!=null ) {
			out.addElement( originalMessage_ );
		}
		if( latestMessage_ != null ) {
			out.addElement( latestMessage_ );
		}
		for(Node child = firstChild(); child != null; child = child.next() ) {
			OMSTrade trade = ((OMSTrade)child);
			Vector tradeMsgs = ((OMSTrade)child).getAllMessages();
			for( Enumeration en = tradeMsgs.elements(); en.hasMoreElements(); ) {
				out.addElement( en.nextElement());
			}
		}
		if( out.size() == 0 ) {
			return null;
		}
		return out;
	}
	
	public ITransactionNode createWrapper() {
		return new XTTransaction( this );
	}

	
    public ITransactionBuilder getTransactionBuilder() {
        return XTBuilder_;
    }

    /**
     * The builder is held in a static field, so setting it on one XTTransaction changes it for
     * every instance.
     */
    public void setTransactionBuilder( ITransactionBuilder builder) {
    	XTBuilder_ = (XTBuilder)builder;
    }

    private static int[] levelIds_ = new int[] { 
    	8201,
    	9013, 
    	9014 
    };

	/**
	 * Set by addTransactionLevelMessage and never reset in this class.
	 */
	boolean confirmed_ = false;
}
