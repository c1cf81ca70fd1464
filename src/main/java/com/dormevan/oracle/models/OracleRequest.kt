/*
 * Holds one HTTP call's endpoint, method, query parameters, headers and optional typed body.
 */
package com.dormevan.oracle.models

data class OracleRequest<BodyT>(
  val endpoint: String,
  val method: OracleHttpRequestMethod,
  val queryParameters: Map<String, String> = mapOf(),
  val headers: Map<String, String> = mapOf(),
  val body: BodyT? = null)
