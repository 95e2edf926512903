package com.fr.android.parameter.ui.action;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the toolbar actions. A toolbar hands each action an empty wrapper through create; the
 * action fills it in wrap. The toolbar orders its actions by ascending priority. Every mutator
 * returns the action itself, so calls can be chained.
 */
public abstract class IFAction<T extends IFAction> {

    private FrameLayout wrapper;

    private IFActionCallback<T> callback;

    /**
     * Called once by the toolbar that owns this action.
     */
    public void create(@NonNull FrameLayout wrapper) {
        this.wrapper = wrapper;
        wrap(wrapper);
    }

    protected abstract void wrap(@NonNull FrameLayout wrapper);

    public abstract int getPriority();

    @Nullable
    public FrameLayout getWrapper() {
        return wrapper;
    }

    @Nullable
    public IFActionCallback<T> getCallback() {
        return callback;
    }

    public T setCallback(@Nullable IFActionCallback<T> callback) {
        this.callback = callback;
        return (T) this;
    }

    /**
     * Does nothing before the toolbar has created the wrapper.
     */
    public T setVisible(boolean visible) {
        if (wrapper != null) {
            wrapper.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return (T) this;
    }

    /**
     * A disabled action ignores clicks and is drawn faded.
     */
    public T setEnabled(boolean enabled) {
        if (wrapper != null) {
            wrapper.setEnabled(enabled);
            wrapper.setAlpha(enabled ? 1.0F : 0.4F);
        }
        return (T) this;
    }
}
