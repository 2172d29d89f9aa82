/*
 * Empty BaseEvent subtype that relies only on the inherited fields.
 */
package com.renvenix.buhuoapp.data.event;

public class LoginSuccessEvent extends BaseEvent {
    //登录成功的事件
}
