package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric host setting: lets the real TabHost run instead of Robolectric's fake one, so the
 * tab host shows real tabs and starts their activities.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
