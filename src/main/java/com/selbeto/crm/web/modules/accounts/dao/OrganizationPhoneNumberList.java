/*
 * Numbers of the organization_phone rows. setOrgId adds the condition org_id = ? to limit the list
 * to one organization's numbers.
 */
package com.selbeto.crm.web.modules.accounts.dao;

import com.selbeto.crm.web.modules.base.dao.PhoneNumberList;

/**
 * Phone and fax numbers of organizations.
 */
public class OrganizationPhoneNumberList extends PhoneNumberList<OrganizationPhoneNumber> {

  public OrganizationPhoneNumberList() {
    super(OrganizationPhoneNumber::new);
  }

  public void setOrgId(int orgId) { filter("org_id = ?", orgId); }
}
