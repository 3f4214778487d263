package com.selbeto.crm.web.modules.base.dao;

/**
 * An email address of an organization or a contact; the subclass names the table.
 */
public class EmailAddress extends DataRecord {

  protected EmailAddress(String table) {
    super(table);
  }

  public void setEmail(String email) { set("email", email); }

  public String getEmail() {
    return (String) get("email");
  }

  public void setType(int type) { set("type", type); }
}
