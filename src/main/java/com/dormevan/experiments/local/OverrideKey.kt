/*
 * Marker type with no members; T types a key for segment override values.
 */
package com.dormevan.experiments.local

interface OverrideKey<T>
