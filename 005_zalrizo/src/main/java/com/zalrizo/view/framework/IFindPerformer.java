package com.zalrizo.view.framework;

/** This interface allows performing finding in a component
  * in which it can be done. Literally means - search where
  * certain elements are found.
 **/
public interface IFindPerformer
{
    /** Performs find in the component. **/
    void find();

    /** Performs a search in the same criteria, looking for
      * the next match.
     **/
    void findNext();

    /** Performs a search in the same criteria, looking for
      * an earlier match.
     **/
    void findPrev();

    /** Checks if the string to find is null or empty. **/
    boolean isStringToFindEmpty();
}
