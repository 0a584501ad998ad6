package com.core.sdk.ui.fragmentation.anim;

/**
 * Animations of fragment transactions. The SDK screens use none, so this carries no animation.
 */
public class FragmentAnimator {
}
