// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.trans;

import org.pentaho.di.trans.step.StepMeta;

public class TransHopMeta {

    private final StepMeta fromStep;
    private final StepMeta toStep;

    public TransHopMeta(StepMeta fromStep, StepMeta toStep) {
        this.fromStep = fromStep;
        this.toStep = toStep;
    }

    public StepMeta getFromStep() {
        return fromStep;
    }

    public StepMeta getToStep() {
        return toStep;
    }
}
