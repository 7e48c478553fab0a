package com.zalrizo.util.expr.math;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.IBoundedInText;
import com.zalrizo.util.expr.IExpression;
import com.zalrizo.util.expr.IField;
import com.zalrizo.util.expr.INumberConverter;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.jj.BoolExpParser;
import com.zalrizo.util.expr.jj.ParseException;
import com.zalrizo.util.expr.jj.TokenMgrError;
import com.zalrizo.util.expr.math.operations.DivBinaryOperation;
import com.zalrizo.util.expr.math.operations.IBinaryMathOperation;
import com.zalrizo.util.expr.math.operations.IUnaryOperation;
import com.zalrizo.util.expr.math.operations.MinusBinaryOperation;
import com.zalrizo.util.expr.math.operations.ModBinaryOperation;
import com.zalrizo.util.expr.math.operations.MultBinaryOperation;
import com.zalrizo.util.expr.math.operations.PlusBinaryOperation;
import com.zalrizo.util.expr.math.operations.PowerBinaryOperation;
import com.zalrizo.util.value.Value;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**************************************************************************
* Class for working with mathematical expressions
* <p><b>Title:</b><br>MathExpr
* @see         com.zalrizo.util.expr.math.MathExprField
* @see         com.zalrizo.util.expr.math.IMathExprElement
* @see         com.zalrizo.util.expr.math.IMathExprValue
* @see         com.zalrizo.util.expr.math.DefaultMathExprElement
* @see         com.zalrizo.util.expr.math.IMathEvaluatable
**************************************************************************/
public class MathExpr implements IMathExprElement, IMathEvaluatable, IBoundedInText, Cloneable {

    protected static final String[] availableFunctions_ = {
        "ABS",
        "ROUND",
        "MIN",
        "MAX",
        "SQRT",
        "EXP",
        "SIN",
        "COS",
        "currentTime",
        "currentDate",
        "currentHour",
        "currentMinute",
        "time",
        "timeOffset",
        "convertTimeOnly",
        "convertToType",
    };

    /** Returns list of available functions*/
    public static String[] getAvailableFunctions() { return availableFunctions_; }

    public final static IBinaryMathOperation PLUS = PlusBinaryOperation.VALUE;
    public final static IBinaryMathOperation MINUS = MinusBinaryOperation.VALUE;
    public final static IBinaryMathOperation MULT = MultBinaryOperation.VALUE;
    public final static IBinaryMathOperation DIV = DivBinaryOperation.VALUE;
    public final static IBinaryMathOperation MOD = ModBinaryOperation.VALUE;
    public final static IBinaryMathOperation POWER = PowerBinaryOperation.VALUE;
    /**
     * The parentheses wrap subexpressions in toString output, and the square brackets wrap a
     * field's value.
     */
    public final static String RIGHT_PARENTHESES_STR=")";
    public final static String LEFT_PARENTHESES_STR="(";
    public final static String VALUE_LEFT_PARENTHESES_STR="[";
    public final static String VALUE_RIGHT_PARENTHESES_STR="]";

    private ArrayList expression_ = new ArrayList();
    private MathExpr parent_ = null;
    private IFieldsMetaData metaData_ = null;
    /** List of the expressions in inverse polish */
    private ArrayList inversePolishList_;
    private Stack stack_ = new Stack();
    private EvaluationStack evaluationStack_ = new EvaluationStack();
    private Bounds boundsInText_ = null;
    /** Flag: <code>true</code> - it was indicated that string parser is working;
     *<code>false</code> - string parser isn't working*/
    private boolean stringParserIsWorking_ = false;
    /** Auxiliary object. It is used to avoid unnecessary value creation */
    private Value valueContainer_ = new Value();
    private static final boolean TRACE = true;

