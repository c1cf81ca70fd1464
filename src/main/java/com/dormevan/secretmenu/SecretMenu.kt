package com.dormevan.secretmenu

import android.app.Application
import android.content.Context
import androidx.activity.ComponentActivity
import com.dormevan.core.library.LazyHolder
import com.dormevan.core.serialization.booleanEntry
import com.dormevan.core.serialization.buildJson
import com.dormevan.secretmenu.domain.SecretMenuItem
import com.dormevan.secretmenu.domain.MenuPosition
import com.dormevan.secretmenu.domain.MenuRepository
import com.dormevan.secretmenu.domain.MenuStorage
import com.dormevan.secretmenu.spidersense.SpiderSenseBinder
import com.dormevan.secretmenu.ui.MenuPresenter
import com.dormevan.spidersense.SpiderSense
import com.dormevan.spidersense.logger.extensions.withCategory
import kotlin.time.Duration
import kotlin.time.Duration.Companion.seconds

interface SecretMenu {

    interface FloatingButtonProvider {
        /**
         * Passed to MenuStorage.create when the menu instance is built.
         */
        val gestures: FloatingButtonConfig

        /**
         * isPinnedByDefault has no default and must always be given. position falls back to
         * MenuPosition.default().
         */
        data class FloatingButtonConfig(
            val isPinnedByDefault: Boolean,
            val position: MenuPosition = MenuPosition.default(),
        )
    }

    /**
     * Initializes the Secret Menu.
     */
    fun initialize(context: Context)

    /**
     * Adds a list of items to the menu.
     * @param audience Whether the items should be included in the public or developer version of
     * the menu.
     * @param items The items to add to the menu.
     */
    fun setItems(audience: MenuAudience, items: List<SecretMenuItem>)

    /**
     * Adds a single item to the menu.
     * @param audience Whether the item should be included in the public or developer version of the
     * menu.
     * @param item The item to add to the menu.
     */
    fun setItemState(audience: MenuAudience, item: SecretMenuItem)

    /**
     * Enables or disables the menu.
     * @param enabled Whether we're seeking to enable the menu or disable it.
     */
    fun setEnabled(enabled: Boolean)

    /**
     * Attaches the menu to a host.
     * @param host The host to attach the menu to.
     */
    fun attachTo(host: SecretMenuHost)

    /**
     * Defines which users the menu should be enabled for.
     * - [PUBLIC]: Both regular users and developers.
     * - [DEVELOPER]: Only developers.
     */
    enum class MenuAudience {
        DEVELOPER,
        PUBLIC,
    }

    /**
     * Defines the host application space to attach to Secret Menu gestures.
     * - [InActivity]: In a scoped context, such as a single [ComponentActivity].
     * - [InApplication]: In a global context that persists across navigations between
     * [ComponentActivity]s.
     * @param gestures Defines the gestures to use to activate the menu itself.
     */
    sealed class SecretMenuHost(open val gestures: Gestures) {
        data class InActivity(
            val activity: ComponentActivity,
            override val gestures: Gestures,
        ) : SecretMenuHost(gestures)

        data class InApplication(
            val hostActivity: Application,
            override val gestures: Gestures,
        ) : SecretMenuHost(gestures)

        /**
         * By default, 4 fingers held for 2 seconds, or 2 fingers for 1 second in the development
         * variant.
         */
        data class Gestures(
            val fingersCount: Int = 4,
            val fingersCountDevelopment: Int = 2,
            val delay: Duration = 2.seconds,
            val delayDevelopment: Duration = 1.seconds,
        )
    }

    companion object : LazyHolder<SecretMenu>() {
        fun getInstance(
            config: FloatingButtonProvider,
            context: Context,
            spiderSense: SpiderSense?,
        ): SecretMenu {
            // Building the instance, binding it to SpiderSense and registering the info provider
            // all happen inside this one creation block.
            return getOrCreate {
                val secretMenu =
                    SecretMenuImpl(
                        MenuRepository.create(),
                        MenuPresenter.create(),
                        MenuStorage.create(context, config.gestures),
                        spiderSense,
                        context,
                    )
                // With a null spiderSense the menu is still created, but without the logging
                // binding or the is_spooner info provider.
                if (spiderSense != null) {
                    SpiderSenseBinder.bind(secretMenu, spiderSense.withCategory("secret_menu"))

                    // The lambda reads secretMenu.isSpooner each time the provider runs, so it
                    // reports the current value rather than the value at setup.
                    spiderSense.setInfoProvider {
                        buildJson("is_spooner".booleanEntry(secretMenu.isSpooner))
                    }
                }
                secretMenu
            }
        }
    }
}
