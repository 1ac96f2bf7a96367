// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.trans.steps.mergerows;

import org.pentaho.di.trans.step.StepIOMeta;
import org.pentaho.di.trans.step.StepMetaInterface;

/** Merge rows step: info stream 0 is the reference side, 1 the compare side. */
public class MergeRowsMeta implements StepMetaInterface {

    private final StepIOMeta stepIOMeta = new StepIOMeta();

    public StepIOMeta getStepIOMeta() {
        return stepIOMeta;
    }
}
