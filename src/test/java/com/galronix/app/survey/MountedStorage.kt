package com.galronix.app.survey

import android.os.Environment
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.shadows.ShadowEnvironment

/**
 * The host's part: a phone has mounted external storage. Robolectric runs this before it creates
 * App (for the tests and StartApp alike), so the app's files (logs, base-station positions, device
 * logs, zips) go under each run's own sandbox rather than under /eav of the build machine.
 */
class MountedStorage : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() = ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
}
