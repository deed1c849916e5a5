/*
 * Drives the provider only through the application ContentResolver that Robolectric supplies,
 * checking its query, insert, update, delete, batch and change-notification behaviour. Small
 * helpers build the URIs and ContentValues and read one column back as a sorted list. Each test
 * seeds its own rows, then asserts both the counts or URIs returned and the rows left in the
 * tables. The raw-SQL and join paths are read through the same query call, with the SQL passed in
 * the selection argument.
 */
package com.valronor.stmj.jat.newsstand.jhepat.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Each job of the provider, reached as the app reaches it: through the application's ContentResolver.
 * The database outlives a test, so every test writes under keys of its own.
 */
@RunWith(RobolectricTestRunner.class)
public class JBSMContentProviderTest {

    /**
     * Must equal the authority inside the JBSMContract URIs, or the notification-URI checks
     * compare different URIs.
     */
    private static final String AUTHORITY = "com.valronor.stmj.jat.newsstand.jhepat.database.provider";

    /**
     * The same 33 names, in the same order, as the helper's TABLES array; a table added there is
     * not queried by the first test unless it is listed here too.
     */
    private static final String[] TABLES = {"journal", "article", "issue", "journal_link", "config",
            "society_link", "section", "article_media_type", "author", "article_date", "aim_and_scope",
            "editors_and_board", "file_size", "new_aip_table", "highlight_object", "announcements", "license",
            "AuthenticationTbl", "top_articles", "dates", "open_access", "feed_central_app", "feed_entries",
            "users", "journal_user", "journal_themes", "feed_central_journal", "app_theme", "search_history",
            "sequential_download", "parallel_download", "push_segment", "push_section"};

    /**
     * One resolver per test instance, but it reaches the same application and database throughout
     * the run.
     */
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private static Uri uri(String path) {
        return Uri.parse("content://" + AUTHORITY + "/" + path);
    }

