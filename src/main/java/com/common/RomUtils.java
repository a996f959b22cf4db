/*
 * Identifies the vendor Android skin from CommonUtils vendor checks and from system properties
 * read through SystemPropertyReader, then maps the result to a display name. The checks run in a
 * fixed order: EMUI, MIUI, FLYME, VIVO, OPPO, and finally a Flyme marker in the build display id.
 * The first match wins, so a device that matches several checks is reported as the earliest one.
 * getRomName turns the type into a label, falling back to "Android".
 */
package com.common;

import android.text.TextUtils;

import java.io.IOException;

public class RomUtils {
    /**
     * OTHER is the fallback both for unrecognised devices and for a failed property read.
     */
    public static enum RomType {
        MIUI, EMUI, FLYME, VIVO,OPPO, OTHER
    }
    public static RomType getRomType() {
        RomType type = RomType.OTHER;
        try {
            SystemPropertyReader systemPropertyReader = SystemPropertyReader.getInstance();
            if (CommonUtils.isHuawei()
                    || systemPropertyReader.hasProperty("ro.build.version.emui") == true
                    || systemPropertyReader.hasProperty("ro.build.hw_emui_api_level") == true
                    || systemPropertyReader.hasProperty("ro.confg.hw_systemversion") == true) {
                type = RomType.EMUI;
            } else if (CommonUtils.isXiaomi()
                    || systemPropertyReader.hasProperty("ro.miui.ui.version.code") == true
                    || systemPropertyReader.hasProperty("ro.miui.ui.version.name") == true
                    || systemPropertyReader.hasProperty("ro.miui.internal.storage") == true) {
                type = RomType.MIUI;
            } else if (systemPropertyReader.hasProperty("persist.sys.use.flyme.icon") == true
                    || systemPropertyReader.hasProperty("ro.meizu.setupwizard.flyme") == true
                    || systemPropertyReader.hasProperty("ro.flyme.published") == true) {
                type = RomType.FLYME;
            } else if (CommonUtils.isVivo()) {
                type = RomType.VIVO;
            } else if (CommonUtils.isOppo()) {
                type = RomType.OPPO;
            } else if (systemPropertyReader.hasProperty("ro.build.display.id")) {
                String displayId = systemPropertyReader.getProperty("ro.build.display.id");
                if (!TextUtils.isEmpty(displayId)) {
                    if (displayId.contains("Flyme")) {
                        type = RomType.FLYME;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return type;
    }
    public static String getRomName(RomType type) {
        String name = "Android";
        // A null type makes this switch throw NullPointerException.
        switch (type) {
            case MIUI:
                name = "MIUI";
                break;
            case EMUI:
                name = "EMUI";
                break;
            case FLYME:
                name = "FLYME";
                break;
            case VIVO:
                name = "VIVO";
                break;
            case OPPO:
                name = "OPPO";
                break;
            // OTHER and any other value keep the initial "Android".
            case OTHER:
            default:
        }
        return name;
    }

}
