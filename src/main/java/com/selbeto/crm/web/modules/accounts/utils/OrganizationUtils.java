package com.selbeto.crm.web.modules.accounts.utils;

import com.selbeto.crm.web.controller.utils.ListFactory;
import com.selbeto.crm.web.modules.accounts.dao.Organization;
import com.selbeto.crm.web.modules.accounts.dao.OrganizationList;
import com.selbeto.crm.web.modules.base.dao.RecordCache;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Reads organizations with their email addresses, phone numbers and addresses, and hands them out.
 */
public class OrganizationUtils {

  private static final RecordCache<Organization> cache = new RecordCache<>();

  public static void populateOrganizationData(Connection db, int orgId, int instanceId) throws SQLException {
    cache.populate(db, (OrganizationList) ListFactory.createList(OrganizationList.class, instanceId), orgId, instanceId);
  }

  /**
   * The organization as populateOrganizationData last read it.
   */
  public static Organization loadOrganization(int orgId, int instanceId) {
    return cache.load(orgId, instanceId);
  }
}
