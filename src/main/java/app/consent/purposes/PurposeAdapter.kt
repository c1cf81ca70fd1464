/*
 * Shows a list of consent purposes in a RecyclerView with one footer row after them. The adapter
 * counts one row past the submitted list. Each view holder switches its child views between the
 * item layout and the footer layout on every bind. Item rows report taps and switch changes
 * through the two callbacks, and the theme supplies their colors and text styles.
 */
package app.consent.purposes

import app.consent.model.PurposeItem
import app.consent.model.ThemeConfig
import app.consent.text.applyFontStyle
import app.consent.text.applyTextStyle
import app.consent.text.setFontFamily
import app.core.view.applyBackground
import app.core.view.applyStyle
import app.core.view.applySwitchText
import app.databinding.PurposeItemBinding
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.onetrust.otpublishers.headless.Public.DataModel.OTConfiguration
import com.onetrust.otpublishers.headless.R

class PurposeAdapter(
    private val theme: ThemeConfig,
    private val oTConfiguration: OTConfiguration,
    private val showSwitch: Boolean,
    private val onToggle: (id: String, enabled: Boolean) -> Unit,
    private val onItemClick: (id: String) -> Unit,
) : ListAdapter<PurposeItem, PurposeAdapter.PurposeViewHolder>(PurposeDiffCallback()) {
    /**
     * Set only when the adapter is attached to a RecyclerView, so onCreateViewHolder must not run
     * before that or this lateinit access throws.
     */
    private lateinit var inflater: LayoutInflater

    // One extra row at the end holds the footer text.
    override fun getItemCount(): Int {
        return super.getItemCount() + 1
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        inflater = LayoutInflater.from(recyclerView.context)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PurposeViewHolder =
        PurposeViewHolder(
            PurposeItemBinding.inflate(inflater, parent, false),
            theme,
            oTConfiguration,
            showSwitch,
            onToggle,
            onItemClick
        )

    override fun onBindViewHolder(holder: PurposeViewHolder, position: Int) {
        // The footer sits at index itemCount - 1, which equals currentList.size, so getOrNull
        // yields null there. With an empty list the only row, index 0, is the footer.
        holder.bind(currentList.getOrNull(position), position == itemCount - 1)
    }

    /**
     * Carries the adapter's theme, configuration and callbacks so that bind needs no reference
     * back to the adapter.
     */
    class PurposeViewHolder(
        private val binding: PurposeItemBinding,
        private val theme: ThemeConfig,
        private val oTConfiguration: OTConfiguration,
        private val showSwitch: Boolean,
        private val onToggle: (id: String, enabled: Boolean) -> Unit,
        private val onItemClick: (id: String) -> Unit,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: PurposeItem?, isLastItem: Boolean) {

            // Every visibility flag is set on each bind because a recycled holder may last have
            // shown the other kind of row.
            binding.rowView.isVisible = !isLastItem
            binding.divider.isVisible = !isLastItem
            // The switch appears only on item rows, and only when the adapter was built with
            // showSwitch.
            binding.switchView.isVisible = !isLastItem && showSwitch
            binding.statusText.isVisible = isLastItem

            if (!isLastItem && item != null) {
                binding.icon.isVisible = true
                binding.titleText.text = item.label
                binding.titleText.labelFor = R.id.switchButton
                binding.rowView.setOnClickListener(null)
                // The listener captures this bind's item id, so a recycled row reports its current
                // item.
                binding.rowView.setOnClickListener { onItemClick(item.id) }

                applyTextStyle(
                    textView = binding.titleText,
                    style = theme.titleTextStyle,
                    alignment = null,
                    height = null,
                    allCaps = false

                )

                binding.icon.applyBackground(theme.iconColor)
                binding.divider.applyStyle(theme.dividerColor)
                bindSwitch(item)
            } else {
                val statusText = binding.statusText
                val linksStyle = theme.linkStyle
                // The footer is styled only when linkStyle exists and is enabled; otherwise it is
                // hidden, overriding the visibility set above. Color.parseColor throws
                // IllegalArgumentException on a color string it cannot parse.
                if (linksStyle != null && linksStyle.enabled) {
                    linksStyle.textStyle.let { textStyle ->
                        statusText.setTextColor(Color.parseColor(textStyle.color))
                        statusText.setFontFamily(textStyle.font.fontFamily)
                        statusText.applyFontStyle(textStyle.font, oTConfiguration)
                    }
                } else statusText.visibility = View.GONE
            }
        }

        fun bindSwitch(item: PurposeItem) {
            val switch = binding.switchView

            // The listener is removed first so that setting isChecked from the item's data does
            // not call onToggle as if the user had flipped it.
            switch.setOnCheckedChangeListener(null)
            // These are reset because a holder last bound to status 3 keeps its switch disabled
            // and dimmed.
            switch.isEnabled = true
            switch.alpha = 1f

            // Status is read by ordinal: 0 checked, 1 unchecked, 2 hides the switch.
            when (item.status.ordinal) {
                0 -> {
                    switch.isChecked = true
                    setSwitchDescription(true)
                }

                1 -> {
                    switch.isChecked = false
                    setSwitchDescription(false)
                }

                2 -> {
                    switch.visibility = View.GONE
                }

                // Always on and not changeable.
                3 -> {
                    switch.isChecked = true
                    setSwitchDescription(true)
                    switch.isEnabled = false
                    switch.alpha = 0.5f

                }

            }

            // A user change sends the id and new state to onToggle, then recolors the switch to
            // match.
            switch.setOnCheckedChangeListener { _, isChecked ->
                onToggle(item.id, isChecked)
                setSwitchDescription(isChecked)
            }

            switch.contentDescription = theme.switchContentDescription
        }

        /**
         * Applies the track color plus the on or off color chosen by isChecked.
         */
        fun setSwitchDescription(isChecked: Boolean) {
            binding.switchView.applySwitchText(
                theme.switchTrackColor,
                if (isChecked) theme.switchOnColor else theme.switchOffColor
            )
        }


    }
}
