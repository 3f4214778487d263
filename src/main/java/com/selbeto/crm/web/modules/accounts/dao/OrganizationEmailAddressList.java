/*
 * Email addresses of the organization_emailaddress rows. setOrgId adds the condition org_id = ? to
 * limit them to one organization.
 */
package com.selbeto.crm.web.modules.accounts.dao;

import com.selbeto.crm.web.modules.base.dao.EmailAddressList;

/**
 * Email addresses of organizations.
 */
public class OrganizationEmailAddressList extends EmailAddressList<OrganizationEmailAddress> {

  public OrganizationEmailAddressList() {
    super(OrganizationEmailAddress::new);
  }

  public void setOrgId(int orgId) { filter("org_id = ?", orgId); }
}
