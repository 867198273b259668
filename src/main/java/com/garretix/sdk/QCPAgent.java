/*
 * Wraps a native connection. The setters store host, port, session id and transport, and start
 * launches one background thread that connects and then runs the native receive loop, reporting
 * each outcome to the listener. The static fireData forwards incoming data to the listener of the
 * agent held in the static instance field, which each constructor call overwrites. stop
 * disconnects, clears the listener and that static field, then interrupts the thread and waits up
 * to three seconds for it. The static initializer loads the qcp library and calls the native Init
 * before any agent can be created.
 */
package com.garretix.sdk;

import com.garretix.sdk.common.MyLog;
import com.garretix.sdk.common.ErrorReporter;

public class QCPAgent {
    private static String TAG = "QCPAgent";
    /**
     * The worker thread reads this field while stop clears it from another thread. volatile makes
     * the cleared value visible to the worker.
     */
    private volatile Listener listener = null;
    private Thread thread = null;
    private String sessionId = ""; 
    private String host = "";
    private int port = 0;
    private boolean useTcp = false;

    public QCPAgent() {
        // Each new agent replaces the previous one here, so only the most recently constructed
        // agent receives fireData calls.
        instance = this;
    }
         
    public QCPAgent setHost(String host) {
        this.host = host;       
        return this;
    }

    public QCPAgent setPort(int port) {
       this.port = port;        
       return this;
    }

    public QCPAgent setSessionId(String sessionId) {
       this.sessionId = sessionId;
       return this;
    }
   
    public QCPAgent setListener(Listener listener) {
       this.listener = listener;
       return this;
    }

    public QCPAgent setUseTcp(boolean useTcp) {
        this.useTcp = useTcp;
        return this;
    }

    /**
     * Only the host and session id are checked. A port left at its default of 0 still passes.
     */
    public boolean start() {
        if (host == null || host.length() == 0) {
            ErrorReporter.report(null, "server host must not be null");       
            return false;
        }

        if (sessionId == null || sessionId.length() == 0) {
            ErrorReporter.report(null, "sessionID must not be null");       
            return false;
        }

        // Only one thread runs per agent. Start is refused while the thread is alive.
        if (thread != null && thread.isAlive()) {
            MyLog.e(TAG, "start failed. qcp agent thread is running");
            return false; 
        }
        MyLog.v(TAG, "start");

        thread = new Thread(new Runnable() {
                                @Override
                                public void run() {
                                      runLoop();
                                   }
                                });
        
        thread.setName("QCPAgent");
        thread.start();

        return true;
    }

    public boolean stop() {
        // This only checks that start was ever called. After the thread has ended on its own,
        // Disconnect still runs and true is returned.
        if (thread == null) {        
            MyLog.e(TAG, "stop failed. qcp agent thread is not running");       
            return false;
        }

        Disconnect();     
        // The listener is cleared before the join, so callbacks that arrive during shutdown are
        // dropped.
        listener = null;
        instance = null;
        // wait thread terminate
        try {           
           thread.interrupt();
           // Waits at most 3000 ms. If the native loop has not returned by then, stop still
           // returns true.
           thread.join(3000);
        } catch (Exception e) {            
          e.printStackTrace();
        }
         
        MyLog.v(TAG, "Stop end");
        return true;
    }

    /**
     * Any exception thrown by the listener is caught and printed here, so it never reaches the
     * caller.
     */
    public static void fireData(int cmd, int sub, byte[] data) {
         try {
             if (instance == null) {
                 MyLog.e(TAG, "fireData agent is null");           
                 return;
             }
             if (instance.listener == null) {
                 MyLog.e(TAG, "fireData agent listener is null");   
                 return;
             }

             instance.listener.onData(cmd, sub, data);
         } catch (Exception e) {            
          e.printStackTrace();
       }
    }

    private void runLoop() {                  
       // true selects transport type 1 and false selects type 2 for the native Connect.
       int type = useTcp ? 1 : 2;
       int rc = Connect(host, port, sessionId, type);       
       // The listener is copied to a local so that a concurrent stop cannot null it between the
       // check and the call.
       Listener l = listener;
       // A return code of 0 means connected. Any other value reports CONNECT_FAILED and ends the
       // thread without entering the receive loop.
       if (rc == 0) {
           if (l != null) {
                l.onConnected();
            }
       } else {           
           if (l != null) {
                l.onError(QCErrorCode.QCErrorCode_CONNECT_FAILED, "connect failed.");
            }

            MyLog.e(TAG, "connectAndLoopData connect failed.");
            return;
       }

       // Runs on the worker thread until it returns. A result of 0 ends quietly, and a nonzero
       // result is reported as REVLOOP_FAILED.
       rc = RecvLoop();       
       if (rc == 0) {        
           return;
       }

       MyLog.e(TAG, "connectAndLoopData RecvLoop failed. " + rc);
       // Re-read because stop may have cleared the listener while the loop was running.
       l = listener;
       if (l != null) {
        l.onError(QCErrorCode.QCErrorCode_REVLOOP_FAILED, "RecvLoop failed.");
      }
    }
    
    public interface Listener {  
        public void onConnected();
        public void onError(QCErrorCode code, String errorString);
        public void onData(long cmd, int sub, byte[] data);
        
    }
    
    private static QCPAgent instance = null;     
     
    private native int Connect(String host, int port, String sessionId, int type);       
    private native int RecvLoop();    
    private native int Disconnect();
    
    private static native void Init();
    
    static {
        // The library must be loaded before the native Init can be called.
        System.loadLibrary("qcp");
        Init();
    }
}
