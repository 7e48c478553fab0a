/*
 * Accepts the messages for which a boolean expression, taken from the condition attribute,
 * evaluates to true. accept passes each result to acceptExit, which applies the configured failed
 * action. Only postInternalReject leads to createRejectMessage. That builds a cancelled execution
 * report for a new order, or a cancel reject for a cancel or cancel/replace request, and posts it
 * on the connection the message came from. Both replies copy order fields through
 * fillFieldsFromGroup and carry the text prepared in parseConfig.
 */
package com.zalrizo.eltrader.message.filter;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
Filters messages by an expression.
*/
public
class ELTMessageFilterExpr
	extends
		ELTMessageFilterBase
{

	static final long serialVersionUID = -790891052317412824L;

	/**
	 * Action has a private constructor, so these two constants are its only instances and can be
	 * compared with ==.
	 */
	public final static Action DO_NOTHING = new Action ("doNothing");
	public final static Action POST_INTERNAL_REJECT = new Action ("postInternalReject");
	public final static Action DFLT_ACTION = DO_NOTHING;
	public final static Action[] ALL_ACTIONS = {
		DO_NOTHING,
		POST_INTERNAL_REJECT,
	};

	public void parseConfig (XMLData config)
		throws
			XMLException,
			BadConfigInfoException
	{
		String expression = config.getAttributeStringValue ("condition", null);
		if (null == expression) {
			throw XMLException.createAttributeNotFoundInElement ("condition", config.getName());
		}
		try {
			expr_ = new ELTMessageBoolExpr (expression);
			strExpr_ = expression;
			textField_ = "Didn't pass filter: '" + strExpr_ + "'.";
			String actionName = null;
			// A missing failedAction attribute yields the default name, so decodeAction returns
			// null only for a name it does not recognize, which is logged and replaced by
			// doNothing.
			actionName = config.getAttributeStringValue ("failedAction", DFLT_ACTION.getName());
			failedAction_ = decodeAction (actionName);
			if (null == failedAction_) {
				ELTSystem.getLogFacility().warning().write (
					"Unknown FAILED action '" +
					actionName +
					"' specified in message filter configuration."
					);
				failedAction_ = DFLT_ACTION;
			}
		} catch (ExprException ex) {
			// An expression syntax error becomes a bad-configuration error, which configure and
			// readExternal pass on to their callers.
			throw new BadConfigInfoException (ex.getMessage());
		}
	}

	protected ELTMessageBoolExpr getExpression() {
		return expr_;
	}

	protected Action getFailedAction() {
		return failedAction_;
	}

	/**
	 * Being synchronized, one filter instance evaluates and posts replies for only one message at
	 * a time.
	 */
	public synchronized boolean accept (ELTMessage message) {
		boolean retVal = false;
		try {
			retVal = getExpression().evaluate (message);
		} catch (ExprException ex) {
			ELTSystem.getLogFacility().warning().write (ex);
		}
		acceptExit (retVal, message);
		return retVal;
	}

	public String toString() {
		return new StringBuffer (200)
			.append (getClass().getName())
			.append (" expr_: '")
			.append (expr_.toSQLString())
			.append ("'; failedAction_: '")
			.append (failedAction_)
			.append ("'.")
			.toString()
		;
	}

	protected void acceptExit (boolean accepted, ELTMessage message) {
		Action action = accepted ? DO_NOTHING : getFailedAction();
		// An accepted message maps to doNothing, and a null message is never answered.
		if (POST_INTERNAL_REJECT == action && null != message) {
			try {
				ELTMessage rejectMessage = createRejectMessage (message);
				if (null != rejectMessage) {
					ELTSystem.getEngineProxy().postInternalMessage (GlobalSystem.getUserTicket(), new ELTConnectionName (message.connectionName()), rejectMessage);
				}
			} catch (Throwable ex) {
				ELTSystem.getLogFacility().warning().write (ex);
			}
		}
	}

	/**
	 * Message types other than a new order, a cancel or a cancel/replace request get no reply:
	 * null is returned and nothing is posted.
	 */
	protected ELTMessage createRejectMessage (ELTMessage failedMessage) {
		ELTMessage	retVal = null;
		String failedMsgType = failedMessage.msgType();
		if (failedMsgType.equals (ELT.msgOrderSingle)) {
			retVal = createOrderCancelOrReplaceReport (failedMessage);
		} else if (
			failedMsgType.equals (ELT.msgOrderCancelRequest) ||
			failedMsgType.equals (ELT.msgOrderCancelReplaceRequest)
			) {
			retVal = createOrderCancelReject (failedMessage);
		}
		return retVal;
	}

	protected ELTMessage createOrderCancelOrReplaceReport (ELTMessage failedMessage) {
		ELTMessage retVal = ELTMessageFactory.createMessage (ELT.msgExecutionReport, failedMessage.protocolVersion());
		String clOrdID = failedMessage.getFieldValue (11).stringValue();
		String origClOrdId = failedMessage.getFieldValue (41).stringValue();
		ELTValue value	= failedMessage.getFieldValueIfSet (16501);
		if (null != value && ! value.isNull()) {
			retVal.setFieldValue (16501, value);
		}
		// Example: ClOrdID A with no OrigClOrdID sets both tags 11 and 41 to A. With OrigClOrdID
		// B, FIX.4.0 sets both tags to B, while later versions keep A in 11 and B in 41.
		if (null == origClOrdId || origClOrdId.length() == 0) {
			origClOrdId = clOrdID;
		} else if (failedMessage.getFields().getWireProtocolVersion().equals ("FIX.4.0")) {
			clOrdID = origClOrdId;
		}
		retVal.setFieldValue (11, clOrdID);
		retVal.setFieldValue (41, origClOrdId);
		// Tags 37 and 17 are each filled by a separate call for a unique execution id.
		retVal.setFieldValue (37, ELTUtilityFunctions.getUniqueExecutionId());
		retVal.setFieldValue (17, ELTUtilityFunctions.getUniqueExecutionId());
		retVal.setFieldValue (20, ELT.EXECTRANSTYPE_NEW);
		retVal.setFieldValue (39, ELT.ORDSTATUS_CANCELED);
		fillFieldsFromGroup (retVal, failedMessage);
		// Tags 32 and 31, the last fill's quantity and price, are zeroed because nothing was
		// filled.
		retVal.setFieldValue (32, 0);
		retVal.setFieldValue (31, 0);
		// Tag 150 is written only for versions after FIX.4.0 and carries the same status as tag
		// 39.
		if (! failedMessage.getFields().getWireProtocolVersion().equals ("FIX.4.0")) {
			retVal.setFieldValue (150, ELT.ORDSTATUS_CANCELED);
		}
		retVal.setFieldValue (58, textField_);
		return retVal;
	}

	protected ELTMessage createOrderCancelReject (ELTMessage failedMessage) {
		ELTMessage retVal = ELTMessageFactory.createMessage (ELT.msgOrderCancelReject, failedMessage.protocolVersion());
		String clOrdID = failedMessage.getFieldValue (11).stringValue();
		retVal.setFieldValue (11, clOrdID);
		// Tag 41 is copied as is, without the fallback to ClOrdID that the execution report
		// applies.
		retVal.setFieldValue (41, failedMessage.getFieldValue (41));
		retVal.setFieldValue (39, ELT.ORDSTATUS_REJECTED);
		retVal.setFieldValue (37, ELTUtilityFunctions.getUniqueExecutionId());
		fillFieldsFromGroup (retVal, failedMessage);
		retVal.setFieldValue (17, ELTUtilityFunctions.getUniqueExecutionId());
		retVal.setFieldValue (58, textField_);
		return retVal;
	}

	/**
	 * Copies order fields from a failed message into its reply. Outside FIX.4.0, tags 115 and 116
	 * (the on-behalf-of ids) are copied into the deliver-to tags 128 and 129. Optional fields are
	 * copied only when set and non-null, while tags 55 and 54 are copied unconditionally.
	 */
	protected static void fillFieldsFromGroup (ELTMessage dest, ELTMessage src) {
		ELTValue val;
		if (! src.getFields().getWireProtocolVersion().equals ("FIX.4.0")) {
			if ((val = src.getFieldValueIfSet (115)) != null && ! val.isNull()) {
				dest.setFieldValue (128, val);
			}
			if ((val = src.getFieldValueIfSet (116)) != null && ! val.isNull()) {
				dest.setFieldValue (129, val);
			}
		}
		dest.setFieldValue (55, src.getFieldValue (55));
		dest.setFieldValue (54, src.getFieldValue (54));
		if ((val = src.getFieldValueIfSet (38)) != null && ! val.isNull()) {
			dest.setFieldValue (38, val);
		}
        if( (val = src.getFieldValueIfSet(40)) != null && ! val.isNull()) {
            dest.setFieldValue( 40, val);
        }
        if( (val = src.getFieldValueIfSet(59)) != null && ! val.isNull()) {
            dest.setFieldValue( 59, val);
        }
        if( (val = src.getFieldValueIfSet(63)) != null && ! val.isNull()) {
            dest.setFieldValue( 63, val);
        }
        if( (val = src.getFieldValueIfSet(126)) != null && ! val.isNull()) {
            dest.setFieldValue( 126, val);
        }
        if( (val = src.getFieldValueIfSet(44)) != null && ! val.isNull()) {
            dest.setFieldValue( 44, val);
        }
        if( (val = src.getFieldValueIfSet(99)) != null && ! val.isNull()) {
            dest.setFieldValue( 99, val);
        }
        if( (val = src.getFieldValueIfSet(211)) != null && ! val.isNull()) {
            dest.setFieldValue( 211, val);
        }
		if ((val = src.getFieldValue (15)) != null && ! val.isNull()) {
			dest.setFieldValue (15, val);
		}
		if ((val = src.getFieldValue (1)) != null && ! val.isNull()) {
			dest.setFieldValue (1, val);
		}
		// Tag 8 takes the source message's protocol version only when that version is non-empty.
		if (null != src.getFields().getProtocolVersion() && src.getFields().getProtocolVersion().length() != 0) {
			dest.setFieldValue (8, src.getFields().getProtocolVersion());
		}
		// The reply reports zero cumulative quantity and zero average price. Outside FIX.4.0, tag
		// 151 gets the whole order quantity from tag 38, since nothing was filled.
		dest.setFieldValue (14, 0);
		dest.setFieldValue (6, 0.0);
		if (! src.getFields().getWireProtocolVersion().equals ("FIX.4.0")) {
			dest.setFieldValue (151, src.getFieldValue (38));
		}
	}

	/**
	 * Case-sensitive linear search over ALL_ACTIONS that returns null for a null or unknown name.
	 */
	public final static Action decodeAction (String name) {
		Action retVal = null;
		if (null != name) {
			int icount = ALL_ACTIONS.length;
			for (int i = 0; i < icount; ++i) {
				if (ALL_ACTIONS[i].getName().equals (name)) {
					retVal = ALL_ACTIONS[i];
					break;
				}
			}
		}
		return retVal;
	}

	public static class Action {

		public String getName() {return name_;}

		public String toString() {return getName();}

		private Action (String name) {
			name_ = name;
		}

		String name_;
	}

	private transient ELTMessageBoolExpr	expr_;
	private transient String				strExpr_;
	private transient String				textField_;
	/**
	 * Holds doNothing until parseConfig decodes the failedAction attribute.
	 */
	private transient Action				failedAction_ = DFLT_ACTION;

}
