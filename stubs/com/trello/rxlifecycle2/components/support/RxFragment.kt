// Stand-in for rxlifecycle2's components library, whose served build extends the pre-AndroidX
// support library: the AndroidX fragment base that the app's fragments extend.
package com.trello.rxlifecycle2.components.support

import androidx.fragment.app.Fragment

abstract class RxFragment : Fragment()
