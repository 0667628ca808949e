// Stand-in for rxlifecycle2's components library, whose served build extends the pre-AndroidX
// support library: the AndroidX activity base that the app's activities extend.
package com.trello.rxlifecycle2.components.support

import androidx.appcompat.app.AppCompatActivity

abstract class RxAppCompatActivity : AppCompatActivity()
