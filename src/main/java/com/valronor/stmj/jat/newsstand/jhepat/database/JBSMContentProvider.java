/*
 * Exposes the app's SQLite tables to other components through Android's ContentProvider API, using
 * a single authority and one path segment per table or per joined query. The static UriMatcher
 * turns each incoming URI into an integer code, and each of delete, insert, query and update
 * switches on that code to pick a table name or a raw SQL path. Every operation takes its database
 * from the DBHelper obtained in onCreate, so onCreate must run before any call. Writes notify
 * observers on the request URI, while query attaches a notification URI to the cursor so that
 * those notifications refresh it. applyBatch wraps a list of operations in one transaction, and
 * each operation calls back into these same methods.
 */
package com.valronor.stmj.jat.newsstand.jhepat.database;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Content Provider for JBSM DB Tables.
 */
public class JBSMContentProvider extends ContentProvider {

    /**
     * Match codes returned by sURIMatcher and tested in every switch below. They only need to
     * differ from each other and from UriMatcher.NO_MATCH (-1). Their numeric order has no
     * meaning, so a new table can take any unused value.
     */
    private static final int NEW_AIP_COUNT = 240;
    private static final int ANNOUNCEMENT = 270;
    private static final int LICENSE = 280;
    private static final int ACCESS_CONTROLLER = 272;
    private static final int NOTES = 271;
    private static final int ARTICLES_JOIN_FILE_SIZE = 290;

    private static final int AUTHENTICATION = 281;

    /**
     * Codes for plain tables reach the same table name in delete, insert, query and update.
     */
    private static final int JOURNALS = 10;
    private static final int ARTICLES = 20;
    private static final int ISSUES = 30;
    private static final int JOURNALS_LINK = 40;

    private static final int CONFIG = 50;

    private static final int SOCIETY_LINK = 60;

    private static final int ARTICLES_REFERENCE = 70;

    private static final int ARTICLES_MEDIA = 80;

    private static final int ARTICLES_AUTHORS = 90;

    /**
     * This code and the other join codes below are handled only in query(). There, the cursor
     * comes from raw SQL rather than from a table lookup, and delete, insert and update have no
     * case for them, so they end in the default branch and throw.
     */
    private static final int JOURNALS_JOIN_ISSUES = 100;

    private static final int ARTICLES_JOIN_ISSUES = 110;

    private static final int ISSUE_JOIN_ARTICLE = 120;

    private static final int ARTICLE_DATE = 130;
    private static final int AIP_DATE = 150;
    private static final int ISSUE_DATE = 140;
    /**
     * For these search and count codes, query() runs the caller's selection string as a complete
     * SQL statement. The projection, selectionArgs and sortOrder parameters are not used.
     */
    private static final int ARTICLE_SEARCH_INFO_CODE = 210;
    private static final int ARTICLE_SEARCH_ID_CODE = 220;
    private static final int ARTICLE_COUNT_MEDIA_CODE = 230;

    /**
     * These codes map to tables with the same names in all four operations. The exception is
     * FILE_SIZE, which query() serves through raw SQL instead.
     */
    private static final int AIM_AND_SCOPE = 160;
    private static final int EDITORS = 170;
    private static final int FILE_SIZE = 180;
    private static final int HIGHLIGHT = 260;
    private static final int ARTICLE_JOIN_JOURNAL = 309;
    private static final int ARTICLE_JOIN_MEDIA_JOURNAL = 310;

    /**
     * Codes for the theme, feed and history tables. Each is a plain table handled alike in delete,
     * insert, query and update.
     */
    private static final int SEARCH_HISTORY = 308;
    private static final int APP_THEME = 307;
    private static final int JOURNAL_THEMES = 306;
    private static final int FEED_CENTRAL_JOURNAL = 305;
    private static final int FEED_ENTRIES = 304;
    private static final int FEED_CENTRAL_APP = 303;
    private static final int OPEN_ACCESS = 302;
    private static final int DATES = 301;
    private static final int TOP_ARTICLES = 300;

    private static final int JOURNAL_USER = 312;
    private static final int USERS = 311;

    /**
     * Download and push tables follow the plain-table pattern in every operation.
     */
    private static final int SEQUENTIAL_DOWNLOAD_TABLE = 313;
    private static final int PARALLEL_DOWNLOAD_TABLE = 314;

    private static final int PUSH_SEGMENT_TABLE = 315;
    private static final int PUSH_SECTION_TABLE = 316;

