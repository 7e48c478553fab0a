/*
 * Sorts application messages by a list of field tags, building on the Sort base class with a
 * Vector as the backing store. setData copies messages out of a MessageSet and setSortFields fixes
 * the tag order; both must happen before sort, quickFind or quickAdd are used. compare walks the
 * tags in order, and the first tag whose values differ decides, with compareValues ordering two
 * values by their shared type. values() hands out the sorted Vector directly.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;

import java.util.Enumeration;
import java.util.Vector;

public class SortMessages extends Sort
{
    public SortMessages()
    {
    }
    
    public SortMessages(Object msgTable, int[] fields, boolean sortImmediately)
    {
        setData(msgTable);
        setSortFields(fields);
        // Sorts only when asked; otherwise the copied messages stay in the MessageSet's
        // enumeration order.
        if (sortImmediately) sort();
    }

    public void setData(Object data)
    {
        // Anything other than a non-empty MessageSet adds nothing; messages are appended, so a
        // second call adds to the messages already held.
        if( (data instanceof MessageSet) &&
            (0 != ((MessageSet)data).size()) )
        {
            for (Enumeration e = ((MessageSet)data).elements(); e.hasMoreElements ();)
            {
                ELTAppMessage m = (ELTAppMessage)e.nextElement();
                vector_.addElement(m);
            }
        }
    }

	public void swap( int left, int right )
	{
		ELTAppMessage msg = (ELTAppMessage)vector_.elementAt(left);
		vector_.setElementAt(vector_.elementAt(right), left);
    	vector_.setElementAt(msg, right);
	}

	/**
	 * Arguments that are not both ELTAppMessage compare as equal; fields_ must already be set,
	 * because the loop reads its length.
	 */
	public int compare( Object left, Object right )
	{
	    int result = 0;
        if( (left instanceof ELTAppMessage) && (right instanceof ELTAppMessage) )
        {
            ELTAppMessage msgLeft = (ELTAppMessage)left;
            ELTAppMessage msgRight = (ELTAppMessage)right;
            // The first tag that tells the two messages apart decides the order; e.g. with tags
            // {A, B}, messages equal on A are ordered by B, and messages equal on both give 0.
            for(int i=0; i<fields_.length; i++)
            {
                result = compareValues(msgLeft, msgRight, fields_[i]);
                if(0 != result) break;
            }
    	}

        return(result);
	}

	public Object elementAt( int i )
	{
		return vector_.elementAt(i);
	}

	public void insertAt( Object o, int i )
	{
        vector_.insertElementAt(o, i);
	}

	// Highest Index Number that should be passed to elementAt or insertAt

	int maxIndex()
	{
        return vector_.size() - 1;
	}

    public void setSortFields(int[] fields)
    {
        // The array is cloned, so later changes to the caller's array do not alter the sort order.
        fields_ = fields.clone();
    }

    ELTValue getELTValue(ELTAppMessage msg, int tag)
    {
        ELTValue val = null;
        try
        {
            // An IllegalFieldUsageException is swallowed, so such a field sorts exactly like a
            // missing one.
            val = ((ELTMessage)msg).getFieldValue(tag);
        }
        catch(IllegalFieldUsageException ex) {}

        return(val);
    }
    
    ELTValue getELTValueOld(ELTAppMessage msg, int tag)
    {
        ELTValue val = null;

        // Three tags are answered from the message's own messageId, portfolioId and timestamp
        // accessors instead of its fields; any other tag is read as a field, with
        // IllegalFieldUsageException swallowed as in getELTValue.
        if(16579 == tag)
        {
            val = new ELTValue();
            val.setType(Value.typeInteger);
            val.setValue(msg.messageId());
        }
        else if(5678 == tag)
        {
            val = new ELTValue();
            val.setType(Value.typeInteger);
            val.setValue(msg.portfolioId());
        }
        else if(16577 == tag)
        {
            val = new ELTValue();
            val.setType(Value.typeInteger);
            val.setValue(msg.timestamp());
        }
        else
        {
            try
            {
                val = ((ELTMessage)msg).getFieldValue(tag);
            }
            catch(IllegalFieldUsageException ex) {}
        }

        return(val);
    }

    int compareValues(ELTAppMessage left, ELTAppMessage right, int tag)
    {
        int result = 0;
        ELTValue valLeft = getELTValue(left, tag);
        if(null == valLeft)
        {
            // A missing value decides the order without checking types: a missing left value gives
            // -1, a missing right value alone gives 1, and both missing gives 0, so missing values
            // sort first.
            result = -1;
        }
        
        ELTValue valRight = getELTValue(right, tag);
        if(null == valRight)
        {
            return((0==result ? 1 : 0));
        }

        // a missing left value sorts before a present right value
        if(null == valLeft)
        {
            return(result);
        }
        
        // Values of different types leave the result at 0, so they count as equal for this tag and
        // the next tag decides.
        if(valLeft.type() == valRight.type())
        {
            // Numeric kinds compare as doubles, text kinds with String.compareTo, date and time
            // kinds as longs, char as char, and every other type as int.
            switch(valLeft.type())
            {
                case Value.typeDouble:
                case Value.typeQty:
                case Value.typePrice:
                case Value.typePriceOffset:
                case Value.typeAmt:
                    {
                        double dbValLeft = valLeft.doubleValue();
                        double dbValRight = valRight.doubleValue();
                        if(dbValLeft>dbValRight) result = 1;
                        else if(dbValLeft<dbValRight) result = -1;
                        else result = 0;
                        break;
                    }
                case Value.typeAlphaNumeric:
                case Value.typeRawData:
                case Value.typeXMLData:
                case Value.typeCurrency:
                case Value.typeExchange:
                case Value.typeMultipleValueString:
                    {
                        // String.compareTo can return any negative or positive number, not just -1
                        // or 1; the callers in Sort test only its sign.
                        result = valLeft.stringValue().compareTo(valRight.stringValue());
                        break;
                    }
                case Value.typeDate:
                case Value.typeTime:
                case Value.typeLong:
                case Value.typeUTCTimestamp:
                case Value.typeUTCTimeOnly:
                case Value.typeLocalMktDate:
                case Value.typeUTCDate:
                    {
                        long val1 = valLeft.longValue();
                        long val2 = valRight.longValue();
                        if(val1>val2) result = 1;
                        else if(val1<val2) result = -1;
                        else result = 0;
                        break;
                    }
                case Value.typeChar:
                    {
                        char val1 = valLeft.charValue();
                        char val2 = valRight.charValue();
                        if(val1>val2) result = 1;
                        else if(val1<val2) result = -1;
                        else result = 0;
                        break;
                    }
                default:
                    {
                        int val1 = valLeft.integerValue();
                        int val2 = valRight.integerValue();
                        if(val1>val2) result = 1;
                        else if(val1<val2) result = -1;
                        else result = 0;
                        break;
                    }
            }
        }

        return(result);
    }

    public Vector values()
    {
        // Returns the internal Vector itself, so changes made through it alter this sorter's data
        // and later quickFind or quickAdd results.
        return vector_;
    }

    /**
     * Starts with capacity 10 and grows by 5 elements each time it fills.
     */
    private Vector vector_ = new Vector( 10, 5 );
    private int[] fields_ = null;
}
