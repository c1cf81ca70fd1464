package com.brivirel.am4.action.display

/**
 * Marks displays that perform their action without presenting a UI of their own
 * and then schedule finish of [InAppActionActivity].
 */
interface DisplayMarker
