package com.zalrizo.view.chart.format.rules;

import com.zalrizo.view.chart.format.IChartFormatRuleCreator;
import com.zalrizo.view.chart.format.IChartFormatRuleSpecEditor;

/**
 * chart format rule creator base classs
 * @see AbstractChartFormatRuleSpecEditor
 */
public abstract class AbstractChartFormatRuleCreator implements IChartFormatRuleCreator {

    /**
     * editor instance
     */
    protected IChartFormatRuleSpecEditor specEditor_;

    /**
     * constructs format rule creator
     */
    public AbstractChartFormatRuleCreator() {
        // prepare() runs from the superclass constructor, so createFormatRuleSpecEditor() executes
        // before subclass field initializers; implementations must not rely on them.
        prepare();
    }

    // creates format rule editor
    protected void prepare() {
        specEditor_ = createFormatRuleSpecEditor();
    }


    /**
     * creates specific to this particular rule <code>IChartFormatRuleSpecEditor</code>
     * instance
     *
     * @return specific spec editor
     * @see IChartFormatRuleSpecEditor
     */
    protected abstract IChartFormatRuleSpecEditor createFormatRuleSpecEditor();


    // @see IChartFormatRuleCreator.getFormatRuleSpecEditor()
    public IChartFormatRuleSpecEditor getFormatRuleSpecEditor() {
        return specEditor_;
    }

}
