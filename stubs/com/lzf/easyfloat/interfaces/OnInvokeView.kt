// Replaces the EasyFloat library (com.lzf.easyfloat), which no registry serves: only what the app calls.
package com.lzf.easyfloat.interfaces

import android.view.View

/**
 * Gets the inflated float layout once, right after it is created.
 */
interface OnInvokeView {
    fun invoke(view: View)
}
