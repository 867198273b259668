/* Stand-in for OkSocket (com.xuhao.didi.core.iocore.interfaces.ISendable): what a connection sends, as bytes. */
package com.xuhao.didi.core.iocore.interfaces;

public interface ISendable {

    byte[] parse();
}
