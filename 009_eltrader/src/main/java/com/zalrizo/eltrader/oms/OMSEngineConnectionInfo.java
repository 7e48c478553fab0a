/*
 * Loads the transaction destination configuration into a map keyed by destination name, where each
 * value is an Object array whose slots are named by the *_INDEX constants. The constructor takes
 * the TransactionDestinationList part of the OMS config, or the whole document if that part is
 * missing, and passes it to load. load fills each destination's connection name, client-mode flag
 * and any supplemental message fields, and copies two comma-list attributes into the config
 * properties. The getters read the map under the same lock. getConnectionProperties fills its slot
 * from the engine proxy the first time it is asked.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.util.boolexpr.ELTMessageBoolExpr;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

/**
 * A nice business object to encapsulate the TransactionDestinationList config
 * data.
 */
public final class OMSEngineConnectionInfo
{
	public OMSEngineConnectionInfo()
	{
		XMLData rootDoc = OMSystem.getConfigData();

		// If there's a TransactionDestinationList element, pass that, else
		// pass whole doc. The load() method is robust enough to handle either.
		XMLData transactionDestinationListData = rootDoc.getDocumentPart ("TransactionDestinationList");
		if (transactionDestinationListData == null)
			transactionDestinationListData = rootDoc;
		load (transactionDestinationListData);
	}

	/**
	 * Can be called again after construction: entries are added to the existing map, and a
	 * destination name seen again replaces its earlier array under map.put.
	 */
	final synchronized public void load(XMLData transactionDestinationListData)
	{
		/* Create the connection map on first load, sized to the number of
		 * transaction destination entries. Later loads add to the same map.
		 */
		ISizedIterator destIt = transactionDestinationListData.getDocumentPartsByTagName ("TransactionDestinationEntry");

		if (transactionDestinationMap_ == null)
		{
			transactionDestinationMap_ = new HashMap(destIt.size());
		}

		for (int i = 0; destIt.hasNext(); ++i)
		{
			// Each destination gets a new five-slot array. Slots this loop does not set stay null,
			// including the connection properties slot that getConnectionProperties fills later.
			Object[] transDestInfo = new Object[TRANSACTION_DESTINATION_INFO_SIZE];

			/* Load the transaction destination attributes:
			 *    transactionDestination
			 *    connectionName
			 *    mode, "client" meaning client mode
			 */
			XMLData transDestData = (XMLData) destIt.next();

			// This attribute is the map key, so two entries with the same transactionDestination
			// leave only the later one.
			String transactionDestination = transDestData.getAttributeStringValue("transactionDestination");

			transDestInfo [CONNECTION_NAME_INDEX] = new ELTConnectionName
				(transDestData.getAttributeStringValue ("connectionName"));

			// The supplemental list is optional. When it is absent, the supplemental slot stays
			// null and getSupplementalMessageFields returns null for this destination.
			XMLData supplementalFieldList = transDestData.getDocumentPart ("SupplementalMessageFieldList", false);
			if (supplementalFieldList != null)
			{
				ISizedIterator it = supplementalFieldList.getDocumentPartsByTagName ("SupplementalMessageField");
				// A list with no SupplementalMessageField children also leaves the slot null, not
				// an empty map.
				if (it.size() > 0)
				{
					Map supplementalFieldMap = new HashMap(it.size(), 1);

					while (it.hasNext())
					{
						XMLData supplementalFieldData = (XMLData) it.next();

						// With no fieldValue attribute the value is null; the field is still built
						// and logged.
						String fieldValue = supplementalFieldData.getAttributeStringValue ("fieldValue",null);

						String fieldName = supplementalFieldData.getAttributeStringValue ("fieldName");

						// Get the field expression, if any
						String fieldExpressionString =
							supplementalFieldData.getAttributeStringValue ("fieldExpression","");
						ELTMessageBoolExpr fieldExpression;

						try
						{
							// A parse failure ends the whole load with IllegalArgumentException.
							// Destinations already put into the map stay there, and the two
							// exposed-to-user properties are not set.
							fieldExpression = new ELTMessageBoolExpr (fieldExpressionString);
						}
						catch (ExprException ex)
						{
							throw new IllegalArgumentException ("Malformed expresstion: " + ex.getMessage());
						}

						// The field name is turned into metadata so that its numeric tag can key
						// the map. An unknown name stops the load in the same way.
						AbstractFieldMetaData metaData = ELTUtilityFunctions.getMetaDataForField (fieldName);

						if (metaData == null)
						{
							throw new IllegalArgumentException ("No metadata for " + fieldName);
						}

						boolean isVisibleByCounterParty =
							supplementalFieldData.getAttributeBooleanValue ("isVisibleByCounterParty", false);

						boolean overwrite =
							supplementalFieldData.getAttributeBooleanValue ("overwrite", false);

						SupplementalMessageField supplementalMsgField =
							new SupplementalMessageField
							(
								metaData.getTag(),
								fieldValue,
								isVisibleByCounterParty,
								fieldExpression,
								overwrite

							);

						OMSystem.getLogFacility().debug().write
						(
							new Object[] 
							{
										transactionDestination,
										" [",
										new Integer(supplementalMsgField.getFieldTag()),
										":",
										fieldName,
										"='",
										supplementalMsgField.getValue(),
										"'] ",
										" [",
										fieldExpressionString,
										"]  overwrite [" + overwrite + "] ",
										supplementalMsgField.isVisibleByCounterParty()		
												? "is visible by counter party"
												: "is NOT visible by counter party"
							}
						);
						
						// The key is the field tag, so two supplemental fields with the same tag
						// keep only the later one.
						supplementalFieldMap.put (new Integer(metaData.getTag()),supplementalMsgField);
					}
		
					transDestInfo[SUPPLEMENTAL_MESSAGE_FIELDS_INDEX] = supplementalFieldMap;
				}
			}

			// TODO: mode values should be a set of constants.
			transDestInfo[MODE_INDEX] = new Boolean (transDestData.getAttributeStringValue ("mode").equals ("client"));

			/* Add the newly initialized set of connection properties into the
			 * map.
			 */
			transactionDestinationMap_.put (transactionDestination, transDestInfo);
		}

		// Also, pull out the comma list of transactionDestinationsExposedToUser attrib
		String[] transactionDestinationsExposedToUser =
			transactionDestinationListData.getAttributeArrayValue
			(
				"transactionDestinationsExposedToUser",
				true
			);

		// The array read with getAttributeArrayValue is stored as a config property and is not
		// kept in this object.
		OMSystem.getConfigProperties().
			setPropertyValue ("transactionDestinationsExposedToUser", transactionDestinationsExposedToUser);

		// and of internalTransactionDestinationsExposedToUser
		String[] internalTransactionDestinationsExposedToUser =
			transactionDestinationListData.getAttributeArrayValue
			(
				"internalTransactionDestinationsExposedToUser",
				true
			);

		OMSystem.getConfigProperties().
			setPropertyValue ("internalTransactionDestinationsExposedToUser", internalTransactionDestinationsExposedToUser);

	}

