/*
 * Reads its queue, preferences and connection pool from the scheduler context, which must hold all
 * three before the job fires, and works through the queue one bean at a time, each with its own
 * pooled connection. Quartz runs no two executions of this job's detail at once, and the queue is
 * a Vector, whose methods are synchronized.
 */
package com.selbeto.crm.web.modules.tenants;

import com.selbeto.commons.db.ConnectionPool;
import com.selbeto.commons.db.DatabaseUtils;
import com.selbeto.crm.config.ApplicationPrefs;
import com.selbeto.crm.web.modules.base.dao.DataRecord;
import com.selbeto.crm.web.modules.tenants.beans.TenantCreatorBean;

import java.net.URL;
import java.sql.Connection;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerContext;

/**
 * The "tenantCreator" job: takes each TenantCreatorBean off the scheduler's "CreateTenantArray"
 * and finishes the tenant. It runs the setup folder's instance.sql for the new site's instance id
 * and, when the tenant data holds a tenantURL, records it as the instance's connect instance.
 */
@DisallowConcurrentExecution
public class TenantCreatorJob implements Job {

  private static Log LOG = LogFactory.getLog(TenantCreatorJob.class);

  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    try {
      SchedulerContext schedulerContext = context.getScheduler().getContext();
      Vector<TenantCreatorBean> beans = (Vector<TenantCreatorBean>) schedulerContext.get("CreateTenantArray");
      ApplicationPrefs prefs = (ApplicationPrefs) schedulerContext.get("ApplicationPrefs");
      ConnectionPool pool = (ConnectionPool) schedulerContext.get("ConnectionPool");
      // Runs until the queue is empty, so beans added during the run are handled too; an exception
      // ends the loop and leaves the remaining beans queued.
      while (!beans.isEmpty()) {
        TenantCreatorBean bean = beans.remove(0);
        int instanceId = bean.getSite().getInstanceId();
        Connection db = pool.getConnection(prefs.getConnectionElement());
        try {
          // The script name is resolved against the setup URL, which must end with a slash for
          // instance.sql to be read from inside that folder.
          DatabaseUtils.executeScript(db, new URL(bean.getSetupUrl(), "instance.sql"), instanceId);
          String tenantURL = (String) bean.getTenantData().get("tenantURL");
          // This row is written after the script, so it appears only once the script ran without
          // error.
          if (tenantURL != null) {
            DataRecord connectInstance = new DataRecord("connect_instance");
            connectInstance.set("info", tenantURL);
            connectInstance.setInstanceId(instanceId);
            connectInstance.insert(db);
          }
        } finally {
          // Returns the connection to the pool even when the script or the insert throws.
          pool.free(db);
        }
        LOG.info("Created tenant " + bean.getSite().getVirtualHost() + " as instance " + instanceId);
      }
    } catch (Exception e) {
      throw new JobExecutionException(e);
    }
  }
}
