// Stand-in for the Play Licensing library (LVL, a source library that no registry serves): the policy the checker is
// given; with no licence server every answer is NOT_LICENSED.
package com.google.android.vending.licensing;

import android.content.Context;

public class ServerManagedPolicy implements Policy {
    public ServerManagedPolicy(Context context, AESObfuscator obfuscator) {
    }
}
