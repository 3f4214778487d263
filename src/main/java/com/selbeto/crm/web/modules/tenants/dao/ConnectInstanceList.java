package com.selbeto.crm.web.modules.tenants.dao;

import com.selbeto.crm.web.modules.base.dao.DataList;
import com.selbeto.crm.web.modules.base.dao.DataRecord;

/**
 * The connect instances of an instance: the outside sites its profiles come from.
 */
public class ConnectInstanceList extends DataList<DataRecord> {

  public ConnectInstanceList() {
    super(() -> new DataRecord("connect_instance"));
  }

  /**
   * The id of the entry with this id, else of the one with this info, else -1.
   */
  public int getTypeId(String id, String info) {
    for (DataRecord entry : this) {
      if (String.valueOf(entry.getId()).equals(id)) {
        return entry.getId();
      }
    }
    for (DataRecord entry : this) {
      if (info != null && info.equals(entry.get("info"))) {
        return entry.getId();
      }
    }
    return -1;
  }
}
