package com.selbeto.crm.web.controller.beans;

import com.selbeto.crm.web.modules.base.dao.DataList;

/**
 * The sites, first configured first.
 */
public class SiteList extends DataList<Site> {

  public SiteList() {
    super(Site::new);
  }
}
