// Replaces the EasyFloat library (com.lzf.easyfloat), which no registry serves: only what the app calls.
package com.lzf.easyfloat.enums

/**
 * Where a floating window is shown. This stand-in always places it over the activity it was built
 * with, whatever the pattern.
 */
enum class ShowPattern {
    CURRENT_ACTIVITY, FOREGROUND, BACKGROUND, ALL_TIME
}
