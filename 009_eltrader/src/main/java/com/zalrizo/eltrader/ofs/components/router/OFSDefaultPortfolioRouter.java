/*
 * Maps an order message to a portfolio id. It joins selected field values into a property key and
 * resolves that property's value as a portfolio path. intialize reads the two tag lists and two
 * fallback portfolios from the configurator once. Internal messages use the first pair and all
 * others use the second. process falls back to the matching default id when the key yields no
 * known portfolio.
 */
package com.zalrizo.eltrader.ofs.components.router;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTAppMessage;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMSPortfolioInfo;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IEventHandler;

/*****************************************
 * Defines a default portfolio router for 
 * OFS processing
 *****************************************/
public class OFSDefaultPortfolioRouter implements IEventHandler
{
	/*
	 * Each of the following constants identifies a property
	 * in the configuration file
	 */
	public static final String CFG_INTERNAL_ORDER_KEY_FIELDS = "internal_order_key_fields";
	public static final String CFG_ORIGINAL_ORDER_KEY_FIELDS = "original_order_key_fields";
	public static final String CFG_INTERNAL_ORDERS_DFLT_PF = "internal_orders_dflt_pf";
	public static final String CFG_ORIGINAL_ORDERS_DFLT_PF = "original_orders_dflt_pf";

	public static final char PF_KEY_DELIMITER = '!';

	protected Configurator config_;
	protected int[] internalOrderKeyFields_;  // tags of fields that identify an internal order
	protected int[] originalOrderKeyFields_;  // tags of fields that identify an original order
	/**
	 * Set to -1 when the configured default path is empty or does not resolve, so process can
	 * return -1.
	 */
	protected int dfltPortfolioIdForInternalOrders_;
	protected int dfltPortfolioIdForOriginalOrders_;

	/**
	 * Default constructor
	 */
	public OFSDefaultPortfolioRouter()
	{
		this(OMSystem.config());
	}

	/**
	 * @param config Instance of Configurator providing configuration info
	 */
	public OFSDefaultPortfolioRouter(Configurator config)
	{
		intialize(config);
	}
	
	public void intialize(Configurator config)
	{
		config_ = config;
		FieldsMetaData fmd = ELTSystem.protocol().getFieldsMetaData();
		int i;

		String[] fieldNames =
			config_.getPropertyArrayValue(CFG_INTERNAL_ORDER_KEY_FIELDS, true, null);
		if (null != fieldNames) {
			internalOrderKeyFields_ =
				new int[fieldNames.length];
			// Walking backwards still stores each tag at its configured position, and that
			// position fixes the order of values in the key built by buildKey.
			for (i = fieldNames.length - 1; i >= 0; i--) {
				internalOrderKeyFields_[i] = fmd.getFieldMetaData(
					fieldNames[i]).getTag();
			}
		} else {
			internalOrderKeyFields_ = new int[0];
		}

		fieldNames =
			config_.getPropertyArrayValue(CFG_ORIGINAL_ORDER_KEY_FIELDS, true, null);
		if (null != fieldNames) {
			originalOrderKeyFields_ =
				new int[fieldNames.length];
			for (i = fieldNames.length - 1; i >= 0; i--) {
				originalOrderKeyFields_[i] = fmd.getFieldMetaData(
					fieldNames[i]).getTag();
			}
		} else {
			originalOrderKeyFields_ = new int[0];
		}
		
		String pfPath = config_.getPropertyStringValue(CFG_INTERNAL_ORDERS_DFLT_PF, "");
		OMSPortfolioInfo pfInfo = OMSystem.portfolioSetup().getPortfolioInfoByPath(pfPath);
		dfltPortfolioIdForInternalOrders_ = (pfInfo != null) ? pfInfo.id() : -1;
				
		pfPath = config_.getPropertyStringValue(CFG_ORIGINAL_ORDERS_DFLT_PF, "");
		pfInfo = OMSystem.portfolioSetup().getPortfolioInfoByPath(pfPath);
		dfltPortfolioIdForOriginalOrders_ = (pfInfo != null) ? pfInfo.id() : -1;
	}

	/**
	 * Find portfolio info for message; returns id of found portfolio
	 * or the default one if none was found.
	 * @param event Instance of ELTAppMessage to find portfolio info for
	 */
	public int process(Object event)
	{
		ELTAppMessage m = (ELTAppMessage)event;
		boolean isInternalOrder = OMSUtilityFunctions.isInternalMessage(m);
		// An empty or unknown key reads as "", and if no portfolio resolves from that, the default
		// for the message's kind is returned.
		String pfPath = config_.getPropertyStringValue(buildKey(m, isInternalOrder), "");
		OMSPortfolioInfo pfInfo = OMSystem.portfolioSetup().getPortfolioInfoByPath(pfPath);
		return (pfInfo != null) ? pfInfo.id() 
			: (isInternalOrder ? dfltPortfolioIdForInternalOrders_ : dfltPortfolioIdForOriginalOrders_);
	}
	
	private final String buildKey(ELTAppMessage m, boolean isInternalOrder)
	{
		String key = "";
		int[] tags = isInternalOrder ? internalOrderKeyFields_ : originalOrderKeyFields_;
		for (int i = 0; i < tags.length; i++) {
			// A delimiter is added before a value only once the key is non-empty, so leading
			// absent values vanish but later ones leave empty slots. For tags A, B, C with A
			// absent, B="X", C="Y", the key is "X!Y". With A="P", B absent, C="Y", the key is
			// "P!!Y".
			if (i > 0 && key.length() > 0) key += PF_KEY_DELIMITER;
			ELTValue value = m.getFieldValueIfPresent(tags[i]);
			if (null != value && !value.isNull()) {
				key += value.stringValue();
			}
		}
		return key;
	}
}
