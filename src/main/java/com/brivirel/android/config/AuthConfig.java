package com.brivirel.android.config;

/**
 * Auth module settings; the Auth module reads them when it is in the build.
 */
public class AuthConfig {
}
