/*
 * Fetches one history series for a place on a background thread and passes it to the place detail
 * screen. doInBackground posts a request scoped to "history" with a single field from fieldType.
 * When withHistory is set, it also builds the chart map on the background thread. onPostExecute
 * adds a non-empty series to the model's histories. It then calls updateChartData with that map or
 * showChart with the raw data. On failure or cancellation it only hides the loading bar.
 */
package app.dashboard2;

import okhttp3.RequestBody;

import app.core.PlaceDetailModel;

import app.airquality.ChartQuery;
import app.airquality.ChartSeries;

import api.ApiClient;
import api.HistoryParser;

import app.util.AppUtils;

import au.org.lorsarex.activity.PlaceDetailActivity;

import android.os.AsyncTask;
import android.util.ArrayMap;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import loader.PlaceHistoryCallback;

public final class PlaceHistoryTask extends AsyncTask<Void, Integer, HistoryParser> {
    public ArrayMap history;
    public final PlaceDetailModel model;
    public final String placeId;
    public final ChartQuery fieldType;
    public final boolean withHistory;

    public PlaceHistoryTask(PlaceDetailModel model, String placeId, ChartQuery fieldType, boolean withHistory) {
        this.model = model;
        this.placeId = placeId;
        this.fieldType = fieldType;
        this.withHistory = withHistory;
    }

    @Override
    public final HistoryParser doInBackground(Void... params) {
        PlaceDetailModel model = this.model;
        ApiClient apiClient = (ApiClient) model.apiClient;
        HistoryParser result;
        // With no API client the task returns null, and onPostExecute then does nothing.
        if (apiClient == null) {
            result = null;
        } else {
            String placeId = this.placeId;
            ChartQuery fieldType = this.fieldType;
            JSONObject param = new JSONObject();
            // A failed put is only printed, and the request is still sent with whatever the body
            // holds by then.
            try {
                param.put("user_info", apiClient.buildUserInfo());
                param.put("context", "app");
                param.put("app_type", "LorsaRex");
                param.put("place_id", placeId);
                JSONArray scope = new JSONArray();
                scope.put("history");
                param.put("scope", scope);
                JSONArray fields = new JSONArray();
                // Each request carries exactly one field, taken from fieldType.
                fields.put(fieldType.toJson());
                JSONObject historyParams = new JSONObject();
                historyParams.put("fields", fields);
                JSONObject scopeParams = new JSONObject();
                scopeParams.put("history", historyParams);
                param.put("scope_params", scopeParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String body = param.toString();
            result = new HistoryParser();
            String baseUrl = apiClient.dataBaseUrl;
            String historyPath = apiClient.detailPath;
            String url = baseUrl + historyPath;
            RequestBody requestBody = RequestBody.create(apiClient.jsonMediaType, body);
            HashMap headers = apiClient.buildHeaders(historyPath, body);
            apiClient.http.request(url, requestBody, headers, result);
            // history is built only on success with withHistory set; otherwise it stays null.
            if (result.isSuccess() && withHistory) {
                this.history = model.buildHistoryMap(result.history);
            }
        }

        return result;
    }

    @Override
    public final void onPostExecute(HistoryParser result) {
        PlaceDetailModel model = this.model;
        if (result != null && model.listener != null) {
            if (!this.isCancelled() && result.isSuccess()) {
                ChartSeries series = result.history;
                if (series != null) {
                    // Series with no data points are not kept in the model's histories.
                    if (!AppUtils.isListEmpty(series.data)) {
                        ((ArrayList) model.histories).add(series);
                    }
                }

                if (withHistory) {
                    PlaceHistoryCallback listener = model.listener;
                    ((PlaceDetailActivity) listener).updateChartData(history, result.history == null ? null : result.history.yAxisValues);
                } else if (result.history == null) {
                    PlaceHistoryCallback listener = model.listener;
                    ((PlaceDetailActivity) listener).showChart((ArrayList) null, (ArrayList) null);
                } else {
                    ArrayList data = result.history.data;
                    PlaceHistoryCallback listener = model.listener;
                    ((PlaceDetailActivity) listener).showChart(data, result.history.yAxisValues);
                }
            } else {
                // A failed or cancelled request only hides the loading bar; no chart call is made.
                PlaceHistoryCallback listener = model.listener;
                View loadingBar = ((PlaceDetailActivity) listener).loadingBar;
                if (loadingBar != null) {
                    loadingBar.setVisibility(View.GONE);
                }
            }

            // Clearing result.history drops the parser's reference only; a series already added to
            // histories stays there.
            result.history = null;
        }
    }
}
