package com.velnono.yxy.db;

/**
 * Search history access. The screens declare it but run their SQL on DBHelper directly.
 */
public class HistorySearchDao {
}
