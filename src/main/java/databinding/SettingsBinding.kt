package databinding

import androidx.core.widget.NestedScrollView
import ir.caldenix.base.view.SettingItemView
import ir.caldenix.base.view.SettingSwitchedItemView

/** View binding of the settings page (fragment_settings), built by SettingsFragment. */
class SettingsBinding(
    @JvmField val root: NestedScrollView,
    @JvmField val backgroundMusicItem: SettingSwitchedItemView,
    @JvmField val nightModeItem: SettingSwitchedItemView,
    @JvmField val languageItem: SettingItemView,
    @JvmField val accountItem: SettingItemView,
    @JvmField val loginItem: SettingItemView,
    @JvmField val eventSoundItem: SettingSwitchedItemView
)