	/** Get the connection name assigned to the given transaction destination
	 */
	final synchronized public ELTConnectionName getConnectionName (String transactionDestination)
	{
		// Unknown destinations are not stored; each call builds a new ELTConnectionName from the
		// destination string.
		Object[] transDestInfo = (Object[]) transactionDestinationMap_.get (transactionDestination);

		/* Unknown transaction destination: use the transaction destination
		 * itself as the connection name.
		 */
		if (transDestInfo == null)
			return (new ELTConnectionName (transactionDestination));

		return ((ELTConnectionName) transDestInfo [CONNECTION_NAME_INDEX]);

	}

	/** Get the the mode for this destination, true implying "client"
	 *  mode, which is the default.
	 */
	final synchronized public boolean getTransactionDestinationMode (String transactionDestination)
	{
		// A destination that is not configured counts as client mode. A configured one uses the
		// flag from load, which is true only when mode equals "client" exactly.
		Object[] transDestInfo = (Object[]) transactionDestinationMap_.get (transactionDestination);

		if (transDestInfo == null)
			return (true);
		else
		{
			Boolean modeObj = (Boolean) transDestInfo [MODE_INDEX];

			boolean isClientMode = modeObj.booleanValue();

			return (isClientMode);
		}
	}

	/**
	 * Returns the map of Integer tag to SupplementalMessageField. The result is null both for an
	 * unknown destination and for one with no supplemental fields.
	 */
	final synchronized public Map getSupplementalMessageFields (String transactionDestination)
	{
		Object[] transDestInfo = (Object[]) transactionDestinationMap_.get (transactionDestination);

		if (transDestInfo == null)
			return (null);

		else
			return ((Map) transDestInfo [SUPPLEMENTAL_MESSAGE_FIELDS_INDEX]);
	}


