// Stand-in for MineSQL (not served): one JDBC connection to the configured MariaDB/MySQL database.
package net.aerenserve.minesql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

public class MineSQL {

    private final Connection connection;

    public MineSQL(String host, String port, String database, String user, String pass) throws SQLException {
        connection = DriverManager.getConnection("jdbc:mariadb://" + host + ":" + port + "/" + database, user, pass);
    }

    public ResultSet querySQL(String query) throws SQLException {
        Statement statement = connection.createStatement();
        // Closing the ResultSet closes its statement too.
        statement.closeOnCompletion();
        return statement.executeQuery(query);
    }
}
