/*
 * The screen reads its items from the presenter that MenuPresenter.show puts in the companion, and
 * shows each item as one text row. A tapped item's action runs in the activity's lifecycle scope,
 * and the screen closes when the action returns FINISH.
 */
package com.dormevan.secretmenu.ui

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import com.dormevan.secretmenu.R
import com.dormevan.secretmenu.domain.SecretMenuItem
import kotlinx.coroutines.launch

/**
 * The menu screen: lists the items; a tap runs the item's action, and a FINISH result closes
 * the menu.
 */
class SecretMenuActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.secret_menu_activity)
        // With no presenter set, the list is simply empty.
        val items = presenter?.items.orEmpty()
        ActivityCompat.requireViewById<ListView>(this, R.id.secret_menu_items).apply {
            adapter = ArrayAdapter(
                this@SecretMenuActivity,
                android.R.layout.simple_list_item_1,
                items.map { if (it is SecretMenuItem.Item) "${it.emoji} ${it.title}" else it.title },
            )
            // position indexes the same items list the adapter was built from, so it matches the
            // tapped row. Entries that are not Item do nothing.
            setOnItemClickListener { _, _, position, _ ->
                val item = items[position] as? SecretMenuItem.Item ?: return@setOnItemClickListener
                // The action is suspend, so it runs in lifecycleScope, which is cancelled when the
                // activity is destroyed.
                lifecycleScope.launch {
                    if (item.action() == SecretMenuItem.Item.Result.FINISH) finish()
                }
            }
        }
    }

    internal companion object {
        /**
         * Static handoff set by MenuPresenter.show before it starts the activity; it holds the
         * last presenter shown.
         */
        var presenter: MenuPresenter? = null
    }
}
