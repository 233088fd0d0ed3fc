/*
 * Carries the photos endpoint body: a flag for more photos, the full and small avatars, extra
 * photos and exclusive previews. Gson maps snake_case JSON keys through SerializedName;
 * unannotated fields use their own names.
 */
package com.zenlavan.rest.responses;

import com.zenlavan.model.BHFile;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLadyPhotosResponse {

    public final
    @SerializedName("more_available")
    boolean moreAvailable;
    public final BHFile avatar;
    public final
    @SerializedName("avatar_small")
    BHFile avatarSmall;
    public final List<BHFile> extra;
    public final
    @SerializedName("exclusive_previews")
    List<BHFile> exclusivePreviews;

    /**
     * Parameter order differs from field order, with avatarSmall before avatar, so positional
     * calls must follow this signature.
     */
    public GetLadyPhotosResponse(boolean moreAvailable, BHFile avatarSmall, BHFile avatar, List<BHFile> extra, List<BHFile> exclusivePreviews) {
        this.moreAvailable = moreAvailable;
        this.avatarSmall = avatarSmall;
        this.avatar = avatar;
        this.extra = extra;
        this.exclusivePreviews = exclusivePreviews;
    }
}
