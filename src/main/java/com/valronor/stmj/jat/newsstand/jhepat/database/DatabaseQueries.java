package com.valronor.stmj.jat.newsstand.jhepat.database;

/**
 * SQL for the provider's join paths.
 */
public class DatabaseQueries {

    /**
     * Each journal with its issues; a journal with none gives one row with no issue.
     */
    public static String getQueryForJournalIssueJoin() {
        return "SELECT journal.*, issue.issue_id, issue.volume, issue.issue_number FROM journal"
                + " LEFT JOIN issue ON journal.journal_id = issue.journal_id";
    }
}
