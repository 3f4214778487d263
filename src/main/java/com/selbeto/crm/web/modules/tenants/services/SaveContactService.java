/*
 * Handles one incoming transaction that carries a contact as a map of string fields, and deletes,
 * updates, creates or converts a contact depending on the requested action and on which matching
 * contacts and leads already exist. process reads the map, searches for existing contacts by
 * connect unique id (or by email when no id is given) and for leads by email, then takes one of
 * four branches. When a branch yields a contact id, it syncs the email, address, phone, fax and
 * social network name child records, using the "prev" values to locate the stored record to
 * rewrite or remove. It then populates derived contact data and queues an index event on the
 * Quartz scheduler. getAddressList builds the address query used to find a previous address.
 */
package com.selbeto.crm.web.modules.tenants.services;

import com.selbeto.commons.text.StringUtils;
import com.selbeto.crm.indexer.IndexEvent;
import com.selbeto.crm.web.controller.beans.SystemStatus;
import com.selbeto.crm.web.controller.utils.ListFactory;
import com.selbeto.crm.web.modules.admin.dao.AccessTypeList;
import com.selbeto.crm.web.modules.admin.dao.UserList;
import com.selbeto.crm.web.modules.api.beans.PacketContext;
import com.selbeto.crm.web.modules.api.beans.TransactionItem;
import com.selbeto.crm.web.modules.api.services.CustomActionHandler;
import com.selbeto.crm.web.modules.contacts.dao.Contact;
import com.selbeto.crm.web.modules.contacts.dao.ContactAddress;
import com.selbeto.crm.web.modules.contacts.dao.ContactAddressList;
import com.selbeto.crm.web.modules.contacts.dao.ContactEmailAddress;
import com.selbeto.crm.web.modules.contacts.dao.ContactEmailAddressList;
import com.selbeto.crm.web.modules.contacts.dao.ContactList;
import com.selbeto.crm.web.modules.contacts.dao.ContactPhoneNumber;
import com.selbeto.crm.web.modules.contacts.dao.ContactPhoneNumberList;
import com.selbeto.crm.web.modules.contacts.dao.ContactSocialNetworkName;
import com.selbeto.crm.web.modules.contacts.utils.ContactUtils;
import com.selbeto.crm.web.modules.pipeline.utils.LeadUtils;
import com.selbeto.crm.web.modules.tenants.dao.ConnectInstanceList;
import com.selbeto.crm.web.utils.LookupList;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobKey;
import org.quartz.Scheduler;

/**
 * Holds no instance state beyond the static logger and separator, so each call works only on the
 * item and connection it is given.
 */
public class SaveContactService implements CustomActionHandler {
  private static Log LOG = LogFactory.getLog(SaveContactService.class);
  /**
   * Platform file separator, appended after the instance id to build the file library path that
   * Contact.delete receives.
   */
  public static final String fs = System.getProperty("file.separator");

