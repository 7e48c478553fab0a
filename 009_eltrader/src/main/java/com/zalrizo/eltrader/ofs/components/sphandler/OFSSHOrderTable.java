/*
 * Stores each order's chunking state in an SQL table and reads it back. The constructor passes the
 * parallel FIELDS and TYPES arrays to SQLTable, with a key on ClOrderID alone. createRecordData
 * turns a result row into an OFSSHOrderInfo. insertOrder writes a whole record, and each update
 * method rewrites one column of the row whose ClOrderID equals the order's getOrderID(). Every
 * query runs through getStatement, which shares one cached Statement and rebuilds it once it or
 * its connection is closed; errors while running a query are logged, not thrown.
 */
package com.zalrizo.eltrader.ofs.components.sphandler;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.oms.OMSystem;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Table to record SPOrders
 * 
 */
public class OFSSHOrderTable extends SQLTable {

	private static final String TBL_GPTICODE_TABLE_NAME = "SHOrderTable";

	public static final String FIELD_ORDER_ID = "ClOrderID";
	public static final String FIELD_UNRELEASEDQTY = "UnreleasedQty";
	
	public static final String FIELD_LAST_CHUNK_LEAVES = "LastChunkLeaves";
	public static final String FIELD_NEXT_CHUNK_NUMBER = "NextChunkNumber";
	public static final String FIELD_EXECUTION_ID = "ExecutionID";
	public static final String FIELD_REPLACING_EXECUTION_ID = "ReplacingExecutionID";
	public static final String FIELD_LAST_CHUNK_SIZE = "LastChunkSize";
	public static final String FIELD_POLICY = "Policy";	
	public static final String FIELD_LAST_CHUNK_EXECUTION_ID = "LastChunkExecutionId";
	public static final String FIELD_CLORDID = "ChunkClOrderID";
	
	public static final String FIELD_SPECIAL_TYPE = "SpecialType";
	public static final String FIELD_DEFAULT_CHUNK_SIZE = "DefaultChunkSize";
	public static final String FIELD_CHUNK_INTERVAL = "ChunkInterval";
	public static final String FIELD_CANCELED = "Canceled";

	/**
	 * FIELDS and TYPES are parallel, with TYPES[i] as the column type of FIELDS[i], so adding or
	 * reordering a column needs the same change in both; for example, ClOrderID is varchar(50) and
	 * Canceled is int.
	 */
	static final String[] FIELDS = {

		FIELD_ORDER_ID,
		FIELD_LAST_CHUNK_LEAVES,
		FIELD_UNRELEASEDQTY,
		FIELD_NEXT_CHUNK_NUMBER,
		FIELD_POLICY,
		FIELD_EXECUTION_ID,
		FIELD_REPLACING_EXECUTION_ID,
		FIELD_LAST_CHUNK_SIZE,
		FIELD_LAST_CHUNK_EXECUTION_ID,
		FIELD_CLORDID,
		FIELD_SPECIAL_TYPE,
		FIELD_DEFAULT_CHUNK_SIZE,
		FIELD_CHUNK_INTERVAL,
		FIELD_CANCELED	

	};

	static final String[] TYPES = {

		"varchar(50)",
		"int",
		"int",
		"int",
		"int",
		"varchar(50)",	
		"varchar(50)",
		"int",
		"varchar(50)",
        "varchar(50)",
        "int",
        "int",
        "int",
        "int"
	};

	/**
	 * With ClOrderID as the only key column there is at most one row per order, and every update
	 * and delete selects its row by that column.
	 */
	private static final String[] KEY_FIELDS = { FIELD_ORDER_ID };
	private static final String PRIMARY_KEY_NAME = "SPOrderKey";

	/**
	 * Created lazily and reused by every query of this instance; only getStatement assigns it.
	 */
	private Statement execStatement_ = null;

	public OFSSHOrderTable(SQLdb db) throws SQLException {
		super(db, TBL_GPTICODE_TABLE_NAME, FIELDS, TYPES, PRIMARY_KEY_NAME, KEY_FIELDS);
	}

