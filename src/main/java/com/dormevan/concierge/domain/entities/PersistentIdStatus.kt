package com.dormevan.concierge.domain.entities

/***
 * How a persistent id compares with the one seen at the previous start: first seen, the same, or
 * changed (e.g. restored from a backup or reset).
 */
enum class PersistentIdStatus { NEW, EXISTING, CHANGED }
