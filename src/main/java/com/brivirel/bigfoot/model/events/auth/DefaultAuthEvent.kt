/*
 * Concrete AuthEvent, needed because AuthEvent's constructor is protected.
 */
package com.brivirel.bigfoot.model.events.auth

class DefaultAuthEvent : AuthEvent()
