// Stand-in for Pentaho Kettle, which the registry does not serve: only what SwopUtil calls, plus ways to build a transformation in code.
package org.pentaho.di.core.database;

/** A named database connection: its type (plugin id) and its settings. */
public class DatabaseMeta {

    private final String pluginId;
    private final DatabaseInterface databaseInterface;

    public DatabaseMeta(String pluginId, String hostname, String databaseName, String port,
            String username, String password) {
        this.pluginId = pluginId;
        this.databaseInterface = new DatabaseInterface() {
            public String getHostname() {
                return hostname;
            }

            public String getDatabaseName() {
                return databaseName;
            }

            public String getDatabasePortNumberString() {
                return port;
            }

            public String getUsername() {
                return username;
            }

            public String getPassword() {
                return password;
            }
        };
    }

    public String getPluginId() {
        return pluginId;
    }

    public DatabaseInterface getDatabaseInterface() {
        return databaseInterface;
    }
}
