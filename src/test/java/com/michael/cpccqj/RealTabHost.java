// Test set-up: lets TabHost and its TabSpec run their real code instead of Robolectric's stand-ins, which never hide the other tabs.
package com.michael.cpccqj;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * No TabHost method is shadowed, so every call reaches the framework's own code.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

	/**
	 * TabSpec likewise keeps its real indicator and content code.
	 */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}
}
