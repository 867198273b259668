/*
 * Relays the sub-process broadcast action into an in-process local broadcast under its own action
 * name, forwarding only msgType and msg; any other extras, a payInfo among them, are dropped.
 */
package com.huawei.cloudappsdk.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.cloudappsdk.common.Logger;
import com.huawei.cloudappsdk.process.ProcessUtils;

public class SubProcessMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions return at once.
        if(!"com.huawei.cloudappsdk.CasSubProcessMessageBroadcast".equals(intent.getAction())) return;
        Logger.debug("CasSubProcessMessageReceiver","Receive Broadcast Message，process:"+ ProcessUtils.getCurrentProcessName(context));
        Bundle bundle = intent.getExtras();
        // Without extras nothing is sent; a missing key is forwarded as a null string.
        if(bundle != null){
            String msgType = bundle.getString("msgType");
            String msg = bundle.getString("msg");
            Logger.debug("CasSubProcessMessageReceiver","Receive Broadcast msgType:"+msgType);

            Intent broadcastIntent = new Intent("com.huawei.cloudappsdk.CasSubLocalMessageBroadcast");
            broadcastIntent.putExtra("msgType", msgType);
            broadcastIntent.putExtra("msg", msg);

            // Delivery is synchronous: the local receivers finish before this method returns.
            LocalBroadcastManager.getInstance(context).sendBroadcastSync(broadcastIntent);
        }

    }
}
