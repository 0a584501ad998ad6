package com.core.sdk.module;

/**
 * Reply of /comm/checkcode as the forgot-password screen names it: the same bean.
 */
public class SMMCodeModule extends CheckCodeModule {
}
