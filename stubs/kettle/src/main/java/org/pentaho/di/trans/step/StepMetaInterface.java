// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.trans.step;

/** The settings of one step. */
public interface StepMetaInterface {
}
