// Stand-in for the LitePal library (not served by Maven Central): only the members this app calls.
package org.litepal.crud.callback;

public interface SaveCallback {
    void onFinish(boolean success);
}
