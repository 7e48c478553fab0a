/*
 * Represents one comparison of a boolean expression and evaluates it against either an
 * IValueFiller or an IValueProvider. The comparison is a left argument, an operation code and a
 * right argument, which may be a literal, a field, a math expression, a two-element range array or
 * a list. Evaluation resolves each side through getValue, maps the injected comparator's -1/0/1
 * result onto the operation, and applies the NOT flag last. Field and math values are written into
 * two reusable Value containers, one per side. The same argument classification drives the text
 * rendering, which flattens right arguments via addRightArgumentsToVector, and drives the field
 * and function name queries. The parent expression, when one is set, supplies the field metadata
 * used by toString.
 */
package com.zalrizo.util.expr.bool;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.data.SQLTable;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IBoundedInText;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.IField;
import com.zalrizo.util.expr.IMacro;
import com.zalrizo.util.expr.bool.arguments.IArgumentsComparator;
import com.zalrizo.util.expr.math.MathExpr;
import com.zalrizo.util.value.Value;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Element of Boolean expression e.g: field OPERATION value/field
 */
public class BoolExprElement implements Cloneable, Serializable, IEvaluatable {


	/**
	 * The operation must be stored before setRightArg runs, because that setter validates the
	 * right argument against operation_. A null right argument skips the validation entirely. Both
	 * Value containers are created here so field and math lookups always have a target.
	 */
	public BoolExprElement(Object leftArg, char operation, Object rightArg, IArgumentsComparator comparator, IFieldMetaData leftFieldMetaData) {
		if (comparator == null)
			throw new IllegalArgumentException("Comparator must not be null");
		argumentsComparator_ = comparator;
		leftArgument_ = leftArg;
		operation_ = operation;
		if (null!=rightArg)	setRightArg(rightArg);
		leftValue_= new Value();
		rightValue_ = new Value();
		leftFieldMetaData_ = leftFieldMetaData;
	}
	
	public Object getLeftArgument(){
		return leftArgument_;
	}

	public char getOperation() {return operation_;}
	
	public boolean isRightArgSimple() {
		// False for the range, list and null-test operation codes and for field or MathExpr right
		// arguments. Every other right argument, including null, counts as a literal used as is.
		return operation_ != '\u8596' && operation_ != '\u8712' && operation_ != '\u8807' && !(rightArgument_ instanceof IField) && !(rightArgument_ instanceof MathExpr);
	}

	public boolean isRightArgField() {
		return rightArgument_ instanceof IField;
	}

	public boolean isLeftArgField() {
		return leftArgument_ instanceof IField;
	}
	
	public boolean isRightArgRange() {
		return operation_ == '\u8596';
	}

	public boolean isRightArgList() {
		return operation_ == '\u8712';
	}

	public Object getRightArg() {
		return rightArgument_;
	}		
	
	public Object getRightArgAsSimple() {
		if (!isRightArgSimple())
			throw new IllegalStateException("Right argument is not simple.");
		return rightArgument_;
	}

	public IField getLeftArgAsField() {
		if (!isLeftArgField())
			throw new IllegalStateException("Left argument is not a field.");
		return (IField)leftArgument_;
	}

	public IField getRightArgAsField() {
		if (!isRightArgField())
			throw new IllegalStateException("Right argument is not a field.");
		return (IField)rightArgument_;
	}

	public Object[] getRightArgAsRange() {
		if (operation_ != '\u8596')
			throw new IllegalStateException("Right argument is not a range.");
		return (Object[])rightArgument_;
	}

	public List getRightArgAsList() {
		if (operation_ != '\u8712')
			throw new IllegalStateException("Right argument is not a list.");
		return (List)rightArgument_;
	}
	
