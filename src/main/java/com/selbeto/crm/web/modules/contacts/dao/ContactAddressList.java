/*
 * Reads contact_address rows as ContactAddress objects, limited to one contact's rows once
 * setContactId is called.
 */
package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.AddressList;

/**
 * Postal addresses of contacts.
 */
public class ContactAddressList extends AddressList<ContactAddress> {

  public ContactAddressList() {
    super(ContactAddress::new);
  }

  public void setContactId(int contactId) { filter("contact_id = ?", contactId); }
}
