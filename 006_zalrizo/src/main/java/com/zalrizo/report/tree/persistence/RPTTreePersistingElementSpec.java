package com.zalrizo.report.tree.persistence;

import com.zalrizo.report.RPTAbstractElementSpec;
import com.zalrizo.report.RPTElementStructureException;

public class RPTTreePersistingElementSpec extends RPTAbstractElementSpec {
	
	private String dbTableNamePrefix_;
	private String dbAlias_;
	private boolean clearTablesBeforePersisting_;
	private IRPTPersisterErrorHandler errorHandler_;
	
	
	//============================  c o n s t r u c t o r s ======================================//
	
	/**
	* @param dbTableNamePrefix table names will begin with this prefix
	* @param dbAlias alias of the failover database the tables are added to
	* @param clearTablesBeforePersisting false if existing tables should be reused,
	*        true if existing tables should be dropped and created anew
	* @param errorHandler error handler that is used to signal persistence problems to external world
	*/
	public RPTTreePersistingElementSpec(
		String dbTableNamePrefix,
		String dbAlias,
		boolean clearTablesBeforePersisting,
		IRPTPersisterErrorHandler errorHandler
		)
	{
		// Prefix and alias must be non-empty; a violation throws IllegalStateException, not a
		// structure exception.
		if (dbTableNamePrefix == null || dbTableNamePrefix.length() == 0) {
			throw new IllegalStateException("Database table prefix cannot be null or empty");
		}

		if (dbAlias == null || dbAlias.length() == 0) {
			throw new IllegalStateException("Database alias cannot be null or empty");
		}

		dbTableNamePrefix_ = dbTableNamePrefix;
		dbAlias_ = dbAlias;
		// The error handler may be null; the element checks for null before calling it.
		errorHandler_ = errorHandler;
		// True makes the element drop existing level tables and create them again; false reuses
		// them.
		clearTablesBeforePersisting_ = clearTablesBeforePersisting;
	}
	
	
	//============================  I m p l e m e n t a t i o n   ================================//
	
	
	public void checkStructure () throws RPTElementStructureException {
	}

	@Override
	public Object clone() {
		return this;
	}

	//============================  g e t t e r s / s e t t e r s ================================//
	
	public String getDBTableNamePrefix() {
		return dbTableNamePrefix_;
	}
	
	public String getDBTableAlias() {
		return dbAlias_;		
	}

	public boolean getClearTablesBeforePersisting() {
		return clearTablesBeforePersisting_;
	}

	public IRPTPersisterErrorHandler getErrorHandler() {
		return errorHandler_;
	}
	
	
	
	
	//============================  s t a n d a r d    m e t h o d s ============================//
	
	public String toString()
	{
		return getClass().getName() + " dbAlias=" + dbAlias_ + " dbTableNamePrefix=" + dbTableNamePrefix_ + " errorHandler =" + errorHandler_;
	}
	
	
}
