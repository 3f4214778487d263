package com.selbeto.commons.db;

/**
 * Names a database connection (JDBC URL, user, password) and the instance that the work done
 * with it belongs to.
 */
public class ConnectionElement {

  private final String url;
  private final String user;
  private final String password;
  private int instanceId = -1;

  public ConnectionElement(String url, String user, String password) {
    this.url = url;
    this.user = user;
    this.password = password;
  }

  public String getUrl() {
    return url;
  }

  public String getUser() {
    return user;
  }

  public String getPassword() {
    return password;
  }

  public void setInstanceId(int instanceId) { this.instanceId = instanceId; }

  public int getInstanceId() {
    return instanceId;
  }
}