	/**
	 * Columns are read by name, so their order in FIELDS does not matter here. If any read throws,
	 * the error is logged and the method returns what it has built: null if the constructor's
	 * reads failed, or a partly filled object if a later setter's read failed.
	 */
	public Object createRecordData(ResultSet rs) {
		OFSSHOrderInfo result = null;
		try {
			result = new OFSSHOrderInfo(rs.getString("ClOrderID"), rs
					.getInt("Policy"), rs.getInt("UnreleasedQty"), rs
					.getString("ExecutionID"), rs.getInt("SpecialType"),
					rs.getInt("DefaultChunkSize"), rs.getInt("ChunkInterval"));
			result.setLastChunkLeaves(rs.getInt("LastChunkLeaves"));
			result.setNextChunkNumber(rs.getInt("NextChunkNumber"));
			result.setLastChunkSize(rs.getInt("LastChunkSize"));
			
			// A SQL NULL and the stored text "null" in any case both give a null id. The text form
			// appears because the update methods pass ids through quote, which turns a null id
			// into 'null'.
			String replacingExecutionID = rs.getString("ReplacingExecutionID");
			if(null != replacingExecutionID && !replacingExecutionID.equalsIgnoreCase("null")){
				result.setReplacingExecutionId(replacingExecutionID);
			}
			else{
				result.setReplacingExecutionId(null);
			}
			
			String lastExecutionID = rs.getString("LastChunkExecutionId");
			if(null != lastExecutionID && !lastExecutionID.equalsIgnoreCase("null")){
				result.setLastChunkExecutionId(lastExecutionID);
			}
			else{
				result.setLastChunkExecutionId(null);
			}
			
			String clOrdID = rs.getString("ChunkClOrderID");
			if(null != clOrdID && !clOrdID.equalsIgnoreCase("null")){
				result.setClOrderId(clOrdID);
			}
			else{
				result.setClOrderId(null);
			}
			
			// Any nonzero value reads as canceled, while updateCanceled only ever writes 1 or 0.
			int canceledFlag = rs.getInt("Canceled");			
			if(0 == canceledFlag)
				result.setCanceled(false);
			else
				result.setCanceled(true);
			
			
		} catch (SQLException ex) {
			ELTSystem.getLogFacility().error().write(
					"OFSSHOrderTable: Error creating record data.");
			ELTSystem.getLogFacility().error().write(ex);
		}

		return result;
	}

