/*
 * Login event type, though the type code is passed in rather than fixed.
 */
package com.solvotro.common.model.domain.events;

public class LoginEvents extends BaseEvents {

    public LoginEvents(String mid, String content, int type) {
        super(mid, content, type);
    }
}