	/**
	 * With an IValueFiller the value is written into leftValue_ or rightValue_, chosen by side,
	 * and that same instance is returned, so the next evaluation overwrites it. A tag of -1 skips
	 * straight to the identifier. With an IValueProvider, a null from the tag lookup falls back to
	 * the identifier. A source of any other type yields null.
	 */
	private Object getFieldValue(IField field,  Object values, boolean isLeftField) throws ExprException{
		Object result = null;
		if (values instanceof IValueFiller){
			
			Value  containerValue;
			if(isLeftField) {
				containerValue = leftValue_;
			}
			else {
				containerValue = rightValue_;
			}
			
			boolean wasFilled=false;
			if(field.getTag().intValue() != -1) {
				wasFilled = ((IValueFiller)values).fillValue(field.getTag(),containerValue);
			}
			
			if(!wasFilled) {			
				wasFilled = ((IValueFiller)values).fillValue(field.getIdentifier(),containerValue);
				if(!wasFilled) {
					// Neither the tag nor the identifier was filled, so the element cannot be
					// evaluated; the message embeds this element's toString().
					throw new ExprException( 
						    "Value filler has not filled the value for the tag=" + field.getTag() +
							", id=" + '"'+field.getIdentifier()+'"' +
							"; expression '" + toString() + "' cannot be evaluated"
							 );
				}
			}
			
			result = wasFilled ? containerValue: null;
		}
		else {
			if(values instanceof IValueProvider) {
				if(field.getTag().intValue() != -1)
					result = ((IValueProvider)values).getValue(field.getTag());
				
				if(result == null )	{
					result = ((IValueProvider)values).getValue(field.getIdentifier());
				}
			}
		}
		return  result;
	}

	/**
	 * Both public overloads share evaluateImpl; the overload only fixes which source type getValue
	 * and getFieldValue will see.
	 */
	public boolean evaluate(IValueFiller values) throws ExprException {
		return evaluateImpl(values);
	}
	
	public boolean evaluate(IValueProvider values) throws ExprException {
		return evaluateImpl(values);
	}	
	
	/**
	 * Only the last branch sets rightArg. For range, list and null-test operations it stays null,
	 * so the comparison block below is skipped and res keeps that branch's result. In the general
	 * branch, a right side that resolves to null leaves res false before negation.
	 */
	private boolean evaluateImpl(Object values) throws ExprException {
		boolean res = false;
		boolean rightArgIsValue = true;
		Object leftArg = getValue(leftArgument_, values, true), rightArg = null;
		if  (isRightArgRange()) {
			Object[] range = getRightArgAsRange();
			// Both bounds are inclusive. The lower check uses the code that evaluate accepts for
			// compare results 0 and 1; the upper check uses the code accepted for -1 and 0. E.g.
			// left 5 with range [5, 9] compares 0 and -1, so the result is true.
			res = evaluate(leftArg, '\u8805', getValue(range[0], values, false)) && evaluate(leftArg, '\u8804', getValue(range[1], values, false));
		}
		else if (isRightArgList()) {
			List list = getRightArgAsList();
			// For a left field typed as a multiple-value string, the value is split on spaces and
			// every token must equal some list item. E.g. left "A B" with list [A, C]: A matches
			// but B does not, so the result is false.
			if (leftArg != null && leftFieldMetaData_ != null && leftFieldMetaData_.getType() == Value.typeMultipleValueString) {
				res = true;
				String[] tokens = UtilityFunctions.getTokens(leftArg.toString(), " ");
				for (int j = 0; j < tokens.length; j++) {
					boolean in = false;
					for (Iterator i = list.iterator(); i.hasNext();  ) {
						if (evaluate(tokens[j], '=', getValue(i.next(), values, false))) {
							in = true;
							break;
						}
					}
					if (!in) {
						res = false;
						break;
					}
				}
			} else {
				// Ordinary membership stops at the first list item that compares equal; an empty
				// list leaves res false.
				for (Iterator i = list.iterator();  i.hasNext() && !res; ) {
					Object obj = i.next();
 					res = evaluate(leftArg, '=', getValue(obj, values, false)); 
				}
			}
		}	
		else if (operation_ == '\u8807') {
			res =  argumentsComparator_.isArgumentNull(leftArg);
		}
		else {
			rightArg = getValue(rightArgument_, values, false);
		}

		// One operation code is routed to the comparator's isArgumentLike with the right value as
		// text; every other code goes through the compare-based evaluate.
		if (rightArg != null) {
			if (operation_ == '\u8806')
				res =  argumentsComparator_.isArgumentLike(leftArg,  rightArg.toString());
			else
				res = evaluate(leftArg,operation_,rightArg);
		}
		
		// NOT is applied after every branch, so it also inverts the false left by an unresolved
		// right value.
		if(hasNotPrefix_) {
			res = !res;
		}
		
		return res;
	}	
	
