/*
 * Maps integer node-type codes to enum constants, display names and the activity class that opens
 * each node. The N_ constants copy the enum indices because switch case labels must be
 * compile-time constants. makeNodeTypeInt and isUnknown also take an icon string, so that code 1
 * counts only with icon "cpr" and code 2 without icon "cpt" becomes a form. The index field is
 * mutable: praseType changes the constant itself, and toInt, isSameType and toString then report
 * the new value everywhere.
 */
package com.fr.android.app;

import com.fr.android.base.IFComparatorUtils;
import com.fr.android.bi.FineBIViewController;
import com.fr.android.form.IFFormActivity;
import com.fr.android.form.IFFormActivityWithPath;
import com.fr.android.report.IFReportActivity;
import com.fr.android.report.IFReportActivityWithPath;
import com.fr.android.report.IFWebViewActivity;

public enum IFNodeType {
    /**
     * Codes 5 and 6 have no constant; makeNodeType maps them to NULL.
     */
    DIR(0),
    CPR(1),
    CPT(2),
    URL(3),
    FRM(4),
    BI(7),
    NULL(-1);

    private final static int N_DIR = 0;
    private final static int N_CPR = 1;
    private final static int N_CPT = 2;
    private final static int N_URL = 3;
    private final static int N_FRM = 4;
    private final static int N_BI = 7;

    private IFNodeType(int index) {
        this.index = index;
    }

    /**
     * Overwrites the index of this shared enum constant for every user of it, not just a local
     * copy.
     */
    public void praseType(int t) {
        index = t;
    }

    public int toInt() {
        return index;
    }

    /**
     * Returns null for DIR, NULL and any code without a case, so callers must check before
     * starting an activity. For URL, url must be non-null. The ".frm" test runs first, so
     * "a.frm?x=.cpt" opens the form activity; a url that has both "op=fr_bi" and "cmd=bi_init" but
     * neither extension opens the BI controller; anything else goes to the web view.
     */
    public static Class class4Activity(int type, String url) {
        Class myclass = null;
        switch (type) {
            case N_CPR:
                myclass = IFReportActivity.class;
                break;
            case N_CPT:
                myclass = IFReportActivity.class;
                break;
            case N_URL:
                if (url.contains(".frm")) {
                    myclass = IFFormActivityWithPath.class;
                } else if (url.contains(".cpt")) {
                    myclass = IFReportActivityWithPath.class;
                } else if (url.contains("op=fr_bi") && url.contains("cmd=bi_init")) {
                    myclass = FineBIViewController.class;
                } else {
                    myclass = IFWebViewActivity.class;
                }
                break;
            case N_FRM:
                myclass = IFFormActivity.class;
                break;
            case N_BI:
                myclass = FineBIViewController.class;
                break;
            default:
                break;
        }
        return myclass;
    }

    /**
     * int转enum
     */
    public static IFNodeType makeNodeType(int type) {
        // Any code without a case, for example 5 or -7, ends up as NULL.
        IFNodeType nt = NULL;
        switch (type) {
            case N_DIR:
                nt = DIR;
                break;
            case N_CPR:
                nt = CPR;
                break;
            case N_CPT:
                nt = CPT;
                break;
            case N_URL:
                nt = URL;
                break;
            case N_FRM:
                nt = FRM;
                break;
            case N_BI:
                nt = BI;
                break;
            default:
                nt = NULL;
                break;
        }
        return nt;
    }

    /**
     * 根据类型和图标解析节点类型
     */
    public static int makeNodeTypeInt(int type, String icon) {
        // Example: (2, "cpt") gives 2, (2, "frm") gives 4, (1, "x") gives -1 and (9, any icon)
        // gives -1.
        int nt;
        switch (type) {
            case N_DIR:
                nt = DIR.toInt();
                break;
            case N_CPR:
                if (IFComparatorUtils.equals(icon, "cpr")) {
                    nt = CPR.toInt();
                } else {
                    nt = NULL.toInt();
                }
                break;
            case N_CPT:
                if (IFComparatorUtils.equals(icon, "cpt")) {
                    nt = CPT.toInt();
                } else {
                    nt = FRM.toInt();
                }
                break;
            case N_URL:
                nt = URL.toInt();
                break;
            case N_FRM:
                nt = FRM.toInt();
                break;
            case N_BI:
                nt = BI.toInt();
                break;
            default:
                nt = NULL.toInt();
                break;
        }
        return nt;
    }

    public boolean isSameType(IFNodeType ntype) {
        // Compares the int indices, so a constant changed by praseType can match a different
        // constant.
        return index == ntype.toInt();
    }

    public static boolean isUnknown(int type) {
        // Only negative codes count as unknown; 5 and 6 do not.
        return type < 0;
    }

    public static boolean isUnknown(int type, String icon) {
        // Also treats code 1 without icon "cpr" as unknown, which matches the -1 that
        // makeNodeTypeInt returns for that case.
        return (type == N_CPR && !IFComparatorUtils.equals(icon, "cpr")) || type < 0;
    }

    @Override
    public String toString() {
        String name = "NULL";
        switch (index) {
            case N_DIR:
                name = "DIR";
                break;
            case N_CPR:
                name = "CPR";
                break;
            case N_CPT:
                name = "CPT";
                break;
            case N_URL:
                name = "URL";
                break;
            case N_FRM:
                name = "FRM";
                break;
            case N_BI:
                name = "BI";
                break;
            default:
                break;
        }
        return name;
    }

    private int index;
}
