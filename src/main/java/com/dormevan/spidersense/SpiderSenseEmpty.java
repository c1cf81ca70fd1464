package com.dormevan.spidersense;

// Marker type that only selects the builder's secondary constructor.
public final class SpiderSenseEmpty {}