	/**
	 * Fields and MathExpr arguments are resolved against the value source. Any other argument,
	 * such as a literal range bound or list item, is returned unchanged.
	 */
	private Object getValue(Object argument, Object values, boolean isLeftValue) throws ExprException {
		Object result = null;
		if (argument instanceof IField) {
			result = getFieldValue((IField)argument, values, isLeftValue);
		}
		else if (argument instanceof MathExpr) {
			result = fillMathExprValue((MathExpr)argument, values, isLeftValue);
		}
		else {
			result = argument;
		}
		return result;
	}
		
	/**
	 * Only compare results -1, 0 and 1 are handled; any other result, or an operation not listed
	 * for the result, gives false. A CompareDifferentTypesException is rethrown as ExprException
	 * with the same message.
	 */
	private boolean evaluate(Object leftValue, char operation, Object rightValue) throws ExprException {
		boolean res = false;
		int compareResult;
		try {
			compareResult = argumentsComparator_.compare(leftValue, rightValue);
		}
		catch (CompareDifferentTypesException ex) {
			throw new ExprException(ex.getMessage());
		}

		switch(compareResult) {
			case -1:
				res = (operation == '\u8800' || operation == '<' || operation == '\u8804');
				break;
			case 0:
				res =(operation == '=' ||operation == '\u8804' || operation == '\u8805' || operation == '\u8807');
				break;
			case 1:
				res =(operation == '\u8800' || operation == '>' || operation == '\u8805');
				break;
		}
		
		return res;
	}	

	/**
	 * Return String representation of this element
	 */
	public String toString() {
		return toStringImpl(getFieldsMetaData(), null, false);
	}

	/**
	 * Return String representation of this element, in SQL format if requested
	 */
	public String toString(boolean sqlFormat) {
		return toStringImpl(getFieldsMetaData(), null, sqlFormat);
	}
	
	
	/**
	 * Renders the left side, the operation text and the right side, with NOT in front when set. A
	 * literal left argument is written bare when the comparator treats it as numeric or it is a
	 * macro, with a NaN Value printed as NaN; any other literal is wrapped in single quotes. A
	 * non-null values makes field names carry their current values.
	 */
	protected String toStringImpl(IFieldsMetaData metaData, Object values,  boolean sqlFormat) {
		String leftArgStr = "";
		if (leftArgument_ instanceof IField) {
			leftArgStr = getFieldWithValue((IField)leftArgument_, metaData, values, true, sqlFormat);
		}
		else if (leftArgument_ instanceof MathExpr) {
			leftArgStr = getExprWithValues((MathExpr)leftArgument_, values, sqlFormat);
		}
		else if (argumentsComparator_.isArgumentTypeNumeric(leftArgument_) || leftArgument_ instanceof IMacro) {
			leftArgStr = leftArgument_.toString();
			if (leftArgument_ instanceof Value && Double.isNaN(((Value)leftArgument_).doubleValue()))
				leftArgStr = "NaN";
		}
		else {
			leftArgStr = "'" + leftArgument_.toString() + "'";
		}
		
		String prefix = hasNotPrefix_ ? "NOT " : "";
		return prefix + leftArgStr + " " + BoolExpr.getOperationString(operation_) + " " + getRightArgumentString(metaData, values, sqlFormat);
	}
	
	
	
	/**
	 * Chooses the expression's rendering by the kind of value source; without a source it uses the
	 * plain or SQL form.
	 */
	private String getExprWithValues(IExpression expr, Object values, boolean sqlFormat) {
		if (values instanceof IValueFiller)
			return expr.toString((IValueFiller)values);
		if (values instanceof IValueProvider)
			return expr.toString((IValueProvider)values);
		return expr.toString(sqlFormat);
	}
	
	/**
	 * Passing a value source makes fields in the text show their current values next to their
	 * names.
	 */
	public String toString(IValueProvider valueProvider) {
		return toStringImpl(getFieldsMetaData(), valueProvider, false);
	}
			
