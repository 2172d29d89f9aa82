/*
 * Empty BaseEvent subtype that adds nothing to its parent's fields.
 */
package com.renvenix.buhuoapp.data.event;

public class LoginOutEvent extends BaseEvent {
    //退出登录的事件
}
