// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.core.database;

/** The connection settings of one database. */
public interface DatabaseInterface {

    String getHostname();

    String getDatabaseName();

    String getDatabasePortNumberString();

    String getUsername();

    String getPassword();
}
