/*
 * Declares a named element collection that can be loaded from and saved to an SQLTable.
 */
package com.zalrizo.util.data;

import java.sql.SQLException;
import java.util.Enumeration;

public interface IRecordDataSet
{
    void addElement(Object element);
    Enumeration elements();
    int size();

    int load(SQLTable table)
        throws SQLException;

    int save(SQLTable table)
        throws SQLException; 

    String name();
}
