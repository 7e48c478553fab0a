/*
 * Holds the description of one result column and answers ResultSetMetaData-style questions from
 * it. A static table of type templates, indexed by the one-byte type code in orderedTypes, is
 * built lazily by prepareTable; readMetaData copies a template's JDBC type, size, precision,
 * scale, flags and type name into the column, then reads the extra size and precision bytes the
 * flags call for. updateTypes can change the shared templates from the server's catalog, which
 * affects every column read afterwards, and getMeta hands out clones so a caller can adjust its
 * copy without touching a template.
 */
package weblogic.jdbcbase.mssqlserver4;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

/** 
This class keeps column meta data.
**/
class TdsColumnMetaData implements Cloneable
{

	/**
	 * Set only by the stream constructor, for a column named "txts" with type code 37, user type
	 * 80 and a zero flag byte.
	 */
	private boolean skip = false;
	
	protected boolean skip ()
	{
		return skip;
	}
	
	int      userType;
	/**
	 * Type code read from the stream; it is also the index into orderedTypes.
	 */
	short    sybaseType;
	short    xopenType;
	/**
	 * Bit set made of the k constants below, tested and changed through getFlag and setFlag.
	 */
	short    flags;
	short    scale;
	int      precision;
	int      size;
	String   columnName;
	String   typeName;
	String   encoding;

	/**
	 * kFixed, kVariable, kPrecisionMeta and kLongData decide which extra bytes readMetaData
	 * consumes; the kRun bits are set only by updateTypes.
	 */
	static final int kNullable    =  1;    // same as JDBC
	static final int kVariable    =  2;
	static final int kFixed       =  4;
	static final int kBinary2s    =  8;     // binary two's-complement
	//
	static final int kLongData    = 16;    // for types 34 and 35
	static final int kPrecisionMeta = 32;  // precision/scale meta data present
	static final int kIsNumeric   = 64;
	static final int kRunNullable =   256;
	static final int kRunSensitive =  512;
	static final int kRunCurrency = 1024;
	static final int kRunUnsigned = 2048;
	static final int kRunUnsearchable = 4096;

	/**
	 * Arguments are type code, JDBC type, size, precision, scale and flags; several codes can map
	 * to one JDBC type, as 50 and 104 both map to BIT.
	 */
	private static TdsColumnMetaData[] types = {
		new TdsColumnMetaData( 48, Types.TINYINT, 1, 3, 0, kIsNumeric | kBinary2s | kFixed),
		new TdsColumnMetaData( 50, Types.BIT, 1, 1, 0, kIsNumeric | kBinary2s | kFixed),
		new TdsColumnMetaData( 104, Types.BIT, 1, 1, 0, kIsNumeric | kBinary2s | kFixed),
		new TdsColumnMetaData( 52, Types.SMALLINT, 2, 5, 0, kIsNumeric | kBinary2s | kFixed),
		new TdsColumnMetaData( 56, Types.INTEGER, 4, 10, 0, kIsNumeric | kBinary2s | kFixed),
		new TdsColumnMetaData( 38, Types.INTEGER, 4, 0, 0, kIsNumeric | kBinary2s | kVariable),
		new TdsColumnMetaData( 122, Types.DECIMAL, 4, 10, 4, kRunCurrency | kIsNumeric),
		new TdsColumnMetaData( 58, Types.TIMESTAMP, 4, 16, 0, 0),
		new TdsColumnMetaData( 59, Types.REAL, 4, 7, 0, kIsNumeric),
		new TdsColumnMetaData( 62, Types.FLOAT, 8, 15, 0, kIsNumeric),
		new TdsColumnMetaData( 60, Types.DECIMAL, 8, 19, 4, kRunCurrency | kIsNumeric),
		new TdsColumnMetaData( 61, Types.TIMESTAMP, 8, 23, 3, 0),
		new TdsColumnMetaData( 109, Types.DOUBLE, 8, 15, 0, kIsNumeric | kVariable),
		new TdsColumnMetaData( 111, Types.TIMESTAMP, 8, 0, 0, kVariable),
		new TdsColumnMetaData( 110, Types.NUMERIC, 8, 19, 4, kRunCurrency | kRunNullable | kIsNumeric | kVariable),
		new TdsColumnMetaData( 63, Types.NUMERIC, 17, 38, 0, kIsNumeric | kVariable),
		new TdsColumnMetaData( 55, Types.DECIMAL, 17, 38, 0, kIsNumeric | kVariable),
		new TdsColumnMetaData( 106, Types.DECIMAL, 17, 0, 0, kIsNumeric | kPrecisionMeta | kVariable),
		new TdsColumnMetaData( 108, Types.NUMERIC, 17, 0, 0, kIsNumeric | kPrecisionMeta | kVariable),
		new TdsColumnMetaData( 47, Types.CHAR, 255, 0, 0, kVariable),
		new TdsColumnMetaData( 81, Types.CHAR, 255, 0, 0, kVariable),
		new TdsColumnMetaData( 39, Types.VARCHAR, 255, 0, 0, kVariable),
		new TdsColumnMetaData( 89, Types.VARCHAR, 255, 0, 0, kVariable),
		new TdsColumnMetaData( 45, Types.BINARY, 255, 0, 0, kVariable),
		new TdsColumnMetaData( 83, Types.BINARY, 255, 0, 0, kVariable),
		new TdsColumnMetaData( 37, Types.VARBINARY, 255, 0, 0, kVariable),
		new TdsColumnMetaData( 91, Types.VARBINARY, 255, 0, 0, kVariable),
		new TdsColumnMetaData( 35, Types.LONGVARCHAR, 16, Integer.MAX_VALUE, 0, kLongData | kVariable),
		new TdsColumnMetaData( 34, Types.LONGVARBINARY, 16, Integer.MAX_VALUE, 0, kLongData | kVariable),
	};

