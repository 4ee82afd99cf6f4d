/*
 * Declares the sales-analytics HTTP endpoints as a Retrofit service. Each method sends a POST with
 * a caller-built header map and a JSON object body, and returns an unsent Call that the caller
 * must execute or enqueue. The paths have no leading slash, so they resolve against the base URL
 * of the Retrofit instance that creates the proxy. The order-count, order-value and
 * collection-amount calls each have a parties variant that decodes into the same response model,
 * while the two counter calls use separate models.
 */
package com.cysario.delta_sales_app.mvvm.rest;

import com.cysario.delta_sales_app.mvvm.models.AnalyticsCollectionAmountResponse;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsCounterResponseModel;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsOrderValueResponse;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTopPartiesResponseModel;
import com.cysario.delta_sales_app.mvvm.models.AnalyticsTotalNoOfOrderResponse;
import com.cysario.delta_sales_app.mvvm.models.PartiesAnalyticsCounterResponseModel;
import com.google.gson.JsonObject;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Retrofit.create supplies the implementation at runtime, so a new method here needs an HTTP
 * method annotation and a response type the configured converter can read.
 */
public interface SBAppInterface {

    @POST("count-parameters")
    Call<AnalyticsCounterResponseModel> getAllAnalyticsCounterData(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    @POST("get-no-of-orders")
    Call<AnalyticsTotalNoOfOrderResponse> getNumberOfOrderData(
            @HeaderMap Map<String,String> headers,
            @Body JsonObject jsonObject
    );

    @POST("get-order-value")
    Call<AnalyticsOrderValueResponse> getOrderValue(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    @POST("get-collection-amount")
    Call<AnalyticsCollectionAmountResponse> getCollectionAmount(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    @POST("count-parties-parameters")
    Call<PartiesAnalyticsCounterResponseModel> getPartiesCountParams(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    @POST("top-parties")
    Call<AnalyticsTopPartiesResponseModel> getTopParties(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    /**
     * This reuses AnalyticsTotalNoOfOrderResponse from getNumberOfOrderData, so changing that
     * model's fields affects both endpoints.
     */
    @POST("get-no-of-orders-for-parties")
    Call<AnalyticsTotalNoOfOrderResponse> getPartiesNoOfOrders(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    @POST("get-order-value-for-parties")
    Call<AnalyticsOrderValueResponse> getPartiesOrderValue(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

    @POST("get-collection-amount-for-parties")
    Call<AnalyticsCollectionAmountResponse> getPartiesCollectionAmount(
            @HeaderMap Map<String, String> headers,
            @Body JsonObject jsonObject
    );

}
