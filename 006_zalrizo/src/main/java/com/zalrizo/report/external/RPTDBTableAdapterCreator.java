/*
 * Builds an RPTDBTableAdapter from the string parameters set on this creator. simulateData is
 * parsed with Boolean.valueOf, so only "true" in any letter case selects random data; a missing or
 * other value reads the named table. Fields metadata is loaded anew for every adapter, and
 * structure errors from the adapter constructor are rethrown as RPTReportCreationException.
 */
package com.zalrizo.report.external;

import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.data.failoverdb.SQLFailoverDB;

public class RPTDBTableAdapterCreator 
	extends RPTAbstractExternalAdapterTypeCreator
	{
	public static final String PARAMETER_DB_ALIAS = "dbAlias";
	public static final String PARAMETER_TABLE_NAME = "tableName"; 
	public static final String PARAMETER_WHERE_CLAUSE = "whereClause";
	public static final String PARAMETER_ORDER_BY_FIELD = "orderByField";	
	public static final String PARAMETER_SIMULATE_DATA = "simulateData";
	
	public RPTExternalAdapter createExternalAdapter(RPTExternalAdapterSpec spec)
		throws RPTReportCreationException
		{
		SQLdb db = SQLFailoverDB.getFailoverDB(getParameterValue(PARAMETER_DB_ALIAS));

		try
			{
			boolean simulateData = Boolean.valueOf(getParameterValue(PARAMETER_SIMULATE_DATA)).booleanValue();
			
			if (simulateData)
				{
				return new RPTDBTableAdapter(spec,
											 getParameterValue(PARAMETER_WHERE_CLAUSE),
											 getFieldsMetaData());
				}
			else
				{
				return new RPTDBTableAdapter(spec,
										     db,
											 getParameterValue(PARAMETER_TABLE_NAME),
											 getParameterValue(PARAMETER_WHERE_CLAUSE),
											 getParameterValue(PARAMETER_ORDER_BY_FIELD),
											 getFieldsMetaData());
				}
			}
		catch (RPTElementStructureException e)
			{
			throw new RPTReportCreationException(e);
			}
		}
	}
