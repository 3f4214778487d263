/*
 * Addresses of the organization_address rows; setOrgId adds the condition org_id = ? for one
 * organization.
 */
package com.selbeto.crm.web.modules.accounts.dao;

import com.selbeto.crm.web.modules.base.dao.AddressList;

/**
 * Postal addresses of organizations.
 */
public class OrganizationAddressList extends AddressList<OrganizationAddress> {

  public OrganizationAddressList() {
    super(OrganizationAddress::new);
  }

  public void setOrgId(int orgId) { filter("org_id = ?", orgId); }
}
