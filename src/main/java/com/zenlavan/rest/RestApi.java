/*
 * Declares Retrofit endpoints that each fetch one part of a lady's data by id, with the id
 * substituted into the URL path and a sid query parameter appended. Each call returns an RxJava
 * Single that emits the parsed body once or fails with the HTTP error.
 */
package com.zenlavan.rest;

import com.zenlavan.model.InterviewItem;
import com.zenlavan.model.LadyVideo;
import com.zenlavan.rest.responses.GetLadyPhotosResponse;
import com.zenlavan.rest.responses.GetLadyProfileResponse;

import io.reactivex.rxjava3.core.Single;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RestApi {

    @GET("ladies/{ladyId}/profile")
    Single<GetLadyProfileResponse> getLadyProfile(@Path("ladyId") String ladyId, @Query("sid") String sid);

    @GET("ladies/{ladyId}/photos")
    Single<GetLadyPhotosResponse> getLadyPhotos(@Path("ladyId") String ladyId, @Query("sid") String sid);

    /**
     * Unlike profile and photos, this body is read as a bare JSON array of models.
     */
    @GET("ladies/{ladyId}/videos")
    Single<List<LadyVideo>> getLadyVideos(@Path("ladyId") String ladyId, @Query("sid") String sid);

    @GET("ladies/{ladyId}/interview")
    Single<List<InterviewItem>> getLadyInterview(@Path("ladyId") String ladyId, @Query("sid") String sid);
}
