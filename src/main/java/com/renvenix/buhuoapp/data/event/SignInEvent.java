/*
 * Empty BaseEvent subtype that adds no fields or behaviour of its own.
 */
package com.renvenix.buhuoapp.data.event;

public class SignInEvent extends BaseEvent {
}
