/*
 * Runs one HTTP GET or POST off the main thread and hands the outcome to a listener as a Bundle.
 * onPreExecute builds a progress dialog. doInBackground checks connectivity, sends the request and
 * reads the body as text. onPostExecute closes the dialog and calls onServiceRespond, where
 * "Response" holds the body and "Msg" holds "OK" or an error text. The request kind comes from the
 * first execute argument; URL, body and dialog texts come from the constructor.
 */
package com.solsano.solsano.asynctask;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.solsano.solsano.R;
import com.solsano.solsano.interfaces.InterfaceServiceCalls;
import com.solsano.solsano.utils.Network;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ServiceCallAsynctask extends AsyncTask<Integer, Void, Bundle> {
    HttpClient client;
    HttpPost postRequest;
    HttpGet getRequest;
    HttpResponse httpResponse;
    int Flag;
    ProgressDialog bar;
    InterfaceServiceCalls mListener;
    Context ctx;
    /**
     * All of these start empty, so a task built without JSON sends an empty POST body, and
     * "Response" stays empty when no request succeeds.
     */
    String URL = "", Json = "", Title = "", Message = "", msg = "", response = "";

    public ServiceCallAsynctask(Context ctx, InterfaceServiceCalls listener,
                                String Url, String Title, String Message, int flag) {
        this.ctx = ctx;
        mListener = listener;
        URL = Url;
        this.Title = Title;
        this.Message = Message;
        this.Flag = flag;
    }

    public ServiceCallAsynctask(Context ctx, InterfaceServiceCalls listener,
                                String Url, String JSON, String Title, String Message, int flag) {
        this.ctx = ctx;
        mListener = listener;
        URL = Url;
        Json = JSON;
        this.Title = Title;
        this.Message = Message;
        this.Flag = flag;
    }

    @Override
    protected void onPreExecute() {
        // The dialog is built even when Flag keeps it hidden, so onPostExecute can call isShowing
        // without a null check.
        bar = new ProgressDialog(ctx);
        bar.setTitle(Title);
        bar.setMessage(Message);
        bar.setCancelable(false);
        // Flag 1 runs the call without showing the progress dialog
        if (Flag != 1)
            bar.show();
        super.onPreExecute();
    }

    @Override
    protected Bundle doInBackground(Integer... params) {
        Bundle result = new Bundle();
        if (Network.isNetworkAvailable(ctx)) {
            client = new DefaultHttpClient();
            try {
                // params[0]: 0 = GET, 1 = POST with the JSON body
                switch (params[0]) {
                    // Any other code matches no case, so no request is sent and Msg comes back
                    // empty.
                    case 0:
                        getRequest = new HttpGet(URL);
                        getRequest.setHeader("Accept", "application/json");
                        getRequest.setHeader("Content-type", "application/json");
                        httpResponse = client
                                .execute(getRequest);
                        response = EntityUtils.toString(httpResponse.getEntity());
                        Log.d(URL, response);
                        // "OK" means a body was read; the HTTP status code is not checked, so an
                        // error page also reports OK.
                        msg = "OK";
                        break;
                    case 1:
                        postRequest = new HttpPost(URL);
                        postRequest.setHeader("Accept", "application/json");
                        postRequest.setHeader("Content-type", "application/json");
                        StringEntity input = new StringEntity(Json);
                        postRequest.setEntity(input);
                        httpResponse = client
                                .execute(postRequest);

                        response = EntityUtils.toString(httpResponse.getEntity());
                        Log.d(URL, Json + " \n " + response);
                        msg = "OK";
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure, from building the request to reading the body, lands here with this
                // fixed message, and response keeps its empty starting value.
                msg = "Server is temporarily unavailable. Please try again later.";
            } finally {
                // Shutting down the connection manager in finally releases the client's
                // connections whether the call succeeded or threw.
                client.getConnectionManager().shutdown();
            }
        } else
            msg = ctx.getString(R.string.Internet_Message);
        // Every JSON null value is replaced, and text that merely holds those letters is kept. For
        // example, {"a":null} becomes {"a":""}.
        result.putString("Response", response.replaceAll("([:\\[,]\\s*)null(?=\\s*[,}\\]])", "$1\"\""));
        result.putString("Msg", msg);
        return result;
    }

    @Override
    protected void onPostExecute(Bundle result) {
        // The dialog is dismissed only if it was shown, which Flag 1 prevents.
        if (bar.isShowing())
            bar.dismiss();
        // The listener runs on the main thread after the dialog is gone.
        mListener.onServiceRespond(result);
        super.onPostExecute(result);
    }
}