    /** Returns the result of the expression evaluating.
     * Field values are filled by the given filler: first by tag, then by identifier.
     */
    public double evaluate(IValueFiller fieldValuesFiller) throws ExprException {
        // The stack and valueContainer_ belong to the instance and are reused by every call, so
        // one instance must not be evaluated from two threads at once.
        evaluationStack_.removeAllElements();
        for (int i = 0; i < inversePolishList_.size(); i++) {
            Object listElement = inversePolishList_.get(i);
            // if it is operation
            if (listElement instanceof IBinaryMathOperation) {
                IBinaryMathOperation operation = (IBinaryMathOperation) listElement;
                // In postfix the right operand was pushed last, so it is popped first. Swapping
                // these two pops would reverse MINUS, DIV, MOD and POWER; for example "8 2 /"
                // would give 0.25.
                double arg2 = evaluationStack_.pop();
                double arg1 = evaluationStack_.pop();
                evaluationStack_.push(operation.perform(arg1, arg2));
            }
            else {
                double arg1;
                // The type checks run in this order, so an element that implements several
                // interfaces is taken by the first match. Nested MathExpr objects are
                // IMathEvaluatable and are evaluated recursively on their own stack.
                if (listElement instanceof IMathExprValue) {
                    arg1 = ((IMathExprValue) listElement).getNumber();
                }
                else {
                    if (listElement instanceof IMathEvaluatable) {
                        arg1 = ((IMathEvaluatable) listElement).evaluate(fieldValuesFiller);
                    }
                    else {
                        if (listElement instanceof IMathExprField) {
                            arg1 = getFieldNumberValue((IMathExprField) listElement, fieldValuesFiller);
                        }
                        else {
                            // An element of none of the known kinds contributes NaN, and NaN
                            // spreads through every operation that uses it.
                            arg1 = Double.NaN;
                        }
                    }
                }
                // A unary operation such as a leading minus is applied to the operand's value
                // before it goes on the stack, so in "-a/-b" each sign belongs to its own operand.
                IUnaryOperation operation = ((IMathExprElement) listElement)
                .getUnaryOperation();
                if (operation != null) {
                    arg1 = operation.perform(arg1);
                }
                evaluationStack_.push(arg1);
            }
        }
        // An expression with no elements, such as one made by the default constructor or cleared
        // by initialize(), evaluates to NaN.
        if (evaluationStack_.empty()) {
            return Double.NaN;
        }
        else {
            return evaluationStack_.pop();
        }
    }

    /** Returns the result of the expression evaluating.
     * Field values are taken from the given provider: first by tag, then by identifier,
     * and converted to numbers by the given converter.
     */
    public double evaluate(IValueProvider fieldValuesProvider, INumberConverter numbersConverter) throws ExprException {
        // Same algorithm as evaluate(IValueFiller). The only difference is how field values are
        // obtained, and a change to one method should be made to the other as well.
        evaluationStack_.removeAllElements();
        for (int i = 0; i < inversePolishList_.size(); i++) {
            Object listElement = inversePolishList_.get(i);
            // if it is operation
            if (listElement instanceof IBinaryMathOperation) {
                IBinaryMathOperation operation = (IBinaryMathOperation) listElement;
                double arg2 = evaluationStack_.pop();
                double arg1 = evaluationStack_.pop();
                evaluationStack_.push(operation.perform(arg1, arg2));
            }
            else {
                double arg1;
                if (listElement instanceof IMathExprValue) {
                    arg1 = ((IMathExprValue) listElement).getNumber();
                }
                else {
                    if (listElement instanceof IMathEvaluatable) {
                        arg1 = ((IMathEvaluatable) listElement).evaluate(fieldValuesProvider, numbersConverter);
                    }
                    else {
                        if (listElement instanceof IMathExprField) {
                            arg1 = getFieldNumberValue((IMathExprField) listElement, fieldValuesProvider, numbersConverter);
                        }
                        else {
                            arg1 = Double.NaN;
                        }
                    }
                }
                IUnaryOperation operation = ((IMathExprElement) listElement)
                       .getUnaryOperation();
                if (operation != null) {
                    arg1 = operation.perform(arg1);
                }
                evaluationStack_.push(arg1);
            }
        }
        if (evaluationStack_.empty()) {
            return Double.NaN;
        }
        else {
            return evaluationStack_.pop();
        }
    }

