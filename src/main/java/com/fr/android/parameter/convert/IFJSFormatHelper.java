package com.fr.android.parameter.convert;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rewrites JavaScript switch statements with regular expressions. Any exception returns the input
 * unchanged.
 */
public class IFJSFormatHelper {


    /**
     * 将 switch字符串 加上引号，为了支持 10、10.1、'a'。case case case
     */
    public static String convertJSOfSwitch(String jsStr){
        // Inserts "'' + " after "switch(" when the first case label is quoted. The switch
        // expression then becomes a string, to compare against string labels. If anything throws,
        // jsStr is returned unchanged.
        String retStr;
        try {
            StringBuilder builder = new StringBuilder(jsStr);
            int loc = 0;
            while (loc >= 0) {
                loc = getInsertLocation(jsStr, loc);
                if (loc >= 0) {
                    builder.insert(loc + builder.length() - jsStr.length(), "'' + ");
                }
            }
            retStr = builder.toString();
        }catch (Exception ex){
          ex.printStackTrace();
            retStr = jsStr;
        }
        return retStr;
    }

    /**
     * Returns the index in stringOfSwitch just past the first "switch...(" at or after indexStart
     * whose first case is quoted. Returns -1 when no switch with a quoted first case remains there.
     */
    private static int getInsertLocation(String stringOfSwitch, int indexStart){
        String tmpStr = new String(stringOfSwitch.substring(indexStart, stringOfSwitch.length()));
        int end;
        if (hasSwitchOfString(tmpStr)){
            String ragex = "switch([\\s\\S]*?)\\(";
            Pattern p = Pattern.compile(ragex);
            Matcher m = p.matcher(tmpStr);
            m.find();
            end = indexStart + m.end();
        }else{
            // A first switch without a quoted first case is passed over, and the search goes on
            // after it.
            Matcher m = Pattern.compile("switch([\\s\\S]*?)\\(").matcher(tmpStr);
            end = m.find() ? getInsertLocation(stringOfSwitch, indexStart + m.end()) : -1;
        }
        return end;
    }
    private static boolean hasSwitchOfString(String stringOfSwitch){
        boolean ret = false;
        if (stringOfSwitch != null){
            // Whitespace is removed first, so "case 'a' :" matches the same as "case'a':".
            String tmpStr = new String(stringOfSwitch).replaceAll("\\s*", "");
            String ragex = "switch(.*?)\\((.*?)\\{(.*?)case(.*?)\\:";
            Pattern p = Pattern.compile(ragex);
            Matcher m = p.matcher(tmpStr);
            if (m.find()){
                String s = m.group();
                // Takes the character just before the trailing ":", which is the closing quote of
                // the first case label.
                String tagStr = s.substring(s.length()-2, s.length()-1);
                if ("'".equals(tagStr) || "\"".equals(tagStr))
                    ret = true;
            }
        }
        return ret;
    }


    /**
     * 注意：这项功能不完整！
     *
     * 将JS Switch语句 转换成  IF语句
     */
    public static String convertSWITHtoIF(String jsStr){
        String retStr;
        // A null input gives "".
        if (jsStr == null){
            retStr =  "";
        }else {
            retStr = new String(jsStr);

            //移除注释   :   /*  ...  */
            retStr = retStr.replaceAll("\\/\\*(.*?)\\*\\/", "");

            // Removes everything from a backslash through the next newline.
            retStr = retStr.replaceAll("\\\\(.*?)\\\n", "");

            try {
                while (true) {
                    // The loop ends when findLocationOfSwitch returns an empty region, or when a
                    // region is left unconverted, as it would be found again. On any exception the
                    // original jsStr is restored.
                    RegionOfString region = findLocationOfSwitch(retStr);
                    if (region.length() > 0) {
                        StringBuilder builder = new StringBuilder(retStr);
                        String switchStr = retStr.substring(region.first, region.last);
                        String ifStr = convertSWITCHtoIF(switchStr);
                        if (ifStr.equals(switchStr)) {
                            break;
                        }
                        builder.replace(region.first, region.last, ifStr);
                        retStr = builder.toString();
                    } else {
                        break;
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
                retStr = jsStr;
            }
        }
        return retStr;
    }

    /**
     * The region starts at the first "switch(...){". If there is none, both ends stay 0 and the
     * length is 0.
     */
    private static RegionOfString findLocationOfSwitch(String stringAll){
        RegionOfString reg = new RegionOfString();
        new StringBuilder(stringAll);

        //   switch( ...  ) {
        String ragex = "switch(.*?)\\((.*?)\\{";
        Pattern pattern = Pattern.compile(ragex);
        Matcher matcher = pattern.matcher(stringAll);
        if (matcher.find()) {
            int nstart = matcher.start();
            Pattern p =  Pattern.compile("\\}");
            Matcher m =  p.matcher(stringAll.substring(nstart, stringAll.length()));
            while(m.find() ){
                Pattern pa = Pattern.compile("\\{");
                Matcher ma = pa.matcher(stringAll.substring(nstart, nstart + m.end()));
                Pattern pb = Pattern.compile("\\}");
                Matcher mb = pb.matcher(stringAll.substring(nstart, nstart + m.end()));
                // The braces balance when removing every "{" leaves as much as removing every "}".
                if (ma.replaceAll("").length() == mb.replaceAll("").length()){
                    reg.first = nstart;
                    reg.last = m.end() + nstart;
                    break;
                }
            }
        }
        return reg;
    }

    /**
     * Half-open range [first, last) into a string. length() is -1 if either end is negative.
     */
    private static class RegionOfString{
        int first = 0;
        int last = 0;
        public int length(){
            int len;
            if (first >=0 && last >=0)
                len = last - first;
            else
                len = -1;
            return len ;
        }
    }

    private static String convertSWITCHtoIF(String switchStr){

        return switchStr;
    }

}
