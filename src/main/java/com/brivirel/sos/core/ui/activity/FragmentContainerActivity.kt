/*
 * Hosts one fragment whose class comes from the launching intent's "fragment class" extra. The
 * configured theme is set before super.onCreate, and then the container layout is set. On first
 * creation the fragment is instantiated reflectively, given all intent extras as arguments, and
 * added to the container.
 */
package com.brivirel.sos.core.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.commit
import com.brivirel.sos.SosIds
import com.brivirel.sos.SosLayouts
import com.brivirel.sos.SosLogger
import com.brivirel.sos.SosManager

class FragmentContainerActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        SosManager.moduleConfig?.fragmentContainerTheme?.let {
            setTheme(it.toInt())
        }

        super.onCreate(savedInstanceState)

        setContentView(SosLayouts.sos_variant_framgnet_container_activity)

        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // would duplicate it.
        if (savedInstanceState == null) {
            createFragment()?.let { f ->
                supportFragmentManager.commit {
                    add(SosIds.fragment_container, f, f::class.java.canonicalName)
                }
            }
        }
    }

    fun createFragment(): Fragment? {
        return try {
            val fragmentClass = intent.getSerializableExtra(
                "fragment class"
            ) as Class<Fragment>
            fragmentClass.newInstance().apply {
                arguments = intent.extras
            }
        } catch (e: Throwable) {
            SosLogger.logException("Unable to create fragment for FragmentContainerActivity", e)
            // Any failure closes the activity and returns null, so nothing is added. Failures
            // include a missing extra or a class with no no-argument constructor.
            finish()
            null
        }
    }

    companion object
}
