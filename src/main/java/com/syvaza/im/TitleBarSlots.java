package com.syvaza.im;

public interface TitleBarSlots {
    /**
     * Selects which view setTitle writes; RIGHT_CUSTOM means the color button.
     */
    public enum TitleBarPosition {
        LEFT, 		// 左侧位
        MIDDLE, 	// 中间位
        RIGHT, 		// 右侧位
        RIGHT_CUSTOM // 按钮类型位
    }
}