	final synchronized public XMLData getConnectionProperties (String transactionDestination)
	{
		Object[] transDestInfo = (Object[]) transactionDestinationMap_.get (transactionDestination);

		if (transDestInfo == null)
			return (null);
		else
		{

			/* Retrieve the ConnectionProperties for this connection name on
			 * first access and cache them.
			 */
			if (transDestInfo [CONNECTION_PROPERTIES_INDEX] == null)
			{
				// The lookup uses the mapped connection name from getConnectionName, not the
				// destination string. If the proxy returns null, the slot stays empty and the
				// proxy is asked again on the next call.
				transDestInfo [CONNECTION_PROPERTIES_INDEX] =
					ELTSystem.getEngineProxy().getConnectionProperties (GlobalSystem.getUserTicket(), getConnectionName (transactionDestination));
			}

			return ((XMLData) transDestInfo [CONNECTION_PROPERTIES_INDEX]);
		}
	}

	/**
	 * The map object is kept, so later getters still work but fall back to their defaults for
	 * every destination until load runs again.
	 */
	final synchronized public void clear()
	{
		transactionDestinationMap_.clear();
	}

	/**
	 * Reads tag 35 as a Value. In client mode only report message types count as internal posting;
	 * otherwise only request types do.
	 */
	final public boolean isForInternalPosting (ELTFieldGroup fields, boolean isClientMode)
	{
		// 35 is the MsgType field
		String msgType = ((Value) fields.getFieldValue (35)).stringValue();
		
		if (isClientMode)
			return (ELTUtilityFunctions.isReportMessageType (msgType));
		else
			return (ELTUtilityFunctions.isRequestMessageType (msgType));
	}

	/**
	 * Same rule as the field-group overload, but the report or request test is made on the whole
	 * message.
	 */
	final public boolean isForInternalPosting (ELTMessage msg, boolean isClientMode)
	{
		if (isClientMode)
			return (ELTUtilityFunctions.isReportMessage (msg));
		else
			return (ELTUtilityFunctions.isRequestMessage (msg));
	}

	/**
	 * Slot positions inside each destination's Object array. TRANSACTION_DESTINATION_INFO_SIZE
	 * must stay larger than every index.
	 */
	private static final int CONNECTION_NAME_INDEX = 0;
	private static final int LOOPBACK_CONNECTION_NAME_INDEX = 1;
	private static final int MODE_INDEX = 2;
	private static final int CONNECTION_PROPERTIES_INDEX = 3;
	private static final int SUPPLEMENTAL_MESSAGE_FIELDS_INDEX = 4;

	private static final int TRANSACTION_DESTINATION_INFO_SIZE = 5;

	/** Map from transaction destination name to an object array holding
	 *  connection name, mode, connection properties and supplemental
	 *  message fields, indexed by the *_INDEX constants.
	 */
	private Map transactionDestinationMap_;

	/**
	 * An inner, non-static class, so each instance is tied to an enclosing
	 * OMSEngineConnectionInfo; load creates them with all five arguments.
	 */
	public class SupplementalMessageField
	{
		public SupplementalMessageField
		(
			int fieldTag,
			String fieldValue,
			boolean isVisibleByCounterParty
		)
		{
			// Delegates with no expression and overwrite off, the same defaults the four-argument
			// constructor sets.
			this (fieldTag, fieldValue, isVisibleByCounterParty, null, false);
		}

		public SupplementalMessageField
		(
			int fieldTag,
			String fieldValue,
			boolean isVisibleByCounterParty,
			ELTMessageBoolExpr fieldExpression
		)
		{
			isVisibleByCounterParty_ = isVisibleByCounterParty;
			fieldValue_ = fieldValue;
			fieldTag_ = fieldTag;
			fieldExpression_ = fieldExpression;
			overwrite_ = false;
		}

		public SupplementalMessageField
		(
			int fieldTag,
			String fieldValue,
			boolean isVisibleByCounterParty,
			ELTMessageBoolExpr fieldExpression,
			boolean overwrite
		)
		{
			isVisibleByCounterParty_ = isVisibleByCounterParty;
			fieldValue_ = fieldValue;
			fieldTag_ = fieldTag;
			fieldExpression_ = fieldExpression;
			overwrite_ = overwrite;
		}

		final public int getFieldTag()
		{
			return (fieldTag_);
		}

		final public ELTMessageBoolExpr getFieldExpression()
		{
			return (fieldExpression_);
		}

		final public boolean getOverwrite()
		{
			return (overwrite_);
		}

		public final String getValue()
		{
			return (fieldValue_);
		}

		public final boolean isVisibleByCounterParty()
		{
			return (isVisibleByCounterParty_);
		}

		private boolean isVisibleByCounterParty_;

		private String fieldValue_;

		private int fieldTag_;

		private ELTMessageBoolExpr fieldExpression_;

		private boolean overwrite_;
	}

}