  /**
   * Returns true on every path that does not throw. SQLExceptions from any lookup or write
   * propagate to the caller, while failures while queuing the index event are only printed. All
   * writes use the given connection and nothing here commits or rolls back, so transaction
   * boundaries stay with the caller.
   */
  public boolean process(TransactionItem item, Connection connection) throws SQLException {
    PacketContext packetContext = item.getPacketContext();
    int instanceId = packetContext.getConnectionElement().getInstanceId();
    SystemStatus systemStatus = packetContext.getSystemStatus();
    Scheduler scheduler = packetContext.getScheduler();

    // Map of parameters
    HashMap map = (HashMap) item.getObject();
    // Each field is cast to String. A missing key yields null, which the hasText checks below
    // treat as absent, while a non-String value would throw ClassCastException.
    String nameFirst = (String) map.get("nameFirst");
    String nameLast = (String) map.get("nameLast");
    String company = (String) map.get("company");
    String contactSource = (String) map.get("contactSource");
    String contactSourceString = (String) map.get("contactSourceString");
    String profileUniqueId = (String) map.get("profileUniqueId");
    String connectInstanceId = (String) map.get("connectInstanceId");
    String connectInstanceInfo = (String) map.get("connectInstanceInfo");
    String webPage = (String) map.get("webPage");
    String entered = (String) map.get("entered");
    String modified = (String) map.get("modified");

    // The prev* values describe a child record as it was before the change. On Update they locate
    // the stored row to rewrite or delete.
    String email = (String) map.get("email");
    String emailType = (String) map.get("emailType");
    String emailTypeString = (String) map.get("emailTypeString");
    String prevEmail = (String) map.get("prevEmail");

    String phoneNumber = (String) map.get("phoneNumber");
    String phoneType = (String) map.get("phoneType");
    String phoneTypeString = (String) map.get("phoneTypeString");
    String prevPhoneNumber = (String) map.get("prevPhoneNumber");

    String faxNumber = (String) map.get("faxNumber");
    String faxType = (String) map.get("faxType");
    String faxTypeString = (String) map.get("faxTypeString");
    String prevFaxNumber = (String) map.get("prevFaxNumber");

    String streetAddressLine1 = (String) map.get("streetAddressLine1");
    String streetAddressLine2 = (String) map.get("streetAddressLine2");
    String streetAddressLine3 = (String) map.get("streetAddressLine3");
    String city = (String) map.get("city");
    String state = (String) map.get("state");
    String country = (String) map.get("country");
    String zip = (String) map.get("zip");
    String addressType = (String) map.get("addressType");
    String addressTypeString = (String) map.get("addressTypeString");

    // Coordinates are only written when at least one of them has text, so an update without
    // coordinates keeps the ones already stored.
    String latitude = (String) map.get("latitude");
    String longitude = (String) map.get("longitude");

    String prevStreetAddressLine1 = (String) map.get("prevStreetAddressLine1");
    String prevStreetAddressLine2 = (String) map.get("prevStreetAddressLine2");
    String prevStreetAddressLine3 = (String) map.get("prevStreetAddressLine3");
    String prevCity = (String) map.get("prevCity");
    String prevState = (String) map.get("prevState");
    String prevCountry = (String) map.get("prevCountry");
    String prevZip = (String) map.get("prevZip");
    String prevLatitude = (String) map.get("prevLatitude");
    String prevLongitude = (String) map.get("prevLongitude");

    // execute the following after storing the contact

    String socialNetworkName = (String) map.get("socialNetworkName");
    String socialNetworkType = (String) map.get("socialNetworkType");
    String socialNetworkTypeString = (String) map.get("socialNetworkTypeString");

    // The instance's default user is recorded as entered-by, modified-by and owner on every record
    // this method writes.
    int defaultUserId = UserList.retrieveInstanceDefaultUser(connection, instanceId);

    // requestedAction is compared exactly. Any value other than "Update" or "Delete", including
    // null, is searched like an insert, but the lead-reuse paths for child records run only for
    // the exact value "Insert".
    String requestedAction = (String) map.get("requestedAction");

    // Check for contacts
    // TODO limit by matching Connect
    ContactList list = (ContactList) ListFactory.createList(ContactList.class, instanceId);
    // The contact search is keyed on profileUniqueId, with account contacts excluded and the other
    // filters applied as set here.
    list.setEmployeesOnly(0);
    list.setExcludeAccountContacts(true);
    list.addIgnoreTypeId(2);
    list.setConnectUniqueId(profileUniqueId);

    // Resolves the connect instance id and info to a type id, which is stored only on newly
    // created contacts.
    ConnectInstanceList connectInstanceList = (ConnectInstanceList) ListFactory.createList(ConnectInstanceList.class, instanceId);
    connectInstanceList.buildList(connection);
    int typeId = connectInstanceList.getTypeId(connectInstanceId, connectInstanceInfo);

    // leadList is only queried for actions other than Update and Delete. The branches and reuse
    // checks below consult its size.
    ContactList leadList = (ContactList) ListFactory.createList(ContactList.class, instanceId);

    if (!("Update".equals(requestedAction) || "Delete".equals(requestedAction))) {

      if (!(StringUtils.hasText(profileUniqueId))) {
        list.setEmailAddress(email);
      }

      leadList.setLeadsOnly(1);
      leadList.setEmailAddress(email);

      leadList.buildList(connection);
    }

    // Built after the optional email filter is set, so the filter applies to this query.
    list.buildList(connection);

    // The contact's access type is looked up from a fixed module and rule id pair for this
    // instance.
    int accessTypeId = AccessTypeList.getCodeForModuleIdAndRuleId(connection, 626030330, 626030334, instanceId);

    // contactId stays -1 when no branch applies, for example Update or Delete with no matching
    // contact, or an insert where a contact already exists. In those cases no child records are
    // touched and no index event is queued.
    int contactId = -1;
    // If several contacts match, only the first one is acted on.
    if (list.size() > 0 && "Delete".equals(requestedAction)) {
      //Delete contact
      Contact contact = list.get(0);
      // The file library path is the FILELIBRARY preference, then the instance id, then a
      // separator.
      contact.delete(connection, packetContext.getApplicationPrefs().get("FILELIBRARY") + instanceId + fs);
      try {
        // Indexing goes through the scheduler: the event is added to the shared IndexArray vector
        // in the scheduler context, and the indexer job is triggered to consume it. Without a
        // scheduler, indexing is skipped. This event uses a different code than the one queued
        // after a save.
        if (scheduler != null) {
          IndexEvent event = new IndexEvent(contact, 2, packetContext.getConnectionElement().getInstanceId());
          ((Vector) scheduler.getContext().get("IndexArray")).add(event);
          scheduler.triggerJob(JobKey.jobKey("indexer", "DEFAULT"));
        }
      } catch (Exception e) {
        e.printStackTrace(System.out);
      }
      // Deletion returns immediately, skipping child-record sync and the save-path index event.
      return true;
    }
    else if (list.size() > 0 && "Update".equals(requestedAction)) {
      // Replace with existing contact
      Contact contact = list.get(0);

      // An update rewrites only names, company, access type and modifier. Source, owner,
      // entered-by and connect ids keep their stored values.
      contact.setNameFirst(nameFirst);
      contact.setNameLast(nameLast);
      contact.setCompany(company);
      contact.setAccessType(accessTypeId);
      contact.setModifiedBy(defaultUserId);
      //Update contact
      contact.update(connection);
      contactId = contact.getId();

    } else if (list.size() == 0 && leadList.size() == 0) {
      // No existing contact or lead, create new one
      Contact contact = new Contact();
      contact.setNameFirst(nameFirst);
      contact.setNameLast(nameLast);
      contact.setCompany(company);
      contact.setAccessType(accessTypeId);
      contact.setEnteredBy(defaultUserId);
      contact.setModifiedBy(defaultUserId);
      contact.setInstanceId(instanceId);
      contact.setOwner(defaultUserId);
      // The source id is resolved through the contact source lookup table from the supplied string
      // and id pair.
      contact.setSource(LookupList.getTypeId(systemStatus, connection, contactSourceString, contactSource, "lookup_contact_source"));
      contact.setConnectUniqueId(profileUniqueId);
      contact.setConnectInstanceId(typeId);
      // The entered and modified timestamps from the packet override the defaults only when
      // supplied.
      if (entered != null) {
        contact.setEntered(entered);
      }
      if (modified != null) {
        contact.setModified(modified);
      }

      contact.insert(connection);
      contactId = contact.getId();

    } else if (list.size() == 0 && leadList.size() > 0) {
      // Lead already exists, convert to a contact with associated data
      Contact contact = leadList.get(0);

      // Converting a lead clears the lead flag, sets the lead status and stamps the conversion
      // date with the current time. It then overwrites names, company, ownership and the connect
      // unique id before updating.
      contact.setIsLead(false);
      contact.setLeadStatus(2);
      contact.setConversionDate(new Timestamp(Calendar.getInstance().getTimeInMillis()));
      contact.setNameFirst(nameFirst);
      contact.setNameLast(nameLast);
      contact.setCompany(company);
      contact.setAccessType(accessTypeId);
      contact.setEnteredBy(defaultUserId);
      contact.setModifiedBy(defaultUserId);
      contact.setOwner(defaultUserId);
      contact.setConnectUniqueId(profileUniqueId);

      contact.update(connection);

      // Lead cleanup runs after the converted row is saved and before its child records are
      // synced.
      LeadUtils.cleanUpContact(connection, contact.getId(), instanceId);
      contactId = contact.getId();
    }
    // Child-record syncing runs only when one of the three saving branches produced a positive id.
    if (contactId > 0) {

      // Emails
      if (StringUtils.hasText(email)) {
        // A fresh object is treated as unsaved while getId() is -1, and the checks below rely on
        // that to choose between reuse and insert.
        ContactEmailAddress emailAddress = new ContactEmailAddress();

        // After a lead conversion on Insert, the former lead may already hold this email. Reusing
        // that row leaves the id positive, so the write block below is skipped instead of adding a
        // duplicate.
        if (list.size() == 0 && leadList.size() > 0 && "Insert".equals(requestedAction)) {
          // Check for an email in a lead and email address on an existing contact, use it if one exists
          System.out.println("Here 1");
          ContactEmailAddressList emailList = (ContactEmailAddressList) ListFactory.createList(ContactEmailAddressList.class, instanceId);
          emailList.setEmailAddress(email);
          emailList.setContactId(contactId);
          emailList.buildList(connection);

          if (emailList.size() > 0) {
            emailAddress = emailList.get(0);
          }

        }

        // Example: on Update with prevEmail a@x and email b@x, the stored a@x row is found, set to
        // b@x and updated. If no a@x row exists, b@x is inserted as a new row.
        if (emailAddress.getId() == -1) {
          if (StringUtils.hasText(prevEmail) && "Update".equals(requestedAction)) {
            // Previous email, check for it
            System.out.println("Here 3");
            ContactEmailAddressList emailList = (ContactEmailAddressList) ListFactory.createList(ContactEmailAddressList.class, instanceId);
            emailList.setEmailAddress(prevEmail);
            emailList.setContactId(contactId);
            emailList.buildList(connection);

            if (emailList.size() > 0) {
              emailAddress = emailList.get(0);
            }
          }

          emailAddress.setEmail(email);
          emailAddress.setType(LookupList.getTypeId(systemStatus, connection, emailTypeString, emailType, "lookup_contactemail_types"));
          emailAddress.setContactId(contactId);
          emailAddress.setEnteredBy(defaultUserId);
          emailAddress.setModifiedBy(defaultUserId);
          emailAddress.setInstanceId(instanceId);

          // An existing row is updated only when prevEmail has text and a stored row was found.
          // Otherwise a new row is inserted, carrying the packet's entered and modified values
          // when present.
          if (StringUtils.hasText(prevEmail) && emailAddress.getId() > 0) {
            emailAddress.update(connection, defaultUserId);
          } else {
            if (entered != null) {
              emailAddress.setEntered(entered);
            }
            if (modified != null) {
              emailAddress.setModified(modified);
            }
            emailAddress.insert(connection);
          }
        }
      } else {
        // Email address removed, if it exists in the system, delete
        if (StringUtils.hasText(prevEmail) && "Update".equals(requestedAction)) {
          ContactEmailAddressList emailList = (ContactEmailAddressList) ListFactory.createList(ContactEmailAddressList.class, instanceId);
          emailList.setEmailAddress(prevEmail);
          emailList.setContactId(contactId);
          emailList.buildList(connection);

          if (emailList.size() > 0) {
            emailList.get(0).delete(connection);
          }
        }
      }

      // Address
      if (StringUtils.hasText(city) || StringUtils.hasText(state) || StringUtils.hasText(country)) {
        ContactAddress contactAddress = new ContactAddress();

        // The converted lead's address is matched by zip, city and country for this contact. If
        // any match is found, the write block below is skipped.
        if (list.size() == 0 && leadList.size() > 0 && "Insert".equals(requestedAction)) {
          // Check for an address on the converted lead, use it if one exists
          ContactAddressList addressList = new ContactAddressList();
          addressList.setContactId(contactId);
          addressList.setZipCode(zip);
          addressList.setCity(city);
          addressList.setCountry(country);
          addressList.buildList(connection);

          if (addressList.size() > 0) {
            contactAddress = addressList.get(0);
          }

        }

        if (contactAddress.getId() == -1) {
          // On Update, the old address is found with getAddressList, using whichever prev fields
          // have text.
          if ((StringUtils.hasText(prevZip) || StringUtils.hasText(prevCity) || StringUtils.hasText(prevState) || StringUtils.hasText(prevCountry))
              && "Update".equals(requestedAction)) {

            ContactAddressList addressList = getAddressList(connection, instanceId, contactId, prevStreetAddressLine1, prevStreetAddressLine2, prevStreetAddressLine3, prevZip, prevCity, prevState, prevCountry);

            if (addressList.size() > 0) {
              contactAddress = addressList.get(0);
            }
          }

          contactAddress.setStreetAddressLine1(streetAddressLine1);
          contactAddress.setStreetAddressLine2(streetAddressLine2);
          contactAddress.setStreetAddressLine3(streetAddressLine3);
          contactAddress.setCity(city);
          contactAddress.setState(state);
          contactAddress.setCountry(country);
          contactAddress.setZip(zip);
          contactAddress.setType(LookupList.getTypeId(systemStatus, connection, addressTypeString, addressType, "lookup_contactaddress_types"));
          contactAddress.setContactId(contactId);
          contactAddress.setEnteredBy(defaultUserId);
          contactAddress.setModifiedBy(defaultUserId);
          contactAddress.setInstanceId(instanceId);

          if (StringUtils.hasText(latitude) || StringUtils.hasText(longitude)) {
            contactAddress.setLatitude(latitude);
            contactAddress.setLongitude(longitude);
          }

          // A found row is updated in place. A new object is inserted with the packet's timestamps
          // when present.
          if (contactAddress.getId() > 0) {
            contactAddress.update(connection);
          } else {
            if (entered != null) {
              contactAddress.setEntered(entered);
            }
            if (modified != null) {
              contactAddress.setModified(modified);
            }
            contactAddress.insert(connection, false);
          }
        }
      } else {
        // Removal needs prev city, state or country text, so a prevZip alone does not trigger it.
        // Every address matching the prev fields for this contact is deleted, not only the first.
        if ((StringUtils.hasText(prevCity) || StringUtils.hasText(prevState) || StringUtils.hasText(prevCountry)) && "Update".equals(requestedAction)) {
          // Address removed, if it exists in the system, delete

          ContactAddressList addressList = getAddressList(connection, instanceId, contactId, prevStreetAddressLine1, prevStreetAddressLine2, prevStreetAddressLine3, prevZip, prevCity, prevState, prevCountry);

          addressList.delete(connection, false);
        }
      }

      // Phone
      if (StringUtils.hasText(phoneNumber)) {
        // Phone follows the email pattern: reuse a matching number from the converted lead on
        // Insert, else find the stored row by prevPhoneNumber on Update, else insert.
        ContactPhoneNumber contactPhone = new ContactPhoneNumber();

        if (list.size() == 0 && leadList.size() > 0 && "Insert".equals(requestedAction)) {
          // Check for an phone number in a lead and phone number address on an existing contact, use it if one exists
          ContactPhoneNumberList phoneList = (ContactPhoneNumberList) ListFactory.createList(ContactPhoneNumberList.class, instanceId);
          phoneList.setNumber(phoneNumber);
          phoneList.setContactId(contactId);
          phoneList.buildList(connection);

          if (phoneList.size() > 0) {
            contactPhone = phoneList.get(0);
          }

        }

        // Example: on Update with prevPhoneNumber 555-1 and phoneNumber 555-2, the 555-1 row is
        // rewritten to 555-2. Without a prev number, a new row is added.
        if (contactPhone.getId() == -1) {
          if (StringUtils.hasText(prevPhoneNumber) && "Update".equals(requestedAction)) {
            ContactPhoneNumberList numberList = (ContactPhoneNumberList) ListFactory.createList(ContactPhoneNumberList.class, instanceId);
            numberList.setNumber(prevPhoneNumber);
            numberList.setContactId(contactId);
            numberList.buildList(connection);

            if (numberList.size() > 0) {
              contactPhone = numberList.get(0);
            }
          }

          contactPhone.setType(LookupList.getTypeId(systemStatus, connection, phoneTypeString, phoneType, "lookup_contactphone_types"));
          contactPhone.setNumber(phoneNumber);
          contactPhone.setContactId(contactId);
          contactPhone.setEnteredBy(defaultUserId);
          contactPhone.setModifiedBy(defaultUserId);
          contactPhone.setInstanceId(instanceId);

          if (StringUtils.hasText(prevPhoneNumber) && contactPhone.getId() > 0) {
            contactPhone.update(connection, defaultUserId, false);
          } else {
            if (entered != null) {
              contactPhone.setEntered(entered);
            }
            if (modified != null) {
              contactPhone.setModified(modified);
            }
            contactPhone.insert(connection, false);
          }
        }
      } else {
        // An empty phone number on Update deletes the first stored row matching the previous
        // number for this contact.
        if (StringUtils.hasText(prevPhoneNumber) && "Update".equals(requestedAction)) {
          // Phone number removed, if it exists in the system, delete
          ContactPhoneNumberList numberList = (ContactPhoneNumberList) ListFactory.createList(ContactPhoneNumberList.class, instanceId);
          numberList.setNumber(prevPhoneNumber);
          numberList.setContactId(contactId);
          numberList.buildList(connection);

          if (numberList.size() > 0) {
            numberList.get(0).delete(connection, false);
          }

        }
      }

      // Fax
      if (StringUtils.hasText(faxNumber)) {
        // Fax is stored as a ContactPhoneNumber and resolves its type through the same phone type
        // lookup table. Lookups here match on number and contact id only, not on type.
        ContactPhoneNumber contactFax = new ContactPhoneNumber();

        if (list.size() == 0 && leadList.size() > 0 && "Insert".equals(requestedAction)) {
          // Check for an phone number in a lead and phone number address on an existing contact, use it if one exists
          ContactPhoneNumberList faxList = (ContactPhoneNumberList) ListFactory.createList(ContactPhoneNumberList.class, instanceId);
          faxList.setNumber(faxNumber);
          faxList.setContactId(contactId);
          faxList.buildList(connection);

          if (faxList.size() > 0) {
            contactFax = faxList.get(0);
          }

        }

        if (contactFax.getId() == -1) {
          if (StringUtils.hasText(prevFaxNumber) && "Update".equals(requestedAction)) {
            ContactPhoneNumberList faxList = (ContactPhoneNumberList) ListFactory.createList(ContactPhoneNumberList.class, instanceId);
            faxList.setNumber(prevFaxNumber);
            faxList.setContactId(contactId);
            faxList.buildList(connection);

            if (faxList.size() > 0) {
              contactFax = faxList.get(0);
            }

          }

          contactFax.setType(LookupList.getTypeId(systemStatus, connection, faxTypeString, faxType, "lookup_contactphone_types"));
          contactFax.setNumber(faxNumber);
          contactFax.setContactId(contactId);
          contactFax.setEnteredBy(defaultUserId);
          contactFax.setModifiedBy(defaultUserId);
          contactFax.setInstanceId(instanceId);

          // As with phone, an existing fax row is updated only when prevFaxNumber has text and a
          // stored row was found.
          if (StringUtils.hasText(prevFaxNumber) && contactFax.getId() > 0) {
            contactFax.update(connection, defaultUserId, false);
          } else {
            if (entered != null) {
              contactFax.setEntered(entered);
            }
            if (modified != null) {
              contactFax.setModified(modified);
            }
            contactFax.insert(connection, false);
          }
        }
      } else {
        // An empty fax number on Update deletes the first stored row matching the previous fax
        // number.
        if (StringUtils.hasText(prevFaxNumber) && "Update".equals(requestedAction)) {
          // Fax number removed, if it exists in the system, delete
          ContactPhoneNumberList faxList = (ContactPhoneNumberList) ListFactory.createList(ContactPhoneNumberList.class, instanceId);
          faxList.setNumber(prevFaxNumber);
          faxList.setContactId(contactId);
          faxList.buildList(connection);

          if (faxList.size() > 0) {
            faxList.get(0).delete(connection, false);
          }
        }
      }

      // Social networking name

      // Not stored when the contact is being updated
      if (StringUtils.hasText(socialNetworkName) && !("Update".equals(requestedAction))) {
        // For each non-Update call with a name, a new social network row is inserted without
        // checking whether one already exists.
        ContactSocialNetworkName contactSocialNetworkName = new ContactSocialNetworkName();
        contactSocialNetworkName.setSocialNetworkName(socialNetworkName);
        contactSocialNetworkName.setSocialNetworkNameType(LookupList.getTypeId(systemStatus, connection, socialNetworkTypeString, socialNetworkType, "lookup_socialnetwork_types"));
        contactSocialNetworkName.setContactId(contactId);
        contactSocialNetworkName.setEnteredBy(defaultUserId);
        contactSocialNetworkName.setModifiedBy(defaultUserId);
        contactSocialNetworkName.setInstanceId(instanceId);
        if (entered != null) {
          contactSocialNetworkName.setEntered(entered);
        }
        if (modified != null) {
          contactSocialNetworkName.setModified(modified);
        }
        contactSocialNetworkName.insert(connection);
      }
      // Runs after all child records are written so the derived data reflects them. The contact is
      // then reloaded, so the index event carries the final saved state.
      ContactUtils.populateContactData(connection, contactId, instanceId);

      Contact contact = ContactUtils.loadContact(contactId, instanceId);
      try {
        if (scheduler != null) {
          // The save path queues the event with a different code than the delete path, on the same
          // IndexArray and indexer job.
          IndexEvent event = new IndexEvent(contact, 1, packetContext.getConnectionElement().getInstanceId());
          ((Vector) scheduler.getContext().get("IndexArray")).add(event);
          scheduler.triggerJob(JobKey.jobKey("indexer", "DEFAULT"));
        }
      } catch (Exception e) {
        e.printStackTrace(System.out);
      }

    }

    return true;
  }

