/*
 * Declares an empty class with no fields, methods or behavior.
 */
package com.brivirel.myclockfree.error.entities

class ErrorEntities
