package com.zalrizo.view.search;

import java.util.EventObject;

/**
 * The model used by the VSearchComboBox to represent the data that shows up in the search result
 * component. In its purest form this model represents a collection of objects. Each object has
 * a set of propeties, i.e. name, text and value.
 */
public interface ISearchResultModel {
    /**
     * Returns the number of grouping units in the data returned as the result of the last search for text.
     * Depending on the grouping the units can be Feeds, Reports or any other meaning full categories.
     * @return the number of grouping units in the result
     */
    int getUnitCount();

    /**
     * Returns the header that should precede the rows of the unit specified at <code>aUnitIndex</code>
     * @param aUnitIndex zero based index of the requested grouping unit
     * @return String representing the header text for the specified grouping unit
     */
    String getHeader(int aUnitIndex);

    /**
     * Returns the footer that should follow the rows of the unit specified at <code>aUnitIndex</code>
     * @param aUnitIndex zero based index of the requested grouping unit
     * @return String representing the footer text for the specified grouping unit
     */
    String getFooter(int aUnitIndex);

    /**
     * Returns the number of results available within the unit specified at <code>aUnitIndex</code>
     * as the outcome of the last search for text. The result of this method should be the number
     * of rows in the unit.
     * @param aUnitIndex zero based index of the requested grouping unit
     * @return the maximal value of rowIndex parameter that can be passed to every other method
     * belonging to this interface as well as <code>getRowCount() - 1</code>
     */
    int getRowCount(int aUnitIndex);

    /**
     * Returns the value of the column representing the searchable object at <code>aUnitIndex</code>,
     * <code>aRowIndex</code>, <code>aColumnIndex</code> coordinates.
     * @param aUnitIndex zero based index of the requested grouping unit
     * @param aRowIndex zero based index of the row in the specified grouping unit
     * @param aColumnIndex zero based index of the column to be accessed in the specified grouping unit, row and column
     * @return value of the column representing the searchable object at the mentioned coordinates
     */
    Object getValueAt(int aUnitIndex, int aRowIndex, int aColumnIndex);

    /**
     * Returns the number of columns in the specified grouping unit.
     * @param aUnitIndex zero based index of the requested grouping unit
     * @return the number of columns in the grouping unit specified at <code>aUnitIndex</code>
     */
    int getColumnCount(int aUnitIndex);

    /**
     * Returns the name of the column specified by <code>aUnitIndex</code> and <code>aColumnIndex</code>
     * coordinates.
     * @param aUnitIndex zero based index of the requested grouping unit
     * @param aColumnIndex zero based index of the column in the specified grouping unit
     * @return the name of the requested column
     */
    String getColumnNameAt(int aUnitIndex, int aColumnIndex);

    /**
     * Indicates that the given word can be the start of a word in the specified column of the
     * specified grouping unit.
     * @param aUnitIndex zero based index of the requested grouping unit
     * @param aColumnIndex zero based index of the column in the specified grouping unit
     * @param aString string to be checked
     * @param anEndIndex the first index of the <code>aString</code> which should be excluded
     * @return <code>true</code> if the given position can be the staring position of the word
     * in the <code>aString</code>, <code>false</code> otherwise
     */
    boolean isWordBoundAt(int aUnitIndex, int aColumnIndex, String aString, int anEndIndex);

    /**
     * Returns the object that should be used as a prototype when calculating the width of the column
     * specified at <code>aUnitIndex</code>, <code>aColumnIndex</code> coordinates.
     * @param aUnitIndex zero based index of the requested grouping unit
     * @param aColumnIndex zero based index of the column in the specified grouping unit
     * @return the object to be used as a protopype when calculating the required size of the column
     * of the table
     */
    Object getPrototypeValueAt(int aUnitIndex, int aColumnIndex);

    /**
     * This method is called when user selects represented object.
     * @param aEvent the even causing call to this method
     * @param aUnitIndex zero based index of the requested grouping unit
     * @param aRowIndex zero based index of the row in the specified grouping unit
     * @param aSelectedText text that has been selected by the user (should be used only when aRowIndex is -1)
     */
    void itemSelected(EventObject aEvent, int aUnitIndex, int aRowIndex, String aSelectedText);

    /**
     * This method is called when search operation should be considered canceled.
     */
    void itemCleared();

    /**
     * Adds a listener to this model.
     * @param aListener listener to add
     */
    void addSearchResultContentsListener(ISearchResultContentsListener aListener);

    /**
     * Removes a listener from this model's listeners list.
     * @param aListener a listener to remove
     */
    void removeSearchResultContentsListener(ISearchResultContentsListener aListener);

    /**
     * Redefines the search string used in the search operations on the model.
     * When a model doesn't know the search text it should consider the whole
     * contents to match the supplied text. After calling this method search results
     * returned by this model should be consistent with <code>new RegularString</code>
     * wrapped around the supplied text.
     * @param aText text to be searched for
     */
    void searchForText(String aText);
}
