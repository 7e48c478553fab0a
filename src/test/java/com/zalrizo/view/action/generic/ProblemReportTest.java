/*
 * Builds a ProblemReport at NoErrors with one plain warning and one severe warning, then removes
 * the plain warning by its id. It checks that the severe warning stays and that the degree is
 * still NoErrors.
 */
package com.zalrizo.view.action.generic;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.problem.IProblemIdObject;
import com.zalrizo.view.problem.MapBasedProblemIdObject;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

/**
 * A step's report: once the user drops the plain warnings, a severe warning that is left still
 * keeps the report at NoErrors.
 */
public class ProblemReportTest {

    @Test
    public void severeWarningKeepsDegreeWhenPlainWarningsRemoved() {
        IProblemIdObject<String, ?> warning = new MapBasedProblemIdObject<String, Object>("w1", "Price is far from market");
        IProblemIdObject<String, ?> severe = new MapBasedProblemIdObject<String, Object>("s1", "Order exceeds credit limit");
        // The first argument is null and the last list is empty, so only the two warning lists
        // play a part here.
        IResultReport report = new ProblemReport(null, IResultReport.ProblemDegree.NoErrors,
            Arrays.asList(warning), Arrays.asList(severe), Collections.<IProblemIdObject>emptyList());

        // w1 is the id given to the plain warning; the severe warning's id s1 is not in the list,
        // so it must remain.
        IResultReport result = ProblemReport.removeWarnings(report, Arrays.asList("w1"));

        assertEquals(0, result.getWarnings().size());
        assertEquals(1, result.getSevereWarnings().size());
        assertEquals(IResultReport.ProblemDegree.NoErrors, result.getProblemDegree());
    }
}
