package com.zalrizo.view.action.generic;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.action.generic.spec.ISpec;
import com.zalrizo.view.action.generic.spec.Spec;

import org.junit.Test;

/**
 * A message step reports its text as a warning unless its spec says not to treat it as one.
 */
public class MessageOperationTest {

    private static IResultReport run(Object treatAsWarning) {
        final ISpec spec = new Spec();
        spec.put("Message", "Check the order");
        if (treatAsWarning != null) {
            spec.put("TreatAsWarning", treatAsWarning);
        }
        ISpecProvider provider = new ISpecProvider() {
            public ISpec getGeneralSpec() { return null; }
            public ISpec getStepSpec(String stepId) { return spec; }
            public String[] getGuiTrailingSteps(String stepId) { return null; }
        };
        return new MessageOperation<IGenericActionContext>("msg").process(null, provider).getSecond();
    }

    @Test
    public void treatAsWarningFalseReportsError() {
        assertEquals(IResultReport.ProblemDegree.CannotProceed, run(Boolean.FALSE).getProblemDegree());
        // A spec read back from XML holds the setting as text.
        assertEquals(IResultReport.ProblemDegree.CannotProceed, run("false").getProblemDegree());
    }

    @Test
    public void warningWhenSetOrMissing() {
        assertEquals(IResultReport.ProblemDegree.NoErrors, run(Boolean.TRUE).getProblemDegree());
        assertEquals(IResultReport.ProblemDegree.NoErrors, run(null).getProblemDegree());
        assertEquals("Check the order", run(null).getGeneralMessage().getWarningMessage());
    }
}