    /**
     * Pairs alternate key and value, e.g. ("journal_id","j1","journal_title","Hepatology") gives
     * two entries. An odd count throws at pairs[i + 1].
     */
    private static ContentValues values(String... pairs) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put(pairs[i], pairs[i + 1]);
        }
        return values;
    }

    /**
     * The column name is also passed as the sort order, so values come back ordered by it; this is
     * why deleteBySelection can expect ["Ada","Cy"]. Use it only on paths that return a cursor,
     * because a null cursor fails at moveToNext.
     */
    private List<String> column(String table, String column, String selection, String... args) {
        List<String> found = new ArrayList<>();
        try (Cursor c = resolver.query(uri(table), null, selection, args, column)) {
            while (c.moveToNext()) {
                found.add(c.getString(c.getColumnIndexOrThrow(column)));
            }
        }
        return found;
    }

    @Test
    public void everyTableAnswersAndAnInsertedRowComesBack() {
        for (String table : TABLES) {
            // file_size alone is queried with a whole SELECT statement in the selection slot;
            // every other table gets a null selection.
            String selection = table.equals("file_size") ? "SELECT * FROM file_size" : null;
            try (Cursor c = resolver.query(uri(table), null, selection, null, null)) {
                assertNotNull(table, c);
            }
        }
        Uri inserted = resolver.insert(uri("journal"), values("journal_id", "j1", "journal_title", "Hepatology"));
        // String.matches must cover the whole string, so the returned URI has to be exactly
        // "journal/" plus a positive row id, with no scheme or authority.
        assertTrue(inserted.toString(), inserted.toString().matches("journal/[1-9][0-9]*"));
        assertEquals(List.of("Hepatology"), column("journal", "journal_title", "journal_id = ?", "j1"));
    }

    @Test
    public void secondInsertKeepsTheArticleButReplacesTheJournal() {
        // Article keeps its first row on a key clash: the second insert reports row id -1, and the
        // title stays "first". Journal instead replaces, so its title becomes "second".
        assertFalse(resolver.insert(uri("article"), values("article_id", "a2", "article_title", "first"))
                .toString().endsWith("/-1"));
        assertEquals("article/-1",
                resolver.insert(uri("article"), values("article_id", "a2", "article_title", "second")).toString());
        assertEquals(List.of("first"), column("article", "article_title", "article_id = ?", "a2"));

        resolver.insert(uri("journal"), values("journal_id", "j2", "journal_title", "first"));
        resolver.insert(uri("journal"), values("journal_id", "j2", "journal_title", "second"));
        assertEquals(List.of("second"), column("journal", "journal_title", "journal_id = ?", "j2"));
    }

    @Test
    public void updateBySelection() {
        resolver.insert(uri("issue"), values("issue_id", "i3a", "journal_id", "j3", "volume", "1"));
        resolver.insert(uri("issue"), values("issue_id", "i3b", "journal_id", "j3", "volume", "1"));
        resolver.insert(uri("issue"), values("issue_id", "i3c", "journal_id", "j3other", "volume", "1"));

        // Only the two j3 rows change, so the update returns 2 and the j3other row keeps volume 1.
        assertEquals(2, resolver.update(uri("issue"), values("volume", "9"), "journal_id = ?", new String[]{"j3"}));
        assertEquals(List.of("9", "9"), column("issue", "volume", "journal_id = ?", "j3"));
        assertEquals(List.of("1"), column("issue", "volume", "journal_id = ?", "j3other"));

        // These two tables are keyed by journal_id alone, so each update on j3 touches exactly one
        // row.
        for (String table : new String[]{"aim_and_scope", "editors_and_board"}) {
            resolver.insert(uri(table), values("journal_id", "j3", "content", "old"));
            assertEquals(1, resolver.update(uri(table), values("content", "new"), "journal_id = ?", new String[]{"j3"}));
            assertEquals(List.of("new"), column(table, "content", "journal_id = ?", "j3"));
        }
    }

    @Test
    public void deleteBySelection() {
        for (String name : new String[]{"Ada", "Ben", "Cy"}) {
            resolver.insert(uri("author"), values("article_id", "a4", "author_name", name));
        }
        // The composite key (article_id, author_name) lets a4 hold three authors; naming both
        // columns deletes only Ben.
        assertEquals(1, resolver.delete(uri("author"), "article_id = ? AND author_name = ?", new String[]{"a4", "Ben"}));
        assertEquals(List.of("Ada", "Cy"), column("author", "author_name", "article_id = ?", "a4"));
    }

    @Test
    public void rawQueryPathRunsTheCallersSql() {
        resolver.insert(uri("issue"), values("issue_id", "i5", "journal_id", "j5", "volume", "12"));
        resolver.insert(uri("article"), values("article_id", "a5", "IssueID", "i5", "article_title", "Liver"));
        // The ArticleJoinIssuesTbl path runs the SQL given as selection. Its cursor is tied to the
        // article URI, so article observers see changes made through it.
        try (Cursor c = resolver.query(uri("ArticleJoinIssuesTbl"), null,
                "SELECT article.article_title, issue.volume FROM article JOIN issue"
                        + " ON article.IssueID = issue.issue_id WHERE article.article_id = 'a5'", null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Liver", c.getString(0));
            assertEquals("12", c.getString(1));
            assertEquals(1, c.getCount());
            assertEquals(JBSMContract.ArticleTable.CONTENT_URI, c.getNotificationUri());
        }
    }

    @Test
    public void journalJoinIssuesGivesEachJournalWithItsIssues() {
        resolver.insert(uri("journal"), values("journal_id", "j6a", "journal_title", "With issues"));
        resolver.insert(uri("journal"), values("journal_id", "j6b", "journal_title", "Without"));
        resolver.insert(uri("issue"), values("issue_id", "i6a", "journal_id", "j6a"));
        resolver.insert(uri("issue"), values("issue_id", "i6b", "journal_id", "j6a"));

        List<String> issuesOfA = new ArrayList<>();
        List<String> issuesOfB = new ArrayList<>();
        // With no selection, this path returns the LEFT JOIN rows: two rows for j6a (i6a, i6b) and
        // one row for j6b with a null issue_id.
        try (Cursor c = resolver.query(uri("JournalJoinIssuesTbl"), null, null, null, null)) {
            assertEquals(JBSMContract.JournalsTable.CONTENT_URI, c.getNotificationUri());
            while (c.moveToNext()) {
                String journal = c.getString(c.getColumnIndexOrThrow("journal_id"));
                String issue = c.getString(c.getColumnIndexOrThrow("issue_id"));
                if (journal.equals("j6a")) {
                    issuesOfA.add(issue);
                } else if (journal.equals("j6b")) {
                    issuesOfB.add(issue);
                }
            }
        }
        // The join has no ORDER BY, so the order of the issues is sorted here before the
        // comparison.
        issuesOfA.sort(null);
        assertEquals(List.of("i6a", "i6b"), issuesOfA);
        assertEquals(1, issuesOfB.size());
        assertNull(issuesOfB.get(0));
    }

    @Test
    public void applyBatchLandsAllOrNone() throws Exception {
        ArrayList<ContentProviderOperation> batch = new ArrayList<>();
        batch.add(ContentProviderOperation.newInsert(uri("journal")).withValue("journal_id", "j7").build());
        batch.add(ContentProviderOperation.newInsert(uri("issue"))
                .withValue("issue_id", "i7").withValue("journal_id", "j7").build());
        // The result array holds one ContentProviderResult per operation, so both inserts yield a
        // length of 2.
        assertEquals(2, resolver.applyBatch(AUTHORITY, batch).length);
        assertEquals(List.of("j7"), column("journal", "journal_id", "journal_id = ?", "j7"));
        assertEquals(List.of("i7"), column("issue", "issue_id", "journal_id = ?", "j7"));

        ArrayList<ContentProviderOperation> broken = new ArrayList<>();
        broken.add(ContentProviderOperation.newInsert(uri("journal")).withValue("journal_id", "j7b").build());
        broken.add(ContentProviderOperation.newInsert(uri("nowhere")).withValue("x", "y").build());
        assertThrows(IllegalArgumentException.class, () -> resolver.applyBatch(AUTHORITY, broken));
        assertEquals(List.of(), column("journal", "journal_id", "journal_id = ?", "j7b"));
    }

    @Test
    public void observerIsToldOfInsertUpdateAndDelete() {
        List<Uri> changes = new ArrayList<>();
        // With a null Handler, onChange is called directly instead of being posted, so changes is
        // already filled when the assertion runs.
        ContentObserver observer = new ContentObserver(null) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                changes.add(uri);
            }
        };
        // notifyForDescendants is false, so only notifications for exactly the config URI reach
        // the observer.
        resolver.registerContentObserver(uri("config"), false, observer);
        try {
            resolver.insert(uri("config"), values("config_key", "k8", "config_value", "1"));
            resolver.update(uri("config"), values("config_value", "2"), "config_key = ?", new String[]{"k8"});
            resolver.delete(uri("config"), "config_key = ?", new String[]{"k8"});
        } finally {
            resolver.unregisterContentObserver(observer);
        }
        assertEquals(List.of(uri("config"), uri("config"), uri("config")), changes);
    }

    @Test
    public void unknownPathIsRefused() {
        // An unknown path makes insert throw, while query on the same path returns null instead of
        // throwing.
        assertThrows(IllegalArgumentException.class, () -> resolver.insert(uri("nowhere"), values("x", "y")));
        assertNull(resolver.query(uri("nowhere"), null, null, null, null));
    }
}
