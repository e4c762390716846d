/*
 * Receives system UI visibility changes and defers their handling, by posting a
 * VisibilityChangeTask that carries this listener and the new visibility flags onto the root
 * view's message queue.
 */
package unnamed;

import android.view.View;

/**
 * 系统UI可见性变化监听器
 */
public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public final SystemUiController owner;

    // 用于post回调任务的视图
    public final View rootView;

    public SystemUiVisibilityListener(SystemUiController owner, View rootView) {
        this.owner = owner;
        this.rootView = rootView;
    }

    @Override
    public final void onSystemUiVisibilityChange(int visibility) {
        VisibilityChangeTask task = new VisibilityChangeTask(this, visibility);
        // Because the task is posted, it runs later on the view's UI thread rather than inside the
        // framework callback.
        rootView.post(task);
    }
}
