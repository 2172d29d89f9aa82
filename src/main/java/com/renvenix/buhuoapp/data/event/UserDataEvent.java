/*
 * Empty BaseEvent subtype that inherits type, data and tag as they are.
 */
package com.renvenix.buhuoapp.data.event;

public class UserDataEvent extends BaseEvent {
    //更新用户数据的事件
}
