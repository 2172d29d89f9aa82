/*
 * Empty BaseEvent subtype that inherits type, data and tag unchanged.
 */
package com.renvenix.buhuoapp.data.event;

public class DebrisReloadEvent extends BaseEvent {
    //刷新碎片集卡列表的事件
}