	public String toString(IValueFiller valueFiller) {
		return toStringImpl(getFieldsMetaData(), valueFiller, false);
	}

	
	/**
	 * Null when no parent is set, in which case field names fall back to their identifiers.
	 */
	private IFieldsMetaData getFieldsMetaData() {
		return parent_ == null ? null : parent_.getFieldsMetaData();
	}

	/**
	 * Return String representation of this element using the given metadata
	 */
	public String toSQLString(IFieldsMetaData metaData) {
		return toStringImpl(metaData, null, false);
	}

	public String toSQLString(IFieldsMetaData metaData, boolean sqlFormat) {
		return toStringImpl(metaData, null, sqlFormat);
	}

	
	/**
	 * Flattens the right side into a list, turns each entry into its printable form, then joins
	 * the entries by operation. A range needs exactly two entries joined with AND. A list is
	 * written as "( a,b)". The null-test operation writes nothing. Any other operation needs
	 * exactly one entry. E.g. a list holding 1 and x renders as ( 1,'x') when 1 counts as numeric.
	 */
	public String getRightArgumentString(IFieldsMetaData metaData, Object values, boolean sqlFormat) {
		StringBuffer buffer = new StringBuffer();
		ArrayList allRightArgs = new ArrayList();
		this.addRightArgumentsToVector(allRightArgs);
		int vectorSize = allRightArgs.size();
		for (int i = 0; i < vectorSize; i++) {
			Object arg = allRightArgs.get(i);
			
			if (arg instanceof IField) {
				arg = getFieldWithValue((IField)arg, metaData, values, false, sqlFormat);
			}
			
			else if (arg instanceof MathExpr) {
				arg = getExprWithValues((MathExpr)arg, values, sqlFormat);
			} else if (arg instanceof IMacro) {
				// macros are kept as is
			} else {
				// Outside SQL format, a literal is replaced by the left field's description of
				// that value when the description is not blank. In SQL format, a calendar-typed
				// Value is written as its long number instead.
				if (!sqlFormat && leftFieldMetaData_ != null && arg != null) {
					Object valueDescription = leftFieldMetaData_.getValueDescription(arg.toString());
					if (valueDescription != null && valueDescription.toString().trim().length() > 0) {
						arg = valueDescription;
					} 					
				} else {
					if (sqlFormat && arg instanceof Value && Value.isCalendarRepresentation(((Value)arg).type()))
						arg = new Long(((Value)arg).longValue());
				}
			
				// Quoting is decided after the substitution above, so a text description that
				// replaced a numeric value can end up quoted.
				if (!argumentsComparator_.isArgumentTypeNumeric(arg))
					arg = "'" + arg + "'";
				else if (arg instanceof Value && Double.isNaN(((Value)arg).doubleValue()))
					arg = "NaN";
			}
			allRightArgs.set(i, arg);
		}
		
		if (operation_ == '\u8596') {
			if (vectorSize != 2)
				throw new IllegalStateException("Element with <between> operation and " + vectorSize + " right arguments");
			buffer.append(allRightArgs.get(0).toString());
			buffer.append(" AND ");
			buffer.append(allRightArgs.get(1).toString());
		}
		else if (operation_ == '\u8712') {
 			buffer.append("( ");
			for (int i = 0; i < vectorSize; i++) {
				buffer.append(allRightArgs.get(i).toString());
				if (i < vectorSize - 1)
					buffer.append(",");
			}
			buffer.append(")");
		}	
		else if (operation_ != '\u8807'){
			if (vectorSize != 1)
				throw new IllegalStateException("Element with " + BoolExpr.getOperationString(operation_) + " operation and " + vectorSize + " right arguments");		
			buffer.append(allRightArgs.get(0).toString());
		}	
		
		return buffer.toString();	
	}		

