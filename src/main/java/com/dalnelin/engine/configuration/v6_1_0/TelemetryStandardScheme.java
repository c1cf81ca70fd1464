package com.dalnelin.engine.configuration.v6_1_0;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

/**
 * Gives Telemetry with the standard (field-tagged) scheme (registered in its schemes map).
 */
class TelemetryStandardScheme implements SchemeFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <S extends IScheme> S getScheme() {
        return (S) new ThriftSchemes.Standard();
    }
}
