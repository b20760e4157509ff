/*
 * Shadows with no @Implementation methods let the real TabHost, TabSpec, TabActivity and
 * ActivityGroup code run. Extending ShadowActivity and ShadowViewGroup keeps shadowOf working when
 * the object is typed as Activity or ViewGroup. shadowOf typed as TabActivity still expects
 * Robolectric's own shadow, and its cast fails.
 */
package com.telvolix.host;

import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Host shadows that give back the real TabHost, TabActivity and ActivityGroup in place of
 * Robolectric's fakes, so tabs start their activities for real (the README's "host shadows"; they
 * are listed in src/test/resources/robolectric.properties).
 */
public class RealTabHostShadows {

	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	/** LocalActivityManager's child starts ask this with a null system context. */
	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class NoSdkSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			// Always false, for any context (null included) and any intent, so no child start is
			// treated as a sandbox activity.
			return false;
		}
	}
}
