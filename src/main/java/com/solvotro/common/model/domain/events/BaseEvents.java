/*
 * Event payload with public mutable fields: a business id, a description and an int type code.
 */
package com.solvotro.common.model.domain.events;

public class BaseEvents {
    public static final int TYPE_REFRUSH = 0;
    public static final int TYPE_NEW = 1;
    /**
     * The login and logout codes, 999 and 1000, sit apart from the 0 to 5 range.
     */
    public static final int TYPE_LOGIN = 999;
    public static final int TYPE_LOGOUT = 1000;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_DELETE = 3;
    public static final int TYPE_REMOVE = 4;
    public static final int TYPE_CREATE = 5;

    public String mid;//业务的唯一标识
    public String content;//事件描述
    public int type;//事件类型

    public BaseEvents(String mid, String content, int type) {
        this.mid = mid;
        this.content = content;
        this.type = type;
    }

}
