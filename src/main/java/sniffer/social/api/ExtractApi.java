/*
 * Retrofit declaration of one POST to "extract/yt", resolved against the client's base URL,
 * sending a JSON body and returning the raw response body.
 */
package sniffer.social.api;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ExtractApi {

    @Headers({
            "Content-Type: application/json",
            "Accept: application/json"
    })

    @POST("extract/yt")
    Call<ResponseBody> extractVideo(
        @Body RequestBody body
    );

}
