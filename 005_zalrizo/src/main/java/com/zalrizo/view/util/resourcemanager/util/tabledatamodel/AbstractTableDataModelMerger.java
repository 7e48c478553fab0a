package com.zalrizo.view.util.resourcemanager.util.tabledatamodel;

import com.zalrizo.util.tabledata.ITableDataModel;
import com.zalrizo.view.util.resourcemanager.merger.IDataObjectMerger;

/**
 * Base class for table data model mergers.
 *
 * @param <C> type of criteria used
 */
public  abstract class AbstractTableDataModelMerger<C>
implements IDataObjectMerger<ITableDataModel, C> {
    
}
