package com.zalrizo.view.chart.axis;

import com.zalrizo.view.chart.axis.continuous.ContinuousAxisKindCreator;
import com.zalrizo.view.chart.axis.discrete.DiscreteAxisKindCreator;
import com.zalrizo.view.chart.axis.time.TimeAxisKindCreator;

/**
 * Enumerated type defining supported kinds of axis. Each axis kind is linked with a creator for that kind.
 */
public enum AxisKind {
    /**
     * Each constant builds its creator once when the enum loads, so every caller of getCreator
     * shares that one instance.
     */
    CONTINUOUS(new ContinuousAxisKindCreator()),
    DISCRETE(new DiscreteAxisKindCreator()),
    TIME(new TimeAxisKindCreator());

    AxisKind(IAxisKindCreator creator) {
        creator_ = creator;
    }

    public final IAxisKindCreator getCreator() {
        return creator_;
    }

    IAxisKindCreator creator_;
}
