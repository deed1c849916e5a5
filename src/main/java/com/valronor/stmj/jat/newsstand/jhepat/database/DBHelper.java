/*
 * Creates the app's SQLite schema from the TABLES array the first time the database is opened,
 * using one CREATE TABLE per entry. Any version change drops every listed table and builds them
 * all again empty, so an upgrade discards all stored rows. getInstance lazily builds one helper
 * that is bound to the application context and shares it with every caller.
 */
package com.valronor.stmj.jat.newsstand.jhepat.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates and opens the JBSM DB Tables; one helper serves the whole process.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * SQLiteOpenHelper opens or creates this file in the app's database directory when a database
     * is first requested.
     */
    private static final String DATABASE_NAME = "jbsm.db";
    /**
     * Raising this value makes the next open call onUpgrade, which wipes every table below.
     */
    private static final int DATABASE_VERSION = 1;

    // Each table with its columns; the PRIMARY KEY names one row, so that insert's conflict rule acts on it.
    private static final String[][] TABLES = {
            {"journal", "journal_id TEXT PRIMARY KEY, journal_title TEXT, issn TEXT"},
            {"article", "article_id TEXT PRIMARY KEY, IssueID TEXT, journal_id TEXT, article_title TEXT"},
            {"issue", "issue_id TEXT PRIMARY KEY, journal_id TEXT, volume TEXT, issue_number TEXT"},
            {"journal_link", "journal_id TEXT, link_name TEXT, link_url TEXT, PRIMARY KEY (journal_id, link_name)"},
            {"config", "config_key TEXT PRIMARY KEY, config_value TEXT"},
            {"society_link", "journal_id TEXT, link_name TEXT, link_url TEXT, PRIMARY KEY (journal_id, link_name)"},
            {"section", "article_id TEXT, section_id TEXT, section_title TEXT, PRIMARY KEY (article_id, section_id)"},
            {"article_media_type", "article_id TEXT, media_file TEXT, media_type TEXT, PRIMARY KEY (article_id, media_file)"},
            {"author", "article_id TEXT, author_name TEXT, affiliation TEXT, PRIMARY KEY (article_id, author_name)"},
            {"article_date", "article_id TEXT PRIMARY KEY, date_value TEXT"},
            {"aim_and_scope", "journal_id TEXT PRIMARY KEY, content TEXT"},
            {"editors_and_board", "journal_id TEXT PRIMARY KEY, content TEXT"},
            {"file_size", "article_id TEXT PRIMARY KEY, file_size INTEGER"},
            {"new_aip_table", "journal_id TEXT PRIMARY KEY, aip_count INTEGER"},
            {"highlight_object", "highlight_id TEXT PRIMARY KEY, article_id TEXT, highlight_text TEXT"},
            {"announcements", "announcement_id TEXT PRIMARY KEY, journal_id TEXT, title TEXT, body TEXT"},
            {"license", "article_id TEXT PRIMARY KEY, license_text TEXT"},
            {"AuthenticationTbl", "journal_id TEXT PRIMARY KEY, user_id TEXT, auth_token TEXT"},
            {"top_articles", "journal_id TEXT, article_id TEXT, rank INTEGER, PRIMARY KEY (journal_id, article_id)"},
            {"dates", "date_key TEXT PRIMARY KEY, date_value TEXT"},
            {"open_access", "journal_id TEXT PRIMARY KEY, open_access_status TEXT"},
            {"feed_central_app", "feed_id TEXT PRIMARY KEY, feed_title TEXT, feed_url TEXT"},
            {"feed_entries", "entry_id TEXT PRIMARY KEY, feed_id TEXT, entry_title TEXT, entry_link TEXT"},
            {"users", "user_id TEXT PRIMARY KEY, user_name TEXT, email TEXT"},
            {"journal_user", "journal_id TEXT, user_id TEXT, role TEXT, PRIMARY KEY (journal_id, user_id)"},
            {"journal_themes", "journal_id TEXT PRIMARY KEY, theme_color TEXT"},
            {"feed_central_journal", "journal_id TEXT, feed_id TEXT, PRIMARY KEY (journal_id, feed_id)"},
            {"app_theme", "theme_key TEXT PRIMARY KEY, theme_value TEXT"},
            {"search_history", "search_text TEXT PRIMARY KEY, search_time INTEGER"},
            {"sequential_download", "article_id TEXT PRIMARY KEY, status TEXT"},
            {"parallel_download", "article_id TEXT PRIMARY KEY, status TEXT"},
            {"push_segment", "segment_id TEXT PRIMARY KEY, segment_name TEXT"},
            {"push_section", "section_id TEXT PRIMARY KEY, section_name TEXT"}
    };

    /**
     * The one shared helper; it is read and written only inside the synchronized getInstance.
     */
    private static DBHelper sInstance;

    /**
     * Private, so getInstance is the only way to build a helper; the null factory gives default
     * cursors.
     */
    private DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Synchronized so two threads arriving together cannot each build a helper. After the first
     * call, the context argument is ignored.
     */
    public static synchronized DBHelper getInstance(Context context) {
        if (sInstance == null) {
            // The application context lives as long as the process, so this static field does not
            // keep an Activity alive.
            sInstance = new DBHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /**
     * Runs only when the file has no schema yet. Each entry becomes, for example, "CREATE TABLE
     * config (config_key TEXT PRIMARY KEY, config_value TEXT)". There is no IF NOT EXISTS, so
     * onCreate relies on the tables being absent.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String[] table : TABLES) {
            db.execSQL("CREATE TABLE " + table[0] + " (" + table[1] + ")");
        }
    }

    /**
     * IF EXISTS lets the drop pass for a table that an older schema never had. Only names in
     * TABLES are dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String[] table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table[0]);
        }
        // Recreates the tables just dropped; without this call the database would be left with no
        // tables.
        onCreate(db);
    }
}
