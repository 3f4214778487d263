/*
 * Boots the web application once for all tests and shares one in-memory database and file library
 * among them, so each test relies on its own names, hosts or instance ids rather than on clean
 * state. Requests go through post as raw HTTP to a chosen Host, and results are read back through
 * query on a direct connection to the same database. Effects that background jobs produce later,
 * the tenant's connect_instance row and the Lucene index, are checked through await, which polls
 * until the value appears.
 */
package com.selbeto.crm.web.modules.api;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.selbeto.commons.db.DatabaseUtils;
import com.selbeto.crm.web.controller.beans.SystemStatus;
import com.selbeto.crm.web.controller.utils.ListFactory;
import com.selbeto.crm.web.modules.accounts.dao.Organization;
import com.selbeto.crm.web.modules.contacts.dao.Contact;
import com.selbeto.crm.web.modules.contacts.dao.ContactList;
import com.selbeto.crm.web.utils.LookupList;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs the API actions through the servlet of the real web application in embedded Jetty, with an
 * in-memory database and a temporary file library, then checks the database, files and index.
 */
class ApiServletTest {

  /**
   * post always sends transaction id 1, so every single successful call must answer exactly this
   * body with status 0.
   */
  private static final String OK = "<app><response id=\"1\"><status>0</status></response></app>";
  private static Server server;
  /**
   * Root of the file library; each instance's files and its index sit in a folder named by its
   * instance id beneath it.
   */
  private static Path files;
  /**
   * A second connection to the application's named in-memory database, used to seed rows and check
   * the results.
   */
  private static Connection db;

  @BeforeAll
  static void start() throws Exception {
    files = Files.createTempDirectory("filelibrary");
    WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
    // Set once web.xml is read and before the application starts, so that they replace its values
    webapp.addEventListener(new ServletContextListener() {
      @Override
      public void contextInitialized(ServletContextEvent event) {
        webapp.setInitParameter("FILELIBRARY", files + File.separator);
        // DB_CLOSE_DELAY=-1 keeps the named in-memory database for the JVM's life, so its rows
        // outlive every connection the application closes.
        webapp.setInitParameter("DATABASE.URL", "jdbc:h2:mem:crm;DB_CLOSE_DELAY=-1");
      }
    });
    // Port 0 lets the system pick a free port; post reads the bound port back from the first
    // connector.
    server = new Server(0);
    server.setHandler(webapp);
    server.start();
    db = DriverManager.getConnection("jdbc:h2:mem:crm", "sa", "");
  }

  @AfterAll
  static void stop() throws Exception {
    server.stop();
  }

  /**
   * Posts one transaction of the action, with the fields given as name, value, ..., to the host.
   */
  private static String post(String host, String action, String... fields) throws Exception {
    // Values are appended without escaping, so they must not hold markup characters; fields come
    // in name and value pairs, and an odd count throws. For example post("localhost", "fly") sends
    // <app><transaction id="1"><fly></fly></transaction></app>.
    StringBuilder body = new StringBuilder("<app><transaction id=\"1\"><" + action + ">");
    for (int i = 0; i < fields.length; i += 2) {
      body.append('<').append(fields[i]).append('>').append(fields[i + 1]).append("</").append(fields[i]).append('>');
    }
    byte[] packet = body.append("</").append(action).append("></transaction></app>").toString().getBytes(UTF_8);
    try (Socket socket = new Socket("127.0.0.1", ((ServerConnector) server.getConnectors()[0]).getLocalPort())) {
      // HTTP/1.0 without keep-alive has the server close the connection after answering, which is
      // what lets readAllBytes return.
      socket.getOutputStream().write(("POST /api HTTP/1.0\r\nHost: " + host + "\r\nContent-Length: " + packet.length + "\r\n\r\n").getBytes(UTF_8));
      socket.getOutputStream().write(packet);
      String response = new String(socket.getInputStream().readAllBytes(), UTF_8);
      // The body starts after the first blank line that ends the headers.
      return response.substring(response.indexOf("\r\n\r\n") + 4);
    }
  }

