/*
 * Carries what one API transaction needs to reach the application: its settings, the pool, the
 * scheduler and the tenant it runs for. ApiServlet builds a new one for each transaction. The
 * connection element and the system status inside it are those of the request's site.
 */
package com.selbeto.crm.web.modules.api.beans;

import com.selbeto.commons.db.ConnectionElement;
import com.selbeto.commons.db.ConnectionPool;
import com.selbeto.commons.web.mvc.actions.ActionContext;
import com.selbeto.crm.config.ApplicationPrefs;
import com.selbeto.crm.web.controller.beans.SystemStatus;
import com.selbeto.crm.workflow.ObjectHookManager;

import org.quartz.Scheduler;

/**
 * What the transactions of one API packet share: the action context, the settings, the pool, the
 * tenant's connection element and system status, and the scheduler.
 */
public class PacketContext {

  private final ActionContext actionContext;
  private final ApplicationPrefs applicationPrefs;
  private final ConnectionPool connectionPool;
  /**
   * Carries the site's instance id, so connections and work done with it belong to that tenant.
   */
  private final ConnectionElement connectionElement;
  /**
   * The same object for every packet of one instance, kept by ApiServlet for the servlet's life.
   */
  private final SystemStatus systemStatus;
  private final Scheduler scheduler;

  public PacketContext(ActionContext actionContext, ApplicationPrefs applicationPrefs, ConnectionPool connectionPool,
                       ConnectionElement connectionElement, SystemStatus systemStatus, Scheduler scheduler) {
    this.actionContext = actionContext;
    this.applicationPrefs = applicationPrefs;
    this.connectionPool = connectionPool;
    this.connectionElement = connectionElement;
    this.systemStatus = systemStatus;
    this.scheduler = scheduler;
  }

  public ActionContext getActionContext() {
    return actionContext;
  }

  public ApplicationPrefs getApplicationPrefs() {
    return applicationPrefs;
  }

  public ConnectionPool getConnectionPool() {
    return connectionPool;
  }

  public ConnectionElement getConnectionElement() {
    return connectionElement;
  }

  public SystemStatus getSystemStatus() {
    return systemStatus;
  }

  public Scheduler getScheduler() {
    return scheduler;
  }

  /**
   * A shortcut to the system status's manager, so hooks registered there are seen by every packet
   * of the same instance.
   */
  public ObjectHookManager getObjectHookManager() {
    return systemStatus.getObjectHookManager();
  }
}
