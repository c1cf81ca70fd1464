/*
 * Shows the secret menu's main screen. It builds a MainScreenViewModel for the optional menu item
 * id in its arguments, renders the view model's UI state with Compose, and turns the view model's
 * actions into navigation. Clicks, back and finish events from the Compose tree go to the view
 * model, which answers with MainScreenAction values. The fragment collects these while its view is
 * at least STARTED and maps each to finishing the activity, popping the back stack, opening a new
 * fragment, or starting ExitActivity.
 */
package com.dormevan.secretmenu.ui.mainscreen

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import com.dormevan.secretmenu.R
import com.dormevan.secretmenu.domain.StringSet
import com.dormevan.secretmenu.domain.usecases.impl.AppInfoUseCaseImpl
import com.dormevan.secretmenu.domain.usecases.impl.FeatureUseCaseImpl
import com.dormevan.secretmenu.ui.extensions.createComposeView
import com.dormevan.secretmenu.ui.items.exit.ExitActivity
import com.dormevan.secretmenu.ui.mainscreen.compose.Items
import com.dormevan.secretmenu.ui.mainscreen.compose.MainScreen
import kotlinx.coroutines.launch

/**
 * Main screen of the secret menu. It navigates through the NavHostFragment hosted by its activity.
 */
internal class SecretMenuFragment : Fragment() {

    /**
     * Get the navController for navigation.
     * @return The navController
     */
    val navController: NavController
        get() = (
                requireActivity().supportFragmentManager
                    .findFragmentById(R.id.nav_host_fragment_secret_menu_lib) as NavHostFragment
                ).navController

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The viewModels delegate is lazy, so this factory runs only on first access just below.
        // The !! throws if SecretMenuDependencies has not been set, and id is null when no
        // "menuItemId" argument was passed.
        val viewModel: MainScreenViewModel by viewModels {
            MainScreenViewModel.factory(
                canBeDisplayed = SecretMenuDependencies.get()!!.canBeDisplayed(),
                stringSet = StringSet.get(),
                appInfoUseCase = AppInfoUseCaseImpl(context = requireContext().applicationContext),
                featureUseCase = FeatureUseCaseImpl(context = requireContext().applicationContext),
                id = arguments?.getString("menuItemId")
            )
        }

        val actions = viewModel.actions()

        // Tying collection to the view lifecycle rather than the fragment's stops it when the view
        // is destroyed, and repeatOnLifecycle cancels it below STARTED and restarts it on return.
        val lifecycleOwner = viewLifecycleOwner
        lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                actions.collect { action ->

                    when (action) {
                        MainScreenAction.FinishAction -> requireActivity().finish()
                        MainScreenAction.BackAction -> navController.popBackStack()
                        is MainScreenAction.CustomItemAction -> navController.navigate(
                            R.id.newSecretMenuCustomFragment,
                            bundleOf("customItemId" to action.customItemId)
                        )
                        is MainScreenAction.MenuItemAction -> navController.navigate(
                            R.id.newSecretMenuFragment,
                            bundleOf("menuItemId" to action.menuItemId)
                        )
                        // The application context is passed here rather than the activity.
                        MainScreenAction.ExitAction -> ExitActivity.start(requireActivity().application.applicationContext)
                    }
                }
            }
        }

        return createComposeView {
            // Each new state recomposes the screen with its current screen composable and item
            // list.
            val state by viewModel.uiState().collectAsStateWithLifecycle()
            MainScreen(
                screenComposable = state.screen(),
                onFinish = { viewModel.onFinish() },
                onBack = { viewModel.onBack() }
            ) {
                // Clicks only reach the view model, which decides which action to emit for the
                // item.
                Items(item = state.items()) {
                    viewModel.onItemClick(it)
                }
            }
        }
    }

    companion object
}
