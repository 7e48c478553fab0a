/*
 * Handles a data transfer by copying the incoming table model and filtering the copy by rows; the
 * current test data argument is never read.
 */
package com.zalrizo.view.util.resourcemanager.app.test;

import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.util.tabledata.TableDataModel;
import com.zalrizo.view.util.resourcemanager.IDataObjectTransferHandler;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ResourceManagerTestTransferHandler implements IDataObjectTransferHandler<ITableDataModel> {

    @Override
    public ITableDataModel processDataTransfer(@Nonnull ITableDataModel object, @Nullable ITableDataModel currentTestData) {
        // Filtering works on this copy, so the incoming model is not passed to the filter itself.
        TableDataModel filteredData = new TableDataModel(object);
        return filteredData.filter(new  StringUtilityFunctions.Predicate<Object[]>() {
            @Override
            public boolean test(Object[] row) {
                // The predicate answers false for every row, so each row gets the same filter
                // outcome.
                return false;
            }
        });
    }

}
