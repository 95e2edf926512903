/*
 * Evaluates a formula on the server. It posts the expression, with fixed op, command and session
 * values, to the current base URL and returns the "result" string from the JSON reply. A missing
 * response or a non-200 status yields null, and so does a read or JSON failure, which is logged
 * first.
 */
package com.fr.android.script;

import com.fr.android.IFBaseFSConfig;
import com.fr.android.http.HttpClientHelper;
import com.fr.android.stable.IFLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class IFScriptUtils {

    public static String formulaEvaluator(String formula){
        Map<String,String> parameters = new HashMap<String, String>();
        parameters.put("op", "fr_base");
        parameters.put("cmd", "evaluate_formula");
        parameters.put("expression", formula);
        parameters.put("sessionID", "12345");
        HttpResponse response = HttpClientHelper.getHttpResponse(IFBaseFSConfig.getCurrentUrl(),parameters);

        // getString throws JSONException when the reply has no "result" key, and the catch below
        // turns that into a null return.
        if(response != null && response.getStatusLine().getStatusCode() == 200){
            try {
                String responseText = EntityUtils.toString(response.getEntity());
                JSONObject object = new JSONObject(responseText);
                return object.getString("result");
            } catch (IOException e) {
                IFLogger.error(e.getMessage(),e);
            } catch (JSONException e) {
                IFLogger.error(e.getMessage(),e);
            }
        }
        return null;
    }

}
