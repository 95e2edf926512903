/*
 * Reports whether a server reply, given as a JSON string or a JSONObject, has a top-level
 * "exception" key; unparsable text and any other type yield false.
 */
package com.fr.android.utils;

import org.json.JSONObject;

public final class IFNetWorkExceptionChecker {


    public static boolean isException(Object object) {
        boolean b = false;

        if(object instanceof String) {
            try {
                JSONObject jsonObject = new JSONObject((String) object);
                b = jsonObject.has("exception");
            } catch (Exception e) {
                b = false;
            }
        } else if(object instanceof JSONObject) {
            b = ((JSONObject) object).has("exception");
        }

        return b;
    }


}
