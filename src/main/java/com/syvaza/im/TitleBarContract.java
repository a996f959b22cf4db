package com.syvaza.im;

/**
 * Another name of {@link TitleBarSlots}: its TitleBarPosition is the same enum.
 */
public interface TitleBarContract extends TitleBarSlots {
}