    /**
     * Elapsed-time threshold in milliseconds for delete, insert and update. A call is logged only
     * when it takes strictly more than this, so 1200 ms is logged and exactly 1000 ms is not.
     * query() is not timed.
     */
    private static final long LONG_TIME = 1000;

    /**
     * Shared by all threads that call into the provider; it is filled once in the static block and
     * then only read. Any URI that matches no registered path yields NO_MATCH, which falls to the
     * default branch of every switch.
     */
    private static final UriMatcher sURIMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    // Add mapping of Tables and a matching numeric constants for its Uri
    static {
        // Every path is registered as a single segment under the same authority, so a URI matches
        // only when its whole path equals the segment. For example, the path "journal" maps to
        // JOURNALS, but "journal/5" has an extra segment and matches nothing. The code then
        // throws, except in query(), which returns null.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "journal", JOURNALS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "article", ARTICLES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "issue", ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "ArticleJoinJournalTbl", ARTICLE_JOIN_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "journal_link", JOURNALS_LINK);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "config", CONFIG);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "society_link", SOCIETY_LINK);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "section", ARTICLES_REFERENCE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "article_media_type", ARTICLES_MEDIA);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "author", ARTICLES_AUTHORS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "JournalJoinIssuesTbl", JOURNALS_JOIN_ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "ArticleJoinIssuesTbl", ARTICLES_JOIN_ISSUES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "ArticleJoinJournalTbl", ARTICLE_JOIN_MEDIA_JOURNAL);
        // This path is one segment made of SQL-like text with spaces. A caller's URI must carry
        // exactly this text as its path to get ISSUE_JOIN_ARTICLE; the SQL that actually runs is
        // still the caller's selection string.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider",
                "IssueTbl LEFT JOIN Articletbl ON IssueTbl.issue_id = Articletbl.IssueID", ISSUE_JOIN_ARTICLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "article_date", ARTICLE_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "aip_date", AIP_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "issue_date", ISSUE_DATE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "aim_and_scope", AIM_AND_SCOPE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "editors_and_board", EDITORS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "file_size", FILE_SIZE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "article_search_info", ARTICLE_SEARCH_INFO_CODE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "article_search_id", ARTICLE_SEARCH_ID_CODE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "article_count_media", ARTICLE_COUNT_MEDIA_CODE);
        // For New AIP
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "new_aip_table", NEW_AIP_COUNT);
        // Paths from here down, up to the push tables, name the table that each write operation
        // targets.
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "highlight_object", HIGHLIGHT);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "announcements", ANNOUNCEMENT);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "notes_additional_info", NOTES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "access_controller", ACCESS_CONTROLLER);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "license", LICENSE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "ArticleJoinFileSizeTbl", ARTICLES_JOIN_FILE_SIZE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "AuthenticationTbl", AUTHENTICATION);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "top_articles", TOP_ARTICLES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "dates", DATES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "open_access", OPEN_ACCESS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "feed_central_app", FEED_CENTRAL_APP);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "feed_entries", FEED_ENTRIES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "feed_central_journal", FEED_CENTRAL_JOURNAL);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "journal_themes", JOURNAL_THEMES);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "app_theme", APP_THEME);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "search_history", SEARCH_HISTORY);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "users", USERS);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "journal_user", JOURNAL_USER);

        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "sequential_download", SEQUENTIAL_DOWNLOAD_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "parallel_download", PARALLEL_DOWNLOAD_TABLE);

        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "push_segment", PUSH_SEGMENT_TABLE);
        sURIMatcher.addURI("com.valronor.stmj.jat.newsstand.jhepat.database.provider", "push_section", PUSH_SECTION_TABLE);
    }

    /**
     * Set once in onCreate from DBHelper.getInstance(getContext()). Every operation asks it for a
     * writable database, so it must be set before the first delete, insert, query, update or
     * applyBatch.
     */
    private DBHelper mDbHelper;

    /**
     * Runs a list of operations as a single database transaction and returns one result per
     * operation, in the same order. An empty list gives an empty array after an empty, committed
     * transaction.
     */
    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int size = operations.size();
        ContentProviderResult[] returnVal = new ContentProviderResult[size];
        // The transaction is opened on the database object returned by mDbHelper. The insert,
        // update and delete calls that each operation makes also request a writable database from
        // mDbHelper.
        db.beginTransaction();
        try {
            for (int i = 0; i < size; i++) {
                ContentProviderOperation op = operations.get(i);
                // ContentProviderOperation.apply calls back into this provider's insert, update or
                // delete. It gets the results filled so far and index i, so that an operation
                // built with back references can read ids or counts from earlier operations in the
                // list. Those earlier results must therefore come first in the list.
                returnVal[i] = op.apply(this, returnVal, i);
            }
            // This is reached only if every operation returned without throwing. If one throws,
            // this step is skipped and the exception propagates.
            db.setTransactionSuccessful();
        } finally {
            // Commits the work if it was marked successful; otherwise it rolls back everything
            // done since beginTransaction.
            db.endTransaction();
        }
        return returnVal;
    }

    /**
     * Deletes rows matching selection and selectionArgs from the table chosen by the URI, and
     * returns the number of rows removed.
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        SQLiteDatabase database = mDbHelper.getWritableDatabase();
        // NO_MATCH and codes without a case here, such as the join and raw-query codes, fall
        // through to the default branch and throw IllegalArgumentException before the database is
        // touched.
        int uritype = sURIMatcher.match(uri);
        int rowsDeleted;
        String tableName;
        switch (uritype) {
            case JOURNALS:
                tableName = "journal";
                break;

            case ARTICLES:
                tableName = "article";
                break;

            case ISSUES:
                tableName = "issue";
                break;

            case JOURNALS_LINK:
                tableName = "journal_link";
                break;

            case CONFIG:
                tableName = "config";
                break;

            case SOCIETY_LINK:
                tableName = "society_link";
                break;

            case ARTICLES_REFERENCE:
                tableName = "section";
                break;

            case ARTICLES_MEDIA:
                tableName = "article_media_type";
                break;

            case ARTICLES_AUTHORS:
                tableName = "author";
                break;

            case ARTICLE_DATE:
                tableName = "article_date";
                break;

            case AIM_AND_SCOPE:
                tableName = "aim_and_scope";
                break;

            case EDITORS:
                tableName = "editors_and_board";
                break;

            case FILE_SIZE:
                tableName = "file_size";
                break;

            case NEW_AIP_COUNT:
                tableName = "new_aip_table";
                break;
            case HIGHLIGHT:
                tableName = "highlight_object";
                break;

            case ANNOUNCEMENT:
                tableName = "announcements";
                break;
            case LICENSE:
                tableName = "license";
                break;
            case AUTHENTICATION:
                tableName = "AuthenticationTbl";
                break;

            case TOP_ARTICLES:
                tableName = "top_articles";
                break;
            case DATES:
                tableName = "dates";
                break;
            case OPEN_ACCESS:
                tableName = "open_access";
                break;

            case FEED_CENTRAL_APP:
                tableName = "feed_central_app";
                break;

            case FEED_ENTRIES:
                tableName = "feed_entries";
                break;

            case USERS:
                tableName = "users";
                break;

            case JOURNAL_USER:
                tableName = "journal_user";
                break;

            case JOURNAL_THEMES:
                tableName = "journal_themes";
                break;
            case FEED_CENTRAL_JOURNAL:
                tableName = "feed_central_journal";
                break;
            case APP_THEME:
                tableName = "app_theme";
                break;
            case SEARCH_HISTORY:
                tableName = "search_history";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableName = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tableName = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                tableName = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                tableName = "push_section";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // A null selection deletes every row in the table and returns that row count.
        rowsDeleted = database.delete(tableName, selection, selectionArgs);
        // Observers registered on this exact URI, or on a parent URI when they watch descendants,
        // are told about the change. Cursors whose notification URI was set to a different URI in
        // query() hear about it only if that URI is covered by this one.
        getContext().getContentResolver().notifyChange(uri, null);
        // Elapsed time is read again for the message, so the logged figure can be slightly larger
        // than the value that passed the check.
        if (System.currentTimeMillis() - start > LONG_TIME) {
            // The Exception is never thrown; it exists only so that Log.d prints the current stack
            // trace, which shows which caller issued the slow delete.
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing delete, took " +
                    (System.currentTimeMillis() - start) + " ms");
            Log.d("DbDebug", "Delete: uri:" + uri + ", uritype: " + uritype, e);
        }
        return rowsDeleted;
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }


    /**
     * Inserts one row into the table chosen by the URI, applying a per-table conflict rule, and
     * returns a Uri built from the URI's last path segment and the new row id.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long start = System.currentTimeMillis();
        int uritype = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        long id;
        String tableName;
        switch (uritype) {
            case JOURNALS:
                tableName = "journal";
                break;

            case ARTICLES:
                tableName = "article";
                break;

            case ISSUES:
                tableName = "issue";
                break;
            case JOURNALS_LINK:
                tableName = "journal_link";
                break;
            case CONFIG:
                tableName = "config";
                break;

            case SOCIETY_LINK:
                tableName = "society_link";
                break;

            case ARTICLES_REFERENCE:
                tableName = "section";
                break;

            case ARTICLES_MEDIA:
                tableName = "article_media_type";
                break;

            case ARTICLES_AUTHORS:
                tableName = "author";
                break;

            case ARTICLE_DATE:
                tableName = "article_date";
                break;

            case AIM_AND_SCOPE:
                tableName = "aim_and_scope";
                break;

            case EDITORS:
                tableName = "editors_and_board";
                break;

            case FILE_SIZE:
                tableName = "file_size";
                break;

            case NEW_AIP_COUNT:
                tableName = "new_aip_table";
                break;
            case HIGHLIGHT:
                tableName = "highlight_object";
                break;

            case ANNOUNCEMENT:
                tableName = "announcements";
                break;

            case LICENSE:
                tableName = "license";
                break;

            case AUTHENTICATION:
                tableName = "AuthenticationTbl";
                break;

            case TOP_ARTICLES:
                tableName = "top_articles";
                break;
            case DATES:
                tableName = "dates";
                break;
            case OPEN_ACCESS:
                tableName = "open_access";
                break;

            case FEED_CENTRAL_APP:
                tableName = "feed_central_app";
                break;

            case FEED_ENTRIES:
                tableName = "feed_entries";
                break;

            case USERS:
                tableName = "users";
                break;

            case JOURNAL_USER:
                tableName = "journal_user";
                break;

            case JOURNAL_THEMES:
                tableName = "journal_themes";
                break;
            case FEED_CENTRAL_JOURNAL:
                tableName = "feed_central_journal";
                break;
            case APP_THEME:
                tableName = "app_theme";
                break;
            case SEARCH_HISTORY:
                tableName = "search_history";
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableName = "sequential_download";
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tableName = "parallel_download";
                break;
            case PUSH_SEGMENT_TABLE:
                tableName = "push_segment";
                break;
            case PUSH_SECTION_TABLE:
                tableName = "push_section";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // These tables keep the existing row on conflict; all others replace it.
        if (tableName.equals("license") || tableName.equals("article")
                || tableName.equals("file_size") || tableName.equals("announcements")) {
            // With CONFLICT_IGNORE, a row that would break a uniqueness or primary key constraint
            // is skipped, and the row already stored stays unchanged. For these four tables,
            // repeated inserts of the same key therefore keep the first copy.
            id = sqlDB.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_IGNORE);
        } else {
            // With CONFLICT_REPLACE, SQLite deletes any conflicting row and then inserts the new
            // one. The latest values win, and the row gets a new row id.
            id = sqlDB.insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
        // Observers are notified even when insertWithOnConflict did not insert a row.
        getContext().getContentResolver().notifyChange(uri, null);
        if (System.currentTimeMillis() - start > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing insert, took " +
                    (System.currentTimeMillis() - start) + " ms");
            Log.d("DbDebug", "INSERT: uri:" + uri + ", uritype: " + uritype, e);
        }
        // For a request URI ending in "article" and a new row id of 42, this returns the relative
        // Uri "article/42", which has no scheme or authority. When the insert fails, id is -1, so
        // the result ends in "/-1".
        return Uri.parse(uri.getLastPathSegment() + "/" + id);
    }

    /**
     * Fetches the shared DBHelper before any other method runs; every operation depends on
     * mDbHelper being set here.
     */
    @Override
    public boolean onCreate() {
        mDbHelper = DBHelper.getInstance(getContext());
        return false;
    }

    /**
     * Returns a cursor for the URI in one of two modes: a table query that uses projection,
     * selection, selectionArgs and sortOrder, or raw SQL where selection is the whole statement.
     * Any failure returns null instead of throwing.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        try {
            int uritype = sURIMatcher.match(uri);
            // Reads go through the writable database as well; the same helper serves every
            // operation.
            SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
            String tableName;
            Cursor c = null;
            switch (uritype) {
                case JOURNALS:
                    tableName = "journal";
                    // In the table mode, groupBy and having are always null, so only filtering,
                    // column choice and ordering come from the caller.
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES:
                    tableName = "article";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES_JOIN_FILE_SIZE:
                    // In the raw mode, selection must hold a complete SQL statement. No bind
                    // arguments are passed, so any values must already be in the string, and
                    // projection, selectionArgs and sortOrder have no effect.
                    c = sqlDB.rawQuery(selection, null);
                    break;

                case ARTICLES_JOIN_ISSUES:
                    c = sqlDB.rawQuery(selection, null);
                    break;

                // Returns at once with the issue table's content URI as its notification URI, so
                // it skips the shared notification logic below.
                case ISSUE_JOIN_ARTICLE:
                    c = sqlDB.rawQuery(selection, null);
                    c.setNotificationUri(getContext().getContentResolver(), JBSMContract.IssueTable.CONTENT_URI);
                    return c;

                case ISSUES:
                    tableName = "issue";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case JOURNALS_LINK:
                    tableName = "journal_link";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case CONFIG:
                    tableName = "config";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case SOCIETY_LINK:
                    tableName = "society_link";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES_REFERENCE:
                    tableName = "section";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES_MEDIA:
                    tableName = "article_media_type";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLES_AUTHORS:
                    tableName = "author";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLE_COUNT_MEDIA_CODE:
                    c = sqlDB.rawQuery(selection, null);
                    break;

                case ARTICLE_SEARCH_ID_CODE:
                    c = sqlDB.rawQuery(selection, null);
                    break;

                case ARTICLE_SEARCH_INFO_CODE:
                    c = sqlDB.rawQuery(selection, null);
                    break;

                case JOURNALS_JOIN_ISSUES:
                    // Runs a fixed statement from DatabaseQueries and ignores every caller
                    // parameter, including selection.
                    c = sqlDB.rawQuery(DatabaseQueries.getQueryForJournalIssueJoin(), null);
                    break;

                case ARTICLE_DATE:
                    tableName = "article_date";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case ARTICLE_JOIN_JOURNAL:
                case ARTICLE_JOIN_MEDIA_JOURNAL:
                    c = sqlDB.rawQuery(selection, null);
                    break;
                case AIM_AND_SCOPE:
                    tableName = "aim_and_scope";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case EDITORS:
                    tableName = "editors_and_board";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case FILE_SIZE:
                    // Unlike delete, insert and update, which treat FILE_SIZE as the file_size
                    // table, query runs the caller's selection as raw SQL here.
                    c = sqlDB.rawQuery(selection, null);
                    break;
                case NEW_AIP_COUNT:
                    tableName = "new_aip_table";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case HIGHLIGHT:
                    tableName = "highlight_object";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case ANNOUNCEMENT:
                    tableName = "announcements";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case NOTES:
                    // Returned directly, so this cursor gets no notification URI and does not
                    // refresh on changes.
                    return sqlDB.rawQuery(selection, null);
                case ACCESS_CONTROLLER:
                    c = sqlDB.rawQuery(selection, null);
                    break;
                case LICENSE:
                    tableName = "license";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case AUTHENTICATION:
                    tableName = "AuthenticationTbl";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case TOP_ARTICLES:
                    tableName = "top_articles";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case DATES:
                    tableName = "dates";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case OPEN_ACCESS:
                    tableName = "open_access";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case FEED_CENTRAL_APP:
                    tableName = "feed_central_app";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case FEED_CENTRAL_JOURNAL:
                    tableName = "feed_central_journal";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case FEED_ENTRIES:
                    tableName = "feed_entries";
                    // The first argument asks for DISTINCT, so identical rows over the projected
                    // columns appear once. The last argument, the limit, is null, so no row cap
                    // applies.
                    c = sqlDB.query(true, tableName, projection, selection, selectionArgs,
                            null, null, sortOrder, null);
                    break;

                case JOURNAL_THEMES:
                    tableName = "journal_themes";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case APP_THEME:
                    tableName = "app_theme";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case SEARCH_HISTORY:
                    tableName = "search_history";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case JOURNAL_USER:
                    tableName = "journal_user";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;

                case USERS:
                    tableName = "users";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case SEQUENTIAL_DOWNLOAD_TABLE:
                    tableName = "sequential_download";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PARALLEL_DOWNLOAD_TABLE:
                    tableName = "parallel_download";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SEGMENT_TABLE:
                    tableName = "push_segment";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                case PUSH_SECTION_TABLE:
                    tableName = "push_section";
                    c = sqlDB.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                // The IllegalArgumentException thrown here is caught by the handler below, so an
                // unknown URI makes query return null rather than throw.
                default:
                    throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            // Decides which URI the cursor watches. Article media counts, article-issue joins and
            // article search info watch the article table's content URI, and the journal-issue
            // join watches the journals table's content URI. Every other code watches the request
            // URI itself. A write then refreshes a join cursor only when it notifies the URI that
            // cursor watches.
            if (uritype == ARTICLE_COUNT_MEDIA_CODE) {
                c.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
            } else {
                if ((uritype != ARTICLES_JOIN_ISSUES) && (uritype != ARTICLE_SEARCH_INFO_CODE)) {
                    if (uritype != JOURNALS_JOIN_ISSUES) {
                        c.setNotificationUri(getContext().getContentResolver(), uri);
                    } else {
                        c.setNotificationUri(getContext().getContentResolver(), JBSMContract.JournalsTable.CONTENT_URI);
                    }
                } else {
                    c.setNotificationUri(getContext().getContentResolver(), JBSMContract.ArticleTable.CONTENT_URI);
                }
            }
            return c;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Applies values to rows matching selection and selectionArgs in the table chosen by the URI,
     * and returns the number of rows changed.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        long start = System.currentTimeMillis();
        int uritype = sURIMatcher.match(uri);
        SQLiteDatabase sqlDB = mDbHelper.getWritableDatabase();
        int rowsUpdated;
        String tableName;
        switch (uritype) {
            case JOURNALS:
                tableName = "journal";
                // A null selection updates every row in the table. The count can be 0 when nothing
                // matches, and the change notification is still sent.
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case ARTICLES:
                tableName = "article";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case ISSUES:
                tableName = "issue";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case JOURNALS_LINK:
                tableName = "journal_link";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case CONFIG:
                tableName = "config";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case SOCIETY_LINK:
                tableName = "society_link";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case ARTICLES_REFERENCE:
                tableName = "section";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case ARTICLES_MEDIA:
                tableName = "article_media_type";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case ARTICLES_AUTHORS:
                tableName = "author";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case ARTICLE_DATE:
                tableName = "article_date";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case AIM_AND_SCOPE:
                tableName = "aim_and_scope";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case EDITORS:
                tableName = "editors_and_board";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case FILE_SIZE:
                tableName = "file_size";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case NEW_AIP_COUNT:
                tableName = "new_aip_table";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case HIGHLIGHT:
                tableName = "highlight_object";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case ANNOUNCEMENT:
                tableName = "announcements";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case LICENSE:
                tableName = "license";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case AUTHENTICATION:
                tableName = "AuthenticationTbl";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case TOP_ARTICLES:
                tableName = "top_articles";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case DATES:
                tableName = "dates";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case OPEN_ACCESS:
                tableName = "open_access";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case FEED_CENTRAL_APP:
                tableName = "feed_central_app";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case FEED_ENTRIES:
                tableName = "feed_entries";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case FEED_CENTRAL_JOURNAL:
                tableName = "feed_central_journal";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case JOURNAL_THEMES:
                tableName = "journal_themes";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case APP_THEME:
                tableName = "app_theme";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case SEARCH_HISTORY:
                tableName = "search_history";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case JOURNAL_USER:
                tableName = "journal_user";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;

            case USERS:
                tableName = "users";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case SEQUENTIAL_DOWNLOAD_TABLE:
                tableName = "sequential_download";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case PARALLEL_DOWNLOAD_TABLE:
                tableName = "parallel_download";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
            break;
            case PUSH_SEGMENT_TABLE:
                tableName = "push_segment";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            case PUSH_SECTION_TABLE:
                tableName = "push_section";
                rowsUpdated = sqlDB.update(tableName, values, selection, selectionArgs);
                break;
            // Join and raw-query codes have no case here, so update rejects them like unknown
            // URIs.
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Sent on the request URI after every update, whether or not any row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        if (System.currentTimeMillis() - start > LONG_TIME) {
            Exception e = new Exception();
            Log.d("DbDebug", "Long executing update, took " +
                    (System.currentTimeMillis() - start) + " ms");
            // Unlike delete and insert, the slow-call log records the selection string instead of
            // the match code, along with the caller's stack trace.
            Log.d("DbDebug", "Update: uri:" + uri
                    + ", selection: " + selection, e);
        }
        // The count comes directly from SQLiteDatabase.update for the chosen table.
        return rowsUpdated;
    }
}
