package com.zalrizo.eltrader.view.engine.tools.query.filelog;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQuery;

/**
 * Query that runs over pre-collected log file.
 *
 */
public class ELTFileLogChainQuery extends ELTChainQuery implements IELTQuery
{
	/**
	 * Must match the literal returned by ELTFileLogChainQueryEditor.getType().
	 */
	public final static String TYPE = "filelog";
	
	private String fileName;
	private boolean verboseIRFixFormat;
	private String resultFileName;
	
	/**
	 * Leaves fileName and resultFileName null and verboseIRFixFormat false.
	 */
	public ELTFileLogChainQuery() {}
	
	/**
	 * A null resultFileName means results are not saved. The editor passes null whenever its save
	 * checkbox is cleared.
	 */
	public ELTFileLogChainQuery(ELTConnectionName[] connectionsNames,
			String[] fields, String[] initialValues, String fileName, String resultFileName,
			boolean verboseIRFixFormat)
	{
		super();
		this.setConectionNames(connectionsNames);
		this.setFields(fields);
		this.setInitialValues(initialValues);
		this.fileName = fileName;
		this.verboseIRFixFormat = verboseIRFixFormat;
		this.resultFileName = resultFileName;
	}

	@Override
	public Object getType()
	{
		return TYPE;
	}
	
	/**
	 * Name of log file (as with VCompoundBrowser) for analysis
	 */
	public String getFileName()
	{
		return fileName;
	}

	/**
	 * Does log files writted in InfoReach verbose FIX format
	 * or in plain FIX format.
	 */
	public boolean isVerboseIRFixFormat()
	{
		return verboseIRFixFormat;
	}

	/**
	 * Name of result file (as with VCompoundBrowser) or null if results are not needed
	 */
	public String getResultFileName()
	{
		return resultFileName;
	}

	
}