	/**
	 * Insert a record in the table
	 * 
	 * @param spOrder
	 */
	public void insertOrder(OFSSHOrderInfo spOrder) {

		// The query is built before the try block, so only errors from running it are caught and
		// logged along with the query text.
		String query = makeINSERT_INTO(spOrder);
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] { "OFSSHOrderTable: Error inserting in database. Order ",
							spOrder.getOrderID(), "\nQuery: ", query });
		}
	}

	/**
	 * Update the UNRELEASEDQTY field for a certain order
	 * 
	 * @param spOrder
	 */
	public void updateUnreleasedQty(OFSSHOrderInfo spOrder) {
		// Numeric values go into the SET clause unquoted through String.valueOf, while the key
		// value is quoted; e.g. an UnreleasedQty of 300 for order X1 sets UnreleasedQty to 300
		// where ClOrderID is 'X1'.
		String query = makeUPDATE_WHERE(new String[] { FIELD_UNRELEASEDQTY },
				new String[] {String.valueOf(spOrder.getUnreleasedQty())},
				new String[] { FIELD_ORDER_ID },
				new String[] { "=" },
				new String[] { quote(spOrder.getOrderID()) });
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] {
							"OFSSHOrderTable: Error updating LEAVES in database. Order ",
							spOrder.getOrderID(), 
							"Query: ", query });
		}
	}
	
	
	
	/**
	 * Update the CLORDID field for a certain order
	 * 
	 * @param spOrder
	 */
	public void updateClOrdID(OFSSHOrderInfo spOrder) {
		// The chunk ClOrderID goes into its own ChunkClOrderID column, separate from the ClOrderID
		// key, so changing it never moves the row; a null id is stored as the text null.
		String query = makeUPDATE_WHERE(new String[] { FIELD_CLORDID },
				new String[] { quote(spOrder.getClOrderId()) },
				new String[] { FIELD_ORDER_ID }, new String[] { "=" },
				new String[] { quote(spOrder.getOrderID()) });
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] {
							"OFSSHOrderTable: Error updating CLORDID in database. Order ",
							spOrder.getOrderID(), "\nQuery: ", query });
		}
	}
	
	/**
	 * Like the other single-column updates, this changes only LastChunkExecutionId, and a null id
	 * is stored as text that createRecordData maps back to null.
	 */
	public void updateLastChunkExecutionID(OFSSHOrderInfo spOrder) {
		
		String query = makeUPDATE_WHERE(new String[] {FIELD_LAST_CHUNK_EXECUTION_ID},
				new String[] {quote(spOrder.getLastChunkExecutionId())},
				new String[] { FIELD_ORDER_ID },
				new String[] { "=" },
				new String[] { quote(spOrder.getOrderID()) });
		
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] {
							"OFSSHOrderTable: Error updating LAST CHUNK EXECUTION ID in database. Order ",
							spOrder.getOrderID(), "\nQuery: ", query });
		}
	}
	
	
	/**
	 * A null replacing id is written as 'null' and read back as null by createRecordData.
	 */
	public void updateReplacingExecutionID(OFSSHOrderInfo spOrder) {
		
		String query = makeUPDATE_WHERE(new String[] {FIELD_REPLACING_EXECUTION_ID},
				new String[] {quote(spOrder.getReplacingExecutionId())},
				new String[] { FIELD_ORDER_ID },
				new String[] { "=" },
				new String[] { quote(spOrder.getOrderID()) });
		
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] {
							"OFSSHOrderTable: Error updating REPLACING EXECUTION ID in database. Order ",
							spOrder.getOrderID(), "\nQuery: ", query });
		}
	}
	
	/**
	 * Update the LASTCHUNKLEAVES field for a certain order
	 * 
	 * @param spOrder
	 */
	public void updateLastChunkLeaves(OFSSHOrderInfo spOrder) {
		// Numeric columns such as this one are never quoted, so the stored value is the int's
		// decimal text.
		String query = makeUPDATE_WHERE(new String[] { FIELD_LAST_CHUNK_LEAVES },
				new String[] {String.valueOf(spOrder.getLastChunkLeaves())},
				new String[] { FIELD_ORDER_ID },
				new String[] { "=" },
				new String[] { quote(spOrder.getOrderID()) });
		
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] {
							"OFSSHOrderTable: Error updating LAST CHUNK LEAVES in database. Order ",
							spOrder.getOrderID(), "\nQuery: ", query });
		}
	}
	
	public void updateNextChunkNumber(OFSSHOrderInfo spOrder){
		String query = makeUPDATE_WHERE(new String[] { FIELD_NEXT_CHUNK_NUMBER },
				new String[] {String.valueOf(spOrder.getNextChunkNumber())},
				new String[] { FIELD_ORDER_ID },
				new String[] { "=" },
				new String[] { quote(spOrder.getOrderID()) });
		
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] {
							"OFSSHOrderTable: Error updating NEXT CHUNK NUMBER in database. Order ",
							spOrder.getOrderID(), "\nQuery: ", query });
		}
		
	}
	
	
	public void updateLastChunkSize(OFSSHOrderInfo spOrder){
			String query = makeUPDATE_WHERE(new String[] { FIELD_LAST_CHUNK_SIZE },
					new String[] {String.valueOf(spOrder.getLastChunkSize())},
					new String[] { FIELD_ORDER_ID },
					new String[] { "=" },
					new String[] { quote(spOrder.getOrderID()) });
			
			try {
				getStatement().execute(query);
			} catch (Exception ex) {
				OMSystem.getLogFacility().error().write(
						new Object[] {
								"OFSSHOrderTable: Error updating LAST CHUNK SIZE in database. Order ",
								spOrder.getOrderID(), "\nQuery: ", query });
			}
		
	}
		
	
	/**
	 * The boolean is written as 1 or 0 to fit the int Canceled column that createRecordData reads
	 * back.
	 */
	public void updateCanceled(OFSSHOrderInfo spOrder){
		String canceledFlag;
		if(spOrder.isCanceled()){
			canceledFlag = "1";
		}
		else{
			canceledFlag = "0";
		}
		
		String query = makeUPDATE_WHERE(new String[] { FIELD_CANCELED },
				new String[] { canceledFlag },
				new String[] { FIELD_ORDER_ID },
				new String[] { "=" },
				new String[] { quote(spOrder.getOrderID()) });
		
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] {
							"OFSSHOrderTable: Error updating CANCELED state in database. Order ",
							spOrder.getOrderID(), "\nQuery: ", query });
		}
	
}
	
	
	/**
	 * Delete an order from the table
	 * 
	 * @param orderID
	 */
	public void deleteOrder(String orderID) {

		// A DELETE that matches no row is not an SQL error, so deleting an order that is not
		// stored logs nothing.
		String query = makeDELETE_WHERE(new String[] { FIELD_ORDER_ID },
				new String[] { "=" }, new String[] { quote(orderID) });
		try {
			getStatement().execute(query);
		} catch (Exception ex) {
			OMSystem.getLogFacility().error().write(
					new Object[] {
							"OFSSHOrderTable: Error DELETING ORDER from database. Order ",
							orderID, "\nQuery: ", query });

		}
	}

	/**
	 * Wraps a value in single quotes as an SQL string literal, doubling any
	 * embedded quotes. A null value becomes 'null'.
	 */
	private static String quote(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * One Statement is created on first use, and again once it or its connection is closed, and
	 * shared by every query of this table. If creation fails, null is returned and the next call
	 * tries again.
	 */
	protected Statement getStatement() {
		// The connection comes from OMSystem.db(), not from the SQLdb passed to the constructor.
		if (null == execStatement_ || isUnusable(execStatement_)) {
			SQLdb db;

			try {
				db = OMSystem.db().getDB();
				execStatement_ = db.connection().createStatement();
			} catch (SQLException e) {
				OMSystem.getLogFacility().error().write(
						"OFSSHOrderTable: Could not connect to database");
				// With a null Statement, the caller's execute call throws a NullPointerException,
				// which its catch (Exception) logs as a failed query, so that write is lost but
				// the next call tries to connect again.
				return null;
			}
		}

		return execStatement_;
	}

	/**
	 * Any SQLException raised while checking is treated as unusable, so getStatement builds a new
	 * Statement.
	 */
	private static boolean isUnusable(Statement statement) {
		try {
			return statement.isClosed() || statement.getConnection().isClosed();
		} catch (SQLException e) {
			return true;
		}
	}

}
