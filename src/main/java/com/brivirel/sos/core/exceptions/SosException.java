package com.brivirel.sos.core.exceptions;

/**
 * SosException
 *
 * Base class for all other SOS exceptions.
 *
 */

public class SosException extends Exception {
}
