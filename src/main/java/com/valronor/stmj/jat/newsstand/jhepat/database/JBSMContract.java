/*
 * Holds one content URI per served table, made of the provider authority with the table name as
 * its path; the nested classes only group these constants.
 */
package com.valronor.stmj.jat.newsstand.jhepat.database;

import android.net.Uri;

/**
 * URIs of the JBSM DB Tables that the provider serves.
 */
public final class JBSMContract {

    public static final class ArticleTable {
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.valronor.stmj.jat.newsstand.jhepat.database.provider/article");
    }

    /**
     * Cursors from the journal-issue join path report this as their notification URI.
     */
    public static final class JournalsTable {
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.valronor.stmj.jat.newsstand.jhepat.database.provider/journal");
    }

    public static final class IssueTable {
        public static final Uri CONTENT_URI =
                Uri.parse("content://com.valronor.stmj.jat.newsstand.jhepat.database.provider/issue");
    }
}
