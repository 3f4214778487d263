package com.selbeto.crm.web.modules.api.beans;

/**
 * One transaction of an API packet: its fields and the packet it came in.
 */
public class TransactionItem {

  private final PacketContext packetContext;
  private final Object object;

  public TransactionItem(PacketContext packetContext, Object object) {
    this.packetContext = packetContext;
    this.object = object;
  }

  public PacketContext getPacketContext() {
    return packetContext;
  }

  /**
   * The transaction's fields, a HashMap of element name to text.
   */
  public Object getObject() {
    return object;
  }
}
