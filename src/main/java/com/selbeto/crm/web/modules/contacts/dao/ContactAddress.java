/*
 * Binds the inherited address columns to the contact_address table, with setContactId naming the
 * owning contact.
 */
package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.Address;

/**
 * A postal address of a contact.
 */
public class ContactAddress extends Address {

  public ContactAddress() {
    super("contact_address");
  }

  public void setContactId(int contactId) { set("contact_id", contactId); }
}
