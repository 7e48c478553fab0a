/*
 * Field metadata that adds the database column name under which a persistent field's value is
 * stored, with a getter that logs an error while that name still holds its default.
 */
package com.zalrizo.recorddata.fields;

import com.zalrizo.recorddata.RDFieldMetaData;
import com.zalrizo.util.GlobalSystem;

/**
 * Meta data for all RecordData persistent fields.
 */
public class RDPersistentFieldMetaData extends RDFieldMetaData {

    ///////////////////////////////////////////////////////////////////////////////////
    // public methods declaration
    ///////////////////////////////////////////////////////////////////////////////////
    // implements java.lang.Object
    public java.lang.String toString()
    {
        return "RDPersistentFieldMetaData["
            + "dbFieldName_: " + dbFieldName_
            + ", parent: " + super.toString()
            + "]";
    }


    // Accessors
    public void setDbFieldName(String val) {dbFieldName_ = val;}
    public String getDbFieldName() 
    {
        // The check compares by reference with the default constant, so it fires while the default
        // is still in place; the name is returned either way.
        if (dbFieldName_ == DEFAULT_DB_FIELD_NAME) {
            GlobalSystem.getLogFacility().error().write(
                "Attribute dbFieldName is not initialized in MarketQuoteFieldsMetaData!");
        }
        return dbFieldName_;
    }



    ///////////////////////////////////////////////////////////////////////////////////
    // private data declaration
    ///////////////////////////////////////////////////////////////////////////////////
    private static final String DEFAULT_DB_FIELD_NAME = "UNKNOWN";
    /**
     * Starts as the default marker that getDbFieldName reports as not initialized.
     */
    private String dbFieldName_ = DEFAULT_DB_FIELD_NAME;
}
