package com.selbeto.crm.web.modules.accounts.dao;

import com.selbeto.crm.web.modules.base.dao.PhoneNumber;

/**
 * A phone or fax number of an organization.
 */
public class OrganizationPhoneNumber extends PhoneNumber {

  public OrganizationPhoneNumber() {
    super("organization_phone");
  }

  public void setOrgId(int orgId) { set("org_id", orgId); }
}
