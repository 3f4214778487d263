/*
 * Reads contact_emailaddress rows as ContactEmailAddress objects, narrowed to one contact by
 * setContactId and to one address by the inherited setter.
 */
package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.EmailAddressList;

/**
 * Email addresses of contacts.
 */
public class ContactEmailAddressList extends EmailAddressList<ContactEmailAddress> {

  public ContactEmailAddressList() {
    super(ContactEmailAddress::new);
  }

  public void setContactId(int contactId) { filter("contact_id = ?", contactId); }
}
