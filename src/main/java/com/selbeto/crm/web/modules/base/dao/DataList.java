package com.selbeto.crm.web.modules.base.dao;

import com.selbeto.commons.db.DatabaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;

/**
 * The rows of one table that match the filters set, in id order. A filter whose value is left
 * null is not applied.
 */
public class DataList<T extends DataRecord> extends ArrayList<T> {

  private final Supplier<T> maker;
  private final StringBuilder where = new StringBuilder();
  private final List<Object> params = new ArrayList<>();

  public DataList(Supplier<T> maker) {
    this.maker = maker;
  }

  public void setInstanceId(int instanceId) { filter("instance_id = ?", instanceId); }

  /**
   * Adds the clause, with its ? taking the values, unless a value is null.
   */
  protected void filter(String clause, Object... values) {
    if (!Arrays.asList(values).contains(null)) {
      where.append(" AND ").append(clause);
      params.addAll(Arrays.asList(values));
    }
  }

  public void buildList(Connection db) throws SQLException {
    String sql = "SELECT * FROM " + maker.get().table + " WHERE 1 = 1" + where + " ORDER BY id";
    try (PreparedStatement pst = DatabaseUtils.prepare(db, sql, params.toArray()); ResultSet rs = pst.executeQuery()) {
      while (rs.next()) {
        T record = maker.get();
        record.read(rs);
        add(record);
      }
    }
  }
}