    /**
     * Returns the flag indicating whether expression contains the given field
     * @param fieldName  name of searching field
     */
    public boolean doesContainField(String fieldName) {
        for (int i = 0; i<expression_.size(); i++) {
            Object element = expression_.get(i);
            if (element instanceof IExpression) {
                IExpression expr = (IExpression)element;
                if (expr.doesContainField(fieldName)) {
                    return true;
                }
            }
            else {
                if (element instanceof IField) {
                    IField field = (IField)element;
                    if (field.getIdentifier().equals(fieldName)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

     /** Returns field names */
    public String[] getFieldNames() {
        Set set=new HashSet(3);
        for (int i = 0; i<expression_.size(); i++) {
            Object element = expression_.get(i);
            if (element instanceof IExpression) {
                IExpression expr = (IExpression)element;
                String[] subNames = expr.getFieldNames();
                for (int j = 0; j<subNames.length; j++) {
                    set.add(subNames[j]);
                }
            }
            else {
                if (element instanceof IField) {
                    IField field = (IField)element;
                    set.add(field.getIdentifier());
                }
            }
        }
        return (String[])set.toArray(new String[set.size()]);
    }

     /** Returns functions used in expression */
    public String[] getFunctionNames() {
        Set set=new HashSet(3);
        for (int i = 0; i<expression_.size(); i++) {
            Object element = expression_.get(i);
            if (element instanceof IExpression) {
                IExpression expr = (IExpression)element;
                String[] subNames = expr.getFunctionNames();
                for (int j = 0; j<subNames.length; j++) {
                    set.add(subNames[j]);
                }
            }
        }
        return (String[])set.toArray(new String[set.size()]);
    }

    /** Subroutine of method evaluate(IValueProvider, INumberConverter).
     * Returns field value as number. Tries firstly to use tag field ID. If no value is found by tag then uses identifier.*/
    protected double getFieldNumberValue(IMathExprField field, IValueProvider valuesProvider, INumberConverter numberConverter) throws ExprException {
        Object value = null;
        // A value found by tag takes priority. The identifier is tried only when the tag gives
        // null, and a null from both is still handed to the converter, which decides how to treat
        // it.
        if (field.getTag()!=null) {
            value = valuesProvider.getValue(field.getTag());
        }
        if (value==null && field.getIdentifier()!=null) {
            value = valuesProvider.getValue(field.getIdentifier());
        }
        return numberConverter.convertToNumber(value);
    }

    /** Subroutine of method evaluate(IValueFiller).
     * Returns field value as double. Tries firstly to use tag field ID.
     * If tag field ID is equal to -1 or the value is not filled by tag then uses identifier.*/
    protected double getFieldNumberValue(IMathExprField field, IValueFiller valuesFiller) throws ExprException {
        boolean wasFilled=false;
        // A tag of -1 means there is no tag, and lookup goes straight to the identifier. An
        // exception is thrown only when neither the tag nor the identifier fills a value.
        if (field.getTag()!=null && field.getTag().intValue()!=-1)  {
            wasFilled = valuesFiller.fillValue(field.getTag(),valueContainer_);
        }
        if (!wasFilled && field.getIdentifier()!=null) {
            wasFilled = valuesFiller.fillValue(field.getIdentifier(),valueContainer_);
        }
        if (!wasFilled) {
            throw new ExprException("Value for the math expr field cannot be filled tag="+field.getTag()+", id="+field.getIdentifier());
        }
        // The value is read right away because valueContainer_ is overwritten by the next field
        // lookup.
        return valueContainer_.doubleValue();
    }

    /**
     * Regenerates the inverse polish list of the expression
     */
    protected void updatePolishList() {
        inversePolishList_ = convertInfixExprToPolishPostfix(expression_);
    }

    /** MathExpr constructor */
    public MathExpr() {
        updatePolishList();
    }

    /**
     * Creates MathExpr from given string representation.<br>
     * Supported functions are listed by {@link #getAvailableFunctions()}.
     *
     * @param exprString expression represented as string.
     * @throws ExprException if errors are occured.
     */
    public MathExpr(String exprString) throws ExprException {
        this(null, exprString);
    }

    /**
     * Creates MathExpr from given string representation.<br>
     * Supported functions are listed by {@link #getAvailableFunctions()}.
     *
     * @param metaData fields meta data
     * @param exprString expression represented as string.
     * @throws ExprException if errors are occured.
     */
    public MathExpr(IFieldsMetaData metaData, String exprString) throws ExprException {
        setFieldsMetaData(metaData);
        // A null or empty string is rejected before the parser is touched.
        if (exprString==null || exprString.length()==0) {
            throw new ExprException("Cannot create empty mathematical expression");
        }
        // to avoid simultaneous using of BoolExpParser
        synchronized(BoolExpParser.class) {
            if (!BoolExpr.WasParserInitialized_) {
                new BoolExpParser(new StringReader(exprString));
                BoolExpr.WasParserInitialized_= true;
            }
            else {
                BoolExpParser.ReInit(new StringReader(exprString));
            }
            try {
                // While the flag is set, addElement() calls made by the parser skip rebuilding the
                // postfix list. The list is built once after parsing, which saves a rebuild per
                // token.
                stringParserIsWorking_ = true;
                BoolExpParser.parseMathExpr(this);
                stringParserIsWorking_ = false;
                updatePolishList();
            }
            catch (ParseException ex) {
                throw new ExprException(ex.getMessage());
            }
            catch (TokenMgrError e) {
                throw new ExprException(e.getMessage());
            }
        }
    }

    /**
     * Creates MathExpr from given content array.<br>
     * All even elements of Object array should implement IMathExprElement interface<br>
     * But all odd elements of this array should be instances of IBinaryMathOperation<br>
     * @param content array of Object which elements should be connected by binary mathematical operations.
     */
    public MathExpr(Object[] content) {
        // Even positions must hold elements and odd positions must hold operations. For example
        // {a, PLUS, 2} means "a + 2". A Number is wrapped in place, which changes the caller's
        // array.
        expression_=new ArrayList(content.length);
        for (int i=0; i<content.length; ++i) {
            if (i%2==0) {
                if (content[i] instanceof Number) {
                    content[i] = new DefaultMathExprElement(((Number)content[i]).doubleValue());
                }
                if (! (content[i] instanceof IMathExprElement)) {
                    throw new IllegalArgumentException("Incorrect argument <content> - each even element should be IMathExprElement or Number\n"
                        +"but element "+i+" is not");
                }
            }
            else {
                if (! (content[i] instanceof IBinaryMathOperation)) {
                    throw new IllegalArgumentException("Incorrect argument <content> - each odd element should be IBinaryMathOperation\n"
                    +"but element "+i+" is not");
                }
            }
            expression_.add(content[i]);
        }
        updatePolishList();
    }

    public IUnaryOperation getUnaryOperation() { return null; }

    public MathExpr getParent() { return parent_; }

    public void setParent(MathExpr parent) { parent_ = parent; }

    /** Returns own or inherited meta data */
    public IFieldsMetaData getFieldsMetaData() {
        if (metaData_!=null) {
            return metaData_;
        }
        if (getParent()!=null) {
            return getParent().getFieldsMetaData();
        }
        return null;
    }
    /** Sets own meta data */
    public void setFieldsMetaData(IFieldsMetaData metaData) {
        metaData_ = metaData;
    }

    /**
     * Adds element to the end of expression with specified back operation
     * The expression should contain at least one element and should end with an element
     * (otherwise IllegalArgumentException is thrown)
     * @param element element which should be added to the expression
     * @param operation operation which should be added after the element
     */
    public void addElement(IMathExprElement element, IBinaryMathOperation operation) {
        if (expression_.size() == 0
            || ! (expression_.get(expression_.size()-1) instanceof IMathExprElement)) {
            throw new IllegalArgumentException("Method addElement(element,operation) can be applied only if expression ends with element");
        }
        expression_.add(element);
        expression_.add(operation);
        // The postfix list is rebuilt after every change made outside the parser, so evaluate()
        // always sees the current expression.
        if (!stringParserIsWorking_) {
            updatePolishList();
        }
    }

    /**
     * Adds element to the end of expression with specified back operation
     * The expression should contain at least one element and should end with an element
     * (otherwise IllegalArgumentException is thrown)
     * @param element element which should be added to the expression
     * @param operation operation which should be added after the element
     */
    public void addElement(Number element, IBinaryMathOperation operation) {
        addElement(new DefaultMathExprElement(element.doubleValue()), operation);
    }

    /**
     * Adds element to the end of expression
     * The expression should end with an operation or must be empty (otherwise
     * IllegalArgumentException is thrown).
     * @param element element which should be added to the expression
     */
    public void addElement(IMathExprElement element) {
        if (expression_.size()>0 &&
            ! (expression_.get(expression_.size()-1) instanceof IBinaryMathOperation)) {
            throw new IllegalArgumentException("Method addElement(element) can be applied only if expression ends with operation");
        }
        expression_.add(element);
        if (!stringParserIsWorking_) {
            updatePolishList();
        }
    }

    /**
     * Adds element to the end of expression
     * The expression should end with an operation or must be empty (otherwise
     * IllegalArgumentException is thrown).
     * @param element element which should be added to the expression
     */
    public void addElement(Number element) {
        addElement(new DefaultMathExprElement(element.doubleValue()));
    }

    /**
     * Adds operation to the end of expression
     * The expression should not be empty and should end with IMathExprElement.
     * Otherwise IllegalArgumentException will be thrown.
     * @param operation
     */
    public void addOperation(IBinaryMathOperation operation) {
        if (expression_.size()==0 || ! (expression_.get(expression_.size()-1) instanceof IMathExprElement)) {
            throw new IllegalArgumentException("Method addOperation(operation) can be applied only for non-empty expression "
            +"which ends with element");
        }
        expression_.add(operation);
    }

    /** Returns i-th operation. 1-st operation has i=0 etc.
     * If i is too big - returns null*/
    public IBinaryMathOperation getOperation(int i) {
        // Elements and operations alternate in expression_, so operation i is at 2i+1 and element
        // i is at 2i. In "a + b * c", element 1 (b) is at 2 and operation 1 (*) is at 3.
        int positionInExpression = i*2+1;
        if (positionInExpression>=expression_.size()) {
            return null;
        }
        return (IBinaryMathOperation) expression_.get(positionInExpression);
    }

    /** Returns i-th element. 1-st element has i=0 etc.
     * If i is too big - returns null*/ 
    public IMathExprElement getElement(int i) {
        int positionInExpression = i*2;
        if (positionInExpression>=expression_.size()) {
            return null;
        }
        return (IMathExprElement) expression_.get(positionInExpression);
    }

    /** Clears the expression */
    public void initialize() {
        if (expression_!=null) {
            expression_.clear();
        }
        else {
            expression_ = new ArrayList();
        }
        // Clearing the postfix list as well means evaluate() returns NaN after this call and does
        // not return the old result.
        if (inversePolishList_!=null) {
            inversePolishList_.clear();
        }
    }

    /** Returns string representation of the expression. If valueFiller is not null then
     * all fields will be appended by '[', value, ']' construction.
     * If a field name contains space symbols then quotes will be used
     *
     * @param valueFiller implementation of IValueFiller interface - provides values for the fields
     */
    public String toString(IValueFiller valueFiller) {
        return toStringImpl(valueFiller, false);
    }

    /** Returns string representation of the expression. If valueProvider is not null then
     * all fields will be appended by '[', value, ']' construction.
     * If a field name contains space symbols then quotes will be used
     *
     * @param valueProvider
     */
    public String toString(IValueProvider valueProvider) {
        return toStringImpl(valueProvider, false);
    }

    /** Returns string representation of the expression.
     * @see #toString(IValueProvider)
     */
    public String toString() {
        return toStringImpl(null, false);
    }

    /** Returns string representation of the expression.
     * @see #toString(IValueProvider)
     */
    public String toString(boolean sqlFormat) {
        return toStringImpl(null, sqlFormat);
    }

    /** Returns string representation of the expression. If values is not null then
     * all fields will be appended by '[', value, ']' construction.
     * If a field name contains space symbols then quotes will be used
     */
    protected String toStringImpl(Object values, boolean sqlFormat) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < expression_.size(); i++) {
            Object element = expression_.get(i);
            // Nested expressions are wrapped in "(" and ")", because expression_ holds no
            // parenthesis tokens and the nesting alone shows the grouping.
            boolean isSubExpr=element instanceof MathExpr;
            if (isSubExpr) {
                result.append(LEFT_PARENTHESES_STR);
            }
            if (element instanceof MathExprField) {
                MathExprField field = (MathExprField) element;
                if (field.getUnaryOperation()!=null) {
                    result.append(field.getUnaryOperation().toString());
                }
                String fieldName=getFieldName(field);
                // A field name containing a space is quoted so that the text can be parsed back as
                // one field.
                if (fieldName.indexOf(' ')!=-1) {
                    fieldName='"'+fieldName+'"';
                }
                element = fieldName;
                Object v=null;
                // The same lookup as in evaluation is used here: tag first unless it is -1, then
                // the identifier. A field whose value is found is written with the value in square
                // brackets, for example a[14].
                if (values instanceof IValueFiller) {
                    boolean wasFilled=false;
                    if (field.getTag().intValue()!=-1)  {
                        wasFilled = ((IValueFiller)values).fillValue(field.getTag(),valueContainer_);
                    }
                    if (!wasFilled) {
                        wasFilled = ((IValueFiller)values).fillValue(field.getIdentifier(),valueContainer_);
                    }
                    v = wasFilled ? valueContainer_ : null;
                }
                else {
                    if (values instanceof IValueProvider) {
                        if (field.getTag().intValue()!=-1)  {
                            v = ((IValueProvider)values).getValue(field.getTag());
                        }
                        if (v==null) {
                            v = ((IValueProvider)values).getValue(field.getIdentifier());
                        }
                    }
                }
                if (v!=null) {
                    element=element+ VALUE_LEFT_PARENTHESES_STR + v +
                       VALUE_RIGHT_PARENTHESES_STR;
                }
            }
            else {
                if (element instanceof IExpression) {
                    if (values instanceof IValueFiller) {
                        element = ((IExpression)element).toString((IValueFiller)values);
                    }
                    else {
                        if (values instanceof IValueProvider) {
                            element = ((IExpression)element).toString((IValueProvider)values);
                        }
                    }
                }
                else {
                    if (element instanceof IBinaryMathOperation) {
                        // Operations are padded with spaces, so "1+2" is written as "1 + 2".
                        element=' '+element.toString()+' ';
                    }
                }
            }
            result.append(element instanceof IExpression
            ? ((IExpression)element).toString(sqlFormat) : element);
            if (isSubExpr) {
                result.append(RIGHT_PARENTHESES_STR);
            }
        }
        return result.toString();
    }

    private String getFieldName(MathExprField field) {
        // The identifier is preferred, then the meta data name for the tag. Because String.valueOf
        // is used, a field with neither comes out as the text "null".
        Object fieldName = field.getIdentifier()!=null ? field.getIdentifier()
            : (metaData_!=null ? metaData_.getFieldIdByTag(field.getTag().intValue()) : null);
        return String.valueOf(fieldName);
    }

    /**
     * Subroutine of updatePolishList method.
     * Converts expression with infix operations to
     * expression with postfix operations (polish inverted list).
     * <br>For example: 1 + 2 * 3 is equivalent to 1 2 3 * +
     * @param expression list of expression elements
     * @return ArrayList
     */
    protected ArrayList convertInfixExprToPolishPostfix(ArrayList expression) {
        // Builds the postfix list by shunting-yard. The operator stack always holds strictly
        // rising priorities from bottom to top: a higher-priority operation is pushed on top, an
        // equal one replaces only the top, and a lower one first pops everything of equal or
        // higher priority. This is why the equal-priority branch pops a single operation and still
        // stays correct.
        stack_.removeAllElements();
        IBinaryMathOperation topInStackOperation = null;
        ArrayList polishList = new ArrayList(expression.size());
        for (int i = 0; i < expression.size(); i++) {
            Object listElement = expression.get(i);
            if (listElement instanceof IMathExprElement) {
                polishList.add(listElement);
            }
            else {
                if (listElement instanceof IBinaryMathOperation) {
                    // as the first operation
                    if (topInStackOperation == null) {
                        stack_.push(listElement);
                        topInStackOperation = (IBinaryMathOperation) listElement;
                    }
                    else {
                        int currentOperationPriority =((IBinaryMathOperation) listElement).getPriority();
                        int operationInStackPriority = topInStackOperation.getPriority();
                        //x1 operation1 x2 operation2 x3 => x1 x2 operation1 x3 operation2 if (oper1.priority==oper2.priority)
                        if (currentOperationPriority == operationInStackPriority) {
                            polishList.add(stack_.pop());
                            stack_.push(listElement);
                            topInStackOperation = (IBinaryMathOperation) listElement;
                        }
                        else {
                            //x1 operation1 x2 operation2 x3 => x1 x2 x3 operation2 operation1
                            if (currentOperationPriority > operationInStackPriority) {
                                stack_.push(listElement);
                                topInStackOperation = (IBinaryMathOperation) listElement;
                            }
                            else {
                                //x1 operation1 x2 operation2 x3 => x1 x2 operation1 x3 operation2
                                while (!stack_.isEmpty() &&
                                    currentOperationPriority <= ((IBinaryMathOperation)stack_.peek()).getPriority()) {
                                    polishList.add(stack_.pop());
                                }
                                stack_.push(listElement);
                                topInStackOperation = (IBinaryMathOperation)listElement;
                            }
                        }
                    }
                }
                else {
                    throw new IllegalArgumentException("argument <expression> should contain IBinaryMathOperation or IMathExprElement\nbut contains "+listElement);
                }
            }
        }
        // Whatever operations are still on the stack are emitted from the top down, so the
        // tightest-binding one comes first.
        while (!stack_.empty()) {
            polishList.add(stack_.pop());
        }
        return polishList;
    }

    public void setBounds(Bounds bounds) { boundsInText_ = bounds; }

    public Bounds getBounds() { return boundsInText_; }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o instanceof MathExpr) {
            MathExpr expr = (MathExpr)o;
            // Two expressions are equal only if their text matches and their own meta data (not
            // inherited meta data) describes the same fields. The field order and the order of
            // valid values do not matter; identifiers, types, value sets and value descriptions
            // must all match.
            if (!toString().equals(expr.toString())) {
                return false;
            }
            Object[] thisFieldIds = metaData_!=null ? metaData_.getAllFieldIds() : null;
            Object[] fieldIds = expr.metaData_!=null ? expr.metaData_.getAllFieldIds() : null;
            // Neither expression has its own meta data, so the matching text decides.
            if (thisFieldIds==null && fieldIds==null) {
                return true;
            }
            if ((thisFieldIds==null && fieldIds!=null)
                || (thisFieldIds!=null && fieldIds==null)
                || (thisFieldIds!=null && thisFieldIds.length!=fieldIds.length)) {
                return false;
            }
            for (int i=0; i<thisFieldIds.length; ++i) {
                IFieldMetaData thisFieldMetaData = metaData_.getFieldMetaDataById(thisFieldIds[i]);
                IFieldMetaData fieldMetaData = expr.metaData_.getFieldMetaDataById(thisFieldIds[i]);
                if (fieldMetaData==null) {
                    return false;
                }
                if (!thisFieldMetaData.getIdentifier().equals(fieldMetaData.getIdentifier())
                   || thisFieldMetaData.getType()!=fieldMetaData.getType()) {
                    return false;
                }
                if (thisFieldMetaData.hasValues()!=fieldMetaData.hasValues()) {
                    return false;
                }
                if (thisFieldMetaData.hasValues()) {
                    Object[] thisValidValues = thisFieldMetaData.getValueArray();
                    Object[] validValues = fieldMetaData.getValueArray();
                    if ((thisValidValues==null && validValues!=null)
                       ||(thisValidValues!=null && validValues==null)
                       ||(thisValidValues!=null && validValues.length!=thisValidValues.length)) {
                        return false;
                    }
                    for (int j=0; j<thisValidValues.length; ++j) {
                        // Valid values are matched by membership, not by position.
                        if (UtilityFunctions.indexOfInArray(thisValidValues[j], validValues)==-1) {
                            return false;
                        }
                        Object thisValueDescription = thisFieldMetaData.getValueDescription(thisValidValues[j]);
                        Object valueDescription = fieldMetaData.getValueDescription(thisValidValues[j]);
                        // The check runs both ways, so a description that is present on only one
                        // side also makes the expressions unequal.
                        if (thisValueDescription!=null && !thisValueDescription.equals(valueDescription)
                            || valueDescription!=null && !valueDescription.equals(thisValueDescription)) {
                            return false;
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Demonstration: parses sample expressions against fixed field values and prints each
     * expression with its result to standard error.
     */
    public static void main(String[] args) {
        try {
            com.zalrizo.util.BaseFieldsMetaData m = new com.zalrizo.util.BaseFieldsMetaData();
            m.addFieldMetaData(new com.zalrizo.util.BaseFieldMetaData("a", Value.typeDouble));
            m.addFieldMetaData(new com.zalrizo.util.BaseFieldMetaData("b", Value.typeDouble));
            m.addFieldMetaData(new com.zalrizo.util.BaseFieldMetaData("a.b", Value.typeDouble));
            m.addFieldMetaData(new com.zalrizo.util.BaseFieldMetaData("t", Value.typeTime));
            m.addFieldMetaData(new com.zalrizo.util.BaseFieldMetaData("ch", Value.typeChar));
            MathExpr[] expressions =
                {
                new MathExpr(m, "1"),
                new MathExpr(m,"-1 * 2 ^ 3 + 3"),
                new MathExpr(m,"1 * 2 /2 -3"),
                new MathExpr(m,"2*2/b"),
                new MathExpr(m,"(2-a)*4+1"),
                new MathExpr(m,"2^3-2*3"),
                new MathExpr(m,"1-3-2^3*2"),
                new MathExpr(m,"-a"),
                new MathExpr(m,"-a+b"),
                new MathExpr(m,"-a/-b"),
                new MathExpr(m,"a*b/2"),
                new MathExpr(m,"2^3-5*2"),
                new MathExpr(m,"2^3*5-2"),
                new MathExpr(m,"1- 3*2^3 -3"),
                new MathExpr(m,"(-ABS(-11))"),
                new MathExpr(m,"COS(3.14159265358979323846)"),
                new MathExpr(m,"COS(3.14159265358979323846/2)"),
                new MathExpr(m,"COS(0)"),
                new MathExpr(m,"SQRT(SQRT(10000))"),
                new MathExpr(m,"SIN(0)"),
                new MathExpr(m,"EXP(1)"),
                new MathExpr(m,"SQRT(100)"),
                new MathExpr(m,"SQRT(-100)"),
                new MathExpr(m,"SQRT(5000000000.0^2)"),
                new MathExpr(m,"-1-2*-3^-1-5"),
                new MathExpr(m,"((b - a) > 0 ? 1 : -1)  * (b - a)"),
                new MathExpr(m,"ABS(b - a)"),
                new MathExpr(m,"16*1/a.b"),
                new MathExpr(m,"AGE(t)"),
                new MathExpr(m,"((AGE(t) > 1) ? 1 : 0) * 1"),
                new MathExpr(m,"((AGE(t) < 1) ? 1 : 0)"),
                new MathExpr(m,"NaN"),
                new MathExpr(m,"2- NaN"),
                new MathExpr(m,"ROUND(1.2334, 2)"),
                new MathExpr(m,"MIN(1.2334, 2.3)"),
                new MathExpr(m,"MAX(ROUND(2.345,2), 2.3)"),
                new MathExpr(m,"((ch = '1') ? 0 : 1)"),
                new MathExpr(m,"9 % 3"),
                new MathExpr(m,"a % 6")
                };
                             // Field values are keyed by identifier: a=14, b=2, a.b=16, t=the
                             // current time in milliseconds, ch='1'. Unknown keys give null.
                             IValueProvider provider = new IValueProvider() {
                                private Integer valueA = new Integer(14);
                                private Integer valueB = new Integer(2);
                                private Integer valueAB = new Integer(16);
                                private Long valueT = new Long(System.currentTimeMillis());
                                private Character valueCh = new Character('1');
                                public Object getValue(Object key) {
                                    if (key.equals("a")) return valueA;
                                    if (key.equals("b")) return valueB;
                                    if (key.equals("a.b")) return valueAB;
                                    if (key.equals("t")) return valueT;
                                    if (key.equals("ch")) return valueCh;
                                    return null;
                                }};
                             INumberConverter converter = new INumberConverter() {
                                public double convertToNumber(Object value) throws ExprException {
                                    // Only Number values convert. Anything else, including null,
                                    // raises ExprException.
                                    if (!(value instanceof Number)) {
                                        throw new ExprException("value ="+value+" cannot be converted to double");
                                    }
                                    return ((Number)value).doubleValue();
                                }};
            System.err.println("start");
            for (int i=0; i<expressions.length; ++i) {
                System.err.println(""+expressions[i]+" = "+expressions[i].evaluate(provider, converter));
            }
            System.err.println("Finish");
        }
        catch (Exception ex) {
            System.err.println("Exception="+ex);
            ex.printStackTrace();
        }
    }

    /********************************************************************
    * Sub helper class for calculation of mathematical expression
    ********************************************************************/
    private static class EvaluationStack implements Cloneable {
            public final void push(double item) {
                // marker_ always points to the next free slot, and it equals the number of items
                // held.
                ensurePosition(marker_);
                stack_[marker_] = item;
                ++marker_;
            }

            public final double pop() {
                --marker_;
                return stack_[marker_];
            }

            public final boolean empty() { return marker_==0; }

            public final void removeAllElements() {
                // Only the marker is reset, and old values are overwritten by later pushes.
                marker_ = 0;
            }

            protected final void ensurePosition(int position) {
                if (position==stack_.length) {
                    double[] oldData = stack_;
                    // Capacity grows to 2n+1: 10, then 21, then 43. A stack of any depth can be
                    // pushed.
                    stack_ = new double[oldData.length*2+1];
                    System.arraycopy(oldData, 0, stack_, 0,oldData.length);
                }
            }

            public Object clone() throws CloneNotSupportedException {
                EvaluationStack result = (EvaluationStack)super.clone();
                result.marker_ = marker_;
                // The array is copied so that the two stacks do not share slots.
                result.stack_ = stack_.clone();
                return result;
            }

            private double[] stack_ = new double[10];
            private int marker_ = 0;
    };

    public Object clone() throws CloneNotSupportedException {
        MathExpr mathExpr = (MathExpr)super.clone();
        // The evaluation stack, value container and both lists are copied so that the clone can be
        // evaluated without touching this object's state.
        mathExpr.evaluationStack_ = (EvaluationStack)evaluationStack_.clone();
        mathExpr.expression_ = (ArrayList)expression_.clone();
        mathExpr.valueContainer_ = (Value)valueContainer_.clone();
        mathExpr.inversePolishList_ = (ArrayList)inversePolishList_.clone();
        // Nested evaluatable elements in the postfix list are cloned too, so nested expressions
        // get their own evaluation state. expression_ is a shallow copy and still refers to the
        // original elements.
        for (int i=0; i<inversePolishList_.size(); ++i) {
            if (inversePolishList_.get(i) instanceof IMathEvaluatable) {
                mathExpr.inversePolishList_.set(i, ((IMathEvaluatable)inversePolishList_.get(i)).clone());
            }
        }
        return mathExpr;
    }
}
