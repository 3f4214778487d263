package com.selbeto.commons.db;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Plain JDBC helpers: parameterized statements, single-value queries and SQL scripts.
 */
public class DatabaseUtils {

  /**
   * Runs the statement with the values as its parameters and returns the update count.
   */
  public static int execute(Connection db, String sql, Object... values) throws SQLException {
    try (PreparedStatement pst = prepare(db, sql, values)) {
      return pst.executeUpdate();
    }
  }

  /**
   * The first column of the first row as an int, -1 when there is no row or it is null.
   */
  public static int queryInt(Connection db, String sql, Object... values) throws SQLException {
    try (PreparedStatement pst = prepare(db, sql, values); ResultSet rs = pst.executeQuery()) {
      return rs.next() && rs.getObject(1) != null ? rs.getInt(1) : -1;
    }
  }

  /**
   * Runs each statement of the script (statements end with a semicolon at the end of a line);
   * every ? in them takes the instance id.
   */
  public static void executeScript(Connection db, URL script, int instanceId) throws SQLException, IOException {
    String text;
    try (InputStream in = script.openStream()) {
      text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    for (String sql : text.split(";\\s*\\n")) {
      if (!sql.isBlank()) {
        try (PreparedStatement pst = db.prepareStatement(sql)) {
          for (int i = 1; i <= pst.getParameterMetaData().getParameterCount(); i++) {
            pst.setInt(i, instanceId);
          }
          pst.execute();
        }
      }
    }
  }

  /**
   * The statement with the values as its parameters.
   */
  public static PreparedStatement prepare(Connection db, String sql, Object... values) throws SQLException {
    PreparedStatement pst = db.prepareStatement(sql);
    for (int i = 0; i < values.length; i++) {
      pst.setObject(i + 1, values[i]);
    }
    return pst;
  }
}
