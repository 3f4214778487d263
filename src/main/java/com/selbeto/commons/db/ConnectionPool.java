package com.selbeto.commons.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Hands out JDBC connections to the application's one database and takes them back for reuse.
 */
public class ConnectionPool {

  private final Deque<Connection> idle = new ArrayDeque<>();

  /**
   * An idle connection, or a new one opened with the element's URL, user and password.
   */
  public synchronized Connection getConnection(ConnectionElement element) throws SQLException {
    if (!idle.isEmpty()) {
      return idle.pop();
    }
    return DriverManager.getConnection(element.getUrl(), element.getUser(), element.getPassword());
  }

  public synchronized void free(Connection db) {
    idle.push(db);
  }
}