  /**
   * Only fields with text become filters, so empty prev values do not narrow the search. For
   * example, prevCity "Oslo" with all other fields empty returns every address of this contact
   * whose city is Oslo. The list is returned already built from the connection.
   */
  private ContactAddressList getAddressList(Connection connection, int instanceId, int contactId, String addressLine1, String addressLine2, String addressLine3, String zipCode,
                                            String city, String state, String country) throws SQLException {
    ContactAddressList addressList = (ContactAddressList) ListFactory.createList(ContactAddressList.class, instanceId);
    addressList.setContactId(contactId);

    if (StringUtils.hasText(addressLine1)) addressList.setAddressLine1(addressLine1);
    if (StringUtils.hasText(addressLine2)) addressList.setAddressLine2(addressLine2);
    if (StringUtils.hasText(addressLine3)) addressList.setAddressLine3(addressLine3);
    if (StringUtils.hasText(zipCode)) addressList.setZipCode(zipCode);
    if (StringUtils.hasText(city)) addressList.setCity(city);
    if (StringUtils.hasText(state)) addressList.setState(state);
    if (StringUtils.hasText(country)) addressList.setCountry(country);

    addressList.buildList(connection);
    return addressList;
  }

  /**
   * Always reports false for any item.
   */
  public boolean status(TransactionItem item, Connection connection) throws SQLException {
    return false;
  }
}
