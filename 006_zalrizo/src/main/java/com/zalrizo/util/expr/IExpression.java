/*
 * Contract for a cloneable expression that reports the field and function names it uses and
 * renders itself as text in three ways.
 */
package com.zalrizo.util.expr;

import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;

public interface IExpression extends Cloneable {
	
	    public boolean doesContainField(java.lang.String name);

	    public String[] getFieldNames();

	    public String[] getFunctionNames();
	    
        /**
         * Redeclared public so callers can clone through the interface, since Object.clone is
         * protected.
         */
        public Object clone() throws java.lang.CloneNotSupportedException;
	    
        public String toString(IValueProvider valueProvider);

        public String toString(IValueFiller valueFiller);
        
		public String toString(boolean fullForm);
	    
}
