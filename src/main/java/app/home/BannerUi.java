/*
 * Immutable value pairing a Banner with an optional Bitmap, with equality, hashing and text built
 * from both fields.
 */
package app.home;

import C4.k_2;

import android.graphics.Bitmap;

import app.banner.Banner;

public final class BannerUi {
    public final Banner banner;
    public final Bitmap image;

    public BannerUi(Banner banner, Bitmap image) {
        this.banner = banner;
        this.image = image;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BannerUi)) {
            return false;
        }
        BannerUi bannerUi = (BannerUi) obj;
        return k_2.a(this.banner, bannerUi.banner) && k_2.a(this.image, bannerUi.image);
    }

    @Override
    public final int hashCode() {
        // Hash is the banner's hash times 31 plus the image's hash; a null image adds 0, but the
        // banner is dereferenced directly, so a null banner throws here.
        int hashCode = this.banner.hashCode() * 31;
        Bitmap bitmap = this.image;
        return hashCode + (bitmap == null ? 0 : bitmap.hashCode());
    }

    @Override
    public final String toString() {
        return "BannerUi(banner=" + this.banner + ", image=" + this.image + ')';
    }
}
