package com.core.sdk.widget.floatwindow.utils;

/**
 * Start position of the float icon (see TopLocation).
 */
enum Alignment {
    topLeft, centerLeft, bottomLeft, topRight, centerRight, bottomRight,
    /** coordinate from the init config */
    custom,
    /** position the user left it at (saved in preferences) */
    user
}
