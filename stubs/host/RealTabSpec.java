package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

/** Robolectric host setting: the real TabHost.TabSpec (see RealTabHost). */
@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
