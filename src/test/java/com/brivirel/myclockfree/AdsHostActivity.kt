package com.brivirel.myclockfree

import androidx.appcompat.app.AppCompatActivity

/** An activity of the app, hosting the ads and the consent screens in their tests. */
class AdsHostActivity : AppCompatActivity()