	private String getFieldWithValue(IField field, IFieldsMetaData metaData, Object values,  boolean isLeftField, boolean sqlFormat) {

		// The displayed name comes from the metadata's tag lookup when that returns a name, else
		// from the identifier.
		String result =  
			metaData!=null && metaData.getFieldIdByTag(field.getTag().intValue()) !=null ? 
					metaData.getFieldIdByTag(field.getTag().intValue()).toString() : String.valueOf(field.getIdentifier()); 
		
		if (sqlFormat)
			result = SQLTable.adjustName(result); //if contains no-standart symbols, macros, etc. it will be modified
		else
			if (BoolExpr.shouldFieldNameBeEnclosedInQuatation(result))
				result = '"' + result + '"';
		
		// With a value source and any operation other than '=', the current value is appended in
		// brackets, single-quoted when non-numeric, e.g. price[12]. Resolving it writes into the
		// Value containers. A failed lookup is swallowed, so rendering does not fail on an
		// unfilled field.
		if (operation_ != '=' && values != null) {
			try {
				Object v = getFieldValue(field, values, isLeftField);
				
				if(v instanceof Value && !Value.isTypeNumeric (((Value) v).type() ) ) {
					v = "'" + v + "'";
				}
				
				if(v != null) {
					result += "[" + v+ "]";
				}
					
			} catch(ExprException e) {
			}
			
		}
		
		return result;
	}

	//this method can be used only when argument of the element and
	//context is known
	public void addRightArgumentsToVector(ArrayList vector) {
			// MathExpr and field arguments are tested before the operation-based cases. List items
			// and both range bounds are each wrapped in a temporary element with operation 0,
			// which skips setRightArg's checks, so each one is classified and added the same way.
			// A null literal adds nothing. Under the null-test operation, a non-null literal right
			// argument reaches the final branch and throws IllegalArgumentException.
			if (rightArgument_ instanceof MathExpr) {
				vector.add(rightArgument_);
			}
			else if (isRightArgField()) {
				vector.add(getRightArgAsField());
			}
			else if (isRightArgList()) {
				List rightArgsList = getRightArgAsList();
				for (int  i = 0; i< rightArgsList.size(); i++) {
					BoolExprElement subElement = new BoolExprElement(null,(char)0, rightArgsList.get(i),
					argumentsComparator_, leftFieldMetaData_);
					subElement.addRightArgumentsToVector(vector);					
				}
			}
			else if (isRightArgSimple()) {
				Object argument = getRightArgAsSimple();
				if (argument != null)
					vector.add(argument);
			}
			else if (isRightArgRange()) {
				Object[] range = getRightArgAsRange();
				BoolExprElement subElement = new BoolExprElement(null,(char)0, range[0], argumentsComparator_, leftFieldMetaData_);
				subElement.addRightArgumentsToVector(vector);
				subElement = new BoolExprElement(null,(char)0, range[1], argumentsComparator_, leftFieldMetaData_);
				subElement.addRightArgumentsToVector(vector);
			}
			else if (rightArgument_ != null){ 
				//for unknown right argument's type
				throw new IllegalArgumentException("Type of right argument is unknown");
			}		
	}

	
	/**
	* @return copy of this object
	*/
	public Object clone() {
		// super.clone copies fields shallowly. Bounds, both arguments and both Value containers
		// are then copied, so the clone does not write into the original's containers. The
		// comparator, parent and field metadata stay shared. A CloneNotSupportedException from an
		// argument surfaces as InternalError.
		try {
			BoolExprElement obj  = null;
			obj = (BoolExprElement) super.clone();
			obj.boundsInText_ = (boundsInText_!=null) ? (IBoundedInText.Bounds) boundsInText_.clone() : null;
			obj.leftArgument_ = cloneLeftArg();
			obj.rightArgument_ = cloneRightArg();
			obj.leftValue_ = (Value)leftValue_.clone();
			obj.rightValue_ = (Value)rightValue_.clone();
			return obj;
		} catch (CloneNotSupportedException e) {
			throw new InternalError(e.toString());
		}
	}

	protected Object cloneLeftArg() throws CloneNotSupportedException {
		return cloneArgOfSimpleType(leftArgument_);
	}
	
