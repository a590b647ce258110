package ui;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * The option list of an entity's menu (kind 4 of product.AdTimeline, a class the shrinker merged
 * with ad and subtitle-cue code, which stays out of the build): options in the order they are
 * added.
 */
public final class ActionListBuilder {
    public ArrayList items;

    public ActionListBuilder() {
        this.items = new ArrayList();
    }

    /**
     * The order value is stored as given; nothing here sorts by it.
     */
    public void enqueue(String name, int number, Runnable runnable, int order) {
        items.add(new ListOption(name, number, runnable, order));
    }

    public void enqueueFromResource(FragmentActivity activity, int res, int number, Runnable runnable, int order) {
        String name = activity.getString(res);
        enqueue(name, number, runnable, order);
    }
}
