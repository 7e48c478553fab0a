/*
 * Runs R code on the engine that RInitializer started and copies report records into R as data
 * frames. A script first goes through prepareScript, which normalises line ends and can default
 * parameters to NULL, and then through executePreparedScript, which evaluates the whole text
 * inside try. Every use of the engine synchronizes on it, so scripts and data transfers from
 * different threads never interleave.
 */
package com.zalrizo.util.r;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.util.GlobalSystem;

import java.util.Collection;
import java.util.Iterator;

import org.rosuda.JRI.REXP;
import org.rosuda.JRI.Rengine;

/**
 * Helpers running R scripts and passing report records to R.
 */
public class RUtilityFunctions
{
    /** R variable the prepared script is passed in. */
    private static final String SCRIPT_VARIABLE = ".rptScript";

    private RUtilityFunctions()
    {
    }

    /**
     * @return the R engine of the process, null if R is not started
     */
    public static Rengine getMainEngine()
    {
        return RInitializer.getEngine();
    }

    /**
     * Prepares the script to run: line ends are made R line ends.
     */
    public static String prepareScript(String script)
    {
        // \r\n is replaced before a lone \r, so "a\r\nb\rc" becomes "a\nb\nc" with no extra empty
        // line; a null script gives an empty string.
        return script != null ? script.replace("\r\n", "\n").replace('\r', '\n') : "";
    }

    /**
     * Prepares the script to run; each parameter name is bound to NULL before the script,
     * unless the script sets it.
     */
    public static String prepareScript(String script, String[] parameterNames)
    {
        StringBuilder result = new StringBuilder();
        // For the name x this adds the line if (!exists("x")) x <- NULL, so a parameter the caller
        // never set still exists when the script reads it.
        for (String name : parameterNames)
            result.append("if (!exists(\"").append(name).append("\")) ").append(name).append(" <- NULL\n");
        result.append(prepareScript(script));
        return result.toString();
    }

    /**
     * Runs a prepared script; failures are logged.
     * @return true if the script ran without error
     */
    public static boolean executePreparedScript(String preparedScript)
    {
        return executePreparedScript(preparedScript, true);
    }

    /**
     * Runs a prepared script.
     * @param logErrors whether a failure is logged
     * @return true if the script ran without error
     */
    public static boolean executePreparedScript(String preparedScript, boolean logErrors)
    {
        Rengine engine = getMainEngine();
        if (engine == null)
        {
            if (logErrors)
                GlobalSystem.getLogFacility().error().write("R is not started; the script is not run");
            return false;
        }
        // Locks on the engine because the script variable and .rptResult are R globals that
        // another thread could overwrite between these calls.
        synchronized (engine)
        {
            // The whole script is parsed and evaluated at once, so it may span several lines.
            engine.assign(SCRIPT_VARIABLE, preparedScript);
            // try with silent=TRUE keeps an R error off the console and leaves a try-error object
            // in .rptResult; evaluating in globalenv keeps the variables the script creates.
            engine.eval(".rptResult <- try(eval(parse(text=" + SCRIPT_VARIABLE + "), envir=globalenv()), silent=TRUE)");
            REXP failed = engine.eval("inherits(.rptResult, \"try-error\")");
            // Success requires an explicit FALSE from inherits; a null result or a non-logical
            // answer counts as failure.
            boolean ok = failed != null && failed.asBool() != null && failed.asBool().isFALSE();
            if (!ok && logErrors)
                GlobalSystem.getLogFacility().error().write("R script failed:\n" + preparedScript);
            return ok;
        }
    }

    /**
     * Passes records to R as a data frame named alias, one column per record field.
     * @param expressions the expressions of the source queries, kept as attribute
     * "expressions" of the frame (null entries left out)
     */
    public static void put(String alias, Collection<IRPTRecord> records, String[] expressions)
    {
        Rengine engine = getMainEngine();
        // With no engine or no alias, nothing is passed and nothing is logged.
        if (engine == null || alias == null)
            return;
        synchronized (engine)
        {
            // No records give an empty frame with no columns, because there is no record context
            // to read the fields from.
            if (records.isEmpty())
            {
                engine.eval(alias + " <- data.frame()");
                return;
            }
            // The first record's context describes the fields of every record, numeric and string
            // fields counted together.
            IRPTRecordContext context = records.iterator().next().getRecordContext();
            int fieldCount = context.getNumericFieldCount() + context.getStringFieldCount();
            StringBuilder frame = new StringBuilder(alias).append(" <- data.frame(");
            for (int field = 0; field < fieldCount; field++)
            {
                // Each field goes to R as one vector in a temporary .rptColumnN variable, as
                // doubles for numeric fields and strings otherwise, with rows in record iteration
                // order.
                String column = ".rptColumn" + field;
                int row = 0;
                if (context.isFieldNumericAt(field))
                {
                    double[] values = new double[records.size()];
                    for (Iterator<IRPTRecord> it = records.iterator(); it.hasNext();)
                        values[row++] = it.next().getNumericFieldValueAt(field);
                    engine.assign(column, values);
                }
                else
                {
                    String[] values = new String[records.size()];
                    for (Iterator<IRPTRecord> it = records.iterator(); it.hasNext();)
                        values[row++] = it.next().getStringFieldValueAt(field);
                    engine.assign(column, values);
                }
                if (field > 0)
                    frame.append(", ");
                // Backticks, together with check.names=FALSE, keep identifiers that are not valid
                // R names; a field "net sales" becomes the column `net sales`.
                frame.append('`').append(context.getFieldIdentifierAt(field)).append("`=").append(column);
            }
            frame.append(", stringsAsFactors=FALSE, check.names=FALSE)");
            engine.eval(frame.toString());
            // Removes the temporary column variables once the frame holds them; all.names is
            // needed because their names start with a dot.
            engine.eval("rm(list=ls(pattern=\"^\\\\.rptColumn\", all.names=TRUE))");
            if (expressions != null)
            {
                // Makes two passes, counting the non-null expressions and then copying them, so
                // {"a", null, "b"} is passed as {"a", "b"}.
                int count = 0;
                for (String expression : expressions)
                    if (expression != null)
                        count++;
                String[] kept = new String[count];
                count = 0;
                for (String expression : expressions)
                    if (expression != null)
                        kept[count++] = expression;
                engine.assign(".rptExpressions", kept);
                engine.eval("attr(" + alias + ", \"expressions\") <- .rptExpressions; rm(.rptExpressions)");
            }
        }
    }
}
