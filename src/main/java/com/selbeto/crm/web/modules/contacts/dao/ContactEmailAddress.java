/*
 * Binds an email address to the contact_emailaddress table, with setContactId storing the owning
 * contact's id for insert.
 */
package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.EmailAddress;

/**
 * An email address of a contact.
 */
public class ContactEmailAddress extends EmailAddress {

  public ContactEmailAddress() {
    super("contact_emailaddress");
  }

  public void setContactId(int contactId) { set("contact_id", contactId); }
}
