/*
 * Builds a Retrofit client for BASE_URL with a Gson converter and exposes one POST request whose
 * JSON body is converted to a list of GridItem objects.
 */
package com.tornevio.sadq.API;

import com.tornevio.sadq.models.GridItem;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.POST;

public class API {
    public  static  String BASE_URL ="http://content-server.example/" ;

    public interface ImagesApi {

        @POST("sadd/sadd_file.php")
        Call<ArrayList<GridItem>> getImages();


    }
    /**
     * Each call builds a new Retrofit instance, so a changed BASE_URL applies to the next request;
     * the returned Call runs only once the caller executes or enqueues it.
     */
    public static Call<ArrayList<GridItem>> getImages() {

        Retrofit retrofit = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .baseUrl(BASE_URL)
                .build();
        ImagesApi apiInterface = retrofit.create(ImagesApi.class);

        Call<ArrayList<GridItem>> call = apiInterface.getImages();
        return call;

    }





}
