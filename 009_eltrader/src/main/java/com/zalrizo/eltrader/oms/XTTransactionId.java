package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.field.GroupingField;
import com.zalrizo.util.value.Value;

/**
 * GroupingField is the field that denotes the real world transaction.
 * It looks at the execution id of a message: an id of at least 6 characters
 * that starts with "XT" yields its first four characters as the transaction id.
 *
 * For any other execution id the field value is cleared.
 */
public class XTTransactionId extends GroupingField {

	
	private static String XTID_ = "XT";
	private static String XTOrigID_ = "00";
	/**
	 * Field defining values of transactions Elements
	 */	
    public XTTransactionId() {
        // Uses the same level id, 8201, as XTTransaction nodes.
        super( 8201 );
    }
    
    /**
     * Returns the XT transaction id of the trade's original message.
     */
    static String getXTId( OMSTrade trade ) {
        // A trade's XT id comes from its original message.
        ELTAppMessage origOrder = trade.getOriginalMessage();
        return getXTId( origOrder );
    }

    /**
     * Extracts XT transaction id from the message.
     * @param m Message
     * @return transaction id
     */
    static String getXTId( ELTAppMessage m ) {
        // For example, "XT12345" gives "XT12". "XT123" is too short and gives null, and so does
        // "AB12345".
        String orderId = TradeBuilder.getExecutionId( m );
        if( orderId.length() < 6) {
            return null;
        }
        boolean isXT = XTID_.equals( orderId.substring( 0, 2 ) );
        if( ! isXT ) {
            return null;
        }
        return orderId.substring(0,4);
    }
    
    /**
     * Returns false for every message, which also makes isOriginalMessage false for every message.
     */
    public static boolean isTransactionLevelMessage( ELTAppMessage m ) {
        return false;
    }

    public static boolean isOriginalMessage( ELTAppMessage m ) {
        return isTransactionLevelMessage( m ) 
               &&  ELTAppMessage.isOriginalOrder(m);
    }

    /**
     * Returns the field's own value_ object, updated in place on each call.
     */
    public ELTValue getValueForMessage( ELTAppMessage m ) {
        String xtId = getXTId( m );
        if( xtId == null ) {
            value_.clear(); // set to empty value
        } else {
            ((Value)value_).setValue( xtId );
        }
        return value_;
    }

	public ELTValue getValueForExecution(TradeEntity exec) {
		// exec must be an OMSExecution; its order message supplies the id.
		return getValueForMessage( ((OMSExecution)exec ).order() );
	}

}
