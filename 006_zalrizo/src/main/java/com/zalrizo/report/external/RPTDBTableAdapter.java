/*
 * Feeds report records to a listener on a new thread for each state request, either read from a
 * database table or generated at random. The constructor used decides the mode: the three-argument
 * one sets simulator mode, and requestState then starts a SimulatorDataFeed instead of a
 * DatabaseTableFeed. Both feeds wrap records as insertion events and send them in RPTStateEvent
 * batches that carry first and last flags and the fraction done. Both feeds stop sending once the
 * listener is no longer registered. The field layout is built once from the fields metadata and
 * shared by both feeds as the record context.
 */
package com.zalrizo.report.external;

import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTErrorEvent;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.record.IRPTMutableRecord;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.text.TextFormatter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;
import com.zalrizo.util.value.Value;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RPTDBTableAdapter 
	extends RPTExternalAdapter
	{
	/**
	 * Batch threshold: the simulator sends exactly this many events per full batch, while the
	 * database feed sends a batch once its list holds more than this many.
	 */
	private final static int BATCH_EVENT_COUNT = 1000;
	
	private boolean simulatorMode_ = false;
	private SQLdb db_;
	private String tableName_;
	private String whereClauseTemplate_;
	private String orderByField_;
	private IFieldsMetaData fieldsMetaData_;
	private IRPTRecordContext recordContext_;
	
	public RPTDBTableAdapter(RPTExternalAdapterSpec spec, String whereClauseTemplate, IFieldsMetaData fieldsMetaData)
		throws RPTElementStructureException
		{
		super(spec);
		
		// db_, tableName_ and orderByField_ stay null here, so this adapter can only run
		// SimulatorDataFeed, which never reads them.
		simulatorMode_ = true;
		
		whereClauseTemplate_ = whereClauseTemplate;
		fieldsMetaData_ = fieldsMetaData;
		
		recordContext_ = createRecordContext(fieldsMetaData_);
		}
	
	public RPTDBTableAdapter(RPTExternalAdapterSpec spec, SQLdb db, String tableName, String whereClauseTemplate, String orderByField, IFieldsMetaData fieldsMetaData)
		throws RPTElementStructureException
		{
		super(spec);
		
		db_ = db;
		tableName_ = UtilityFunctions.adjustForGlobalNameSpace(tableName);
		whereClauseTemplate_ = whereClauseTemplate;
		orderByField_ = orderByField;
		fieldsMetaData_ = fieldsMetaData;
		
		recordContext_ = createRecordContext(fieldsMetaData_);
		}
	
	/**
	 * Pairs each field id with its type from the metadata, in the order getAllFieldIds returns;
	 * both constructors call it, so the layout is fixed for the adapter's lifetime.
	 */
	protected IRPTRecordContext createRecordContext(IFieldsMetaData fieldsMetaData)
		{
		Object[] ids = fieldsMetaData.getAllFieldIds();
		int[] types = new int[ids.length];
		
		for (int i=0; i<ids.length; i++)
			types[i] = fieldsMetaData.getFieldMetaDataById(ids[i]).getType();
		
		return new RPTRecordContext(ids, types);
		}
	
	protected IRPTEventContext createEventContext()
		{
		return new RPTRecordEventContext(getRecordContext());
		}
	
	protected IRPTRecordContext getRecordContext()
		{
		return recordContext_;
		}
		
	/**
	 * Returns as soon as the thread starts; events reach the listener later from that thread, and
	 * synchronized only serializes choosing and starting feeds, not the feeds themselves.
	 */
	public synchronized void requestState(IRPTEventListener listener, IRPTStateQuery stateQuery)
		throws RPTIllegalListenerException, RPTAccessException
		{
		Thread feedThread;
		
		if (simulatorMode_)
			feedThread =  new SimulatorDataFeed(listener, stateQuery);
		else
			feedThread =  new DatabaseTableFeed(listener, stateQuery);
		
		feedThread.start();
		}
	
	class SimulatorDataFeed
		extends Thread
		{
		private static final int MAX_EVENT_COUNT = 10000;
		
		private IRPTEventListener listener_;
		private IRPTStateQuery query_;
		private long recordId_ = 0;
		
		private Random random_ = new Random();
		
		public SimulatorDataFeed(IRPTEventListener listener, IRPTStateQuery query)
			{
			listener_ = listener;
			query_ = query;
			}
		
		public void run()
			{
			// number of complete batches
			int baseBatchCount = 10;
			// number of RPTEvents in the last batch (may be less than BATCH_EVENT_COUNT)
			int lastBatchSize = 0; 
			// batchCount is a double, so (i+1)/batchCount is fractional: with 10 full batches the
			// first reports 0.1 and the tenth 1.0; with lastBatchSize 0 the tenth full batch also
			// carries isLast.
			double batchCount = baseBatchCount + (lastBatchSize > 0 ? 1 : 0);
						
			// The listener is checked before each batch, so removing it stops the feed, and it may
			// then never receive an isLast batch.
			for (int i=0; i<baseBatchCount && containsListener(listener_); i++)
				sendBatch(BATCH_EVENT_COUNT, i==0, (i==baseBatchCount-1 && lastBatchSize==0), (i+1) / batchCount);
			
			if (lastBatchSize > 0 && containsListener(listener_))
				sendBatch(lastBatchSize, baseBatchCount==0, true , 1.0);
			}
		
		protected void sendBatch(int count, boolean isFirst, boolean isLast, double percentsComplete)
			{
			RPTEvent[] events = new RPTEvent[count];
			
			// recordId_ keeps counting across batches, so one run numbers records 0 to 9999; each
			// new feed thread starts again at 0.
			for (int i=0; i<events.length; i++)
				events[i] = new RPTRecordEvent(RPTDBTableAdapter.this, 
											   RPTRecordEvent.EVENT_RECORD_INSERTED, 
											   generateRecord(new Long(recordId_++)),
											   false); 				
			
			listener_.processEvent(new RPTStateEvent(RPTDBTableAdapter.this, 
													events,
													query_,
													isFirst,
													isLast,
													percentsComplete,
													false));
			}
		
		/**
		 * Fills every field of the shared context: listed values are picked at random; otherwise
		 * calendar fields get now plus or minus a random shift, price 0 to 100, double 0 to 10000,
		 * other numerics an int 0 to 9999, and strings the field id joined with the record id,
		 * e.g. "name" and 42 give "name42".
		 */
		protected IRPTRecord generateRecord(Object recId)
			{
			RPTDefaultRecord record = new RPTDefaultRecord(recId, getRecordContext());
			IRPTRecordContext context = record.getRecordContext();
			int fieldCount = context.getNumericFieldCount() + context.getStringFieldCount();
			
			for(int j=0; j<fieldCount; j++)
				{
				IFieldMetaData fieldMetaData = fieldsMetaData_.getFieldMetaDataById(context.getFieldIdentifierAt(j));
				int type = context.getFieldTypeAt(j);				
				
				if (fieldMetaData.hasValues())
					{
					Object[] valueArray = fieldMetaData.getValueArray(); 
					Value value = new Value(type);
					// An empty value array makes nextInt(0) throw IllegalArgumentException, which
					// ends the thread.
					value.setValue(valueArray[random_.nextInt(valueArray.length)]);
					
					if (context.isFieldNumericAt(j))
						record.setNumericFieldValueAt(value.doubleValue(), j);
					else
						record.setStringFieldValueAt(value.stringValue(), j);
					}
				else
					{
					if ( Value.isCalendarRepresentation(type) )
						{
						// Shift lies in [0, 3e10) ms, about 347 days either side of the current
						// time.
						long shift = (long)(random_.nextDouble() * 30000000000.0);
						
						long dateValue = 
							random_.nextBoolean() ?
									System.currentTimeMillis() - shift : 
									System.currentTimeMillis() + shift;
						
						record.setNumericFieldValueAt(dateValue, j);
						}
					else if ( Value.canHaveNumericRepresentation(type) )
						{
						if ( type == Value.typePrice )
							{
							double randomValue = 100.0 * random_.nextDouble();
							record.setNumericFieldValueAt(randomValue, j);
							}
						else if ( type == Value.typeDouble )
							{
							double randomValue = 10000.0 * random_.nextDouble();
							record.setNumericFieldValueAt(randomValue, j);	
							}
						else
							{
							int randomValue = random_.nextInt(10000);
							record.setNumericFieldValueAt(randomValue, j);
							}
						}
					else
						record.setStringFieldValueAt(new String(context.getFieldIdentifierAt(j) + String.valueOf(recId)), j);
					}
				}

			return record;
			}
		} // end of inner class SimulatorDataFeed
	
	class DatabaseTableFeed
		extends Thread
		{
		private static final String ROW_COUNT_COLUMN_NAME = "IRrowcount";
		
		private IRPTEventListener listener_;
		private IRPTStateQuery query_;
		
		public DatabaseTableFeed(IRPTEventListener listener, IRPTStateQuery query)
			{
			listener_ = listener;
			query_ = query;
			}
		
		/**
		 * Checks the table, builds an optional WHERE clause, counts matching rows, then streams
		 * rows in batches or sends one empty state event; a missing table or any exception
		 * produces a single RPTErrorEvent after cleanup.
		 */
		public void run()
			{
			String errorDescription = null;
			
			if (db_.tableExists(tableName_))
				{
				String whereClause = null;
				final List whereParameters = new ArrayList();
				
				// Only parameterized queries get a WHERE clause; otherwise whereClause stays null
				// and every row of the table is selected.
				if (query_ instanceof RPTParameterizedQuery)					
					{
					TextFormatter formatter = new TextFormatter();
					
					// Each key the formatter resolves appends its parameter value and becomes "?",
					// so binding by list position assumes keys are resolved in the order their
					// markers appear in the text.
					whereClause = formatter.format(whereClauseTemplate_, new IValueProvider()
					   	{
			    		public Object getValue(Object key)
			    			{
			    			whereParameters.add(((RPTParameterizedQuery) query_).getParameterValue(key.toString()));
			    			return "?";
			    			}
			    		});
					}
				
				PreparedStatement statement = null;
				Connection connection = null;
				
				try 
					{
					connection = db_.createConnection();
					// Read-only with autocommit off; the finally block rolls back, so this feed
					// never commits anything.
					connection.setReadOnly(true);
					connection.setAutoCommit(false);
					statement = connection.prepareStatement(createSQLQuery(whereClause, true));
					statement.setFetchSize(100);
					bindParameters(statement, whereParameters);
					
					ResultSet resultSet = statement.executeQuery();
					// rowCount is a double so that sentRecordCount / rowCount divides as floating
					// point, e.g. 1001 of 2500 gives 0.4004; an empty result yields 0.
					double rowCount = (resultSet.next()) ? resultSet.getInt(ROW_COUNT_COLUMN_NAME) : 0;
					resultSet.close();
					
					// With no matching rows the select is skipped and the listener gets one state
					// event from the two-argument RPTStateEvent constructor.
					if (rowCount > 0)
						{
						statement.close();
						statement = connection.prepareStatement(createSQLQuery(whereClause, false));
						statement.setFetchSize(100);
						bindParameters(statement, whereParameters);
						
						resultSet = statement.executeQuery();
						
						int recordIndex = 0;
						List recordList = new ArrayList();
						int sentRecordCount = 0;
						boolean firstBatch = true;
						boolean hasEventConsumer = true;
						
						while ( resultSet.next() && hasEventConsumer )
							{
							// The size test runs before the next record is added, so full batches
							// carry 1001 records: 2500 rows give batches of 1001, 1001 and a last
							// one of 498.
							if (recordList.size() > BATCH_EVENT_COUNT)
								{
								sendBatch(recordList, firstBatch, false, sentRecordCount / rowCount);
								recordList.clear();
								firstBatch = false;
								// The listener is re-checked only after each full batch; once it
								// is gone the loop ends and no final batch is sent.
								hasEventConsumer = containsListener(listener_);
								}
							
							recordList.add(readRecord(new Long(recordIndex++), getRecordContext(), resultSet));
							sentRecordCount++;
							}
						
						// The final batch is the only one marked isLast; its fraction is 1.0 when
						// the select returned as many rows as were counted.
						if (recordList.size() > 0 && containsListener(listener_))
							sendBatch(recordList, firstBatch, true, sentRecordCount / rowCount);
						}
					else
						listener_.processEvent(new RPTStateEvent(RPTDBTableAdapter.this, query_));
					
					resultSet.close();					
					}
				catch(Exception e)	
			    	{
			    	errorDescription = e.getMessage();	
					GlobalSystem.getLogFacility().error().write(e);
			    	}
			    finally
			        {
		    		// Cleanup errors are swallowed so they cannot replace errorDescription;
		    		// rollback comes before close to end the open transaction.
		    		try 
		    			{
		    			if (statement != null)
		    				statement.close();
						}
					catch ( SQLException e1 ) 
						{
						;// do nothing
						}
		    		if (connection != null)
		    			{
		    			try
		    				{
		    				connection.rollback();
		    				}
		    			catch ( SQLException e2 )
		    				{
		    				;// do nothing
		    				}
		    			try
		    				{
		    				connection.close();
		    				}
		    			catch ( SQLException e3 )
		    				{
		    				;// do nothing
		    				}
		    			}
			        }				
				}
			else	
		    	{
				errorDescription = getName() + ": database table " + tableName_ + " not found";
		    	GlobalSystem.getLogFacility().error().write(errorDescription);
				}
			
		    if ( errorDescription != null )
		    	listener_.processEvent( new RPTErrorEvent(
		    						this,
		    						"Error occurred while making request.",
		    						errorDescription,
		    						null) 
		    						);
			}
		
		/**
		 * JDBC parameter indexes start at 1, hence i + 1.
		 */
		private void bindParameters(PreparedStatement statement, List parameters)
			throws SQLException
			{
			for (int i=0; i<parameters.size(); i++)
				statement.setObject(i + 1, toSQLValue(parameters.get(i)));
			}
		
		/**
		 * The query parameters are Values: numeric ones are bound as numbers, others as text.
		 */
		private Object toSQLValue(Object parameter)
			{
			// Non-Value objects pass through unchanged; a null Value binds SQL NULL, and calendar
			// values, though numeric-capable, bind as their string form.
			if (!(parameter instanceof Value))
				return parameter;
			Value value = (Value) parameter;
			if (value.isNull())
				return null;
			return Value.canHaveNumericRepresentation(value.type()) && !Value.isCalendarRepresentation(value.type())
				? (Object) Double.valueOf(value.doubleValue()) : (Object) value.stringValue();
			}
		
		/**
		 * With queryRowCount true it builds "SELECT COUNT(*) AS IRrowcount FROM table [WHERE
		 * ...]"; otherwise it selects every field id, comma-separated, and appends ORDER BY when
		 * orderByField_ is non-empty. The metadata must list at least one field id, or ids[0]
		 * throws.
		 */
		protected String createSQLQuery(String whereClause, boolean queryRowCount)
			{
	    	StringBuffer sqlBuffer = new StringBuffer();
			
			// Build a SQL query
	    	sqlBuffer.append("SELECT ");
	    		        	
	    	if ( !queryRowCount )
	    		{
		    	Object[] ids = fieldsMetaData_.getAllFieldIds();
		    	sqlBuffer.append(ids[0]);
		    	
		    	for (int i=1; i<ids.length; i++)
		    		sqlBuffer.append(',').append(SQLTable.adjustName(ids[i].toString()));
		    	}
	    	else 
	    		{
	    		sqlBuffer.append("COUNT(*)");
	    		sqlBuffer.append(" AS ");
	    		sqlBuffer.append(ROW_COUNT_COLUMN_NAME);
	    		}
	    	
	    	sqlBuffer.append(" FROM ");
			sqlBuffer.append(tableName_);
			
			if (whereClause != null)
				{
				sqlBuffer.append(" WHERE ");
				sqlBuffer.append(whereClause);
				}
			
			if ( !queryRowCount && 
				 orderByField_ != null && 
				 orderByField_.length() > 0 )
				{
				sqlBuffer.append(" ORDER BY ");
				sqlBuffer.append(orderByField_);
				}

	    	return sqlBuffer.toString();
			}

		protected void sendBatch(List recordList, 
								 boolean isFirst, 
								 boolean isLast, 
								 double percentsComplete)
			{
			RPTEvent[] events = new RPTEvent[recordList.size()];
			
			for (int i=0; i<events.length; i++)
				events[i] = new RPTRecordEvent(RPTDBTableAdapter.this,
											   RPTRecordEvent.EVENT_RECORD_INSERTED, 
											   (IRPTRecord) recordList.get(i),
											   false); 				
			
			listener_.processEvent(new RPTStateEvent(RPTDBTableAdapter.this, 
													events,
													query_,
													isFirst,
													isLast,
													percentsComplete,
													false));
			}
		
		/**
		 * Reads each field by the column named like its field id; SQL NULL becomes NaN for numeric
		 * fields and null for strings, and index i follows the record context's field order.
		 */
		protected IRPTRecord readRecord(
				Object recId, 
				IRPTRecordContext recordContext, 
				ResultSet resultSet)
			throws SQLException
			{
			IRPTMutableRecord record = new RPTDefaultRecord(recId, recordContext);
			int count = recordContext.getNumericFieldCount() + recordContext.getStringFieldCount();
			
			for (int i=0; i<count; i++)
				{
				Object fieldName = recordContext.getFieldIdentifierAt(i);
				
				if (recordContext.isFieldNumericAt(i))
					{
					double doubleValue = resultSet.getDouble(fieldName.toString());
					
					if ( resultSet.wasNull() )
						doubleValue = Double.NaN;

					record.setNumericFieldValueAt(doubleValue, i);
					}
				else
					{
					String strValue = resultSet.getString(fieldName.toString());
					
					if ( resultSet.wasNull() )
						strValue = null;
					
					record.setStringFieldValueAt(strValue, i);
					}
				}
							
			return record;
			}
		} // end of inner class DatabaseTableFeed
	}