	protected Object cloneRightArg() throws CloneNotSupportedException {
		// An ArrayList right argument is rebuilt with each item copied; a List of another class
		// falls through to cloneArgOfSimpleType. A range array is copied element by element.
		if (rightArgument_ instanceof ArrayList) {
			ArrayList newList = new ArrayList();
			for (Iterator listIterator = ((ArrayList)rightArgument_).iterator(); listIterator.hasNext();) {
				newList.add(cloneArgOfSimpleType(listIterator.next()));
			}
			return newList;
		}
		if (rightArgument_ instanceof Object[]) {
			Object[] oldArray = (Object[])rightArgument_;
			Object[] newArray = new Object[oldArray.length];
			for (int i = 0; i < oldArray.length; i++)
				newArray[i] =cloneArgOfSimpleType(oldArray[i]);
			return newArray;
		}
		return cloneArgOfSimpleType(rightArgument_);
	}
	
	/**
	 * Arguments that are not Cloneable, including null, are returned as they are and so stay
	 * shared. Others are copied by calling their public clone() reflectively, and every reflective
	 * failure becomes CloneNotSupportedException.
	 */
	protected Object cloneArgOfSimpleType(Object argument) throws CloneNotSupportedException {

		try {
			if (!(argument instanceof Cloneable))
				return argument;
			java.lang.reflect.Method cloneMethod = argument.getClass().getMethod("clone", (Class[])null);
			return cloneMethod.invoke(argument, (Object[])null);
		} catch(NoSuchMethodException e) {
			throw new CloneNotSupportedException("Clone is not supported for argument " +  argument);
		} catch (SecurityException e) {
			throw new CloneNotSupportedException("Clone is not supported for argument " +  argument);
		} catch(IllegalAccessException e) {
			throw new CloneNotSupportedException("Clone is not supported for argument " +  argument);
		} catch (IllegalArgumentException e) {
			throw new CloneNotSupportedException("Clone is not supported for argument " +  argument);
		} catch(InvocationTargetException e) {
			throw new CloneNotSupportedException("Clone is not supported for argument " +  argument);
		}
	}
	

	public void setBounds(IBoundedInText.Bounds bounds) {
		boundsInText_ = bounds;
	}

	/**
	 * A range operation needs exactly Object[2] and a list operation any List; other operations
	 * accept any value, including null.
	 */
	public void setRightArg(Object rightArg) {
		if (operation_ == '\u8596' && (!(rightArg instanceof Object[]) || ((Object[])rightArg).length != 2))
			throw new IllegalArgumentException("rightArg parameter must be Object[2]");
		if (operation_ == '\u8712' && !(rightArg instanceof List))
			throw new IllegalArgumentException("rightArg parameter must be List");
		rightArgument_ = rightArg;
	}

	public IBoundedInText.Bounds getBounds() { 
		return boundsInText_; 
	}
	
	public void setHasNotOperation(boolean hasNot) { 
		hasNotPrefix_ = hasNot; 
	}	
	
	public boolean getHasNotOperation() { 
		return hasNotPrefix_; 
	}	
	
	
	public BoolExpr getParent() {
		return parent_;
	}
	
	public void setParent(BoolExpr parent) {
		parent_ = parent;
	}
	
	private Object leftArgument_;
	private char operation_;
	private Object rightArgument_;
	private boolean hasNotPrefix_=false;
	private IBoundedInText.Bounds boundsInText_=null;
	private IArgumentsComparator argumentsComparator_;
	private BoolExpr parent_=null;
	/**
	 * One container per side that fillers and math results are written into; each evaluation
	 * overwrites the previous values.
	 */
	private Value leftValue_;
	private Value rightValue_;
	/**
	 * May be null. Used for multiple-value string matching in lists and for value descriptions
	 * when rendering right arguments.
	 */
	private IFieldMetaData leftFieldMetaData_;
	
	/**
	 * Evaluates the expression against the value source, also passing the comparator when reading
	 * from a provider. The result is converted into this side's container through the comparator.
	 * A source of any other type yields null.
	 */
	protected Object fillMathExprValue(MathExpr expr, Object values, boolean isLeftValue) throws ExprException {
		Value  containerValue;
		
		if(isLeftValue) {
			containerValue = leftValue_;
		}
		else {
			containerValue = rightValue_;
		}
		
		Object result = null;
		if (values instanceof IValueFiller) {
			result =  argumentsComparator_.convertToValue(expr.evaluate((IValueFiller)values), containerValue);
		}	
		else if (values instanceof IValueProvider) {
			result =  argumentsComparator_.convertToValue(expr.evaluate((IValueProvider)values, argumentsComparator_), containerValue);
		}
		return result;
	}	

	
	/**
	 * Only a left field counts, matched by identifier; unlike doesContainField, left expressions
	 * are not searched.
	 */
	public boolean doesContainFieldAsLeftArgument(String fieldIdentifier) {
		if (isLeftArgField() && getLeftArgAsField().getIdentifier().equals(fieldIdentifier) ) {
			return true;
		}
		return false;
	}
	
