/*
 * Stores a contact's social network name as a contact_socialnetwork row: the name in the name
 * column, its kind in type and the owning contact in contact_id.
 */
package com.selbeto.crm.web.modules.contacts.dao;

import com.selbeto.crm.web.modules.base.dao.DataRecord;

/**
 * A contact's name on a social network.
 */
public class ContactSocialNetworkName extends DataRecord {

  public ContactSocialNetworkName() {
    super("contact_socialnetwork");
  }

  public void setSocialNetworkName(String name) { set("name", name); }

  public void setSocialNetworkNameType(int type) { set("type", type); }

  public void setContactId(int contactId) { set("contact_id", contactId); }
}
