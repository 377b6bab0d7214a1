// Stand-in for MineSQL (not served): one JDBC connection to the configured MariaDB/MySQL database.
package net.aerenserve.minesql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;

public class MineSQL {

    private final Connection connection;

    public MineSQL(String host, String port, String database, String user, String pass) throws SQLException {
        connection = DriverManager.getConnection("jdbc:mariadb://" + host + ":" + port + "/" + database, user, pass);
    }

    public ResultSet querySQL(String query) throws SQLException {
        return connection.createStatement().executeQuery(query);
    }
}
