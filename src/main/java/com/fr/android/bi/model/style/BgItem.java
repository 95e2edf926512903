package com.fr.android.bi.model.style;

import android.text.TextUtils;

/**
 * One background setting: type 1 is a solid colour held in value, type 2 an uploaded image whose
 * id is held in value.
 */
public class BgItem {
    private int type;
    private String value;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * True when the item picks neither a colour nor an image, so the theme colour applies.
     */
    public boolean isAutoColor() {
        if (type == 2) {
            return false;
        }
        return type != 1 || TextUtils.isEmpty(value);
    }
}
