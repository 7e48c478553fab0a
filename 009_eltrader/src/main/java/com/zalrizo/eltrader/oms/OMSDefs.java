/*
 * Holds string constants for the order management layer: configuration keys, values that some keys
 * take such as OMS roles and modes, default report names, an alert name and delimiter sets. It
 * extends ELTDefs, so inherited constants are also reachable through this class.
 */
package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.ELTDefs;

public class OMSDefs extends ELTDefs {

	/**
	 * Keys naming the OMS system, component and its info and report export servers.
	 */
	public static final String CFG_OMS_SYSTEM = "OMSystem";
	public static final String CFG_OMS_COMPONENT = "OMSComponent";

	public static final String CFG_OMS_INTERNAL_INFO_SERVER = "OMSInternalInfoServer";
	public static final String CFG_OMS_REPORT_EXPORT_SERVER = "OMSReportExportServer";

	/**
	 * Keys for the OMS mode, field metadata resource and transaction destination lists.
	 */
	public static final String CFG_OMS_MODE = "omsMode";
	public static final String CFG_OMS_FIELDS_XML_RESOURCE = "reportFieldsMetaDataResource";
	public static final String CFG_TRANSACTION_DESTINATION_LIST = "TransactionDestinationList";
	public static final String CFG_TRANSACTION_DESTINATION_ENTRY = "TransactionDestinationEntry";
	public static final String CFG_TRANSACTION_DESTINATIONS_EXPOSED_TO_USER = "transactionDestinationsExposedToUser";
	public static final String CFG_INTERNAL_TRANSACTION_DESTINATIONS_EXPOSED_TO_USER = "internalTransactionDestinationsExposedToUser";
	public static final String CFG_DEFAULT_LOOPBACK_TRANSACTION_DESTINATION = "defaultLoopbackTransactionDestination";
	public static final String CFG_SUPPLEMENTAL_MESSAGE_FIELD_LIST = "SupplementalMessageFieldList";
	public static final String CFG_SUPPLEMENTAL_MESSAGE_FIELD = "SupplementalMessageField";
	/**
	 * Keys for portfolio configuration, hierarchy, category, setup and info.
	 */
	public static final String CFG_OMS_PORTFOLIO_CONFIG = "PortfolioConfiguration";
	public static final String CFG_OMS_PORTFOLIO_HIERARCHY = "PortfolioHierarhy";
	public static final String CFG_OMS_PORTFOLIO_CATEGORY = "PortfolioCategory";
	public static final String CFG_OMS_PORTFOLIO_SETUP = "PortfolioSetup";
	public static final String CFG_OMS_PORTFOLIO_INFO = "PortfolioInfo";

	public static final String CFG_OMS_REQUEST_MERGER = "RequestMerger";

	public static final String CFG_OMS_SPECIAL_HANDLER = "SpecialHandler";
	
	/**
	 * Keys for connection and destination names.
	 */
	public static final String CFG_LOOPBACK_CONNECTION_NAME = "loopbackConnectionName";
	public static final String CFG_TRANSACTION_DESTINATION = "transactionDestination";
	public static final String CFG_CONNECTION_NAME = "connectionName";

	public static final String CFG_IS_EXPOSED_TO_USER = "isExposedToUser";

	/**
	 * Keys for client roles and the OMS user credentials.
	 */
	public static final String CFG_OMS_AS_CLIENT = "isClient";
	public static final String CFG_ENGINE_AS_CLIENT = "engineAsClient";
	public static final String CFG_OMS_USR_ID = "omsUserId";
	public static final String CFG_OMS_USR_PSWD = "omsUserPswd";

	public static final String CFG_SATELLITE_NAME="satelliteName";

	public static final String CFG_PORTFOLIO_CONFIG_DATA_RESOURCE="portfolioConfigDataResource";
	public static final String CFG_EVENT_SERVICE_PUBLISHER_PREPROCESSOR="eventServicePublisherPreprocessor";

	/**
	 * Keys for a supplemental field's name, value, expression and counterparty visibility.
	 */
	public static final String CFG_FIELD_NAME = "fieldName";	
	public static final String CFG_FIELD_VALUE = "fieldValue";	
	public static final String CFG_IS_VISIBLE_BY_COUNTER_PARTY = "isVisibleByCounterParty";
	public static final String CFG_FIELD_EXPRESSION = "fieldExpression";
	
	public static final String CFG_OVERWRITE = "overwrite";

	/**
	 * Keys for portfolio and user rules.
	 */
	public static final String CFG_CAN_INCLUDE_PORTFOLIOS = "canIncludePortfolios";
	public static final String CFG_CAN_INCLUDE_TRANSACTIONS = "canIncludeTransactions";
	public static final String CFG_PORTFOLIO_ID = "pfId";
	public static final String CFG_USER_ID_LIST = "userIdList";
	public static final String CFG_CATEGORY = "category";
	public static final String CFG_CATEGORY_VALUE = "categoryValue";

	/**
	 * Request merger keys for the merged order destination, portfolio and report names.
	 */
	public static final String CFG_RM_MERGED_ORDER_DESTINATION = "mergedOrderDestination";
	public static final String CFG_RM_MERGED_ORDER_PF_ID = "mergedOrderPfId";
	public static final String CFG_RM_MERGED_ORDER_REPORT_NAME = "mergedOrderReportName";
	public static final String CFG_RM_MERGE_CANDIDATE_PF_ID = "mergeCandidatePfId";
	public static final String CFG_RM_MERGE_CANDIDATE_REPORT_NAME = "mergeCandidateReportName";

	/**
	 * Special handler key for the default chunk portfolio id.
	 */
	public static final String CFG_SH_DEFAULT_CHUNK_PORTFOLIO = "defaultChunkPortfolioId";

	/**
	 * Role values for the OMS.
	 */
	public static final String OMS_AS_CLIENT = "client";
	public static final String OMS_AS_BROKER = "broker";
	public static final String OMS_AS_SERVER = "server";

	/**
	 * Aliases of the OMS role strings, so changing OMS_AS_CLIENT or OMS_AS_BROKER also changes
	 * these.
	 */
	public static final String TRANSACTION_DESTINATION_AS_CLIENT = OMS_AS_CLIENT;
	public static final String TRANSACTION_DESTINATION_AS_BROKER = OMS_AS_BROKER;

	/**
	 * Values for the OMS mode key.
	 */
	public static final String OMS_MODE_STATIC = "static";
	public static final String OMS_MODE_CENTRAL = "central";
	public static final String OMS_MODE_SATELLITE = "satellite";

	/**
	 * A single comma, also one of the TOKEN_DELIMITERS characters.
	 */
	public static final String USER_ID_LIST_DELIMITER = ",";

	/**
	 * Default report names for the request merger.
	 */
	public static final String DFLT_RM_MERGED_ORDER_REPORT_NAME = "RMMergedOrders";
	public static final String DFLT_RM_MERGE_CANDIDATE_REPORT_NAME = "RMMergeCandidates";
	
	public static final String OMS_DB_ALERT = "oms.db.alert";

	/**
	 * Four separator characters: comma, semicolon, tab and vertical bar. Used as a StringTokenizer
	 * delimiter set, "a;b|c" gives three tokens.
	 */
	public static final String TOKEN_DELIMITERS =",;\t|";

}
