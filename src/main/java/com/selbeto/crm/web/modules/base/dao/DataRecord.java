package com.selbeto.crm.web.modules.base.dao;

import com.selbeto.commons.db.DatabaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One row of a table whose primary key is the identity column id. Its other columns are kept by
 * name; insert writes the columns that were set, so the table's defaults fill the rest.
 */
public class DataRecord {

  final String table;
  protected int id = -1;
  private final Map<String, Object> values = new LinkedHashMap<>();

  public DataRecord(String table) {
    this.table = table;
  }

  public int getId() {
    return id;
  }

  public void setId(int id) { this.id = id; }

  public Object get(String column) {
    return values.get(column);
  }

  public void set(String column, Object value) { values.put(column, value); }

  public void setInstanceId(int instanceId) { set("instance_id", instanceId); }

  public void setEnteredBy(int enteredBy) { set("entered_by", enteredBy); }

  public void setModifiedBy(int modifiedBy) { set("modified_by", modifiedBy); }

  /**
   * Takes yyyy-mm-dd hh:mm:ss.
   */
  public void setEntered(String entered) { set("entered", Timestamp.valueOf(entered)); }

  public void setModified(String modified) { set("modified", Timestamp.valueOf(modified)); }

  public Timestamp getEntered() {
    return (Timestamp) get("entered");
  }

  public Timestamp getModified() {
    return (Timestamp) get("modified");
  }

  /**
   * Inserts the row and sets its id.
   */
  public boolean insert(Connection db) throws SQLException {
    String sql = "INSERT INTO " + table + " (" + String.join(", ", values.keySet()) + ") VALUES ("
        + String.join(", ", Collections.nCopies(values.size(), "?")) + ")";
    try (PreparedStatement pst = db.prepareStatement(sql, Statement.RETURN_GENERATED_KEYS)) {
      int i = 0;
      for (Object value : values.values()) {
        pst.setObject(++i, value);
      }
      pst.executeUpdate();
      try (ResultSet rs = pst.getGeneratedKeys()) {
        rs.next();
        id = rs.getInt(1);
      }
    }
    return true;
  }

  /**
   * Writes every column back to the row with this id, modified now.
   */
  public boolean update(Connection db) throws SQLException {
    set("modified", new Timestamp(System.currentTimeMillis()));
    List<Object> params = new ArrayList<>(values.values());
    params.add(id);
    return DatabaseUtils.execute(db, "UPDATE " + table + " SET " + String.join(" = ?, ", values.keySet()) + " = ? WHERE id = ?", params.toArray()) == 1;
  }

  /**
   * Updates the row as changed by that user.
   */
  public boolean update(Connection db, int modifiedBy) throws SQLException {
    setModifiedBy(modifiedBy);
    return update(db);
  }

  /**
   * Deletes the row; the schema's cascades delete the rows that belong to it.
   */
  public boolean delete(Connection db) throws SQLException {
    return DatabaseUtils.execute(db, "DELETE FROM " + table + " WHERE id = ?", id) == 1;
  }

  void read(ResultSet rs) throws SQLException {
    ResultSetMetaData meta = rs.getMetaData();
    for (int i = 1; i <= meta.getColumnCount(); i++) {
      set(meta.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
    }
    id = (Integer) values.remove("id");
  }

  @Override
  public String toString() {
    return table + " " + id;
  }
}
