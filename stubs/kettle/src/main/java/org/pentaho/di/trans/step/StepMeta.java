// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.trans.step;

public class StepMeta {

    private final String stepID;
    private final String name;
    private final StepMetaInterface stepMetaInterface;

    public StepMeta(String stepID, String name, StepMetaInterface stepMetaInterface) {
        this.stepID = stepID;
        this.name = name;
        this.stepMetaInterface = stepMetaInterface;
    }

    public String getStepID() {
        return stepID;
    }

    public String getName() {
        return name;
    }

    public StepMetaInterface getStepMetaInterface() {
        return stepMetaInterface;
    }
}
