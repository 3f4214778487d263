/*
 * Applies an account record sent in a transaction item to the tenant's organization data, choosing
 * its path by requestedAction. Delete removes the organization only when exactly one matches the
 * connect unique id. Update writes onto the first match. Any other value inserts a new
 * organization unless one already matches. After the organization row is written, its email,
 * address, phone and fax are each inserted, updated or deleted by comparing the sent value with
 * its prev* counterpart. The stored organization is then reloaded and queued for the indexer job
 * through the IndexArray Vector in the scheduler context. For Insert, an optional relationship to
 * the user's contact is added. Each path that completes returns true.
 */
package com.selbeto.crm.web.modules.tenants.services;

import com.selbeto.commons.text.StringUtils;
import com.selbeto.crm.indexer.IndexEvent;
import com.selbeto.crm.web.controller.beans.SystemStatus;
import com.selbeto.crm.web.controller.utils.ListFactory;
import com.selbeto.crm.web.modules.accounts.dao.Organization;
import com.selbeto.crm.web.modules.accounts.dao.OrganizationAddress;
import com.selbeto.crm.web.modules.accounts.dao.OrganizationAddressList;
import com.selbeto.crm.web.modules.accounts.dao.OrganizationEmailAddress;
import com.selbeto.crm.web.modules.accounts.dao.OrganizationEmailAddressList;
import com.selbeto.crm.web.modules.accounts.dao.OrganizationList;
import com.selbeto.crm.web.modules.accounts.dao.OrganizationPhoneNumber;
import com.selbeto.crm.web.modules.accounts.dao.OrganizationPhoneNumberList;
import com.selbeto.crm.web.modules.accounts.utils.OrganizationUtils;
import com.selbeto.crm.web.modules.admin.dao.UserList;
import com.selbeto.crm.web.modules.api.beans.PacketContext;
import com.selbeto.crm.web.modules.api.beans.TransactionItem;
import com.selbeto.crm.web.modules.api.services.CustomActionHandler;
import com.selbeto.crm.web.modules.concourseconnect.utils.ConnectUtils;
import com.selbeto.crm.web.modules.contacts.dao.Contact;
import com.selbeto.crm.web.modules.contacts.dao.ContactList;
import com.selbeto.crm.web.modules.relationships.dao.Relationship;
import com.selbeto.crm.web.modules.tenants.dao.ConnectInstanceList;
import com.selbeto.crm.web.utils.LookupList;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Vector;

import javax.servlet.ServletContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.JobKey;
import org.quartz.Scheduler;

public class SaveAccountService implements CustomActionHandler {

  private static Log LOG = LogFactory.getLog(SaveAccountService.class);
  /**
   * The platform file separator, used to end the tenant file library path handed to the delete.
   */
  public static final String fs = System.getProperty("file.separator");

