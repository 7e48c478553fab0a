package com.zalrizo.view.chart.model;

import java.util.ArrayList;

/**
 * This is a default implementation of chart data model.
 * It is used in simple scenarios so no one need to create custom model. But be
 * aware of performance of the model: it uses plain ArrayList which is not
 * optimized for chart purposes, so in fact it is just a stub used in very limited
 * number of simplest cases. If data are required to be shown then it is supposed
 * to design custom data model and assign it to the chart component.
 */
public class DefaultChartDataModel extends AbstractChartDataModel {
	
	/** data model label */
	private Object label_;
	
	/** array list containing series data models */
	private ArrayList seriesDataModels_ = new ArrayList();
	
	/** number of AbstractSeriesDataModel's coords */
	private int coordCount_ = 0;
	
	/**
	 * Creates an instance of this class.
	 * 
	 * @param label
	 *            label of the data model
	 * @param seriesDataModels
	 *            series data models containing in model
	 * @throws IllegalArgumentException 
	 * 			  if coord count of any series data model is differs from other series
	 */
	public DefaultChartDataModel(final Object label, final ISeriesDataModel[] seriesDataModels) {
		// The first series sets the coordinate count. An empty array throws
		// ArrayIndexOutOfBoundsException here, before any check runs.
		coordCount_ = seriesDataModels[0].getCoordCount();
		// Starts at 1 because every series is compared against series 0.
		for (int i = 1; i < seriesDataModels.length; i++) {
			if (seriesDataModels[i].getCoordCount() != coordCount_) {
				throw new IllegalArgumentException("Series number " + i + " differes from other series in a coordinate count");
			}
		}
		this.label_ = label;
		// Runs only after all series passed the coordinate check, so a rejected array leaves
		// nothing in the list.
		fillModelArrayList(seriesDataModels);		
	}

    /**
     * Returns a number of coordinates for points in the series.
     * 
     * @return the number of coordinates
     */
	public int getCoordCount() {
		return coordCount_;
	}
	
	/**
	 * Fills model array list with series data models.
	 * 
	 * @param seriesDataModels
	 *            series data models
	 */
	protected void fillModelArrayList(final ISeriesDataModel[] seriesDataModels) {
		int count = seriesDataModels.length;
		for (int i = 0; i < count; i++) {
			seriesDataModels_.add(seriesDataModels[i]);
		}
	}
	
	/**
     * Returns the number of modeled series.
     * 
     * @return number of series
     */
	public int getSeriesDataModelCount() {
		return seriesDataModels_.size();
	}

	/**
	 * Returns the model of series with specified index.
	 * 
	 * @param index
	 *            index of series
	 * @return series data model
	 */
	public ISeriesDataModel getSeriesDataModelAt(final int index) {
		return (ISeriesDataModel) seriesDataModels_.get(index);
	}
	
    /**
     * Inserts new series data model into the data model at the specified
     * position.
     * 
     * @param index
     *            index of series
     * @param seriesDataModel
     *            series data model to insert
     */
    public void insertSeriesDataModelAt(final int index, final ISeriesDataModel seriesDataModel) {
        // Fires no event, so listeners are not told of the insertion.
        seriesDataModels_.add(index, seriesDataModel);
    }

    /**
     * Removes series data model using specified position.
     * 
     * @param index
     *            index of series
     */
    public void removeSeriesDataModelAt(final int index) {
        // An index outside 0..size-1 throws IndexOutOfBoundsException.
        seriesDataModels_.remove(index);
    }

    /**
     * Removes series data model.
     * 
     * @param seriesDataModel
     *            series data model to remove
     */
    public void removeSeriesDataModel(final ISeriesDataModel seriesDataModel) {
        // Removes the first element equal to the argument. If none matches, nothing happens.
        seriesDataModels_.remove(seriesDataModel);
    }

    /**
     * Returns the model's label.
     * 
     * @return data series label
     */
    public Object getLabel() {
        return label_;
    }

    /**
     * Sets model's label.
     * 
     * @param label
     *            new label
     */
    public void setLabel(final Object label) {
        label_ = label;
    }
}
