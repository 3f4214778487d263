/*
 * Organizations of an instance. setConnectUniqueId narrows the list with the condition
 * connect_unique_id = ? on the given value.
 */
package com.selbeto.crm.web.modules.accounts.dao;

import com.selbeto.crm.web.modules.base.dao.DataList;

/**
 * Organizations of an instance.
 */
public class OrganizationList extends DataList<Organization> {

  public OrganizationList() {
    super(Organization::new);
  }

  public void setConnectUniqueId(String connectUniqueId) { filter("connect_unique_id = ?", connectUniqueId); }
}