	/**
	 * volatile so that a table published by the synchronized prepareTable is seen by other
	 * threads.
	 */
	private static volatile TdsColumnMetaData[] orderedTypes;

	private static boolean hasRuntimeTypes = false;


	TdsColumnMetaData(String n, String encoding)
	{
		super();
		columnName = n;
		if (columnName == null)
		{
			columnName = "";
		}
		this.encoding = encoding;
	}

	/**
	 * Reads the name, then a flag byte whose 0x20 bit marks the column nullable. The local flags
	 * hides the field, so the skip test below checks that raw byte, not the template flags.
	 */
	TdsColumnMetaData(TdsInputStream is, String encoding) throws IOException, SQLException
	{
		super();
		columnName = is.readPascalString();
		if (columnName == null)
		{
			columnName = "";
		}
		int flags = is.readUnsignedByte();
		readMetaData(is,(flags & 0x20) != 0);
		if ( ( columnName.equals("txts") ) && ( sybaseType == 37 ) && 
		     ( userType == 80 ) && ( flags == 0 ) )
		{
			skip = true;
		}
		
		this.encoding = encoding;
	}

	 // establish a type

	TdsColumnMetaData (int s, int xopen, int size, int precision, int scale, int flags)
	{
		super ();
		this.sybaseType = (short) s;
		this.xopenType = (short) xopen;
		this.flags = (short) flags;
		this.scale = (short) scale;
		this.precision = precision;
		this.size = size;
		this.encoding = encoding;
	}

	/**
	 * Example: code 56 (INTEGER, kFixed) reads nothing more and keeps size 4; code 38 reads a size
	 * byte; code 106 reads a size byte, then precision and scale bytes; code 35 reads a size byte,
	 * skips three bytes and discards a string whose length comes from a two-byte value.
	 */
	void readMetaData (TdsInputStream is, boolean nullable) throws IOException, SQLException
	{
		userType = is.readLsbInt();
		sybaseType = (short) is.readUnsignedByte();

		if (orderedTypes == null)
		{
			prepareTable();
		}

		// Codes above the largest table entry, or falling in a gap, raise TdsException.
		if ((sybaseType < orderedTypes.length) && (orderedTypes[sybaseType] != null))
		{
			xopenType = orderedTypes[sybaseType].xopenType;
			size = orderedTypes[sybaseType].size;
			flags = orderedTypes[sybaseType].flags;
			precision = orderedTypes[sybaseType].precision;
			scale = orderedTypes[sybaseType].scale;
			typeName = orderedTypes[sybaseType].typeName;

			// The stream's nullable bit replaces the template's kNullable bit.
			setFlag(kNullable, nullable); // the 0x20 set prevents static settings of this flag
			
			if (!getFlag(kFixed))
			{
				// Fixed-size types never read a size byte, even when nullable.
				if (getFlag(kVariable) || nullable)
				{
					size = is.readUnsignedByte();
				}
			}
			if (getFlag(kPrecisionMeta))
			{
				setPrecision(is.readUnsignedByte(),is.readUnsignedByte());
			}
			if (getFlag(kLongData))
			{
				is.skipBytes(3);
				is.readFixedString(is.readUnsignedLsbShort() /*column length*/);
			}
		}
		else
		{
			throw new TdsException("Unexpected data type " + sybaseType +" found.");

		}

	}   // void readMetaData (TdsInputStream is, boolean nullable) throws IOException, SQLException

	protected void setSize (int size)
	{
		this.size = size;
	}

	protected void setName (String n)
	{
		columnName = n;
		if (columnName == null)
		{
			columnName = "";
		}
	}

