/*
 * BaseEvent subtype that adds one public string field, messgae, to the inherited ones.
 */
package com.renvenix.buhuoapp.data.event;

public class WebNimMsgEvent extends BaseEvent {
    public String messgae;
}
