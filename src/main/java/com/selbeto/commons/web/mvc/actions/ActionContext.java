package com.selbeto.commons.web.mvc.actions;

import javax.servlet.ServletContext;

/**
 * What an action runs in: the web application's servlet context.
 */
public class ActionContext {

  private final ServletContext servletContext;

  public ActionContext(ServletContext servletContext) {
    this.servletContext = servletContext;
  }

  public ServletContext getServletContext() {
    return servletContext;
  }
}
