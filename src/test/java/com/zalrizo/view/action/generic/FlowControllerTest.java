/*
 * Builds a FlowController of a source, a GUI step and an operation, with a spec that names apply
 * as the GUI step's trailing step. It runs the controller twice and checks that the GUI step
 * received the same apply operation on both runs. The nested classes are minimal steps: the
 * context ignores exclusions, the source and operations pass their context on with a success
 * report, and the GUI step only records what it is given.
 */
package com.zalrizo.view.action.generic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalrizo.util.Pair;
import com.zalrizo.view.action.generic.spec.ISpec;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Test;

/**
 * An action whose GUI step hands its edits to a trailing step: every run of the same controller
 * gives the GUI step that trailing step.
 */
public class FlowControllerTest {

    static class Context implements IGenericActionContext {
        @Override
        public <I> IGenericActionContext removeExcluded(Collection<I> excludedIds) {
            return this;
        }
    }

    static class Source extends AbstractActionStep implements ISourceSupplier<ISpecProvider, Context> {
        Source() {
            super("source");
        }

        @Override
        public Pair<Context, IResultReport> supply(ActionEvent actionEvent, ISpecProvider actionSpec) {
            return new Pair<Context, IResultReport>(new Context(), SuccessReport.INSTANCE);
        }
    }

    static class Operation extends AbstractActionStep implements IOperation<Context, Context> {
        Operation(String id) {
            super(id);
        }

        @Override
        public Pair<Context, IResultReport> process(Context previousOutput, ISpecProvider actionSpec) {
            return new Pair<Context, IResultReport>(previousOutput, SuccessReport.INSTANCE);
        }
    }

    static class Gui extends Operation implements IGuiActionStep<Context, Context> {
        /**
         * Records every call to setTrailingOperation, so a run that skipped the hand-over would
         * leave fewer than two entries.
         */
        final List<IOperation<Context, Context>> trailingOperations = new ArrayList<IOperation<Context, Context>>();

        Gui() {
            super("edit");
        }

        @Override
        public Component getViewComponent() {
            return null;
        }

        @Override
        public void setTrailingOperation(IOperation<Context, Context> operation) {
            trailingOperations.add(operation);
        }

        @Override
        public void setResultReporter(IResultReporter<Context> reporter) {
        }
    }

    static class Spec implements ISpecProvider {
        @Override
        public ISpec getGeneralSpec() {
            return null;
        }

        @Override
        public ISpec getStepSpec(String stepId) {
            return null;
        }

        @Override
        public String[] getGuiTrailingSteps(String stepId) {
            // Only the step with id edit has a trailing step, apply; every other id gets null.
            return "edit".equals(stepId) ? new String[] {"apply"} : null;
        }
    }

    @Test
    public void trailingStepGivenOnEveryRun() {
        Gui gui = new Gui();
        Operation apply = new Operation("apply");
        FlowController<ISpecProvider> controller = new FlowController<ISpecProvider>();
        controller.addStep(new Source());
        controller.addStep(gui);
        controller.addStep(apply);

        // A null action event is enough, since Source.supply ignores it.
        controller.run(null, new Spec());
        controller.run(null, new Spec());

        // One trailing operation per run over two runs gives two entries, each of them the apply
        // instance itself.
        assertEquals(2, gui.trailingOperations.size());
        assertSame(apply, gui.trailingOperations.get(0));
        assertSame(apply, gui.trailingOperations.get(1));
    }
}
