package com.fr.android.stable;

/**
 * How a report entry is shown. The int is the entry node's "showType"; a node without it is
 * shown as VIEW (2), and any value this client does not know is shown as VIEW too.
 * WRITE is the fill-in mode (op=write), ANILI the analysis mode (op=view, no paging).
 */
public enum IFReportShowType {

    WRITE(1), VIEW(2), ANILI(3);

    private final int value;

    IFReportShowType(int value) {
        this.value = value;
    }

    public int toInt() {
        return value;
    }

    public static IFReportShowType parse(int value) {
        for (IFReportShowType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return VIEW;
    }

    /**
     * From a URL "op" parameter: "write" gives WRITE, "view" gives ANILI, anything else VIEW.
     */
    public static IFReportShowType parseSring(String op) {
        if ("write".equalsIgnoreCase(op)) {
            return WRITE;
        }
        if ("view".equalsIgnoreCase(op)) {
            return ANILI;
        }
        return VIEW;
    }
}
