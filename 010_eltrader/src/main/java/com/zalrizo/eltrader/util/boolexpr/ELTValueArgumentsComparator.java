package com.zalrizo.eltrader.util.boolexpr;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.util.expr.bool.arguments.ValueArgumentsComparator;
import com.zalrizo.util.value.IllegalFieldUsageException;
import com.zalrizo.util.value.Value;

/**
 * This class compares together two arguments taking also into account fact of
 * undefined values. <br>
 * It differs from the base class ValueArgumentsComparator in that it
 * processes possible undefined expression arguments.
 * Common assumptions: <br>
 * 1. null is equal to null (but not to 0) <br>
 * 2. null is less than any other number value. <br>
 * 3. null is less any other string value. <br>
 */
public class ELTValueArgumentsComparator extends ValueArgumentsComparator {

   private static ELTValueArgumentsComparator instance_;

   /**
    * This class is singleton, so hide constructor.  */
   private ELTValueArgumentsComparator() {
   }

   /**
    * Created on the first call and returned on every later one.
    */
   public static ELTValueArgumentsComparator getInstance() {
      if (instance_ == null)
         instance_ = new ELTValueArgumentsComparator();

      return instance_;
   }

   /**
    * Determines whether given argument contains null value.
    * @param argument argument to check.
    * @return true if given argument is null.
    * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#isArgumentNull(java.lang.Object)
    */
   public boolean isArgumentNull(Object argument) {
      // The null test comes before the cast. Any other argument must be a Value, or the cast
      // throws ClassCastException.
      if (argument == null) {
         return true;
      }

      return isValueUndefined((Value) argument);
   }

   /**
    * Determines whether given aValue is undefined.
    * @param value value to check.
    * @return true if given value is undefined.
    */
   private static boolean isValueUndefined(Value value) {
      // Three forms count as undefined: Java null, a Value reporting isNull(), and the shared
      // UNDEFINED_VALUE instance, which is matched by identity.
      return ((value == null) || value.isNull() ||
         (value == ELTValue.UNDEFINED_VALUE));
   }

   /**
    * Compares two arguments.
    * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#compare(java.lang.Object, java.lang.Object)
    */
   public int compare(Object o1, Object o2) {
      // The default -1 also covers the case where only v1 is undefined, so undefined sorts below
      // any defined value.
      int result = -1;

      Value v1 = (Value) o1;
      Value v2 = (Value) o2;

      boolean v1_isUndefined = isValueUndefined(v1);
      boolean v2_isUndefined = isValueUndefined(v2);
      boolean bothUndefined = v1_isUndefined && v2_isUndefined;
      boolean noOneUndefined = !v1_isUndefined && !v2_isUndefined;

      if (bothUndefined) {
         result = 0; // two undefined values are equal
      } else if (noOneUndefined) {
         try{
           result = v1.compareTo(v2);
         }catch(IllegalFieldUsageException ex){
           ELTSystem.getLogFacility().error().write(2, new Object[]{
               "Error in ELTValueArgumentsComparator.compare!!! Comparation of different types values ",
               "      value1 = ", v1,
               "   value2 = ", v2});
           // Values of incompatible types are logged and give -1 in either order, so such a pair
           // is never reported equal.
           result = -1;
         }
      } else if (v2_isUndefined) { // only v2 is undefined, so v1 is greater
         result = 1;
      }

      return result;
   }

  /* (non-Javadoc)
   * @see com.zalrizo.util.expr.bool.arguments.IArgumentsComparator#convertToValue(double)
   */
  public Object convertToValue(double number){
    // A computed number is wrapped as an ELTValue so it can be compared with other ELTValue
    // arguments.
    return ELTValue.valueOf(number);
  }

}
