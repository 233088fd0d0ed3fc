/*
 * Describes one video: its id, source and thumbnail addresses, width and height, and a flag for
 * whether payment is needed.
 */
package com.zenlavan.rest.responses;

import com.google.gson.annotations.SerializedName;

public class GetLadyVideoResponse {
    public final String id;
    public final String src;
    /**
     * Primitive ints, so a missing key reads as 0; check before dividing, for example to get an
     * aspect ratio.
     */
    public final int width, height;
    public final
    @SerializedName("thumb_src")
    String thumbSrc;
    public final
    @SerializedName("is_payment_needed")
    boolean isPaymentNeeded;

    public GetLadyVideoResponse(String id, boolean isPaymentNeeded, String src, String thumbSrc, int width, int height) {
        this.id = id;
        this.isPaymentNeeded = isPaymentNeeded;
        this.src = src;
        this.thumbSrc = thumbSrc;
        this.width = width;
        this.height = height;
    }
}
