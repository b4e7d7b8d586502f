/*
 * Keeps up to five recent search terms, newest first, as a JSON array under KEY_SEARCH_HISTORY in
 * SpUtils; the methods are synchronized on the class so one read-modify-write cannot interleave
 * with another.
 */
package com.solvotro.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryUtils {

    private static final int MAX_HISTORY_SIZE = 5;

    public synchronized static void addHistory(String text) {
        if (TextUtils.isEmpty(text)) return;
        List<String> history = getHistory();
        // Removing an existing copy first moves a repeated term to the front instead of
        // duplicating it.
        history.remove(text);
        // At five entries the oldest, last one is dropped before the insert, so the size stays at
        // five.
        if (history.size() >= MAX_HISTORY_SIZE) {
            history.remove(history.size() - 1);
        }
        history.add(0, text);
        SpUtils.putString(SpUtils.KEY_SEARCH_HISTORY, JsonHelper.toJson(history));
    }

    public synchronized static List<String> getHistory() {
        String history = SpUtils.getString(SpUtils.KEY_SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(history)) {
            return new ArrayList<String>(1);
        }
        List list = JsonHelper.parseJsonArray(history, String.class);
        return list;
    }

    public synchronized static void removeHistory(String text) {
        if (TextUtils.isEmpty(text)) return;
        String history = SpUtils.getString(SpUtils.KEY_SEARCH_HISTORY, "");
        if (TextUtils.isEmpty(history)) {
            return;
        }
        List list = JsonHelper.parseJsonArray(history, String.class);
        if (!list.contains(text)) return;
        list.remove(text);
        SpUtils.putString(SpUtils.KEY_SEARCH_HISTORY, JsonHelper.toJson(list));
    }
}
