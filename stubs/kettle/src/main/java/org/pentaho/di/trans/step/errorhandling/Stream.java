// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.trans.step.errorhandling;

import org.pentaho.di.trans.step.StepMeta;

/** An info stream read from the given step. */
public class Stream implements StreamInterface {

    private final StepMeta stepMeta;

    public Stream(StepMeta stepMeta) {
        this.stepMeta = stepMeta;
    }

    @Override
    public StepMeta getStepMeta() {
        return stepMeta;
    }
}
