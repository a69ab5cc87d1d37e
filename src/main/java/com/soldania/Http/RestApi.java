/*
 * Posts a purchase as JSON to the payment URL from app settings, using a new background thread,
 * then reports the outcome through a callback. The Handler is bound to the calling thread's
 * looper, so the callback runs back on that thread and not on the worker. GetResponse reads the
 * body line by line.
 */
package com.soldania.Http;

import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.soldania.MainActivity;
import com.soldania.Settings.AppSettings;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class RestApi {
    private final AppSettings appSettings;

    public RestApi(MainActivity mainActivity) {
        this.appSettings = mainActivity.application.getAppSettings();
    }

    public void savePurchase(Purchase purchase, String userId, PurchaseHandledCallback purchaseHandledCallback) {
        // This is created before the thread starts because Looper.myLooper() is per-thread, and
        // inside the worker it would not return the caller's looper.
        Handler mainHandler = new Handler(Looper.myLooper());

        new Thread(() -> {
            RequestResult requestResult = new RequestResult();

            HttpURLConnection urlConnection = null;
            try {

                URL url = new URL(appSettings.getPaymentUrl());
                urlConnection = (HttpURLConnection) url.openConnection();

                // устанавливаем метод POST
                urlConnection.setRequestMethod("POST");

                urlConnection.setUseCaches(false);

                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                urlConnection.setReadTimeout(60000);

                urlConnection.addRequestProperty("Accept", "application/json");
                urlConnection.addRequestProperty("Content-Type", "application/json");

                // конструируем данные в формате JSON

                GooglePurchase googlePurchase = new GooglePurchase(purchase, userId);
                String jsonInputString = googlePurchase.toJson();

                DataOutputStream os = new DataOutputStream(urlConnection.getOutputStream());
                os.writeBytes(jsonInputString);

                os.flush();
                os.close();

                // For error statuses, HttpURLConnection's getInputStream throws. Those responses
                // end up in the catch with Success false and Response left null.
                StringBuilder content = GetResponse(urlConnection);

                requestResult.Response = content.toString();
                // Only a status of exactly 200 counts as success, so 201 or 204 give false even
                // when a body was read.
                requestResult.Success = urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                requestResult.Success = false;
            } finally {
                if (urlConnection != null)
                    urlConnection.disconnect();
            }

            // This is posted after the finally block, so the callback fires exactly once whether
            // the request succeeded or threw.
            mainHandler.post(() -> purchaseHandledCallback.Complete(requestResult));
        }).start();
    }

    /**
     * Each line gets a trailing newline, so a two-line body "a\nb" comes back as "a\nb\n".
     */
    public StringBuilder GetResponse(HttpURLConnection conn) throws IOException {
        BufferedReader in = new BufferedReader(
                new InputStreamReader(conn.getInputStream()));
        String inputLine;
        StringBuilder content = new StringBuilder();
        while ((inputLine = in.readLine()) != null) {
            content.append(inputLine);
            content.append("\n");
        }
        in.close();
        return content;
    }
}
