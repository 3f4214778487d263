package com.selbeto.crm.web.modules.accounts.dao;

import com.selbeto.commons.db.DatabaseUtils;
import com.selbeto.crm.web.modules.base.dao.DetailedRecord;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * An organization (account) of an instance, with its email addresses, phone numbers and
 * addresses once populated.
 */
public class Organization extends DetailedRecord {

  public Organization() {
    super("organization", "org_id", new OrganizationEmailAddressList(), new OrganizationPhoneNumberList(), new OrganizationAddressList());
  }

  public int getOrgId() {
    return id;
  }

  @Override
  public String getName() {
    return (String) get("name");
  }

  public void setName(String name) { set("name", name); }

  public void setStageId(int stageId) { set("stage_id", stageId); }

  public void setClaimStatus(int claimStatus) { set("claim_status", claimStatus); }

  public void setUrl(String url) { set("url", url); }

  public void setNotes(String notes) { set("notes", notes); }

  public void setCustom1(String custom1) { set("custom1", custom1); }

  public void setOwnerId(int ownerId) { set("owner", ownerId); }

  public void setClaimedby(int claimedBy) { set("claimed_by", claimedBy); }

  /**
   * Deletes the organization with its type, email, phone and address rows. This code keeps no
   * file for an organization, so basePath is not used.
   */
  public boolean delete(Connection db, String basePath) throws SQLException {
    return delete(db);
  }

  public void insertType(Connection db, int typeId, int level) throws SQLException {
    Timestamp now = new Timestamp(System.currentTimeMillis());
    insertType(db, typeId, level, now, now);
  }

  /**
   * Gives the organization the account type at the level.
   */
  public void insertType(Connection db, int typeId, int level, Timestamp entered, Timestamp modified) throws SQLException {
    DatabaseUtils.execute(db, "INSERT INTO organization_type_levels (org_id, type_id, level, entered, modified) VALUES (?, ?, ?, ?, ?)",
        id, typeId, level, entered, modified);
  }
}
