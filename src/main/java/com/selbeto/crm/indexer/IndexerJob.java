/*
 * Drains the shared "IndexArray" queue of IndexEvents, one event at a time, keeping a Lucene index
 * per instance in step with the records. Each event opens its own writer on that instance's index
 * folder; closing the writer at the end of the event commits the change. Action 2 deletes the
 * record's document. Any other action adds the document, or replaces it when one with the same key
 * already exists. The key is the record's class simple name and its id, so the same record always
 * maps to the same document.
 */
package com.selbeto.crm.indexer;

import com.selbeto.crm.config.ApplicationPrefs;
import com.selbeto.crm.web.modules.base.dao.DetailedRecord;

import java.nio.file.Paths;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.lucene.analysis.standard.StandardAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.StringField;
import org.apache.lucene.document.TextField;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.index.Term;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.SchedulerContext;

/**
 * The "indexer" job: takes each IndexEvent off the scheduler's "IndexArray" and adds, replaces or
 * deletes the record's document in the Lucene index at FILELIBRARY/instanceId/index/. A document
 * is keyed by type and id; its text is the name and the email addresses, phone numbers and cities
 * that the record holds.
 */
@DisallowConcurrentExecution
public class IndexerJob implements Job {

  /**
   * Shared by every run of this job.
   */
  private static Log LOG = LogFactory.getLog(IndexerJob.class);

  /**
   * Runs until the queue is empty. An exception ends the run; events still queued wait for the
   * next run.
   */
  @Override
  public void execute(JobExecutionContext context) throws JobExecutionException {
    try {
      SchedulerContext schedulerContext = context.getScheduler().getContext();
      // The Vector is shared with whatever code queues events, and each of its calls locks it. The
      // class annotation keeps two runs of this job from draining the queue at once.
      Vector<IndexEvent> events = (Vector<IndexEvent>) schedulerContext.get("IndexArray");
      ApplicationPrefs prefs = (ApplicationPrefs) schedulerContext.get("ApplicationPrefs");
      while (!events.isEmpty()) {
        IndexEvent event = events.remove(0);
        // Every queued item must be a DetailedRecord. Any other type makes the cast fail, which
        // ends the run.
        DetailedRecord item = (DetailedRecord) event.getItem();
        String type = item.getClass().getSimpleName();
        // For example, an Organization with id 42 gets the key "Organization:42".
        Term key = new Term("key", type + ":" + item.getId());
        // The id is appended to FILELIBRARY with no separator added, so "/lib/" and instance 3
        // give /lib/3/index.
        try (Directory directory = FSDirectory.open(Paths.get(prefs.get("FILELIBRARY") + event.getInstanceId(), "index"));
             IndexWriter writer = new IndexWriter(directory, new IndexWriterConfig(new StandardAnalyzer()))) {
          // Deleting by key removes every document whose key field holds this exact text.
          if (event.getAction() == 2) {
            writer.deleteDocuments(key);
          } else {
            // Text is the name followed by each email, number and city, joined by single spaces.
            StringBuilder text = new StringBuilder(item.getName());
            item.getEmailAddressList().forEach(email -> text.append(' ').append(email.getEmail()));
            item.getPhoneNumberList().forEach(phone -> text.append(' ').append(phone.getNumber()));
            item.getAddressList().forEach(address -> text.append(' ').append(address.getCity()));
            Document document = new Document();
            // StringField is not split into words, so it matches the delete and update term
            // exactly.
            document.add(new StringField("key", key.text(), Field.Store.YES));
            document.add(new StringField("type", type, Field.Store.YES));
            document.add(new StringField("id", String.valueOf(item.getId()), Field.Store.YES));
            // Searchable only: the text is not stored and cannot be read back from a hit.
            document.add(new TextField("text", text.toString(), Field.Store.NO));
            // Removes any document with this key, then adds the new one, so a record never has two
            // documents.
            writer.updateDocument(key, document);
          }
        }
        LOG.debug("Indexed " + key.text() + " for instance " + event.getInstanceId() + ", action " + event.getAction());
      }
    } catch (Exception e) {
      // A failure on one event surfaces to Quartz as this job's failure.
      throw new JobExecutionException(e);
    }
  }
}
