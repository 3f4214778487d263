/*
 * Answers each POST with one XML reply. First the site whose virtual host equals the request's
 * server name is found, ignoring case. Then each transaction element is handled on its own. Its
 * first child element names the action, and that name maps to a handler class. The action's child
 * elements become a field map. The handler runs on a pooled connection for the site's instance.
 * Per-instance state is kept for the servlet's life and shared by every packet of that instance.
 */
package com.selbeto.crm.web.modules.api;

import com.selbeto.commons.db.ConnectionElement;
import com.selbeto.commons.db.ConnectionPool;
import com.selbeto.commons.web.mvc.actions.ActionContext;
import com.selbeto.crm.config.ApplicationPrefs;
import com.selbeto.crm.web.controller.beans.Site;
import com.selbeto.crm.web.controller.beans.SystemStatus;
import com.selbeto.crm.web.controller.utils.SiteUtils;
import com.selbeto.crm.web.modules.api.beans.PacketContext;
import com.selbeto.crm.web.modules.api.beans.TransactionItem;
import com.selbeto.crm.web.modules.api.services.CustomActionHandler;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilderFactory;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.quartz.Scheduler;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The API entry point. It takes a POSTed packet whose transactions each name an action, runs the
 * action's handler (WEB-INF/services/actions.properties) for the site whose virtual host is the
 * request's server name, and answers one response with a status per transaction.
 */
public class ApiServlet extends HttpServlet {

  /**
   * Shared by every request.
   */
  private static Log LOG = LogFactory.getLog(ApiServlet.class);
  /**
   * Maps an action element's tag name to a handler class name. It is filled once in init and only
   * read afterwards.
   */
  private final Properties actions = new Properties();
  /**
   * One entry per instance id, created on first use. The map is concurrent because requests run at
   * the same time.
   */
  private final Map<Integer, SystemStatus> systemStatus = new ConcurrentHashMap<>();

  @Override
  public void init() throws ServletException {
    // An unreadable file fails init with a ServletException, so the servlet does not serve.
    try (InputStream in = getServletContext().getResourceAsStream("/WEB-INF/services/actions.properties")) {
      actions.load(in);
    } catch (IOException e) {
      throw new ServletException(e);
    }
  }

  @Override
  protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
    ServletContext context = getServletContext();
    ApplicationPrefs prefs = (ApplicationPrefs) context.getAttribute("ApplicationPrefs");
    ConnectionPool pool = (ConnectionPool) context.getAttribute("ConnectionPool");
    // Built in memory and written only once the whole packet is done.
    StringBuilder answer = new StringBuilder("<app>");
    try {
      Site site = null;
      // The site list is read from the database on every request. The loop does not stop at a
      // match, so when several sites share the host name, the last one wins.
      for (Site candidate : SiteUtils.getSiteList(prefs, pool)) {
        if (candidate.getVirtualHost().equalsIgnoreCase(request.getServerName())) {
          site = candidate;
        }
      }
      // Collects every element named transaction, at any depth, in document order.
      NodeList transactions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(request.getInputStream()).getElementsByTagName("transaction");
      for (int i = 0; i < transactions.getLength(); i++) {
        Element transaction = (Element) transactions.item(i);
        // Opened before the try, so a failing transaction still gets its own response element.
        answer.append("<response id=\"").append(escape(transaction.getAttribute("id"))).append("\">");
        try {
          Element action = firstElement(transaction.getFirstChild());
          // The handler is looked up before the site check, but an unknown site is reported first.
          String handlerClass = action == null ? null : actions.getProperty(action.getTagName());
          // An unknown host fails each transaction with status 1; the packet itself is still
          // answered.
          if (site == null) {
            throw new IllegalArgumentException("Unknown site: " + request.getServerName());
          }
          if (handlerClass == null) {
            throw new IllegalArgumentException("Unknown action: " + (action == null ? "none" : action.getTagName()));
          }
          // Each child element of the action becomes a name and text pair. A repeated name keeps
          // its last value.
          HashMap<String, String> fields = new HashMap<>();
          for (Element field = firstElement(action.getFirstChild()); field != null; field = firstElement(field.getNextSibling())) {
            fields.put(field.getTagName(), field.getTextContent());
          }
          // A new element for each transaction, carrying the site's instance id for the handler.
          ConnectionElement element = prefs.getConnectionElement();
          element.setInstanceId(site.getInstanceId());
          PacketContext packetContext = new PacketContext(new ActionContext(context), prefs, pool, element,
              systemStatus.computeIfAbsent(site.getInstanceId(), SystemStatus::new), (Scheduler) context.getAttribute("Scheduler"));
          // A new handler instance for each transaction. The class must have a no-argument
          // constructor.
          CustomActionHandler handler = (CustomActionHandler) Class.forName(handlerClass).getDeclaredConstructor().newInstance();
          Connection db = pool.getConnection(element);
          try {
            // Status 0 when the handler returns true, 1 when it returns false.
            answer.append("<status>").append(handler.process(new TransactionItem(packetContext, fields), db) ? 0 : 1).append("</status>");
          } finally {
            // Returns the connection even when the handler throws.
            pool.free(db);
          }
        } catch (Exception e) {
          LOG.error("Transaction " + transaction.getAttribute("id") + " failed", e);
          // A null message is written as the text "null".
          answer.append("<status>1</status><errorText>").append(escape(String.valueOf(e.getMessage()))).append("</errorText>");
        }
        answer.append("</response>");
      }
    } catch (Exception e) {
      // Failures outside a single transaction, such as reading sites or parsing the packet, end
      // the request with no XML written.
      throw new ServletException(e);
    }
    // Reached only when the whole packet was processed.
    response.setContentType("text/xml;charset=UTF-8");
    response.getWriter().write(answer.append("</app>").toString());
  }

  /**
   * The node or the first element after it.
   */
  private static Element firstElement(Node node) {
    // Skips text, whitespace and comment nodes. Returns null when no element follows.
    while (node != null && node.getNodeType() != Node.ELEMENT_NODE) {
      node = node.getNextSibling();
    }
    return (Element) node;
  }

  private static String escape(String text) {
    // & is replaced first so the entities added after it are not escaped again; for example, a<"b"
    // becomes a&lt;&quot;b&quot;.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }
}
