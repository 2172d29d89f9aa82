/*
 * Handler that refuses new posts once its released flag is set. postDelayedTracked also records
 * each delayed task in pendingTasks while holding the lock.
 */
package app.ui.list;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class MainHandler extends Handler {

    public List<Runnable> pendingTasks;
    public Object lock = new Object();
    public boolean released = false;

    public boolean postIfAlive(Runnable runnable){
        // Returns false without posting once released; otherwise returns the result of
        // Handler.post.
        if(released){
            return false;
        }

        return super.post(runnable);
    }

    public void postDelayedTracked(Runnable runnable, long delayMs){
        synchronized (lock){
            if(pendingTasks == null){
                pendingTasks = new ArrayList<>();
            }

            if(released){
                return;
            }

            pendingTasks.add(runnable);
            super.postDelayed(runnable, delayMs);
        }
    }
}
