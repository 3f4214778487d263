package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.PhoneNumber;

/**
 * A phone or fax number of a contact.
 */
public class ContactPhoneNumber extends PhoneNumber {

  public ContactPhoneNumber() {
    super("contact_phone");
  }

  public void setContactId(int contactId) { set("contact_id", contactId); }
}
