package com.brivirel.bigfoot.logger.registery

import com.brivirel.bigfoot.logger.LoggerListener

/**
 * Listener which monitor specified [flavor] analytics.
 *
 * Custom behavior:
 *
 * [isEnabled] if flag is true - means that listener tracks only changed properties.
 *
 * e.g. if listener is implements [isEnabled]==true and [flavor]=="panel.1" and previous
 * properties were {"field": 4, "ob": 5} and new properties {"field": 4, "ob": 6} -
 * listener will receive log("ob", 6) but not log("field", 4).
 *
 */
abstract class FlavoredListener : LoggerListener {
    abstract val flavor: String
    /**
     * False by default, so subclasses get every property unless they override this; only when it
     * is true does CompositeLogger consult the property store.
     */
    open val isEnabled: Boolean = false
}