	/**
	 * Checks the left field or expression, then the right field, then each right expression, range
	 * bound or list item. Expressions are searched via their own doesContainField, and literals
	 * never match.
	 */
	public boolean doesContainField(String fieldName) {
		if (isLeftArgField()) {
			if (getLeftArgAsField().getIdentifier().equals(fieldName))
				return true;
		} else if (leftArgument_ instanceof IExpression && ((IExpression)leftArgument_).doesContainField(fieldName)) {
			return true;
		}
		
		if (isRightArgField() && getRightArgAsField().getIdentifier().equals(fieldName))
			return true;
		Object[] rightArgs = new Object[0];

		if (rightArgument_ instanceof IExpression)
			rightArgs = new Object[] { rightArgument_ };
		else if (isRightArgRange())
			rightArgs = getRightArgAsRange();
		else if (isRightArgList()) 
			rightArgs = getRightArgAsList().toArray();

		for (int i = 0; i < rightArgs.length; i++) {
			if (rightArgs[i] instanceof IField) {
				if (((IField)rightArgs[i]).getIdentifier().equals(fieldName))
					return true;
			} else if (rightArgs[i] instanceof IExpression && ((IExpression)rightArgs[i]).doesContainField(fieldName))
				return true;
		}
		return false;
	}

	/**
	 * Identifiers are collected in a set, so a field used on both sides appears once. The array
	 * order follows HashSet iteration.
	 */
	public String[] getFieldNames() {
		Set set = new HashSet(3);

		if (isLeftArgField()) {
			set.add(getLeftArgAsField().getIdentifier());
		}
		else
			fillWithFieldNames(set, leftArgument_);

		if (isRightArgField()) {
			set.add(getRightArgAsField().getIdentifier());
		}
		else {
			Object[] args;
			if (isRightArgRange())
				args = getRightArgAsRange();
			else if (isRightArgList()) 
				args = getRightArgAsList().toArray();
			else 
				args = new Object[] {rightArgument_};

			for (int i = 0; i < args.length; i++) {
				fillWithFieldNames(set, args[i]);
			}
		}
		String[] fieldNames = new String[set.size()];
		set.toArray(fieldNames);
		return fieldNames;
	}

	/**
	 * Only IExpression arguments contribute names; fields and literals add nothing.
	 */
	public String[] getFunctionNames() {
		Set set = new HashSet(3);

		fillWithFunctionNames(set, leftArgument_);

		Object[] rightArgs;
		if (isRightArgRange())
			rightArgs = getRightArgAsRange();
		else if (isRightArgList()) 
			rightArgs = getRightArgAsList().toArray();
		else 
			rightArgs = new Object[] {rightArgument_};

		for (int i = 0; i < rightArgs.length; i++) {
			fillWithFunctionNames(set, rightArgs[i]);
		}
		
		String[] functionNames = new String[set.size()];
		set.toArray(functionNames);
		return functionNames;
	}
/**
 * A field adds its identifier and an expression adds every field name it reports; anything else,
 * including null, adds nothing.
 */
private void fillWithFieldNames(Set set, Object arg) {
		if (arg instanceof IField) {
			set.add(((IField)arg).getIdentifier());
		} else if (arg instanceof IExpression) {
			String[] fieldNames = ((IExpression)arg).getFieldNames();
			for (int j = 0; j < fieldNames.length; j++) {
				set.add(fieldNames[j]);
			}
		}
	}
	
	private void fillWithFunctionNames(Set set, Object arg) {
		if (arg instanceof IExpression) {
			String[] functionNames = ((IExpression)arg).getFunctionNames();
			for (int j = 0; j < functionNames.length; j++) {
				set.add(functionNames[j]);
			}
		}
	}
}
