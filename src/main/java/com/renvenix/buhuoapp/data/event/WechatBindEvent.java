/*
 * Empty BaseEvent subtype that adds no fields beyond type, data and tag.
 */
package com.renvenix.buhuoapp.data.event;

public class WechatBindEvent extends BaseEvent {
    //微信绑定事件
}
