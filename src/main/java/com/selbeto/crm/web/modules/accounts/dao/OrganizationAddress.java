/*
 * A postal address row of the organization_address table, tied to its organization by org_id.
 */
package com.selbeto.crm.web.modules.accounts.dao;

import com.selbeto.crm.web.modules.base.dao.Address;

/**
 * A postal address of an organization.
 */
public class OrganizationAddress extends Address {

  public OrganizationAddress() {
    super("organization_address");
  }

  public void setOrgId(int orgId) { set("org_id", orgId); }
}
