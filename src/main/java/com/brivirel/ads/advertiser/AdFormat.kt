package com.brivirel.ads.advertiser

/**
 * The analytics trackers name the ad format [AdFormat]; it is the same set as [AdType].
 */
typealias AdFormat = AdType
