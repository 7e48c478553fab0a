package com.zalrizo.report;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.CollectedException;
import com.zalrizo.util.IValueProvider;

import java.io.PrintWriter;

/**
 * Structure exception on misuse of report element.
 */
  
public class RPTElementStructureException extends RPTException
{
  /**
   * Error codes.
   */
   
  protected static final String STRUCTURE_OF_ELEMENT_TYPE_IS_WRONG = "StructureOfElementTypeIsWrong";
  /**
   * Error codes passed to setErrorCode; each constructor or factory below sets at most one.
   */
  protected static final String ELEMENT_IS_NULL = "ElementIsNull";
  protected static final String ELEMENT_IS_EMPTY = "ElementIsEmpty";
  protected static final String ELEMENT_IS_WRONG = "ElementIsWrong";
  protected static final String ELEMENT_WITH_IDENTIFIER_IS_NOT_REGISTERED = "ElementWithIdentifierIsNotRegistered";
  protected static final String STRUCTURE_EXCEPTION = "StructureException";
  protected static final String HISTORY_LENGTH_IS_TOO_SMALL = "HistoryLengthIsTooSmall";
  protected static final String REPORT_NAME_IS_EMPTY = "ReportNameIsEmpty";
  
  /**
   * Error tags.
   */
   
  private static final String ERROR = "error";
  /**
   * Keys accepted by getValueProvider.
   */
  private static final String ELEMENT_TYPE = "elementType";
  private static final String ELEMENT = "element";
  private static final String IDENTIFIER = "identifier";
  private static final String MIN_LENGTH = "minLength";
  private static final String LENGTH = "length";
  
  /**
   * The type of element with which a structure is wrong.
   */
  
  private String elementType_; 
  
  /**
   * The element with which a problem.
   */

  private String element_;
  
  /**
   * The identifier of element with which a problem.
   */

  private Object identifier_;
  
  /**
   * The minimum length.
   */
   
  private int minLength_;
  
  /**
   * The given length.
   */
  
  private int length_;
  
   
  /**
   * Creates unset object.
   */

  public RPTElementStructureException(){}

  /**
   * Creates exception object with specified error code.
   */

  public RPTElementStructureException(String elementTypeWithWrongStructure)
  {
    // The argument is the element type, stored in elementType_; the error code is always
    // STRUCTURE_OF_ELEMENT_TYPE_IS_WRONG.
    setErrorCode(STRUCTURE_OF_ELEMENT_TYPE_IS_WRONG);
    
    elementType_ = elementTypeWithWrongStructure;
  }
    
  /**
   * Creates exception object with specified error code.
   */

  public RPTElementStructureException(int minLength, int length)
  {
    // Both lengths are stored as given, including zero or negative values.
    setErrorCode(HISTORY_LENGTH_IS_TOO_SMALL);
    
    minLength_ = minLength;
    length_ = length;
  }
    
  /**
   * Creates exception object with specified triggering exception.
   */

  public RPTElementStructureException(Throwable triggeringException)
  {
    // No error code is set here; only the triggering exception is kept.
    setTriggeringException(triggeringException);
  }
  
  /**
   * Returns object of this class with initialized error code.
   */
  
  public static RPTElementStructureException createElementIsNull(String element)
  {
    // The factory methods use the unset constructor and fill only the fields their code needs. The
    // other fields stay null or 0.
    RPTElementStructureException retVal = new RPTElementStructureException();
    
    retVal.setErrorCode(ELEMENT_IS_NULL);
    
    retVal.element_ = element;
    
    return retVal;
  }

  /**
   * Returns object of this class with initialized error code.
   */
  
  public static RPTElementStructureException createElementIsEmpty(String element)
  {
    RPTElementStructureException retVal = new RPTElementStructureException();
    
    retVal.setErrorCode(ELEMENT_IS_EMPTY);
    
    retVal.element_ = element;
    
    return retVal;
  }

 /**
   * Returns object of this class with initialized error code.
   */
  
  public static RPTElementStructureException createElementIsWrong(String element)
  {
    RPTElementStructureException retVal = new RPTElementStructureException();
    
    retVal.setErrorCode(ELEMENT_IS_WRONG);
    
    retVal.element_ = element;
    
    return retVal;
  }
  
  /**
   * Returns object of this class with initialized error code.
   */
  
  public static RPTElementStructureException createElementWithIdentifierIsNotRegistered(String element, Object identifier)
  {
    RPTElementStructureException retVal = new RPTElementStructureException();
    
    retVal.setErrorCode(ELEMENT_WITH_IDENTIFIER_IS_NOT_REGISTERED);
    
    retVal.element_ = element;
    retVal.identifier_ = identifier;
    
    return retVal;
  }

  /**
   * Returns object of this class with initialized error code.
   */
  
  public static RPTElementStructureException createReportNameIsEmpty()
  {
    RPTElementStructureException retVal = new RPTElementStructureException();
    
    retVal.setErrorCode(REPORT_NAME_IS_EMPTY);
    
    return retVal;
  }
  
   
  /**
   * Overridden to skip printing the stack trace of a triggering CollectedException.
   */
  
  protected void printTriggeringExceptionStackTrace(PrintWriter s)
  {
    // A CollectedException trigger is printed without its stack trace; other triggers go to the
    // superclass.
    if(!(getTriggeringException() instanceof CollectedException)) super.printTriggeringExceptionStackTrace(s);
  }
  
  /**
   * Provides access to error parameters.
   */
  
  public IValueProvider getValueProvider()
  {
    return new IValueProvider()
    {
      public Object getValue(Object key)
      {
        // key must be non-null, and unknown keys give null. The identifier key calls toString on
        // identifier_, which only createElementWithIdentifierIsNotRegistered sets. On other
        // instances that lookup throws NullPointerException. Lengths come back as strings, "0"
        // when unset.
        if(key.equals(ERROR)) return getTriggeringExceptionMessage();
        else if(key.equals(ELEMENT_TYPE)) return getElementType();
        else if(key.equals(ELEMENT)) return getElement();
        else if(key.equals(IDENTIFIER)) return getIdentifier();
        else if(key.equals(MIN_LENGTH)) return getMinLength();
        else if(key.equals(LENGTH)) return getLength();
        
        else return null;
      }
    };
  }

  /**
   * Returns the type of element with which a structure is wrong.
   */
  
  public String getElementType(){return elementType_;}

  /**
   * Returns the element with which a problem.
   */
  
  public String getElement(){return element_;}

  /**
   * Returns the identifier of element with which a problem.
   */
  
  public String getIdentifier(){return identifier_.toString();}

  /**
   * Returns the minimum length.
   */
  
  public String getMinLength(){return Integer.toString(minLength_);}

  /**
   * Returns the given length.
   */
  
  public String getLength(){return Integer.toString(length_);}

  // main
  
  public static void main(String[] args)
  {
    try
    {
      DirectorySystem.initializeDefault("C:/Acme/Projects/demos/ReportFramework/Directory");
      
      String element = "ELEMENT";      
      
      // Prints one instance of each variant, including a history length case with a negative
      // length.
      System.out.println(new RPTElementStructureException("ELEMENT TYPE"));
      System.out.println(new RPTElementStructureException(0, -10));
      System.out.println(createElementIsNull(element));
      System.out.println(createElementIsEmpty(element));
      System.out.println(createElementIsWrong(element));
      System.out.println(createElementWithIdentifierIsNotRegistered(element, "IDENTIFIER"));
    }  
    catch(Exception ex){ex.printStackTrace();}
  }
}
