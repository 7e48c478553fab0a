package com.zalrizo.eltrader.oms;

import com.zalrizo.eltrader.message.ELTFieldMetaData;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.data.IRecordDataSet;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.data.SQLdb;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Enumeration;

class MetadataTable extends SQLTable {

    public MetadataTable (SQLdb db) throws SQLException {
		super(db,"MetadataTable",OMS.TBL_METADATA_FIELDNAMES,OMS.TBL_METADATA_FIELDTYPES,"tag",OMS.TBL_METADATA_PRIMARYKEY_FIELDS);
    }

   /**
        * Creates a FieldMetaData corresponding with the contains of this row.
        *
        * @param rs ResultSet
        * @return Object
        */


	public Object createRecordData(ResultSet rs) {
		try {
			// Columns are read by position in fieldNames_ as two ints, two strings and one int, so
			// their order must match OMS.TBL_METADATA_FIELDNAMES.
			return new ELTFieldMetaData(rs.getInt(super.fieldNames_[0]),rs.getInt(super.fieldNames_[1])
			,rs.getString(super.fieldNames_[2]),rs.getString(super.fieldNames_[3]),rs.getInt(super.fieldNames_[4]));
		} catch(SQLException e) {
			// A row that cannot be read yields null instead of an exception.
			return null;
		}


	}

	/**
	* Loads the fields metadata from the table
	* in the instance e: fms .The relations fields id / names is restored.
	* @param fms FieldMetaDataSet
	* @return int
	* @throws java.sql.SQLException
	*/

	public int load(FieldMetaDataSet fms) throws SQLException {
		String select = makeSELECT_ALL();
		Statement stmt = db_.connection().createStatement();
		ResultSet rs = db_.executeQuery(stmt,select);
		int loaded = load(rs,fms);
		stmt.close();
		return loaded;
	}

  public int save (IRecordDataSet messages) throws SQLException {
    Statement stmt = db_.connection().createStatement();
    int  numb = 0;
    Enumeration fields = messages.elements();
    ELTFieldMetaData fmd = null;
    String [] values = null;
    String insertStm = null;
    while( fields.hasMoreElements() ) {
      // Every element must be an ELTFieldMetaData. One INSERT per field runs on a single statement
      // and the update counts are summed.
      fmd = (ELTFieldMetaData)fields.nextElement();
      // Sized for all table columns, of which only the first five are filled.
      values = new String [super.fieldNames_.length];
      values[0] = String.valueOf(fmd.getTag());
      values[1] = String.valueOf(fmd.getType());
      // quotes inside the text are doubled so they stay part of the SQL literal
      values[2] = Q_+String.valueOf(fmd.getName()).replace("'","''")+Q_;
      values[3] = Q_+String.valueOf(fmd.getDescription()).replace("'","''")+Q_;
      values[4] = String.valueOf(fmd.getExtraInfo());
      insertStm = makeINSERT_INTO(super.fieldNames_,values);
      numb+= db_.executeUpdate(stmt,insertStm);
    }
    stmt.close();
    return numb;

  }

  private static String Q_ = "'";

}
