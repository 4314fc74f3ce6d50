/*
 * Builds a new Retrofit instance on every call, with a Gson converter for replies, and returns
 * Retrofit's generated implementation of the given interface.
 */
package jalveno.inbody2014.inbody.http;

import jalveno.inbody2014.inbody.base.BaseConst;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit endpoint interfaces. Each endpoint path carries its host, so the base URL
 * (BaseConst.URL_HOST) only completes relative paths. Replies are read with Gson.
 */
public class HttpBaseService {
    public enum TYPE {
        POST
    }

    protected static <T> T retrofit(Class<T> service, TYPE type) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BaseConst.URL_HOST + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit.create(service);
    }
}
