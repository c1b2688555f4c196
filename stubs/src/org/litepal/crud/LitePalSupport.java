// Stand-in for the LitePal library (not served by Maven Central): only the members this app calls.
package org.litepal.crud;

import org.litepal.crud.async.SaveExecutor;

/** Base of the stored models: each declared field of a simple type is one column of the class's table. */
public class LitePalSupport {
    /** Row id; 0 until saved or loaded. Transient so JSON and the column list leave it out. */
    transient long baseObjId;

    public boolean save() {
        return LitePalStore.save(this);
    }

    public SaveExecutor saveAsync() {
        final SaveExecutor executor = new SaveExecutor();
        new Thread(() -> executor.finish(save()), "litepal-save").start();
        return executor;
    }
}
