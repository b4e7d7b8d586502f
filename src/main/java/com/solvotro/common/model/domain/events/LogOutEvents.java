/*
 * Logout event type, though the caller still passes the type code.
 */
package com.solvotro.common.model.domain.events;

public class LogOutEvents extends BaseEvents {

    public LogOutEvents(String mid, String content, int type) {
        super(mid, content, type);
    }
}