	protected void setPrecision (int p,int s)
	{
		if ((precision != p) || (scale != s))
		{
			precision = p;
			scale = (short) s;
		}
	}


	protected void setFlag (int flag,boolean value)
	{
		if (value)
		{
			flags |= flag;
		}
		else
		{
			flags &= ~flag;
		}
	}

	/**
	 * True only when every bit of the mask is set, so a combined mask needs all of its bits.
	 */
	protected boolean getFlag (int flag)
	{
		if ((flags & flag) != flag)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

//***** JDBC RSMD methods

	public boolean isAutoIncrement ()
	{
		return false;
	}

	public boolean isCaseSensitive ()
	{
		return getFlag(kRunSensitive);
	}

	public boolean isSearchable ()
	{
		if (getFlag(kRunUnsearchable))
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public boolean isCurrency ()
	{
		return getFlag(kRunCurrency); 
	}

	/**
	 * Any one of the three bits is enough, so a variable-length column such as code 38 is reported
	 * nullable even when the stream's bit is clear.
	 */
	public int isNullable ()
	{
		if (((flags & (kNullable | kVariable | kRunNullable)) == 0) ? false : true)
		  return ResultSetMetaData.columnNullable;
		else
		  return ResultSetMetaData.columnNoNulls;
	}

	/**
	 * Numeric JDBC types are signed unless updateTypes set kRunUnsigned; BIT, character, binary
	 * and timestamp types report false.
	 */
	public boolean isSigned ()
	{
		switch (xopenType)
		{
		case Types.BIGINT:
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
		case Types.REAL:
		case Types.FLOAT:
		case Types.DOUBLE:
		case Types.DECIMAL:
		case Types.NUMERIC:
			if (getFlag(kRunUnsigned))
			{
				return false;
			}
			else
			{
				return true;
			}
		default:
			return false;
		}

	}

	/**
	 * Example: INTEGER from code 56 has precision 10 and kIsNumeric, giving 12; a CHAR column of
	 * size 20 gets 20 through getPrecision with nothing added; a precision of 0 falls back to
	 * size.
	 */
	public int getColumnDisplaySize ()
	{
		if (getPrecision() > 0)
		{
			int sizeFactor = ((flags & kIsNumeric) != 0) ? 2 : 0;
			return getPrecision() + sizeFactor; // room for sign and decimal point
		}
		else
		{
			return size;
		}
	}

	public String getColumnLabel ()
	{
		return getColumnName();
	}

	public String getColumnName ()
	{
		return columnName;
	}

	/**
	 * Character and binary types report their size as precision.
	 */
	public int getPrecision ()
	{
		switch (xopenType)
		{
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.CHAR:
		case Types.VARCHAR:
			return size;
		default:
			return precision;
		}
	}


	public int getScale ()
	{
		return scale;
	}

	public String getSchemaName ()
	{
		return null;
	}

	public String getTableName ()
	{
		return null;
	}

	public String getCatalogName ()
	{
		return null;
	}

	public int getColumnType ()
	{
		return xopenType;
	}

	/**
	 * typeName is set only when updateTypes gave the template one before this column was read;
	 * otherwise a lower-case name is derived from the JDBC type.
	 */
	public String getColumnTypeName ()
	{
		if (typeName == null)
		{
			return xopenName(xopenType);
		}
		else
		{
			return typeName;
		}
	}

	public boolean isReadOnly ()
	{
		return false;
	}

	public boolean isWritable ()
	{
		if (isReadOnly())
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	public boolean isDefinitelyWritable ()
	{
		return isWritable();
	}

	public String getEncoding ()
	{
		return encoding;
	}

//***** static methods

	private static final synchronized void prepareTable ()
	{
/*
	We build the types table, using the type number as
	the index.
 */
		short maxTypeNumber = 0;
		int size = types.length;

		for (int i = 0;i < size;i++)
		{
			if (types[i].sybaseType > maxTypeNumber)
			{
				maxTypeNumber = types[i].sybaseType;
			}
		}
		// The largest code is 122, so the table has 123 slots; codes without a template stay null.
		TdsColumnMetaData[] table = new TdsColumnMetaData[maxTypeNumber + 1];
		for (int i = 0;i < maxTypeNumber;i++)
		{
			table[i] = null;
		}
		for (int i = 0;i < size;i++)
		{
			table[types[i].sybaseType] = types[i];
		}
		// Assigned only after filling, so a reader that sees a non-null orderedTypes sees the
		// whole table.
		orderedTypes = table;

	}   // private final synchronized void prepareTable ()

	// updates the shared type table from the server's master..spt_datatype_info
	protected static void updateTypes(Connection c)
	{
		// Changes the shared template objects in place, so every later readMetaData and getMeta
		// call sees the result. Bits are only set here, never cleared, and a SQLException leaves
		// the built-in values as they are.
		if (!hasRuntimeTypes)
		{
			try
			{
				ResultSet rs = c.createStatement().executeQuery("select * from master..spt_datatype_info");
				while (rs.next())
				{
					int ddtype = rs.getInt("ss_dtype");
					// Negative catalog codes are matched by their absolute value; codes without a
					// template are ignored.
					if (ddtype < 0)
					{
						ddtype = -ddtype;
					}
					TdsColumnMetaData typedata = (ddtype < orderedTypes.length) ? orderedTypes[ddtype] : null;
					if (typedata != null)
					{
						if (rs.getBoolean("case_sensitive"))
						{
							typedata.flags |= kRunSensitive;
						}
						if (rs.getBoolean("nullable"))
						{
							typedata.flags |= kRunNullable;
						}
						if (rs.getBoolean("money"))
						{
							typedata.flags |= kRunCurrency;
						}
						if (rs.getInt("unsigned_attribute") == 1)
						{
							typedata.flags |= kRunUnsigned;
						}
						if (rs.getInt("searchable") == 0)
						{
							typedata.flags |= kRunUnsearchable;
						}

						// The server's precision and scale replace the template's built-in values.
						typedata.setPrecision(rs.getInt("data_precision"),rs.getInt("numeric_scale"));
						typedata.typeName = rs.getString("type_name");
					}   // end of updating a node
				}   //  while (rs.next())
			}
			catch (SQLException se)
			{
				DriverManager.println("TdsColumnMetaData.updateTypes - warning - master..spt_datatype_info could not be read from server, will use driver's built-in table.");
			}
		}   //    if (!hasRuntimeTypes)
	}   // protected static void updateTypes(Connection c)

	protected static final String xopenName (int xopen)
	{
		switch (xopen)
		{
		case Types.NULL:
			return "null";
		case Types.BINARY:
			return "binary";
		case Types.VARBINARY:
			return "varbinary";
		case Types.LONGVARBINARY:
			return "longvarbinary";
		case Types.CHAR:
			return "char";
		case Types.VARCHAR:
			return "varchar";
		case Types.LONGVARCHAR:
			return "longvarchar";
		case Types.BIT:
			return "bit";
		case Types.TINYINT:
			return "tinyint";
		case Types.SMALLINT:
			return "smallint";
		case Types.INTEGER:
			return "int";
		case Types.BIGINT:
			return "bigint";
		case Types.REAL:
			return "real";
		case Types.FLOAT:
			return "float";
		case Types.DOUBLE:
			return "double";
		case Types.NUMERIC:
			return "numeric";
		case Types.DECIMAL:
			return "decimal";
		case Types.DATE:
			return "date";
		case Types.TIME:
			return "time";
		case Types.TIMESTAMP:
			return "timestamp";
		case Types.OTHER:
			return "other";
		}
		// Unlisted constants give upper-case "OTHER", while Types.OTHER itself gives "other".
		return "OTHER";
	}

	/**
	 * Returns a clone so setSize, setName or setFlag on the result leave the shared template
	 * unchanged; negative, too large or unlisted codes raise TdsException.
	 */
	protected static final TdsColumnMetaData getMeta (int dd_number) throws SQLException
	{
		if (orderedTypes == null)
		{
			prepareTable();
		}
		if ((dd_number < 0) || (dd_number >= orderedTypes.length) || (orderedTypes[dd_number] == null))
		{
			throw new TdsException("Internal error: dd_type "+ dd_number+" is unknown, please notify support@driver-vendor.example");
		}
		return (TdsColumnMetaData) orderedTypes[dd_number].clone();
	}

	/**
	 * The class implements Cloneable, so the InternalError branch is not expected to run.
	 */
	public Object clone ()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException cnse)
		{
			throw new InternalError();
		}
	}

	public String toString ()
	{
		return "TdsColumnMetaData - "+
			((columnName != null) ? "'" + columnName +"', " : "") +
			"type "+ sybaseType+ ", xopen[" +
			xopenName(xopenType)+ ","+ xopenType + "]" +
			( getFlag(kNullable)    ?  " kNullable" : "") +
			( getFlag(kVariable)    ?  " kVariable" : "") +
			( getFlag(kBinary2s)    ?  " kBinary2s" : "") +
			( getFlag(kRunCurrency)    ?  " kRunCurrency" : "") +
			( getFlag(kRunNullable)    ?  " kRunNullable" : "") +
			( getFlag(kRunSensitive)    ?  " kRunSensitive" : "")
			;
	}

}   // class TdsColumnMetaData
