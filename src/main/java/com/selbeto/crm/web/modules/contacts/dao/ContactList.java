package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.DataList;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * Contacts of an instance; leads only when setLeadsOnly(1), else contacts that are not leads.
 */
public class ContactList extends DataList<Contact> {

  private int leadsOnly;

  public ContactList() {
    super(Contact::new);
  }

  /**
   * 0 leaves employees out, 1 keeps only employees.
   */
  public void setEmployeesOnly(int employeesOnly) { filter("employee = ?", employeesOnly == 1); }

  /**
   * Leaves out the contacts of an account.
   */
  public void setExcludeAccountContacts(boolean exclude) {
    if (exclude) {
      filter("org_id IS NULL");
    }
  }

  public void addIgnoreTypeId(int typeId) { filter("id NOT IN (SELECT contact_id FROM contact_type_levels WHERE type_id = ?)", typeId); }

  public void setConnectUniqueId(String connectUniqueId) { filter("connect_unique_id = ?", connectUniqueId); }

  /**
   * Keeps the contacts that have this email address.
   */
  public void setEmailAddress(String email) { filter("id IN (SELECT contact_id FROM contact_emailaddress WHERE email = ?)", email); }

  public void setLeadsOnly(int leadsOnly) { this.leadsOnly = leadsOnly; }

  @Override
  public void buildList(Connection db) throws SQLException {
    filter("lead = ?", leadsOnly == 1);
    super.buildList(db);
  }
}
