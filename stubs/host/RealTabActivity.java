package host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Robolectric host setting: the real TabActivity (see RealTabHost). */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
