// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.trans.step;

import java.util.ArrayList;
import java.util.List;

import org.pentaho.di.trans.step.errorhandling.StreamInterface;

/** The info streams that feed a step, in order. */
public class StepIOMeta {

    private final List<StreamInterface> infoStreams = new ArrayList<>();

    public void addStream(StreamInterface stream) {
        infoStreams.add(stream);
    }

    public List<StreamInterface> getInfoStreams() {
        return infoStreams;
    }
}
