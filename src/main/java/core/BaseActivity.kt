package core

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the screens that need no account (splash, welcome): a plain AppCompatActivity named for
 * its screen. It starts no sign-in; HostActivity is the base that checks the account.
 */
open class BaseActivity(val screenName: String) : AppCompatActivity()
