/*
 * Holds the database name and version; EnvironmentDbHelper uses the name for the file.
 */
package app.ralbetor;

public class DbConstants {
    /**
     * 数据库名
     */
    public static final String DB_NAME = "hl_environment_manager";

    /**
     * 数据库版本号
     */
    public static final int DB_VERSION = 1;

}
