package listing;

import java.util.ArrayList;

import net.renvetix.androidmusicplayer.viewmodel.Children;

/**
 * Mutable copy of a Children page: each of the five lists is copied, so a page can be extended and
 * published as a new Children without touching the one it started from.
 */
public final class ChildrenBuilder {
    public ArrayList headerItems;
    public ArrayList carouselItems;
    /** The child containers (folders and playlists), the third slot of Children. */
    public ArrayList groupItems;
    public ArrayList fileItems;
    public ArrayList footerItems;

    public ChildrenBuilder(Children children) {
        headerItems = new ArrayList(children.mSettingsHeader);
        carouselItems = new ArrayList(children.mCarouselsHeader);
        groupItems = new ArrayList(children.mChildContainers);
        fileItems = new ArrayList(children.mMediaFiles);
        footerItems = new ArrayList(children.mSettingsFooter);
    }
}
