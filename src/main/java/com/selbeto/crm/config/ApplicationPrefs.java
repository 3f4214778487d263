package com.selbeto.crm.config;

import com.selbeto.commons.db.ConnectionElement;

import javax.servlet.ServletContext;

/**
 * The application's settings: the context parameters of WEB-INF/web.xml, such as FILELIBRARY,
 * PURPOSE and the database's URL, user and password.
 */
public class ApplicationPrefs {

  private final ServletContext context;

  public ApplicationPrefs(ServletContext context) {
    this.context = context;
  }

  public String get(String name) {
    return context.getInitParameter(name);
  }

  /**
   * The connection to the application's database, for no instance yet.
   */
  public ConnectionElement getConnectionElement() {
    return new ConnectionElement(get("DATABASE.URL"), get("DATABASE.USER"), get("DATABASE.PASSWORD"));
  }
}
