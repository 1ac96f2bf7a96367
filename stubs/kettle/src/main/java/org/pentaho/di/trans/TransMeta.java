// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.trans;

import java.util.ArrayList;
import java.util.List;

import org.pentaho.di.trans.step.StepMeta;

public class TransMeta {

    private final List<StepMeta> steps = new ArrayList<>();
    private final List<TransHopMeta> hops = new ArrayList<>();

    public void addStep(StepMeta stepMeta) {
        steps.add(stepMeta);
    }

    public void addTransHop(TransHopMeta hop) {
        hops.add(hop);
    }

    public List<StepMeta> getSteps() {
        return steps;
    }

    /** The first hop that ends at the given step, or null. */
    public TransHopMeta findTransHopTo(StepMeta stepMeta) {
        for (TransHopMeta hop : hops) {
            if (hop.getToStep() == stepMeta) {
                return hop;
            }
        }
        return null;
    }
}
