package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.DetailedRecord;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A contact or lead of an instance, with its email addresses, phone numbers and addresses once
 * populated.
 */
public class Contact extends DetailedRecord {

  public Contact() {
    super("contact", "contact_id", new ContactEmailAddressList(), new ContactPhoneNumberList(), new ContactAddressList());
  }

  @Override
  public String getName() {
    return get("name_first") + " " + get("name_last");
  }

  public void setNameFirst(String nameFirst) { set("name_first", nameFirst); }

  public void setNameLast(String nameLast) { set("name_last", nameLast); }

  public void setCompany(String company) { set("company", company); }

  public void setAccessType(int accessType) { set("access_type", accessType); }

  public void setOwner(int owner) { set("owner", owner); }

  public void setIsLead(boolean isLead) { set("lead", isLead); }

  public void setLeadStatus(int leadStatus) { set("lead_status", leadStatus); }

  public void setConversionDate(Timestamp conversionDate) { set("conversion_date", conversionDate); }

  /**
   * Deletes the contact with its detail rows. This code keeps no file for a contact, so basePath
   * is not used.
   */
  public boolean delete(Connection db, String basePath) throws SQLException {
    return delete(db);
  }
}