  @Override
  public boolean process(TransactionItem tItem, Connection db) throws Exception {
    PacketContext packetContext = tItem.getPacketContext();
    // instanceId from the connection element is passed to the lists built through ListFactory and
    // set on the rows written below.
    int instanceId = packetContext.getConnectionElement().getInstanceId();
    SystemStatus systemStatus = packetContext.getSystemStatus();
    ServletContext context = packetContext.getActionContext().getServletContext();
    // The Quartz scheduler is read from a servlet context attribute and is needed at the end of
    // both the delete path and the save path, to queue index events.
    Scheduler scheduler = (Scheduler) context.getAttribute("Scheduler");

    // Retrieve data from transaction item
    HashMap accountData = (HashMap) tItem.getObject();

    // Every field is read as a String. An absent key gives null, and a value of another type
    // throws ClassCastException right here, before anything is written.
    String accountName = (String) accountData.get("accountName");
    String accountType = (String) accountData.get("accountType");
    String accountTypeString = (String) accountData.get("accountTypeString");
    String notes = (String) accountData.get("notes");
    String keywords = (String) accountData.get("keywords");
    String webPage = (String) accountData.get("webPage");
    String profileId = (String) accountData.get("profileId");
    String stageId = (String) accountData.get("stageId");
    String stageString = (String) accountData.get("stageString");
    String claimStatusString = (String) accountData.get("claimStatusString");
    String claimedByUniqueId = (String) accountData.get("claimedByUniqueId");
    String connectUniqueId = (String) accountData.get("profileUniqueId");
    String userUniqueId = (String) accountData.get("userUniqueId");
    String userRoleId = (String) accountData.get("userRoleId");
    // Only the exact, case-sensitive values "Delete", "Update" and "Insert" are compared below.
    // Any other value, null included, follows the insert path but skips the Insert-only account
    // type and relationship steps.
    String requestedAction = (String) accountData.get("requestedAction");
    String accountSource = (String) accountData.get("accountSource");
    String accountSourceString = (String) accountData.get("accountSourceString");
    String connectInstanceId = (String) accountData.get("connectInstanceId");
    String connectInstanceInfo = (String) accountData.get("connectInstanceInfo");

    String entered = (String) accountData.get("entered");
    String modified = (String) accountData.get("modified");

    String email = (String) accountData.get("email");
    String emailType = (String) accountData.get("emailType");
    String emailTypeString = (String) accountData.get("emailTypeString");
    // Each prev* value names the row currently stored, so it can be found and then updated or
    // deleted. It is matched against the database, not against the new value.
    String prevEmail = (String) accountData.get("prevEmail");

    String phoneNumber = (String) accountData.get("phoneNumber");
    String phoneType = (String) accountData.get("phoneType");
    String phoneTypeString = (String) accountData.get("phoneTypeString");
    String prevPhoneNumber = (String) accountData.get("prevPhoneNumber");

    String faxNumber = (String) accountData.get("faxNumber");
    String faxType = (String) accountData.get("faxType");
    String faxTypeString = (String) accountData.get("faxTypeString");
    String prevFaxNumber = (String) accountData.get("prevFaxNumber");

    String streetAddressLine1 = (String) accountData.get("streetAddressLine1");
    String streetAddressLine2 = (String) accountData.get("streetAddressLine2");
    String streetAddressLine3 = (String) accountData.get("streetAddressLine3");
    String city = (String) accountData.get("city");
    String state = (String) accountData.get("state");
    String country = (String) accountData.get("country");
    String zip = (String) accountData.get("zip");
    String addressType = (String) accountData.get("addressType");
    String addressTypeString = (String) accountData.get("addressTypeString");
    String latitude = (String) accountData.get("latitude");
    String longitude = (String) accountData.get("longitude");

    // Only prevCity, prevState and prevCountry decide whether existing addresses are replaced or
    // removed. The other prev address fields are read but never compared.
    String prevStreetAddressLine1 = (String) accountData.get("prevStreetAddressLine1");
    String prevStreetAddressLine2 = (String) accountData.get("prevStreetAddressLine2");
    String prevStreetAddressLine3 = (String) accountData.get("prevStreetAddressLine3");
    String prevCity = (String) accountData.get("prevCity");
    String prevState = (String) accountData.get("prevState");
    String prevCountry = (String) accountData.get("prevCountry");
    String prevZip = (String) accountData.get("prevZip");
    String prevLatitude = (String) accountData.get("prevLatitude");
    String prevLongitude = (String) accountData.get("prevLongitude");

    // getting the connectInstance id
    LOG.debug("Requested action: " + requestedAction);
    ConnectInstanceList connectInstanceList = (ConnectInstanceList) ListFactory.createList(ConnectInstanceList.class, instanceId);
    connectInstanceList.buildList(db);
    // The connect instance is resolved to a numeric id from the sent id and info strings, and that
    // int is stored on the organization.
    int connectInstanceId_int = connectInstanceList.getTypeId(connectInstanceId, connectInstanceInfo);

    Organization newOrganization = new Organization();
    // oldOrganization stays a blank bean unless an Update finds a match. Only the update hook uses
    // it.
    Organization oldOrganization = new Organization();
    OrganizationList organizationList = (OrganizationList) ListFactory.createList(OrganizationList.class, instanceId);
    // checking the presence of the organization with the same connectUniqueId
    organizationList.setConnectUniqueId(connectUniqueId);
    organizationList.buildList(db);
    if ("Delete".equals(requestedAction) || "Update".equals(requestedAction)) {
      if ("Delete".equals(requestedAction)) {
        // Delete organization based on listId
        if (organizationList.size() == 1) {
          // Get the organization to delete
          Organization orgToDelete = organizationList.get(0);
          // The base path is FILELIBRARY, the instance id and fs, e.g. "/data/files/" and 7 give
          // "/data/files/7" plus the separator. It is given to delete together with the
          // connection.
          String basePath = packetContext.getApplicationPrefs().get("FILELIBRARY") + instanceId + fs;
          // Delete the item now
          orgToDelete.delete(db, basePath);
          // Fire hook as "deleted"
          LOG.debug("Delete Hook for organization: " + orgToDelete.getId()+" - "+orgToDelete.getName());
          // The hook receives 3 with the deleted organization as the old value and null as the
          // new. The insert call below passes 1 with null and the new value, and the update call
          // passes 2 with old and new.
          packetContext.getSystemStatus().processHook(packetContext.getActionContext(), 3, orgToDelete, null, packetContext.getConnectionPool(), packetContext.getConnectionElement());

          /* Index API: Triggering the deleteindex*/
          LOG.debug("Deleting organization: " + orgToDelete.getId()+" - "+orgToDelete.getName());
          // The event wraps the in-memory organization with 2. The save path below instead uses 1
          // and a freshly loaded organization.
          IndexEvent organizationIndexEvent = new IndexEvent(orgToDelete, 2, instanceId);
          ((Vector<IndexEvent>) scheduler.getContext().get("IndexArray")).add(organizationIndexEvent);
          scheduler.triggerJob(JobKey.jobKey("indexer", "DEFAULT"));
        }
        // Delete returns here whether or not a row was removed. With zero or several matches
        // nothing is deleted, hooked or indexed, and none of the child-record steps below run.
        return true;
      } else if ("Update".equals(requestedAction)) {
        if (organizationList.size() > 0) {
          // Only the first match is taken when several organizations share the connect unique id.
          newOrganization = organizationList.get(0);
          // The hook's old organization is read apart, so the changes below leave it as stored.
          OrganizationUtils.populateOrganizationData(db, newOrganization.getOrgId(), instanceId);
          oldOrganization = OrganizationUtils.loadOrganization(newOrganization.getOrgId(), instanceId);
        }
      }
    } else {
      // This is the case where "Insert" or any other requestedAction apart
      // from "Delete" and "Update" is requested
      if(organizationList.size() >0) {
        // Any action other than Delete or Update, Insert included, stops here without changes when
        // an organization with this connect unique id exists. A repeated insert therefore just
        // returns true.
        return true;
      }
    }

    // The instance's default user is recorded as owner and modifier of the organization, and as
    // creator and modifier of the child rows and relationship below.
    int defaultUserId = UserList.retrieveInstanceDefaultUser(db, instanceId);
    LOG.debug("Default userId: " + defaultUserId);
    // build the organization bean
    newOrganization.setName(accountName);
    newOrganization.setModifiedBy(defaultUserId);
    // LookupList.getTypeId takes a display string, then an id string, then the lookup table name.
    // Claim status passes null for the id, so only its string is offered.
    newOrganization.setStageId(LookupList.getTypeId(systemStatus, db, stageString, stageId, "lookup_account_stage"));
    newOrganization.setClaimStatus(LookupList.getTypeId(systemStatus, db, claimStatusString, null, "lookup_claim_status"));
    newOrganization.setUrl(webPage);
    newOrganization.setNotes(notes);
    newOrganization.setCustom1(profileId);
    newOrganization.setInstanceId(instanceId);
    newOrganization.setOwnerId(defaultUserId);
    newOrganization.setConnectUniqueId(connectUniqueId);
    newOrganization.setConnectInstanceId(connectInstanceId_int);
    newOrganization.setSource(LookupList.getTypeId(systemStatus, db, accountSourceString, accountSource, "lookup_contact_source"));
    // claimedby is set only when a contact outside account contacts carries claimedByUniqueId.
    // Otherwise the bean's claimedby is left as it was.
    if (StringUtils.hasText(claimedByUniqueId)) {
      ContactList proContactList = (ContactList) ListFactory.createList(ContactList.class, instanceId);
      proContactList.setEmployeesOnly(0);
      proContactList.setExcludeAccountContacts(true);
      proContactList.setConnectUniqueId(claimedByUniqueId);
      proContactList.buildList(db);

      // If it is present in Contacts list set that
      if (proContactList.size() > 0) {
        // The first matching contact wins if several share claimedByUniqueId.
        newOrganization.setClaimedby(proContactList.get(0).getId());
      }
    }
    // Update writes the changed bean and gives the hook the separately loaded oldOrganization.
    // Every other action inserts instead, with the sent entered and modified strings applied only
    // when present.
    if ("Update".equals(requestedAction)) {
      newOrganization.update(db);
      LOG.debug("Update Hook for organization: " + newOrganization.getId()+" - "+newOrganization.getName());
      packetContext.getSystemStatus().processHook(packetContext.getActionContext(), 2, oldOrganization, newOrganization, packetContext.getConnectionPool(), packetContext.getConnectionElement());
    } else {
      newOrganization.setEnteredBy(defaultUserId);
      if (entered != null) {
        newOrganization.setEntered(entered);
      }
      if (modified != null) {
        newOrganization.setModified(modified);
      }
      newOrganization.insert(db);
      LOG.debug("Insert Hook for organization: " + newOrganization.getId()+" - "+newOrganization.getName());
      packetContext.getSystemStatus().processHook(packetContext.getActionContext(), 1, null, newOrganization, packetContext.getConnectionPool(), packetContext.getConnectionElement());
    }
    // orgId is taken after the write, and the child rows below are tied to it.
    int orgId = newOrganization.getId();

    // The account type is added only on Insert, and only when a type id or type string was sent.
    // 10 is passed through as is. When entered was sent, the bean's entered and modified values go
    // along too.
    if ((StringUtils.hasText(accountType) || StringUtils.hasText(accountTypeString)) && "Insert".equals(requestedAction)) {
      // Property type
      int property_id = LookupList.getTypeId(systemStatus, db, accountTypeString, accountType, "lookup_account_types");
      if (entered == null) {
        newOrganization.insertType(db, property_id, 10);
      } else {
        newOrganization.insertType(db, property_id, 10, newOrganization.getEntered(), newOrganization.getModified());
      }
    }

    // Email, phone and fax share one pattern. With a new value, the row matching the previous
    // value for this organization is updated if found, or else a new row is inserted. With only a
    // previous value, that row is deleted. With neither, nothing changes. E.g. prevEmail "a@x"
    // found as row 12, with email "b@x", rewrites row 12 to "b@x".
    if (StringUtils.hasText(email)) {
      OrganizationEmailAddress ContactEmail = new OrganizationEmailAddress();
      if (StringUtils.hasText(prevEmail)) {
        OrganizationEmailAddressList emailList = (OrganizationEmailAddressList) ListFactory.createList(OrganizationEmailAddressList.class, instanceId);
        emailList.setEmailAddress(prevEmail);
        emailList.setOrgId(newOrganization.getId());
        emailList.buildList(db);
        if (emailList.size() > 0) {
          ContactEmail = emailList.get(0);
        }
      }
      ContactEmail.setEmail(email);
      ContactEmail.setType(LookupList.getTypeId(systemStatus, db, emailTypeString, emailType, "lookup_orgemail_types"));
      ContactEmail.setOrgId(orgId);
      ContactEmail.setEnteredBy(defaultUserId);
      ContactEmail.setModifiedBy(defaultUserId);
      ContactEmail.setInstanceId(instanceId);
      // The update path needs both a prevEmail and a positive id on the bean. A prevEmail that
      // matched nothing leaves the fresh bean from above, which goes to the insert path when its
      // id is not above zero.
      if (StringUtils.hasText(prevEmail) && ContactEmail.getId() > 0) {
        ContactEmail.update(db, defaultUserId);
      } else {
        if (entered != null) {
          ContactEmail.setEntered(entered);
        }
        if (modified != null) {
          ContactEmail.setModified(modified);
        }
        ContactEmail.insert(db);
      }
    } else if (StringUtils.hasText(prevEmail)) {
      OrganizationEmailAddress ContactEmail = null;
      OrganizationEmailAddressList emailList = (OrganizationEmailAddressList) ListFactory.createList(OrganizationEmailAddressList.class, instanceId);
      emailList.setEmailAddress(prevEmail);
      emailList.setOrgId(newOrganization.getId());
      emailList.buildList(db);
      // Only the first row matching prevEmail is removed if several match.
      if (emailList.size() > 0) {
        ContactEmail = emailList.get(0);
        ContactEmail.delete(db);
      }
    }

    // The address is handled unlike email and phone. When any previous city, state or country was
    // sent, the organization's address list is built by orgId and deleted before the new address
    // is inserted. Street lines, zip or type on their own never trigger a write.
    if (StringUtils.hasText(city) || StringUtils.hasText(state) || StringUtils.hasText(country)) {
      OrganizationAddress contactAddress = new OrganizationAddress();
      if ((StringUtils.hasText(prevCity) || StringUtils.hasText(prevState) || StringUtils.hasText(prevCountry))) {
        OrganizationAddressList organizationAddressList = new OrganizationAddressList();
        organizationAddressList.setOrgId(orgId);
        organizationAddressList.buildList(db);
        organizationAddressList.delete(db, false);
      }
      contactAddress.setStreetAddressLine1(streetAddressLine1);
      contactAddress.setStreetAddressLine2(streetAddressLine2);
      contactAddress.setStreetAddressLine3(streetAddressLine3);
      contactAddress.setCity(city);
      contactAddress.setState(state);
      contactAddress.setCountry(country);
      contactAddress.setZip(zip);
      contactAddress.setType(LookupList.getTypeId(systemStatus, db, addressTypeString, addressType, "lookup_orgaddress_types"));
      contactAddress.setOrgId(orgId);
      contactAddress.setEnteredBy(defaultUserId);
      contactAddress.setModifiedBy(defaultUserId);
      contactAddress.setInstanceId(instanceId);
      // Latitude and longitude are set together when either has text, so one of the pair may be
      // stored empty or null.
      if (StringUtils.hasText(latitude) || StringUtils.hasText(longitude)) {
        contactAddress.setLatitude(latitude);
        contactAddress.setLongitude(longitude);
      }
      if (entered != null) {
        contactAddress.setEntered(entered);
      }
      if (modified != null) {
        contactAddress.setModified(modified);
      }
      contactAddress.insert(db, false);
    } else if (StringUtils.hasText(prevCity) || StringUtils.hasText(prevState) || StringUtils.hasText(prevCountry)) {
      OrganizationAddressList organizationAddressList = new OrganizationAddressList();
      organizationAddressList.setOrgId(orgId);
      organizationAddressList.buildList(db);
      organizationAddressList.delete(db, false);
    }

    // Phone and fax both use OrganizationPhoneNumber rows and the lookup_orgphone_types table.
    // Each is found by its previous number and the organization id, and deletes and updates pass
    // false as their last argument.
    if (StringUtils.hasText(phoneNumber)) {
      OrganizationPhoneNumber contactPhone = new OrganizationPhoneNumber();
      if (StringUtils.hasText(prevPhoneNumber)) {
        OrganizationPhoneNumberList phoneList = (OrganizationPhoneNumberList) ListFactory.createList(OrganizationPhoneNumberList.class, instanceId);
        phoneList.setNumber(prevPhoneNumber);
        phoneList.setOrgId(newOrganization.getId());
        phoneList.buildList(db);
        if (phoneList.size() > 0) {
          contactPhone = phoneList.get(0);
        }
      }
      contactPhone.setType(LookupList.getTypeId(systemStatus, db, phoneTypeString, phoneType, "lookup_orgphone_types"));
      contactPhone.setNumber(phoneNumber);
      contactPhone.setOrgId(orgId);
      contactPhone.setEnteredBy(defaultUserId);
      contactPhone.setModifiedBy(defaultUserId);
      contactPhone.setInstanceId(instanceId);
      // As with email, only a row actually loaded from the list, with a positive id, is updated.
      // Otherwise a new phone row is inserted.
      if (StringUtils.hasText(prevPhoneNumber) && contactPhone.getId() > 0) {
        contactPhone.update(db, defaultUserId, false);
      } else {
        if (entered != null) {
          contactPhone.setEntered(entered);
        }
        if (modified != null) {
          contactPhone.setModified(modified);
        }
        contactPhone.insert(db, false);
      }
    } else if (StringUtils.hasText(prevPhoneNumber)) {
      OrganizationPhoneNumber contactPhone = null;
      OrganizationPhoneNumberList phoneList = (OrganizationPhoneNumberList) ListFactory.createList(OrganizationPhoneNumberList.class, instanceId);
      phoneList.setNumber(prevPhoneNumber);
      phoneList.setOrgId(newOrganization.getId());
      phoneList.buildList(db);
      // Only the first row holding prevPhoneNumber for this organization is deleted.
      if (phoneList.size() > 0) {
        contactPhone = phoneList.get(0);
        contactPhone.delete(db, false);
      }
    }

    if (StringUtils.hasText(faxNumber)) {
      OrganizationPhoneNumber contactFax = new OrganizationPhoneNumber();
      if (StringUtils.hasText(prevFaxNumber)) {
        OrganizationPhoneNumberList phoneList = (OrganizationPhoneNumberList) ListFactory.createList(OrganizationPhoneNumberList.class, instanceId);
        phoneList.setNumber(prevFaxNumber);
        phoneList.setOrgId(newOrganization.getId());
        phoneList.buildList(db);
        if (phoneList.size() > 0) {
          contactFax = phoneList.get(0);
        }
      }
      contactFax.setType(LookupList.getTypeId(systemStatus, db, faxTypeString, faxType, "lookup_orgphone_types"));
      contactFax.setNumber(faxNumber);
      contactFax.setOrgId(orgId);
      contactFax.setEnteredBy(defaultUserId);
      contactFax.setModifiedBy(defaultUserId);
      contactFax.setInstanceId(instanceId);
      // The same update-or-insert choice as for phone, keyed on prevFaxNumber.
      if (StringUtils.hasText(prevFaxNumber) && contactFax.getId() > 0) {
        contactFax.update(db, defaultUserId, false);
      } else {
        if (entered != null) {
          contactFax.setEntered(entered);
        }
        if (modified != null) {
          contactFax.setModified(modified);
        }
        contactFax.insert(db, false);
      }
    } else if (StringUtils.hasText(prevFaxNumber)) {
      OrganizationPhoneNumber contactFax = null;
      OrganizationPhoneNumberList phoneList = (OrganizationPhoneNumberList) ListFactory.createList(OrganizationPhoneNumberList.class, instanceId);
      phoneList.setNumber(prevFaxNumber);
      phoneList.setOrgId(newOrganization.getId());
      phoneList.buildList(db);
      // Only the first row holding prevFaxNumber for this organization is deleted.
      if (phoneList.size() > 0) {
        contactFax = phoneList.get(0);
        contactFax.delete(db, false);
      }
    }

    // The organization is reloaded by orgId after all child writes, and the reloaded copy, not
    // newOrganization, goes into the index event.
    OrganizationUtils.populateOrganizationData(db, newOrganization.getOrgId(), instanceId);
    Organization orgForIndexing = OrganizationUtils.loadOrganization(newOrganization.getOrgId(), instanceId);
    LOG.debug("Indexing organization: " + orgForIndexing.getId() + " - " + orgForIndexing.getName());
    IndexEvent organizationIndexEvent = new IndexEvent(orgForIndexing, 1, instanceId);
    ((Vector<IndexEvent>) scheduler.getContext().get("IndexArray")).add(organizationIndexEvent);
    scheduler.triggerJob(JobKey.jobKey("indexer", "DEFAULT"));

    // The relationship is made only for Insert with a userRoleId. A non-numeric role id makes
    // Integer.parseInt throw NumberFormatException after the organization and its details have
    // been written on this connection.
    if(StringUtils.hasText(userRoleId) && "Insert".equals(requestedAction)) {
      //inserting the organization - user or entity relationship
      //get the concourse userUniqueId and get the corresponding connectEntity from that
      // Contact fetching
      ContactList contactList = (ContactList) ListFactory.createList(ContactList.class, instanceId);
      contactList.setEmployeesOnly(0);
      contactList.setExcludeAccountContacts(true);
      contactList.setConnectUniqueId(userUniqueId);
      // The user is looked up the same way as the claiming contact above, by connect unique id
      // among contacts that are not account contacts.
      contactList.buildList(db);

      // If it is present in Contacts list set that
      if (contactList.size() > 0) {
        Contact user = contactList.get(0);
        // The role id and the same two category ids set below pick the relationship type. The
        // organization is the from side and the user's contact the to side.
        int relationshipType = ConnectUtils.getRelationshipTypeFromUserLevel(db,Integer.parseInt(userRoleId),42420034, 41620091,instanceId);
        Relationship relationship = new Relationship();
        //set the properties of the relationship
        relationship.setCategoryIdMapsFrom(42420034);
        relationship.setCategoryIdMapsTo(41620091);
        relationship.setObjectIdMapsFrom(orgId);
        relationship.setObjectIdMapsTo(user.getId());
        relationship.setTypeId(relationshipType);
        relationship.setInstanceId(instanceId);
        relationship.setEnteredBy(defaultUserId);
        relationship.setModifiedBy(defaultUserId);
        // entered and modified are copied only when sent; otherwise the relationship keeps
        // whatever values the bean already had.
        if(entered != null) relationship.setEntered(entered);
        if(modified != null) relationship.setModified(modified);

        // insert the relationship
        relationship.insert(db);
        // fire the hook
        tItem.getPacketContext().getObjectHookManager().process(tItem.getPacketContext(), 1,null,relationship);
      }
    }
    return true;
  }

  @Override
  public boolean status(TransactionItem tItem, Connection db) throws SQLException {
    // Status always reports false and consults neither the item nor the connection.
    return false;
  }
}
