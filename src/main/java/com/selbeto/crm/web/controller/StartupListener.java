/*
 * Runs once as the web application starts. It puts the settings and a connection pool into the
 * servlet context under fixed names. When no SITES table is found, it creates the schema and seeds
 * instance 1 on one pooled connection. It then starts a Quartz scheduler whose context holds the
 * shared objects and two empty queues that the jobs read. When the application stops, it shuts the
 * scheduler down.
 */
package com.selbeto.crm.web.controller;

import com.selbeto.commons.db.ConnectionPool;
import com.selbeto.commons.db.DatabaseUtils;
import com.selbeto.crm.config.ApplicationPrefs;
import com.selbeto.crm.indexer.IndexerJob;
import com.selbeto.crm.web.modules.tenants.TenantCreatorJob;

import java.sql.Connection;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobBuilder;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.impl.StdSchedulerFactory;

/**
 * Starts the application: its settings, the connection pool, the schema with the first instance's
 * seed when the tables are missing, and the Quartz scheduler with the "indexer" and
 * "tenantCreator" jobs.
 */
public class StartupListener implements ServletContextListener {

  /**
   * Shared by both lifecycle callbacks.
   */
  private static Log LOG = LogFactory.getLog(StartupListener.class);

  @Override
  public void contextInitialized(ServletContextEvent event) {
    // The attribute names set here are the ones ApiServlet and SiteUtils' callers look up.
    ServletContext context = event.getServletContext();
    ApplicationPrefs prefs = new ApplicationPrefs(context);
    ConnectionPool pool = new ConnectionPool();
    context.setAttribute("ApplicationPrefs", prefs);
    context.setAttribute("ConnectionPool", pool);
    try {
      // The element has instance id -1. Only the URL, user and password are used to open the
      // connection.
      Connection db = pool.getConnection(prefs.getConnectionElement());
      try {
        // If no table matches SITES, the database is taken to be new.
        if (!db.getMetaData().getTables(null, null, "SITES", null).next()) {
          LOG.info("Creating the schema and the first instance");
          // Schema first, then the seed. Every ? in both scripts is bound to 1, the first
          // instance's id.
          DatabaseUtils.executeScript(db, context.getResource("/WEB-INF/setup/schema.sql"), 1);
          DatabaseUtils.executeScript(db, context.getResource("/WEB-INF/setup/instance.sql"), 1);
        }
      } finally {
        // Returns the connection to the pool even when a script fails.
        pool.free(db);
      }
      Scheduler scheduler = new StdSchedulerFactory().getScheduler();
      // IndexerJob reads "ApplicationPrefs" and "IndexArray" by these exact names. The Vectors
      // start empty and are filled by producers elsewhere.
      scheduler.getContext().put("ApplicationPrefs", prefs);
      scheduler.getContext().put("ConnectionPool", pool);
      scheduler.getContext().put("IndexArray", new Vector<>());
      scheduler.getContext().put("CreateTenantArray", new Vector<>());
      // No trigger is attached; storeDurably lets Quartz keep a job that has none. With false,
      // adding throws if a job with this key is already stored.
      scheduler.addJob(JobBuilder.newJob(IndexerJob.class).withIdentity("indexer", "DEFAULT").storeDurably().build(), false);
      scheduler.addJob(JobBuilder.newJob(TenantCreatorJob.class).withIdentity("tenantCreator", "DEFAULT").storeDurably().build(), false);
      scheduler.start();
      // contextDestroyed and ApiServlet read the scheduler back from here.
      context.setAttribute("Scheduler", scheduler);
    } catch (Exception e) {
      // Any failure aborts startup instead of leaving the application half-started.
      throw new IllegalStateException("The application could not start", e);
    }
  }

  /**
   * shutdown(true) waits for running jobs to finish.
   */
  @Override
  public void contextDestroyed(ServletContextEvent event) {
    try {
      ((Scheduler) event.getServletContext().getAttribute("Scheduler")).shutdown(true);
    } catch (SchedulerException e) {
      LOG.error("The scheduler did not shut down", e);
    }
  }
}
