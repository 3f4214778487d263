/*
 * An email address row of the organization_emailaddress table, tied to its organization by org_id.
 */
package com.selbeto.crm.web.modules.accounts.dao;

import com.selbeto.crm.web.modules.base.dao.EmailAddress;

/**
 * An email address of an organization.
 */
public class OrganizationEmailAddress extends EmailAddress {

  public OrganizationEmailAddress() {
    super("organization_emailaddress");
  }

  public void setOrgId(int orgId) { set("org_id", orgId); }
}
