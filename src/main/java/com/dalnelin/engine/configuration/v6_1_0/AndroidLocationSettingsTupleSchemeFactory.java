package com.dalnelin.engine.configuration.v6_1_0;

import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;

/**
 * Gives AndroidLocationSettings with the tuple scheme (registered in its schemes map).
 */
class AndroidLocationSettingsTupleSchemeFactory implements SchemeFactory {
    @Override
    @SuppressWarnings("unchecked")
    public <S extends IScheme> S getScheme() {
        return (S) new ThriftSchemes.Tuple();
    }
}
