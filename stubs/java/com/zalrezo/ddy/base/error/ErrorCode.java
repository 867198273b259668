/* Stand-in for the cloud-phone vendor SDK (com.zalrezo.ddy.base.error.ErrorCode): an error constant; by default its code is its place in its enum. */
package com.zalrezo.ddy.base.error;

public interface ErrorCode {

    int ordinal();

    default int value() {
        return ordinal();
    }
}