  /**
   * The rows, their columns joined by | and the rows by ;.
   */
  private static String query(String sql, Object... values) throws Exception {
    // Example: rows (1, "a") and (2, NULL) give "1|a;2|null"; no rows give "", so callers that
    // parse the result expect exactly one row and column.
    List<String> rows = new ArrayList<>();
    try (PreparedStatement pst = DatabaseUtils.prepare(db, sql, values); ResultSet rs = pst.executeQuery()) {
      while (rs.next()) {
        List<String> columns = new ArrayList<>();
        for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++) {
          columns.add(String.valueOf(rs.getObject(i)));
        }
        rows.add(String.join("|", columns));
      }
    }
    return String.join(";", rows);
  }

  /**
   * Waits up to ten seconds for the jobs to give the expected value.
   */
  private static void await(Object expected, Callable<Object> actual) throws Exception {
    // At most 100 tries 100 ms apart; expected must be the same boxed type that the callable
    // returns, such as Integer for hits, or equals never holds and the wait runs its full ten
    // seconds.
    for (int i = 0; i < 100 && !expected.equals(actual.call()); i++) {
      Thread.sleep(100);
    }
    // Calls once more so that a failure reports the last value seen.
    assertEquals(expected, actual.call());
  }

  /**
   * How many documents of the instance's index hold the word.
   */
  private static int hits(int instanceId, String word) throws Exception {
    try (Directory directory = FSDirectory.open(files.resolve(instanceId + "/index"))) {
      // Until the indexing job first writes, there is no index; answering 0 lets await keep
      // polling for hits and lets a wait for 0 pass.
      if (!DirectoryReader.indexExists(directory)) {
        return 0;
      }
      try (DirectoryReader reader = DirectoryReader.open(directory)) {
        // TermQuery compares the term without analysis, so callers pass the word in lower case.
        return new IndexSearcher(reader).count(new TermQuery(new Term("text", word)));
      }
    }
  }

  @Test
  void createTenantAddsASiteWithItsFilesAndSeedThatServesItsOwnAccounts() throws Exception {
    // The localhost site creates the tenant, whose virtual host is the subdomain joined to the
    // domain.
    assertEquals(OK, post("localhost", "createTenant", "tenantSubDomain", "acme", "tenantDomain", "example.com", "tenantURL", "https://acme.example.com/"));
    int instanceId = Integer.parseInt(query("SELECT instance_id FROM sites WHERE virtual_host = ?", "acme.example.com"));
    // Instance 1 belongs to localhost, the site that the other tests post to.
    assertTrue(instanceId > 1);
    // These files are checked without waiting, so they exist by the time the response arrives,
    // unlike the job's work below.
    for (String name : List.of("application.xml", "system.xml", "workflow_en_US.xml", "templates_en_US.xml")) {
      assertTrue(Files.exists(files.resolve(instanceId + File.separator + name)), name);
    }
    // TenantCreatorJob writes this row after the response, and only after its script ran, so the
    // seed counts that follow are checked once it appears.
    await("https://acme.example.com/", () -> query("SELECT info FROM connect_instance WHERE instance_id = ?", instanceId));
    // Expects exactly one default user, one access_types row for the given module and rule ids,
    // and three relationship types, each in the new instance.
    assertEquals("1|1|3", query("SELECT (SELECT COUNT(*) FROM users WHERE default_user AND instance_id = ?), (SELECT COUNT(*) FROM access_types "
        + "WHERE module_id = ? AND rule_id = ? AND instance_id = ?), (SELECT COUNT(*) FROM relationship_type WHERE instance_id = ?)",
        instanceId, 626030330, 626030334, instanceId, instanceId));

    // Posting with the tenant's Host places the account in the tenant's instance, not in instance
    // 1.
    assertEquals(OK, post("acme.example.com", "saveAccount", "requestedAction", "Insert", "accountName", "Tenant Co", "profileUniqueId", "tenant-co"));
    assertEquals(String.valueOf(instanceId), query("SELECT instance_id FROM organization WHERE connect_unique_id = ?", "tenant-co"));
    assertEquals(OK, post("localhost", "createTenant", "tenantSubDomain", "beta", "tenantDomain", "example.com"));
    // The second tenant, sent without tenantURL, takes the next instance id, as no other tenant is
    // created in between.
    assertEquals(String.valueOf(instanceId + 1), query("SELECT instance_id FROM sites WHERE virtual_host = ?", "beta.example.com"));
  }

  @Test
  void anUnknownHostOrActionIsAnsweredWithStatusOne() throws Exception {
    // An unknown Host and an unknown action each answer status 1 with an error text that names
    // them.
    assertTrue(post("nowhere.example.com", "saveAccount", "accountName", "X").contains("<status>1</status><errorText>Unknown site: nowhere.example.com"));
    assertTrue(post("localhost", "fly").contains("<status>1</status><errorText>Unknown action: fly"));
  }

  @Test
  void saveAccountInsertsTheAccountWithItsDetailsOnceAndIndexesIt() throws Exception {
    // Creates the contact first so that the account's userUniqueId and claimedByUniqueId of olga
    // can resolve to it.
    assertEquals(OK, post("localhost", "saveContact", "requestedAction", "Insert", "nameFirst", "Olga", "nameLast", "Owner", "profileUniqueId", "olga"));
    String[] account = {"requestedAction", "Insert", "accountName", "Zephyr Traders", "profileUniqueId", "zephyr", "accountTypeString", "Customer",
        "stageString", "Prospect", "email", "sales@zephyr.example", "phoneNumber", "555-0100", "faxNumber", "555-0101", "city", "Springfield",
        "country", "US", "latitude", "39.78", "longitude", "-89.65", "userUniqueId", "olga", "userRoleId", "1", "claimedByUniqueId", "olga"};
    assertEquals(OK, post("localhost", "saveAccount", account));
    // The same insert is posted twice; the single-row results below show that the second post adds
    // neither another organization nor more details.
    assertEquals(OK, post("localhost", "saveAccount", account));

    String contactId = query("SELECT id FROM contact WHERE connect_unique_id = ?", "olga");
    String orgId = query("SELECT id FROM organization WHERE connect_unique_id = ?", "zephyr");
    String userId = query("SELECT id FROM users WHERE default_user AND instance_id = ?", 1);
    // The owner and entered_by are the instance's default user, while claimed_by holds the
    // contact's id.
    assertEquals("Zephyr Traders|Prospect|" + userId + "|" + userId + "|" + contactId, query("SELECT name, (SELECT description FROM lookup_account_stage "
        + "WHERE code = stage_id), owner, entered_by, claimed_by FROM organization WHERE id = ?", orgId));
    assertEquals("Customer", query("SELECT description FROM lookup_account_types t JOIN organization_type_levels l ON l.type_id = t.code WHERE l.org_id = ?", orgId));
    assertEquals("sales@zephyr.example", query("SELECT email FROM organization_emailaddress WHERE org_id = ?", orgId));
    // The phone number comes before the fax number in id order.
    assertEquals("555-0100;555-0101", query("SELECT number FROM organization_phone WHERE org_id = ? ORDER BY id", orgId));
    assertEquals("Springfield|39.78|-89.65", query("SELECT city, latitude, longitude FROM organization_address WHERE org_id = ?", orgId));
    // The account is linked to the contact through a relationship type with user_level 1.
    assertEquals(contactId + "|1", query("SELECT r.object_id_maps_to, t.user_level FROM relationship r JOIN relationship_type t ON t.id = r.type_id "
        + "WHERE r.object_id_maps_from = ?", orgId));
    // Indexing runs in the background, so the test waits for the name; the email's word is then
    // already in the same document.
    await(1, () -> hits(1, "zephyr"));
    assertEquals(1, hits(1, "sales"));
  }

  @Test
  void saveAccountUpdateChangesOrDeletesTheDetailsAndDeleteRemovesTheAccount() throws Exception {
    assertEquals(OK, post("localhost", "saveAccount", "requestedAction", "Insert", "accountName", "Umber", "profileUniqueId", "umber",
        "email", "old@umber.example", "phoneNumber", "555-0200", "city", "Oldtown", "country", "US"));
    String orgId = query("SELECT id FROM organization WHERE connect_unique_id = ?", "umber");
    assertEquals(OK, post("localhost", "saveAccount", "requestedAction", "Update", "accountName", "Umber", "profileUniqueId", "umber",
        "prevEmail", "old@umber.example", "email", "new@umber.example", "prevPhoneNumber", "555-0200", "phoneNumber", "555-0299",
        "prevCity", "Oldtown", "city", "Newtown", "country", "US"));
    assertEquals("new@umber.example|555-0299|Newtown", query("SELECT e.email, p.number, a.city FROM organization_emailaddress e, organization_phone p, "
        + "organization_address a WHERE e.org_id = ? AND p.org_id = e.org_id AND a.org_id = e.org_id", orgId));

    // A prevEmail with an empty email deletes that email row rather than changing it.
    assertEquals(OK, post("localhost", "saveAccount", "requestedAction", "Update", "accountName", "Umber", "profileUniqueId", "umber",
        "prevEmail", "new@umber.example", "email", ""));
    assertEquals("0", query("SELECT COUNT(*) FROM organization_emailaddress WHERE org_id = ?", orgId));
    // The updated account stays in the index.
    await(1, () -> hits(1, "umber"));

    // Delete names the account only by profileUniqueId; its phone and address rows go with it, as
    // the counts show.
    assertEquals(OK, post("localhost", "saveAccount", "requestedAction", "Delete", "profileUniqueId", "umber"));
    assertEquals("0|0|0", query("SELECT COUNT(*), (SELECT COUNT(*) FROM organization_phone WHERE org_id = ?), (SELECT COUNT(*) FROM organization_address "
        + "WHERE org_id = ?) FROM organization WHERE id = ?", orgId, orgId, orgId));
    await(0, () -> hits(1, "umber"));
  }

  @Test
  void lookupFindsByCodeThenByDescriptionAndAddsANewDescriptionPerInstance() throws Exception {
    // Calls LookupList directly on the test connection for instance 1, and for instance 99 at the
    // end.
    SystemStatus systemStatus = new SystemStatus(1);
    // The first call adds Gold, and the second finds that same row by its description.
    int code = LookupList.getTypeId(systemStatus, db, "Gold", null, "lookup_account_stage");
    assertTrue(code > 0);
    assertEquals(code, LookupList.getTypeId(systemStatus, db, "Gold", null, "lookup_account_stage"));
    // A code that exists wins, so Silver is ignored and no row is added for it.
    assertEquals(code, LookupList.getTypeId(systemStatus, db, "Silver", String.valueOf(code), "lookup_account_stage"));
    assertEquals(-1, LookupList.getTypeId(systemStatus, db, null, null, "lookup_account_stage"));
    // Instance 99 has no Gold, so a new row with another code is added.
    assertNotEquals(code, LookupList.getTypeId(new SystemStatus(99), db, "Gold", null, "lookup_account_stage"));
  }

  @Test
  void saveContactInsertsUpdatesAndDeletesTheContactWithItsDetails() throws Exception {
    assertEquals(OK, post("localhost", "saveContact", "requestedAction", "Insert", "nameFirst", "Carla", "nameLast", "Quill", "company", "Quill Co",
        "contactSourceString", "Referral", "profileUniqueId", "carla", "email", "carla@quill.example", "phoneNumber", "555-0300",
        "faxNumber", "555-0301", "city", "Salem", "country", "US", "socialNetworkName", "@carla"));
    String contactId = query("SELECT id FROM contact WHERE connect_unique_id = ?", "carla");
    String userId = query("SELECT id FROM users WHERE default_user AND instance_id = ?", 1);
    // The new contact is not a lead; owner, entered_by and modified_by are all the default user,
    // and access_type is 1.
    assertEquals("Carla|false|Referral|" + String.join("|", userId, userId, userId) + "|1", query("SELECT name_first, lead, (SELECT description FROM "
        + "lookup_contact_source WHERE code = source), owner, entered_by, modified_by, access_type FROM contact WHERE id = ?", contactId));
    // LISTAGG joins the phone and fax numbers in id order into one value.
    assertEquals("carla@quill.example|555-0300;555-0301|Salem|@carla", query("SELECT (SELECT email FROM contact_emailaddress WHERE contact_id = ?), "
        + "(SELECT LISTAGG(number, ';') WITHIN GROUP (ORDER BY id) FROM contact_phone WHERE contact_id = ?), (SELECT city FROM contact_address "
        + "WHERE contact_id = ?), (SELECT name FROM contact_socialnetwork WHERE contact_id = ?)", contactId, contactId, contactId, contactId));
    await(1, () -> hits(1, "quill"));

    // The prevPhoneNumber without a new phoneNumber removes 555-0300, and 555-0301 is replaced by
    // 555-0399, so one number is left.
    assertEquals(OK, post("localhost", "saveContact", "requestedAction", "Update", "nameFirst", "Carly", "nameLast", "Quill", "profileUniqueId", "carla",
        "prevEmail", "carla@quill.example", "email", "carly@quill.example", "prevPhoneNumber", "555-0300", "prevFaxNumber", "555-0301",
        "faxNumber", "555-0399", "prevCity", "Salem", "city", "Eugene", "country", "US"));
    assertEquals("Carly|carly@quill.example|555-0399|Eugene", query("SELECT name_first, (SELECT email FROM contact_emailaddress WHERE contact_id = ?), "
        + "(SELECT LISTAGG(number, ';') FROM contact_phone WHERE contact_id = ?), (SELECT city FROM contact_address WHERE contact_id = ?) "
        + "FROM contact WHERE id = ?", contactId, contactId, contactId, contactId));

    assertEquals(OK, post("localhost", "saveContact", "requestedAction", "Delete", "profileUniqueId", "carla"));
    assertEquals("0|0", query("SELECT COUNT(*), (SELECT COUNT(*) FROM contact_phone WHERE contact_id = ?) FROM contact WHERE id = ?", contactId, contactId));
    await(0, () -> hits(1, "quill"));
  }

  @Test
  void anInsertWithALeadsEmailConvertsTheLeadAndCleansUpItsDuplicates() throws Exception {
    // Seeds a lead with the same email twice, to test both the conversion and the removal of the
    // duplicate.
    DatabaseUtils.execute(db, "INSERT INTO contact (name_first, lead, instance_id) VALUES (?, ?, ?)", "Lee", true, 1);
    String leadId = query("SELECT id FROM contact WHERE name_first = ?", "Lee");
    for (int i = 0; i < 2; i++) {
      DatabaseUtils.execute(db, "INSERT INTO contact_emailaddress (contact_id, email, instance_id) VALUES (?, ?, ?)", leadId, "lee@lead.example", 1);
    }
    // The insert carries the lead's email, so the lead becomes the contact instead of a new row.
    assertEquals(OK, post("localhost", "saveContact", "requestedAction", "Insert", "nameFirst", "Lee", "nameLast", "Lead", "email", "lee@lead.example"));
    // One row with the lead's own id shows that no second contact was made; it is no longer a
    // lead, has lead_status 2 and a conversion date.
    assertEquals(leadId + "|false|2|true", query("SELECT id, lead, lead_status, conversion_date IS NOT NULL FROM contact WHERE name_first = ?", "Lee"));
    // One row across all contacts: the duplicate is gone and the insert added no email row of its
    // own.
    assertEquals("1", query("SELECT COUNT(*) FROM contact_emailaddress WHERE email = ?", "lee@lead.example"));
  }

  @Test
  void contactListFiltersLeadsEmployeesAccountContactsTypesAndEmail() throws Exception {
    Organization employer = new Organization();
    // Instance 77 is used by no other test, so the lists below see only these rows.
    employer.setInstanceId(77);
    // Only instance_id is set, so the table's defaults fill the rest; the generated id serves as
    // the org_id of Staff.
    employer.insert(db);
    String insert = "INSERT INTO contact (name_first, lead, employee, org_id, instance_id) VALUES (?, ?, ?, ?, ?)";
    DatabaseUtils.execute(db, insert, "Plain", false, false, null, 77);
    DatabaseUtils.execute(db, insert, "Lead", true, false, null, 77);
    DatabaseUtils.execute(db, insert, "Employee", false, true, null, 77);
    DatabaseUtils.execute(db, insert, "Staff", false, false, employer.getId(), 77);
    DatabaseUtils.execute(db, insert, "Typed", false, false, null, 77);
    // Gives Typed the type 2 that addIgnoreTypeId(2) leaves out.
    DatabaseUtils.execute(db, "INSERT INTO contact_type_levels (contact_id, type_id) SELECT id, ? FROM contact WHERE name_first = ?", 2, "Typed");
    DatabaseUtils.execute(db, "INSERT INTO contact_emailaddress (contact_id, email, instance_id) SELECT id, ?, ? FROM contact WHERE name_first = ?",
        "plain@x.example", 77, "Plain");

    // With no filter set, buildList still keeps only contacts that are not leads, so all four
    // non-leads come back in id order.
    ContactList all = (ContactList) ListFactory.createList(ContactList.class, 77);
    ContactList kept = (ContactList) ListFactory.createList(ContactList.class, 77);
    kept.setEmployeesOnly(0);
    kept.setExcludeAccountContacts(true);
    kept.addIgnoreTypeId(2);
    ContactList leads = (ContactList) ListFactory.createList(ContactList.class, 77);
    leads.setLeadsOnly(1);
    ContactList byEmail = (ContactList) ListFactory.createList(ContactList.class, 77);
    byEmail.setEmailAddress("plain@x.example");
    List<String> names = new ArrayList<>();
    for (ContactList list : List.of(all, kept, leads, byEmail)) {
      list.buildList(db);
      List<String> listNames = new ArrayList<>();
      for (Contact contact : list) {
        listNames.add((String) contact.get("name_first"));
      }
      names.add(String.join(",", listNames));
    }
    assertEquals(List.of("Plain,Employee,Staff,Typed", "Plain", "Lead", "Plain"), names);
  }
}
