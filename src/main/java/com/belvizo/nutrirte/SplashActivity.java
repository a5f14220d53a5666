/*
 * Startup screen that makes one uncached Volley GET for basic product data. It stores the parsed
 * reply and version fields in Global, opens MainActivity with a "TextoRecibido" extra, and closes
 * itself. The extra is "Response is: <count>" on success, or "InternetError" when the reply fails
 * or can't be parsed. The request carries a tag so onDestroy can cancel it if the screen goes away
 * before an answer arrives.
 */
package com.belvizo.nutrirte;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    String recibido;
    /**
     * Shared by setTag and cancelAll, so only this screen's request is cancelled on the shared
     * queue.
     */
    public static final String TAG_SPLASH = "Precarga";         //request id

    RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //start some global object with de context of the app
        SharedPref.init(getApplicationContext());

        //prepare the url for the request
        String url = Global.SERVER_URL + "get-prods-basic-data.php";

        //response manager
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Holds the server's count field, which is reported in the extra passed
                        // on.
                        int ret = 0;

                        try {
                            // The whole reply stays in Global.objJSON, where the category screens
                            // later read its "data" array. A missing key throws part way through,
                            // and fields already assigned keep their new values.
                            Global.objJSON = new JSONObject(response);
                            ret = Global.objJSON.getInt("count");

                            Global.versionCode = Global.objJSON.getInt("versionCode");
                            Global.versionName = Global.objJSON.getString("versionName");

                            Global.latestVersionCode = Global.objJSON.getInt("latestVersionCode");
                            Global.latestVersionName = Global.objJSON.getString("latestVersionName");

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.e("ERROR Nutrirte", "Problemas con JSON");
                            // A reply that can't be read is handled as a failed request.
                            goActive("InternetError");
                            // Returning here keeps control from reaching the success call below,
                            // so MainActivity is started only once.
                            return;
                        }

                        // A count of 12 gives "Response is: 12".
                        recibido = "Response is: "+ret;

                        goActive(recibido);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("ERROR Nutrirte splash", error.toString());
                error.printStackTrace();
                // Network and HTTP failures use the same marker text as the parse-failure path.
                recibido = "InternetError";

                goActive(recibido);
            }
        });

        stringRequest.setTag(TAG_SPLASH);

        // Add the request to the RequestQueue.
        stringRequest.setShouldCache(false);
        // The queue reference is kept so onDestroy can cancel the tagged request on it.
        queue = VolleySingleton.getInstance(this).getRequestQueue();
        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (queue != null) {
            // Volley does not deliver responses for cancelled requests, so a late reply can't
            // start MainActivity after this screen is gone.
            queue.cancelAll(TAG_SPLASH);
        }
    }

    /**
     * finish removes the splash from the back stack, so Back from MainActivity does not return
     * here.
     */
    public void goActive(String textoRecibido){
        Intent i = new Intent(SplashActivity.this, MainActivity.class);
        i.putExtra("TextoRecibido",textoRecibido);
        startActivity(i);
        finish();
    }


}
