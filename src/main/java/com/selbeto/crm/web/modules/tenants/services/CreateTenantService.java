/*
 * Handles a tenant-creation transaction item in two stages. First, on the given connection, it
 * stores a site record for the new tenant's virtual host and fills that tenant's file library
 * folder with configuration XML copied from the web application's setup folder. Then it hands a
 * creator bean to the tenantCreator Quartz job, which runs later on the scheduler's own threads.
 * The bean travels through a Vector kept in the scheduler context under "CreateTenantArray", so
 * that entry and the job must exist before process is called.
 */
package com.selbeto.crm.web.modules.tenants.services;

import com.selbeto.commons.db.ConnectionPool;
import com.selbeto.commons.files.FileUtils;
import com.selbeto.commons.web.mvc.actions.ActionContext;
import com.selbeto.crm.config.ApplicationPrefs;
import com.selbeto.crm.web.controller.actions.CRMModule;
import com.selbeto.crm.web.controller.beans.Site;
import com.selbeto.crm.web.controller.beans.SiteList;
import com.selbeto.crm.web.controller.utils.SiteUtils;
import com.selbeto.crm.web.modules.api.beans.PacketContext;
import com.selbeto.crm.web.modules.api.beans.TransactionItem;
import com.selbeto.crm.web.modules.api.services.CustomActionHandler;
import com.selbeto.crm.web.modules.tenants.beans.TenantCreatorBean;

import java.io.File;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobKey;
import org.quartz.Scheduler;

public class CreateTenantService implements CustomActionHandler {

  private static Log LOG = LogFactory.getLog(CreateTenantService.class);

  @Override
  public boolean process(TransactionItem tItem, Connection db) throws Exception {
    PacketContext packetContext = tItem.getPacketContext();
    ActionContext actionContext = packetContext.getActionContext();
    ServletContext context = actionContext.getServletContext();
    ApplicationPrefs applicationPrefs = packetContext.getApplicationPrefs();
    ConnectionPool connectionPool = packetContext.getConnectionPool();
    // The scheduler comes from a servlet context attribute. If the attribute is absent the cast
    // gives null, and the enqueue at the end throws after the site row and files already exist.
    Scheduler scheduler = (Scheduler) context.getAttribute("Scheduler");

    // Retrieve data from transaction item
    HashMap tenantItem = (HashMap) tItem.getObject();

    String tenantURL = (String) tenantItem.get("tenantURL");
    String tenantSubDomain = (String) tenantItem.get("tenantSubDomain");
    String tenantDomain = (String) tenantItem.get("tenantDomain");
    // Subdomain and domain are joined with a dot, e.g. "acme" and "example.com" give
    // "acme.example.com". A missing key puts the text "null" into that part.
    String tenantVirtualHost = tenantSubDomain + "." + tenantDomain;

    // Build SiteList to insert master record for new tenant site
    SiteList siteList = SiteUtils.getSiteList(applicationPrefs, connectionPool);
    Site site = new Site();
    if (siteList.size() > 0) {
      site = siteList.get(0);
    }
    // The first configured site, if any, serves as the template for the new tenant's record. The id is
    // reset to -1 before insert, so the stored row does not carry the template site's id.
    site.setVirtualHost(tenantVirtualHost);
    site.setId(-1);
    site.insert(db);

    // The folder below is named by the instance id the site holds after insert, so the insert must
    // come first.
    int siteInstanceId = site.getInstanceId();
    LOG.debug("Inserting site record with instanceId: " + siteInstanceId);

    // Create fileLibrary directory with tenant's instance_id
    String fileLibraryPath = applicationPrefs.get("FILELIBRARY") + siteInstanceId + CRMModule.fs;
    File fileLibraryDir = new File(fileLibraryPath);
    // mkdirs also creates missing parent folders; when the folder already exists it returns false
    // rather than throwing.
    fileLibraryDir.mkdirs();
    LOG.debug("Created fileLibrary directory for tenant: " + fileLibraryPath);

    // Copy the Tenant application, system, workflow and template config files
    FileUtils.copyFile(packetContext.getActionContext().getServletContext(), "/WEB-INF/setup/config/" + applicationPrefs.get("PURPOSE") + "/application.xml", new File(fileLibraryPath + "application.xml"), true);
    FileUtils.copyFile(packetContext.getActionContext().getServletContext(), "/WEB-INF/setup/config/" + applicationPrefs.get("PURPOSE") + "/system.xml", new File(fileLibraryPath + "system.xml"), false);
    // The workflow and template copies give a wildcard source pattern and the tenant folder itself
    // as the target, unlike the two single-file copies above.
    FileUtils.copyFile(packetContext.getActionContext().getServletContext(),
        "/WEB-INF/setup/config/" + applicationPrefs.get("PURPOSE") + "/workflow/workflow_*.xml",
        new File(fileLibraryPath), true);
    FileUtils.copyFile(packetContext.getActionContext().getServletContext(),
        "/WEB-INF/setup/config/" + applicationPrefs.get("PURPOSE") + "/templates/templates_*.xml",
        new File(fileLibraryPath), true);
    LOG.debug("Copied xml files");

    // Create the bean to enter the tenant queue, and send it off
    TenantCreatorBean creatorBean = new TenantCreatorBean((HashMap) tItem.getObject(), site, actionContext.getServletContext().getResource("/WEB-INF/setup/"), actionContext.getServletContext().getResourcePaths("/WEB-INF/services/"));
    ((Vector<TenantCreatorBean>) scheduler.getContext().get("CreateTenantArray")).add(creatorBean);
    // triggerJob fires the job now rather than on a schedule and throws a SchedulerException if no
    // job tenantCreator exists in group DEFAULT. true is returned without waiting for the job.
    scheduler.triggerJob(JobKey.jobKey("tenantCreator", "DEFAULT"));
    return true;
  }

  @Override
  public boolean status(TransactionItem tItem, Connection db) throws SQLException {
    // Status always reports false and consults neither the item nor the connection.
    return false;
  }
}
