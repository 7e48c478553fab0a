/*
 * Shared utilities for the remote GUI test scenario helpers. They build RemoteGUIClientException
 * instances and log any cause through the global log facility, poll a condition with a fixed
 * delay, and select report records by identifier, boolean expression and expected field values.
 * getMatchedRecordIds combines three record predicates with and, so an identifier is kept only
 * when all three accept the record; each predicate treats a null criterion as matching everything.
 * addAndCheckRecordIds feeds those matches into a list owned by the caller and completes a
 * SettableFuture once the list size reaches the expected count. toSingle is a reduce operator that
 * turns a second stream element into an exception.
 */
package com.zalrizo.app.util.test.scenario.server.helpers;

import com.zalrizo.app.util.test.scenario.RemoteGUIClientException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.util.RPTRecordValueProvider;
import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.SettableFuture;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.map.ObjectToDoubleHashMap;
import com.zalrizo.util.test.scenario.ScenarioActionValues;
import com.zalrizo.util.value.Value;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BinaryOperator;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class CommonHelper {

    /**
     * Converts stream to list
     */
    public static <T> List<T> list(Stream<T> stream) {
        return stream.collect(Collectors.toList());
    }

    /**
     * Creates exception with source exception
     */
    public static RemoteGUIClientException exception(Throwable throwable) {
        return exception(null, throwable);
    }

    /**
     * Creates exception
     */
    public static RemoteGUIClientException exception(String message) {
        return exception(message, null);
    }

    /**
     * Creates exception with message and source exception
     */
    public static RemoteGUIClientException exception(String message, Throwable throwable) {
        // The exception is created whether or not a cause exists, but only a non-null cause is
        // logged at error level, so failures that carry only a message leave no log entry here.
        RemoteGUIClientException exception = new RemoteGUIClientException(message, throwable);
        if (throwable != null) {
            GlobalSystem.getLogFacility().error().write("Source exception:", throwable);
        }
        return exception;
    }

    /**
     * Creates exception supplier
     */
    public static Supplier<RemoteGUIClientException> exceptionSupplier(String message) {
        // The exception is built on each get call, so nothing is constructed or logged unless the
        // supplier is invoked, as Optional.orElseThrow does in WindowHelper.active.
        return () -> exception(message);
    }

    /**
     * Outputs debug line
     */
    public static void debug(String message) {
        GlobalSystem.getLogFacility().debug().write("=== DEBUG === :" + message);
    }

    /**
     * Executes specified action until it returns true or the maximum number of checks is reached.
     *
     * @param description description of checked resource
     * @param maxChecks   maximum number of checks
     * @param delay       delay in milliseconds between checks
     * @param action      action to check
     * @throws RemoteGUIClientException
     */
    public static void checkFor(String description, int maxChecks, long delay, BooleanSupplier action)
            throws RemoteGUIClientException {
        // checks counts completed attempts. With maxChecks 3 and delay 500 the action runs at most
        // three times and sleeps after every false result, including the last one, so failure
        // comes after about 1.5 seconds plus the time spent in the action. A maxChecks of zero or
        // less never runs the action and throws at once.
        int checks = 0;
        while (checks < maxChecks) {
            try {
                debug("Checking " + description + ". Step " + checks);
                if (action.getAsBoolean()) {
                    debug(description + " found");
                    return;
                }
                debug(description + " was nof found. Will check in " + delay + " millis");
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                // An interruption during the sleep ends polling at once and is rethrown with the
                // InterruptedException as its cause.
                throw exception("Exception occurred", e);
            }
            checks++;
        }
        // Reached only after every one of the maxChecks attempts returned false.
        throw exception(description + " was not found");
    }

    public static Object[] getMatchedRecordIds(IRPTRecord[] records, String[] recordIds, BoolExpr expression,
                                               FieldsContainer expectedFields) {
        // A null recordIds array disables the ID filter, a null expression disables the expression
        // filter, and null expectedFields disables field comparison. The result holds the
        // getIdentifier values in the order of the records array. Predicate.and short-circuits, so
        // the expression is evaluated only for records whose ID already matched.
        return Arrays.stream(records)
                .filter(matchesRecordIds(recordIds)
                        .and(matchesExpression(expression))
                        .and(matchesFields(expectedFields))
                )
                .map(IRPTRecord::getIdentifier)
                .toArray();
    }

    private static Predicate<IRPTRecord> matchesFields(FieldsContainer expectedFields) {
        // all records match when no expected fields are given
        return record -> {
            /**
             * Each expected field key is resolved to a column index through the record's own
             * context before its value is read.
             */
            if (expectedFields != null) {
                IRPTRecordContext recordContext = record.getRecordContext();
                for (Iterator<ObjectToDoubleHashMap.Entry> i = expectedFields.getNumericFields(); i.hasNext(); ) {
                    ObjectToDoubleHashMap.Entry entry = i.next();
                    double fieldValue = record.getNumericFieldValueAt(recordContext.getFieldIndex(entry.getKey()));
                    // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0,
                    // unlike the == operator.
                    if (Double.compare(entry.getValue(), fieldValue) != 0) {
                        return false;
                    }
                }
                // String fields are checked only after every numeric field has matched, and the
                // first mismatch of either kind rejects the record.
                for (Iterator<Map.Entry<Object, String>> i = expectedFields.getStringFields(); i.hasNext(); ) {
                    Map.Entry<Object, String> entry = i.next();
                    String fieldValue = record.getStringFieldValueAt(recordContext.getFieldIndex(entry.getKey()));
                    if (!UtilityFunctions.eq(entry.getValue(), fieldValue)) {
                        return false;
                    }
                }
            }
            return true;
        };
    }

    /**
     * Used as the accumulator of Stream.reduce, so it is called only when a second element reaches
     * the reduction. A stream of zero or one element reduces normally and anything more throws.
     * Throwing from a BinaryOperator compiles only because RemoteGUIClientException is unchecked.
     */
    public static <T> BinaryOperator<T> toSingle(String errorText) {
        return (a, b) -> {
            throw exception("More that one " + errorText + " found");
        };
    }

    public static BoolExpr createExpression(String expr, IFieldsMetaData fieldsMetaData) throws RemoteGUIClientException {
        try {
            // A null expression text yields a null BoolExpr, which matchesExpression treats as
            // matching every record.
            return expr != null ? new BoolExpr(fieldsMetaData, expr) : null;
        } catch (ExprException e) {
            throw exception("Cannot create expression \"" + expr + "\"", e);
        }
    }

    public static Value getValue(String fieldName, IFieldMetaData fieldMetaData, Map<String, String> record) {
        Value value;
        // A missing key, an empty string and the literal marker <NULL> all yield a new Value of
        // the field's type built without content. Any other text is converted according to the
        // field metadata.
        String strValue = record.get(fieldName);
        if (strValue != null && !strValue.isEmpty() && !"<NULL>".equals(strValue)) {
            value = StringConvertUtilityFunctions.convertToValue(strValue, fieldMetaData);
        } else {
            // null
            value = new Value(fieldMetaData.getType());
        }
        return value;
    }

    public static FieldsContainer createFieldsContainer(Map<String, String> record, IFieldsMetaData fieldsMetaData) {
        FieldsContainer fieldsContainer = new FieldsContainer();
        // Each map entry is applied through ScenarioActionValues.setFieldValue with the metadata.
        // The filled container can be passed as expectedFields to getMatchedRecordIds.
        record.forEach((fieldName, strFieldValue) -> {
            ScenarioActionValues.setFieldValue(fieldsContainer, fieldName, strFieldValue, fieldsMetaData);
        });
        return fieldsContainer;
    }

    public static void addAndCheckRecordIds(SettableFuture<List<Object>> future, BoolExpr expression,
                                            FieldsContainer expectedFields, IRPTRecord[] records,
                                            List<Object> recordIds, int remainingExpectedRecordsNumber,
                                            ObjectHolder<IRPTRecord> recordHolder) {
        // Called once per batch of incoming records. recordIds accumulates matches across calls
        // and is the list handed to the future. The ID filter is passed null here, so only the
        // expression and the expected fields select records.
        Object[] matchedRecordIds = CommonHelper.getMatchedRecordIds(records, null, expression, expectedFields);
        if (matchedRecordIds.length > 0) {
            Collections.addAll(recordIds, matchedRecordIds);
            debug("Added record IDs to collection: " + Arrays.toString(matchedRecordIds));
        }
        // Records the last record of each batch for the caller, so records must be non-empty.
        recordHolder.setObject(records[records.length - 1]);

        // Example with remainingExpectedRecordsNumber 2: a first batch matching one record only
        // logs. A second batch matching one more sets the future with both IDs. If that second
        // batch matched two instead, the size 3 exceeds 2 and the future is failed.
        int currentExpectedRecordsNumber = recordIds.size();
        if (currentExpectedRecordsNumber == remainingExpectedRecordsNumber) {
            // notify that all needed records found
            debug("All needed records found: " + UtilityFunctions.listToString(recordIds, ",", "[]"));
            future.set(recordIds);
        } else if (currentExpectedRecordsNumber < remainingExpectedRecordsNumber) {
            // not all needed records found yet
            debug("Not all needed records found: " + Arrays.toString(matchedRecordIds));
        }

        // This check is separate from the branches above, and the only one that fails the future,
        // when more records matched than expected.
        if (currentExpectedRecordsNumber > remainingExpectedRecordsNumber) {
            future.setException(CommonHelper.exception("More than " + remainingExpectedRecordsNumber + " record(s) found"));
        }
    }

    public static Predicate<IRPTRecord> havingRecordId(String recordId) {
        // Compares against the string form of the identifier, so recordId must be non-null.
        return record -> recordId.equals(record.getIdentifier().toString());
    }

    private static Predicate<IRPTRecord> matchesRecordIds(String[] recordIds) {
        // The identifier is converted to a string before it is searched in the array, so the IDs
        // are given as text.
        return record -> recordIds == null || UtilityFunctions.indexOfInArray(record.getIdentifier().toString(), recordIds) >= 0;
    }

    private static Predicate<IRPTRecord> matchesExpression(BoolExpr expression) throws RemoteGUIClientException {
        // A single value provider is created per predicate and re-pointed at each record before
        // evaluation, so every test overwrites the record that the previous test set.
        RPTRecordValueProvider valueProvider = new RPTRecordValueProvider();
        return record -> {
            try {
                valueProvider.setRecord(record);
                return expression == null || expression.evaluate((IValueProvider) valueProvider);
            } catch (ExprException e) {
                // Evaluation errors are rethrown out of the stream pipeline, which aborts
                // getMatchedRecordIds.
                throw exception("Cannot evaluate expression", e);
            }
        };
    }
}
