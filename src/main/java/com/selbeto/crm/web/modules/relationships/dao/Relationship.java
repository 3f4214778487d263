package com.selbeto.crm.web.modules.relationships.dao;

import com.selbeto.crm.web.modules.base.dao.DataRecord;

/**
 * A typed relationship from an object of one category to an object of another.
 */
public class Relationship extends DataRecord {

  public Relationship() {
    super("relationship");
  }

  public void setCategoryIdMapsFrom(int categoryId) { set("category_id_maps_from", categoryId); }

  public void setCategoryIdMapsTo(int categoryId) { set("category_id_maps_to", categoryId); }

  public void setObjectIdMapsFrom(int objectId) { set("object_id_maps_from", objectId); }

  public void setObjectIdMapsTo(int objectId) { set("object_id_maps_to", objectId); }

  public void setTypeId(int typeId) { set("type_id", typeId); }
}
