package com.selbeto.crm.web.modules.tenants.beans;

import com.selbeto.crm.web.controller.beans.Site;

import java.net.URL;
import java.util.HashMap;
import java.util.Set;

/**
 * A new tenant waiting for the "tenantCreator" job: the packet's tenant data, the inserted site
 * and the setup folder whose instance.sql seeds the tenant. The job needs nothing from the
 * service paths.
 */
public class TenantCreatorBean {

  private final HashMap tenantData;
  private final Site site;
  private final URL setupUrl;

  public TenantCreatorBean(HashMap tenantData, Site site, URL setupUrl, Set servicePaths) {
    this.tenantData = tenantData;
    this.site = site;
    this.setupUrl = setupUrl;
  }

  public HashMap getTenantData() {
    return tenantData;
  }

  public Site getSite() {
    return site;
  }

  public URL getSetupUrl() {
    return setupUrl;
  }
}
