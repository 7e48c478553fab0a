package com.zalrizo.view.table.advanced.pipes;

import com.zalrizo.view.table.advanced.event.IFilteringModelChangesListener;

import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Shows the source columns that the filtering model reports as visible, and rebuilds whenever the
 * filtering changes.
 */
public class VFilteringTableColumnModel extends VAbstractTableColumnModelPipe implements
        IFilteringModelChangesListener {
    /**
     * Filtering model, which is used to track visibility of source columns
     */
    protected IFilteringModel model_;

    /**
     * Default constructor, creates instance without source model and filtering model
     */
    public VFilteringTableColumnModel() {
        this(null, null);
    }

    /**
     * Constructor, creates instance with specified source model and no filtering model set
     * @param model source model to use with this instance
     */
    public VFilteringTableColumnModel(TableColumnModel model) {
        this(model, null);
    }

    /**
     * Constructor, creates instance with specified source and filtering models
     * @param model source model to use
     * @param filteringModel desired filtering model
     */
    public VFilteringTableColumnModel(TableColumnModel model, IFilteringModel filteringModel) {
        // This runs buildColumns before model_ is assigned, so needsColumn admits every source
        // column at first. When filteringModel is null, setFilteringModel sees no change and does
        // not rebuild again.
        super(model);
        setFilteringModel(filteringModel);
    }

    /**
     * Returns filtering model which is ove of the data structures of this class
     * @return filtering model which is ove of the data structures of this class
     */
    public IFilteringModel getFilteringModel() {
        return model_;
    }

    /**
     * Sets new filtering model for this instance
     * @param model new filtering model for this instance
     */
    public void setFilteringModel(IFilteringModel model) {
        if (model_ != model) {
            if (model_ != null) {
                model_.removeFilteringModelConfigChangesListener(this);
            }

            model_ = model;

            if (model_ != null) {
                model_.addFilteringModelConfigChangesListener(this);
            }

            // The rebuild removes columns the new filter hides and adds those it now shows.
            buildColumns();
        }
    }

    /**
     * Implements {@link IFilteringModelChangesListener.filteringChanged} method
     * @see IFilteringModelChangesListener#filteringChanged() method
     */
    public void filteringChanged() {
        buildColumns();
    }

    /**
     * Implements {@link VAbstractTableColumnModelPipe.needsColumn} method
     * @see VAbstractTableColumnModelPipe#needsColumn() method
     */
    protected boolean needsColumn(TableColumn column) {
        // Without a filtering model every source column is shown.
        if (model_ != null) {
            return model_.isColumnVisible(column);
        }

        return true;
    }
}
